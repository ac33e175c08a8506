/*
 * Caches a row's name TextView so rebinding an artist row skips findViewById.
 */
package cclk.studio.karaokerecord.adapter;

import android.widget.TextView;

final class ArtistViewHolder {
    TextView nameView;
}
