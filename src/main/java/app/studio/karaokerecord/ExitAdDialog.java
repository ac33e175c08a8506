/*
 * Fills a dialog the caller supplies with an advertisement's name, description and banner image,
 * stretches it over the screen with a transparent window background, and wires two buttons: an
 * exit button that closes the dialog and finishes the activity, and an install button handled by
 * InstallClickListener. The class also holds static precondition helpers that throw on a false
 * condition, a null reference, an empty string or a call from the wrong thread. It also has three
 * helpers that encrypt request parameters into a URL-safe string keyed from AppConstants.API_KEY;
 * the request tasks call encryptParams to build the query they send with every web service call.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clk.studio.karaoketext.model.Advertisement;
import clk.studio.karaoketext.recording.AppConstants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ExitAdDialog {

    private ImageView bannerView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout exitButton;
    private LinearLayout installButton;
    /**
     * A single shared loader instance that fetches the banner in the background and sets it on the
     * view when ready, so the dialog can appear before the image arrives.
     */
    private ImageLoader imageLoader;

    public ExitAdDialog() {
        imageLoader = ImageLoader.getInstance();
    }

    public final void show(final Activity activity, final Dialog dialog, final Advertisement ad) {
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_with_ad);

        exitButton = (LinearLayout) dialog.findViewById(R.id.btnExit);
        installButton = (LinearLayout) dialog.findViewById(R.id.btnInstall);
        descView = (TextView) dialog.findViewById(R.id.txtDesc);
        titleView = (TextView) dialog.findViewById(R.id.txtName);
        bannerView = (ImageView) dialog.findViewById(R.id.imgBanner);

        titleView.setText(ad.getName());
        descView.setText(ad.getDesc());

        // The false flag tells the wrapper not to measure the view's actual size when choosing the
        // image size.
        ImageViewAware imageWrapper = new ImageViewAware(bannerView, false);
        imageLoader.displayImage(ad.getImageUrl(), imageWrapper);

        dialog.setCancelable(true);

        // Colour 0 is fully transparent, so only the layout's own drawing shows over the screen
        // behind.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Runs after setContentView, once the window has content, and stretches it to the full
        // screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Each call to show builds fresh listeners bound to that dialog and activity, and rebinds
        // this object's view fields to the newest dialog.
        exitButton.setOnClickListener(new ExitClickListener(this, dialog, activity));

        installButton.setOnClickListener(new InstallClickListener(this, ad, activity));
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of failing while the
     * exception is built.
     */
    public static void checkArgument(boolean b, Object errorMessage) {
        if (!b) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean b) {
        if (!b) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean b, Object errorMessage) {
        if (!b) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean b) {
        if (!b) {
            throw new IllegalArgumentException();
        }
    }

    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static String checkNotEmpty(String string, Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    /**
     * Looper.myLooper returns null on a thread without a looper, which never matches, so the check
     * always throws there.
     */
    public static void checkHandlerThread(Handler handler) {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }

    /**
     * Returns the reference so the check can be written inline, for example field =
     * checkNotNull(value).
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Joins vid and uid with '|', encrypts the UTF-8 bytes with triple DES in ECB mode under the
     * MD5 digest of API_KEY, then Base64-encodes without line breaks and URL-encodes the text. For
     * "pkg|1700000000000", the 17 bytes pad to 24 under PKCS7, giving 32 Base64 characters. Any
     * failure is printed and the empty string is returned.
     */
    public static String encryptParamsSigned(String vid, String uid) {
        String result = "";
        try {
            uid = vid + "|" + uid;
            byte[] plainTextBytes = uid.getBytes("UTF-8");

            String key = AppConstants.API_KEY;
            // MD5 always yields 16 bytes, so the key length never depends on the length of
            // API_KEY.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));

            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DESede");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] encrypted = cipher.doFinal(plainTextBytes);
            result = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            // URL encoding turns the Base64 characters '+', '/' and '=' into %2B, %2F and %3D, so
            // the value survives as a query parameter.
            result = URLEncoder.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The request tasks pass the package as vid and the server-adjusted time as uid, so the
     * ciphertext changes with every request time. On failure the caller receives the empty string
     * and sends it as is.
     */
    public static String encryptParams(String vid, String uid) {
        String result = "";
        try {
            uid = vid + "|" + uid;
            byte[] plainTextBytes = uid.getBytes("UTF-8");

            String key = AppConstants.API_KEY;
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));

            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DESede");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] encrypted = cipher.doFinal(plainTextBytes);
            result = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            result = URLEncoder.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encrypts only the decimal text of uid, with no prefix. For uid 42, the two bytes pad to one
     * 8-byte block; Base64 gives 12 characters ending in '=', which URL encoding turns into %3D.
     */
    public static String encryptId(int uid) {
        String result = "";
        try {
            byte[] plainTextBytes = (uid + "").getBytes("UTF-8");

            String key = AppConstants.API_KEY;
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));

            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DESede");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] encrypted = cipher.doFinal(plainTextBytes);
            result = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            result = URLEncoder.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
