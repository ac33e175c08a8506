/*
 * Runs one launcher activity of the manifest as Android would start it, lets it run for a number
 * of seconds, follows each screen it starts, then prints the visible texts of the screen it
 * reaches and saves that screen as a PNG. The launcher class and the run time come from the launch
 * and seconds system properties.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one launcher as Android would (not a test: surefire's default names leave it out):
 * mvn test -Dtest=StartApp -Dkaraoke.server=http://127.0.0.1:8080/ -Dlaunch=app.studio.karaokerecord.Splash
 * It prints the visible texts of the screen it reaches and writes it to target/&lt;launcher&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without a launch property, Splash is started.
		String launch = System.getProperty("launch", Splash.class.getName());
		AppHost.prepareDevice(30000);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), launch);
		// Only activities that resolve for a MAIN and LAUNCHER intent are accepted, so a class
		// that is no launcher fails with a clear message.
		if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
			throw new IllegalArgumentException(launch + " is no launcher of the manifest");
		}
		Activity activity = Robolectric.buildActivity(Class.forName(launch).asSubclass(Activity.class), intent).setup().get();
		// Each loop runs one second of pending work, with a condition that never holds, and then
		// moves to the activity the current one started, if any; seconds defaults to 5.
		long seconds = Long.getLong("seconds", 5);
		for (long i = 0; i < seconds; i++) {
			AppHost.runUntil(() -> false, 1000);
			Activity next = AppHost.follow(activity);
			if (next != null) {
				activity = next;
			}
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size; native graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", launch + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
