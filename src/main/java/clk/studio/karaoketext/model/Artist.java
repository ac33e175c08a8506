/*
 * Artist id and name read from JSON, where missing keys give 0 or empty text; the no-argument
 * constructor leaves the name null.
 */
package clk.studio.karaoketext.model;

import org.json.JSONObject;

public final class Artist {

	private int artistId;
	private String artistName;

	public Artist() {
	}
	public Artist(JSONObject json) {
		artistId = json.optInt("ArtistId");
		artistName = json.optString("ArtistName");
	}

	public int getArtistId() {
		return artistId;
	}

	public String getArtistName() {
		return artistName;
	}
}
