/*
 * Robolectric tests of Splash's runtime-permission flow, of what the Back key does on Splash and
 * Main, and of which drawer entries replace Main's song list. Each test uses the server AppHost
 * keeps for the whole run, made reachable again in setUp, and drives screens through
 * KaraokeRecordJobsTest's static helpers. Results are read from Robolectric shadows: the queue of
 * started intents, the latest dialog and the last permission request. The started-intent queue is
 * consumed as it is read, so checks depend on the order screens asked for activities.
 */
package app.studio.karaokerecord;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import cclk.studio.karaokerecord.data.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static app.studio.karaokerecord.KaraokeRecordJobsTest.home;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.launch;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.list;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.press;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash's permission checks and the Back key of Splash and Main. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	@Before
	public void setUp() throws Exception {
		// startServer only starts a server once per run; serverDown(false) undoes a dead port an
		// earlier test may have left in the global property.
		AppHost.startServer();
		AppHost.serverDown(false);
	}

	private static boolean back(android.app.Activity activity) {
		// onKeyDown is called directly, so the boolean is whether the activity itself handled Back
		// rather than falling to default handling.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The first activity started since the last look whose intent has this action or class, skipping others. */
	private static Intent started(android.app.Activity activity, String actionOrClass) {
		// getNextStartedActivity removes each intent it returns, so skipped intents are gone and a
		// later call sees only intents started after this one.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
			// Implicit intents match on action and explicit ones on class name; && binds tighter
			// than ||, so a null component never reaches getClassName.
			if (actionOrClass.equals(i.getAction()) || i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	private static String[] asked(Splash splash) {
		// Robolectric keeps only the most recent request, so this reads what Splash asked for
		// last.
		return shadowOf(splash).getLastRequestedPermission().requestedPermissions;
	}

	@Test
	public void permissionsAreAskedOneAtATimeAndCheckedAgainOnReturn() throws Exception {
		ActivityController<Splash> controller = launch();
		Splash splash = controller.get();
		// Splash asks for one permission per request, storage first.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked(splash)[0]);
		assertEquals(1, asked(splash).length);

		// Granting in the shadow application too makes Splash's own later checks see the grant,
		// not only the callback below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric shows no permission dialog, so the answer is delivered by calling the
		// callback by hand.
		splash.onRequestPermissionsResult(1, asked(splash), new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Manifest.permission.RECORD_AUDIO, asked(splash)[0]);
		splash.onRequestPermissionsResult(1, asked(splash), new int[] {PackageManager.PERMISSION_DENIED});
		// Denying the microphone must reveal the button that leads to the app's settings screen.
		assertEquals(View.VISIBLE, splash.acceptPermissionButton.getVisibility());

		tap(splash, R.id.btnAcceptPermissiion);
		Intent settings = started(splash, android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		assertEquals("package:" + splash.getPackageName(), settings.getDataString());
		// Half a second of looper time passes and Splash must still not have moved on to Main
		// while a permission is denied.
		AppHost.runUntil(() -> false, 500);
		assertNull(started(splash, Main.class.getName()));

		// prepareDevice grants all three permissions; pausing and resuming then acts as the return
		// from settings, where Splash checks again.
		AppHost.prepareDevice(1000);
		controller.pause().resume();
		// Ten seconds allow for the server data load that happens before Splash finishes.
		assertTrue(AppHost.runUntil(() -> splash.isFinishing(), 10000));
		assertTrue(started(splash, Main.class.getName()) != null);
	}

	@Test
	public void backShowsTheExitDialogOrThePromotion() throws Exception {
		AppHost.prepareDevice(1000);
		Main main = home();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View panel = main.findViewById(R.id.llLeft);
		// Passing false opens the drawer without animation, so it is open at once.
		drawer.openDrawer(panel, false);
		assertTrue(drawer.isDrawerOpen(panel));
		Dialog before = ShadowDialog.getLatestDialog();
		// With the drawer open, Back must close it and show no dialog; the loop pumps 60 frames of
		// 16 ms, about one second, calling computeScroll so the close animation settles.
		assertTrue(back(main));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			drawer.computeScroll();
		}
		assertFalse(drawer.isDrawerOpen(panel));
		assertSame(before, ShadowDialog.getLatestDialog());
		// With the drawer shut, this Main, built from the server's ad data, answers Back with the
		// promotion dialog.
		assertTrue(back(main));
		Dialog promo = ShadowDialog.getLatestDialog();
		promo.findViewById(R.id.btnInstall).performClick();
		// The install button opens a market view for the promoted package, not this app's.
		assertEquals("market://details?id=com.example.karaoke.pro", started(main, Intent.ACTION_VIEW).getDataString());
		promo.findViewById(R.id.btnExit).performClick();
		assertFalse(promo.isShowing());
		assertTrue(main.isFinishing());

		// Ad data with StatusId 0 gives a Main whose Back shows the plain exit dialog instead.
		Intent plain = new Intent(main, Main.class).putExtra(AppConstants.KEY_AD_DATA_SHOW, "{\"StatusId\":0}");
		Main other = Robolectric.buildActivity(Main.class, plain).setup().get();
		assertTrue(back(other));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(other.getString(R.string.exit_app), shadowOf(exit).getTitle().toString());
		press(exit, DialogInterface.BUTTON_POSITIVE);
		// The positive button rates this app through its own package's market page; the negative
		// one finishes the activity.
		assertEquals("market://details?id=" + other.getPackageName(), started(other, Intent.ACTION_VIEW).getDataString());
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());

		Splash splash = launch().get();
		// Splash answers Back with the same exit dialog titled exit_app.
		assertTrue(back(splash));
		assertEquals(splash.getString(R.string.exit_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void drawerEntriesReloadOnlyAnotherList() throws Exception {
		AppHost.prepareDevice(1000);
		final Main main = home();
		// Newest is the list home shows first.
		SongListFragment newest = list(main);
		tap(main, R.id.llNewest);
		// Tapping the entry of the list already shown keeps the same fragment instance.
		assertSame(newest, list(main));
		// The first category row is clicked by position alone, with no view.
		main.categoryList.performItemClick(null, 0, 0);
		final SongListFragment pop = list(main);
		// Waits until the category's five songs are in the adapter and endReached is false.
		assertTrue(AppHost.runUntil(() -> pop.songAdapter.getCount() == 5 && !pop.endReached, 10000));
		main.categoryList.performItemClick(null, 0, 0);
		// Picking the same category again also keeps the fragment.
		assertSame(pop, list(main));
		tap(main, R.id.llNewest);
		// Going back to Newest builds a new fragment, which loads its 20-song first page again.
		assertFalse(newest == list(main));
		assertTrue(AppHost.runUntil(() -> list(main).songAdapter.getCount() == 20, 10000));
	}
}
