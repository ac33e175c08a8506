/*
 * Keeps a row's title view so YourSongAdapter can reuse rows without a lookup.
 */
package app.studio.karaokerecord;

import android.widget.TextView;

final class SongViewHolder {

	TextView titleView;

	SongViewHolder(YourSongList yourSongList) {
	}
}
