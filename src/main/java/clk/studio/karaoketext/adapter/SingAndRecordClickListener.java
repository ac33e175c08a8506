/*
 * Click handler tied to one song's sing-and-record control; it opens that song with the just-sing
 * flag false, so no just-sing extra is sent.
 */
package clk.studio.karaoketext.adapter;

import android.view.View;

import clk.studio.karaoketext.model.Song;

final class SingAndRecordClickListener implements android.view.View.OnClickListener {
	private SongListAdapter owner;
	private Song song;

	SingAndRecordClickListener(SongListAdapter songListAdapter, Song s) {
		owner = songListAdapter;
		song = s;
	}

	@Override
	public final void onClick(View v) {
		owner.openSong(false, song);
	}
}
