/*
 * Start-up screen that restores the saved language code and initialises the image loader. On API
 * 23 and up it checks that the storage, audio-recording and Wi-Fi-state permissions are granted
 * before starting StartupTask; older versions start the task at once. Missing permissions are
 * requested one at a time, and each grant leads through onRequestPermissionsResult to the next
 * request, while a refusal with no rationale shows acceptPermissionButton. It also loads Google
 * and Facebook banners and interstitials, and on Back it shows an interstitial and an exit dialog.
 */
package app.studio.karaokerecord;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cclk.studio.karaokerecord.data.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Splash extends Activity {

	private LinearLayout adContainer;
	com.google.android.gms.ads.AdView adView;
	com.facebook.ads.AdView facebookAdView;
	
	Button retryButton; 
	Button acceptPermissionButton; 
	
	//Interstitial Ad
	private com.google.android.gms.ads.InterstitialAd gmsInterstitial;
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	// end Interstitial Ad
	
	private int permissionRequestCode = 1;
	/**
	 * These are checked in this order, and checkPermissions stops at the first one that is
	 * missing.
	 */
	private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE};
	
	/**
	 * When true, the next onResume clears it and re-checks the permissions.
	 */
	boolean resumeNeedsPermission = false;
	
	/**
	 * Returns true only when every permission is granted. At the first missing one it either
	 * requests that single permission (needsRationale true) or shows acceptPermissionButton
	 * (false), and in both cases returns false without checking the rest. For example, with
	 * storage granted and audio denied, only RECORD_AUDIO is requested.
	 */
	private boolean checkPermissions(boolean needsRationale){
		int result = -1;
		for (String perms : permissions){
			result = ContextCompat.checkSelfPermission(this, perms);
			if (result != PackageManager.PERMISSION_GRANTED){
				if (!needsRationale){
					acceptPermissionButton.setVisibility(View.VISIBLE);
					return false;
				}
				ActivityCompat.requestPermissions(this, new String[]{perms}, permissionRequestCode); 
				return false;
			}
		} 
		// Reached only when the loop found nothing missing, so result holds the last permission's
		// grant.
		return (result == PackageManager.PERMISSION_GRANTED);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences file and the key share the name PREF_LANG_CODE; the value is the empty
		// string when nothing has been saved.
		AppUtils.langCode = getSharedPreferences(AppUtils.PREF_LANG_CODE, MODE_PRIVATE).getString(AppUtils.PREF_LANG_CODE, "");
		
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		
		setContentView(R.layout.splash);
		
		retryButton = (Button) findViewById(R.id.btnRetry);
		acceptPermissionButton = (Button) findViewById(R.id.btnAcceptPermissiion);
		retryButton.setOnClickListener(new LoadClickListener(this));
		acceptPermissionButton.setOnClickListener(new AppSettingsClickListener(this));
		
		// SDK 23 and up grants permissions at run time. StartupTask starts here only if all are
		// already granted; otherwise a request is in flight and onRequestPermissionsResult takes
		// over.
		if (android.os.Build.VERSION.SDK_INT > 22){
			if (checkPermissions(true))
				new StartupTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			new StartupTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}		
		
		adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
		
		adView = (com.google.android.gms.ads.AdView) this.findViewById(R.id.ad);
		
		// One request object serves both the banner and the Google interstitial below.
		AdRequest adRequest = new AdRequest.Builder()
		.build();		
		
		adView.loadAd(adRequest);	

		
		// The Facebook banner is built in code and added into adViewContainer, and
		// SplashAdListener receives its callbacks.
		facebookAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_320_50);
		
		adContainer.addView(facebookAdView);
		
		facebookAdView.loadAd();
		
		facebookAdView.setAdListener(new SplashAdListener(this));
		
		//interstical
		gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		gmsInterstitial.setAdUnitId(getString(R.string.intr_ad_id));
		gmsInterstitial.loadAd(adRequest);
		
		facebookInterstitial = new InterstitialAd(this, getString(R.string.intr_ad_fan));
		facebookInterstitial.loadAd();
	}
	
	@Override
	protected void onDestroy() {
		// Destroys the Facebook banner before the activity is torn down.
		if (facebookAdView != null){
			facebookAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt){

	     // Back is always consumed: it shows the Facebook interstitial when loaded, otherwise the
	     // Google one, then the exit dialog, and never reaches the default handling.
	     if(keyCode == KeyEvent.KEYCODE_BACK){
	    	  
	    	  if (facebookInterstitial.isAdLoaded()){
				  facebookInterstitial.show();
			  }else{
		    	  gmsInterstitial.show();
			  }
	    	 
	          AppUtils.showExitDialog(Splash.this);
	          return true;
	     }
	     return super.onKeyDown(keyCode, evt);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,	int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For each answered permission, a grant counts as needsRationale, so checkPermissions
		// requests the next missing permission. A denial with no rationale to show makes it
		// display acceptPermissionButton instead. Once nothing is missing, StartupTask starts.
		if (requestCode == permissionRequestCode){
			for (int i=0; i<permissions.length; i++){
				String perms = permissions[i];
				int result = grantResults[i];
				boolean needsRationale = shouldShowRequestPermissionRationale(perms);
				if (result == PackageManager.PERMISSION_GRANTED) needsRationale = true;
				if (checkPermissions(needsRationale)){
					StartupTask startupTask = new StartupTask(this, this);
					startupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first, so each setting triggers one check. On failure,
		// checkPermissions(true) has already requested the next missing permission, and
		// acceptPermissionButton is also shown.
		if (resumeNeedsPermission){
			resumeNeedsPermission = false;
			if (checkPermissions(true)){
				StartupTask startupTask = new StartupTask(this, this);
				startupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				return;
			}
			acceptPermissionButton.setVisibility(View.VISIBLE);
		}
	}
}
