/*
 * Gathers static helpers for preference storage, language lookup, the exit and promo dialogs,
 * store links, file copying, folder creation and starting a background song sync. Each preference
 * helper opens a preferences file named after the key and stores the value under that same key. A
 * getter therefore finds a value only when it is given the exact key its setter used. SongSyncTask
 * sends the result of getDeviceLanguage with each sync.
 */
package cclk.studio.karaokerecord.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import app.studio.karaokerecord.ExitAdDialog;
import app.studio.karaokerecord.R;
import cclk.studio.karaokerecord.model.SongInfo;
import clk.studio.karaoketext.model.Advertisement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class AppUtils {

	public static String PREF_LANG_ID = "lang_id";
	public static String PREF_LANG_CODE = "lang_code";
	
	public static String CATEGORY_NEWEST = "Newest";
	public static String CATEGORY_YOUR_RECORD = "YourRecord";
	public static String CATEGORY_FAV = "Fav";
	public static String CATEGORY_RECENT = "Recent";
	public static String CATEGORY_LIST = "Category";
	public static String CATEGORY_POPULAR = "Popular";

	public static String APP_PACKAGE_PRO = "cclk.studio.karaokerecordpro";

	/**
	 * Returns 0 when nothing has been stored under aStr.
	 */
	public static int getPrefInt(Context aCtx, String aStr){
		
		SharedPreferences aPref = aCtx.getSharedPreferences(aStr, Context.MODE_PRIVATE);
		return aPref.getInt(aStr, 0);
		
	}
	
	/** The language stored by Settings, set there and when Splash starts; empty while none is stored. */
	public static String langCode = "";

	/**
	 * Prefers the stored langCode and falls back to the device locale only while langCode is
	 * empty. For example, with langCode empty and the locale language "tl", the result is "pl".
	 */
	public static String getDeviceLanguage() {
		String language = langCode;
		if (language.length() == 0) {
			language = Locale.getDefault().getLanguage();
		}
		if (language.equals("tl"))
			language = "pl";
		return language;
	}

	/**
	 * Rate is the positive button. Exit is the negative button and finishes the activity through
	 * ExitClickListener. The dialog is cancelable, so back dismisses it without either action.
	 */
	public static void showExitDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.exit_app));
		builder.setIcon(android.R.drawable.ic_dialog_alert).setMessage(activity.getString(R.string.hint)).setCancelable(true).setPositiveButton(activity.getString(R.string.rate), new RateClickListener(activity)).setNegativeButton(activity.getString(R.string.exit), new ExitClickListener(activity));
		builder.create().show();
	}
	
	public static void syncSong(Activity activity, SongInfo song) {
		// Runs on the shared thread pool rather than the default serial executor, so the sync does
		// not queue behind other AsyncTasks.
		new SongSyncTask(activity, song).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void showPromoDialog(Activity activity, Advertisement ad) {
		Dialog d = new Dialog(activity);

		ExitAdDialog exitAd = new ExitAdDialog();
		exitAd.show(activity, d, ad);

		// ExitAdDialog receives the dialog and the ad first, and show is called only after that
		// returns.
		d.show();
	}
	
	public static void openStoreListing(Activity activity, String app_pkt) {
		try {
			// The market scheme needs an app that can handle it. When none can,
			// ActivityNotFoundException sends the same package id to the store's web page instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_pkt)));
		} catch (android.content.ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_pkt)));
		}
	}


	public static void setPrefInt(Context aCtx, String aStr, int aValue) {
		SharedPreferences aPref = aCtx.getSharedPreferences(aStr, Context.MODE_PRIVATE);
		SharedPreferences.Editor aEd = aPref.edit();
		aEd.putInt(aStr, aValue);
		// commit writes synchronously, so the caller blocks until the value is stored. The String
		// and boolean setters below do the same.
		aEd.commit();
	}

	public static void setPrefString(Context aCtx, String aKey, String aValue) {
		SharedPreferences aPref = aCtx.getSharedPreferences(aKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor aEd = aPref.edit();
		aEd.putString(aKey, aValue);
		aEd.commit();
	}
	
	public static void setPrefBoolean(Context aCtx, String aKey, boolean aValue) {
		SharedPreferences aPref = aCtx.getSharedPreferences(aKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor aEd = aPref.edit();
		aEd.putBoolean(aKey, aValue);
		aEd.commit();
	}

	/**
	 * Overwrites destFile, moving bytes 1024 at a time until read returns 0 or -1. The source
	 * stream is closed even when the destination cannot be opened.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		InputStream is = new FileInputStream(sourceFile);
		OutputStream os = null;
		try {
			os = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
		} finally {
			is.close();
			if (os != null)
				os.close();
		}
	}
	
	/**
	 * Maps the device locale language to a fixed number and ignores langCode. For example, "pt"
	 * gives 3, and any language not listed, such as "en", gives 2.
	 */
	public static int getLanguageCode() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("in")) {
			return 1;
		}
		if (lang.equals("tl")) {
			return 4;
		}
		if (lang.equals("pt")) {
			return 3;
		}
		if (lang.equals("vi")) {
			return 5;
		}
		if (lang.equals("ko")) {
			return 7;
		}
		if (lang.equals("ja")) {
			return 6;
		}
		if (lang.equals("ru")) {
			return 8;
		}
		if (lang.equals("fr")) {
			return 9;
		}
		return 2;
	}
	
	/**
	 * Returns false when nothing has been stored under aStr.
	 */
	public static boolean getPrefBoolean(Context aCtx, String aStr) {
		SharedPreferences aPref = aCtx.getSharedPreferences(aStr, Context.MODE_PRIVATE);
		return aPref.getBoolean(aStr, false);
	}

	/**
	 * mkdirs also creates ROOT_FOLDER, so the song folder and the temp folder end up side by side
	 * under it. Folders that already exist are left alone.
	 */
	public static void createAppFolders() {
		File folder = new File(Environment.getExternalStorageDirectory()
				+ AppConstants.ROOT_FOLDER + AppConstants.SONG_FOLDER);
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
		folder = new File(Environment.getExternalStorageDirectory()
				+ AppConstants.TEMP_FOLDER);
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
	}
	
}
