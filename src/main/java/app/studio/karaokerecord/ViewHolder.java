/*
 * Plain holder for a single TextView reference.
 */
package app.studio.karaokerecord;

import android.widget.TextView;

final class ViewHolder {
	TextView textView;

	ViewHolder() {

	}
}
