/*
 * Checks which language requests send and which row Settings marks while no language is chosen, so
 * the device locale decides. The test sets Locale's default and AppConstants.languageCode, both
 * static for the whole JVM, and restores them in finally.
 */
package clk.studio.karaoketext;

import android.view.View;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.studio.karaokerecord.R;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;

import static org.junit.Assert.assertEquals;

/** The language the requests send and Settings marks before one is chosen. */
@RunWith(RobolectricTestRunner.class)
public class TextSettingsLanguageTest {

	private static int marked(Settings settings) {
		ListView list = (ListView) settings.findViewById(R.id.lstLanguage);
		int marked = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getView(i, null, list).findViewById(R.id.imgActive).getVisibility() == View.VISIBLE) {
				// The first marked row gives its index; a second marked row turns the result into
				// -2, so any number of marks other than one fails the comparison.
				marked = marked == -1 ? i : -2;
			}
		}
		return marked;
	}

	@Test
	public void beforeAChoiceTheDeviceLanguageIsSentAndMarked() {
		Locale device = Locale.getDefault();
		try {
			// With no stored choice, a "tl" device locale must make getLanguage return "pl" and
			// Settings mark row 3.
			Locale.setDefault(new Locale("tl"));
			AppConstants.languageCode = null;
			assertEquals("pl", AppUtils.getLanguage());
			Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
			assertEquals(3, marked(settings));
			// A set languageCode wins over the device locale.
			AppConstants.languageCode = "ko";
			assertEquals("ko", AppUtils.getLanguage());
		} finally {
			Locale.setDefault(device);
			AppConstants.languageCode = null;
		}
	}
}
