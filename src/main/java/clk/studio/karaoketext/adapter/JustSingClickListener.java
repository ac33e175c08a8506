/*
 * Click handler tied to one song's "just sing" control; it asks the owning adapter to open that
 * song with the just-sing flag true.
 */
package clk.studio.karaoketext.adapter;

import android.view.View;

import clk.studio.karaoketext.model.Song;

final class JustSingClickListener implements android.view.View.OnClickListener {
	private SongListAdapter owner;
	private Song song;

	JustSingClickListener(SongListAdapter songListAdapter, Song s) {
		owner = songListAdapter;
		song = s;
	}

	@Override
	public final void onClick(View v) {
		owner.openSong(true, song);
	}
}
