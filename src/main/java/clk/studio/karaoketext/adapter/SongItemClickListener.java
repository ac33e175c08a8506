/*
 * Passes a tap on a song row to the adapter's item click listener, with the adapter's list view,
 * the row position and an id of 0.
 */
package clk.studio.karaoketext.adapter;

import android.view.View;

final class SongItemClickListener implements View.OnClickListener {
	private int position;
	private SongListAdapter owner;

	SongItemClickListener(SongListAdapter songListAdapter, int i) {
		owner = songListAdapter;
		position = i;
	}

	@Override
	public final void onClick(View view) {
		owner.itemClickListener.onItemClick(owner.listView, view, position, 0);
	}
}
