/*
 * Holds the child views of one item_clip row, both the song part and the native ad part, so
 * ClipAdapter finds them once at inflation and reuses them on every rebind.
 */
package cclk.studio.karaokerecord.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ClipViewHolder {
    LinearLayout headLayout;
    LinearLayout songLayout;
    TextView titleText;
    TextView artistText;
    TextView headText;
    ImageView iconView;
    TextView justSingText;
    TextView singAndRecordText;
    LinearLayout nativeAdLayout;
    LinearLayout adChoiceLayout;
    ImageView adIconView;
    TextView adTitleText;
    TextView adBodyText;
    TextView adSocialText;
    TextView adCallToActionText;
}
