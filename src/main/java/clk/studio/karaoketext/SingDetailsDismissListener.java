/*
 * Dialog button on the details screen that closes the dialog and then starts singing by calling
 * startSinging with false.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

final class SingDetailsDismissListener implements DialogInterface.OnClickListener {
    SingDetailsDismissListener(SingDetails singDetails) {
        this.singDetails = singDetails;

    }

    private SingDetails singDetails;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.singDetails.startSinging(false);
    }
}
