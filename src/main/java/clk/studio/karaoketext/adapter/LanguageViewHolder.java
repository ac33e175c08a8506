/*
 * Caches a language row's icon, active mark and name views.
 */
package clk.studio.karaoketext.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LanguageViewHolder {
	ImageView activeIcon;
	ImageView icon;
	TextView name;
}
