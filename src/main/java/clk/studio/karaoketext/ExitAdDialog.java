/*
 * Fills a caller-supplied dialog with an advertisement's name, description and banner image, and
 * sizes it to the full window over a transparent background. It wires two buttons: exit, which
 * also finishes the activity, and install, handled by InstallClickListener. The dialog is only
 * configured here; show does not call dialog.show().
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Advertisement;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public final class ExitAdDialog {
    private LinearLayout exitButton;
    private LinearLayout installButton;
    private TextView descView;
    private TextView titleView;
    private ImageView bannerView;
    /**
     * ImageLoader must be initialised with a configuration before displayImage runs, or the call
     * throws.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public final void show(Activity activity, Dialog dialog, Advertisement advertisement) {
        // Must come before setContentView, which Android enforces by throwing otherwise.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_with_ad);
        this.exitButton = (LinearLayout) dialog.findViewById(R.id.btnExit);
        this.installButton = (LinearLayout) dialog.findViewById(R.id.btnInstall);
        this.descView = (TextView) dialog.findViewById(R.id.txtDesc);
        this.titleView = (TextView) dialog.findViewById(R.id.txtName);
        this.bannerView = (ImageView) dialog.findViewById(R.id.imgBanner);
        this.titleView.setText(advertisement.getName());
        this.descView.setText(advertisement.getDesc());
        // false tells the loader not to check the view's actual size when choosing the decode
        // size.
        ImageViewAware imageViewAware = new ImageViewAware(this.bannerView, false);
        this.imageLoader.displayImage(advertisement.getImageUrl(), imageViewAware);
        dialog.setCancelable(true);
        // The transparent window background leaves only the layout's own background drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        this.exitButton.setOnClickListener(new ExitClickListener(this, dialog, activity));
        this.installButton.setOnClickListener(new InstallClickListener(this, advertisement, activity));
    }
}
