/*
 * Static helpers shared by the Robolectric tests. startServer brings up KaraokeServer once and
 * publishes its loopback address in the karaoke.server system property, which serverDown later
 * rewrites to a dead port or back to the server; serverDown reads the shared server field, so
 * startServer must run first. prepareDevice fixes permissions and the length every media source
 * reports. runUntil and follow keep the main looper and the started-activity record moving while
 * the app's background threads work, so tests can wait on conditions and step from screen to
 * screen.
 */
package app.studio.karaokerecord;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.KaraokeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start command and the tests: the stand-in server on a free port with
 * karaoke.server pointed at it, the permissions a user grants, media for Robolectric's
 * MediaPlayer, and running the main looper while the app's background work goes on.
 */
public final class AppHost {
	public static HttpServer server;

	private AppHost() {
	}

	/**
	 * Starts the stand-in server on a free port once for the whole test run and points the app at
	 * it: the app may keep addresses in static fields, which outlive one test class.
	 */
	public static synchronized void startServer() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port; the port actually bound is read back from
			// the address on the next line.
			server = KaraokeServer.start(0);
			System.setProperty("karaoke.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		}
	}

	/** Points the app at a loopback port where nothing listens (true), or back at the server. */
	public static void serverDown(boolean down) throws IOException {
		// Needs startServer to have run; the live server's port is the default when down is false.
		int port = server.getAddress().getPort();
		if (down) {
			// Binding a socket and closing it at once gives a loopback port that had a listener a
			// moment ago and has none afterwards.
			try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
				port = closed.getLocalPort();
			}
		}
		System.setProperty("karaoke.server", "http://127.0.0.1:" + port + "/");
	}

	/** Grants what the manifest asks for, gives every media file a length, and the video one. */
	public static void prepareDevice(int mediaMillis) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE);
		// Every data source gets the same answer, so each MediaPlayer reports mediaMillis as its
		// duration whatever file it was given.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));
		com.google.android.youtube.player.YouTubePlayerView.setVideoDurationMillis(mediaMillis);
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = SystemClock.uptimeMillis() + millis;
		while (true) {
			// Idling before the first check runs work already posted, and the condition is tested
			// at least once even when millis is 0.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (SystemClock.uptimeMillis() >= end) {
				return false;
			}
			// The real sleep lets background threads progress; idleFor then moves the looper clock
			// the same 20 ms so delayed messages come due, e.g. millis 500 gives about 25 rounds
			// before false.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Starts, as Android would, the activity that the given one last asked for; null if none. */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Implicit intents such as a settings or market view have no component, so they give null
		// instead of an activity.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the new activity through create, start and resume with the very intent
			// that was asked for.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
