/*
 * Caches an artist row's name view, so rebinding skips findViewById.
 */
package clk.studio.karaoketext.adapter;

import android.widget.TextView;

final class ArtistViewHolder {
	TextView name;
}
