/*
 * Caches one song row's views: its text and action buttons, and the parts of its native ad block.
 */
package clk.studio.karaoketext.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SongViewHolder {
	TextView title;
	TextView artist;
	TextView justSing;
	TextView singAndRecord;
	LinearLayout songLayout;

	LinearLayout nativeAdLayout;
	LinearLayout adChoiceLayout;
	ImageView adIcon;
	TextView adTitle;
	TextView adBody;
	TextView adSocialContext;
	TextView adCallToAction;
	
}
