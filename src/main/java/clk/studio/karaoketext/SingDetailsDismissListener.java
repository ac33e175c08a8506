package clk.studio.karaoketext;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then starts singing with false.
 */
final class SingDetailsDismissListener implements DialogInterface.OnClickListener {
    SingDetailsDismissListener(SingDetails paramSingDetails) {
        this.singDetails = paramSingDetails;

    }

    private SingDetails singDetails;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        this.singDetails.startSinging(false);
    }
}
