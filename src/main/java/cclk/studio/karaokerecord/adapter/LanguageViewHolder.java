/*
 * Caches a language row's name, icon and active-marker views for reuse.
 */
package cclk.studio.karaokerecord.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LanguageViewHolder {
    TextView nameView;
    ImageView iconView;
    ImageView activeView;
}
