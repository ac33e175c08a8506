/*
 * A plain holder with one field and no logic, meant to be stored as a row view's tag.
 */
package clk.studio.karaoketext;

import android.widget.TextView;

/**
 * Caches a category row's title view so it is looked up only once per inflated row.
 */
final class LabelHolder {
    TextView label;
}
