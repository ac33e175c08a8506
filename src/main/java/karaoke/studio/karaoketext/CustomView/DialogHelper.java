/*
 * Builds the app's custom dialogs from layouts: a general dialog with a title, a message, an
 * optional icon and one positive button; a loading dialog that cannot be cancelled; and a report
 * dialog with four radio choices and a text field. The setters only store strings resolved from
 * resource ids and the icon id, so they must be called before buildDialog, which reads them. Each
 * build or showLoading stores its dialog in the shared dialog field, and setPercent looks up its
 * view in whichever dialog was stored last.
 */
package karaoke.studio.karaoketext.CustomView;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import java.util.Locale;

public final class DialogHelper {
    Activity activity;
    DialogInterface.OnClickListener clickListener;
    /**
     * 0 means no icon. buildDialog only sets a start drawable when this is non-zero.
     */
    private int iconRes = 0;
    private String positiveText;
    private String title;
    private String message;
    Dialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null title or message leaves that view empty, since TextView shows null text as an empty
     * string.
     */
    public final Dialog buildDialog() {
        this.dialog = new Dialog(this.activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_general);
        final TextView txtMess = (TextView) this.dialog.findViewById(R.id.mess);
        txtMess.setText(this.message);

        final TextView title = (TextView) this.dialog.findViewById(R.id.title);
        title.setText(this.title);
        if (this.iconRes != 0) {
            // The start drawable sits left of the title in left-to-right layouts and right of it
            // in right-to-left ones. The zeros leave the other sides empty.
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(this.iconRes, 0, 0, 0);
        }

        txtMess.setText(this.message);
        final Button negBtn = (Button) this.dialog.findViewById(R.id.btnNeg);
        final Button posBtn = (Button) this.dialog.findViewById(R.id.btnPos);

        // The negative button is hidden in every case, so at most one button appears.
        negBtn.setVisibility(View.GONE);
        // Without setPositiveButton, positiveText stays null and the button is hidden. The dialog
        // can then only be closed with back or a touch outside it.
        if (this.positiveText != null) {
            posBtn.setText(this.positiveText);
            if (this.clickListener != null) {
                posBtn.setOnClickListener(new DialogItemClickListener(this));
            } else {
                this.dialog.dismiss();
            }
        } else {
            posBtn.setVisibility(View.GONE);
        }

        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        // The transparent window background lets the layout's own background show without the
        // default dialog frame behind it. getWindow can return null, hence the check.
        if (this.dialog.getWindow() != null) {
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this.dialog;
    }

    /**
     * The label is resolved right away, so the activity must still be usable when this is called.
     */
    public final DialogHelper setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        this.positiveText = this.activity.getString(textRes);
        this.clickListener = listener;
        return this;
    }

    /**
     * Works only after a dialog has been built or shown, because it searches the stored dialog. It
     * formats with Locale.US, so 42 becomes "42%".
     */
    public final void setPercent(int percent) {
        final TextView txtPercent = (TextView) this.dialog.findViewById(R.id.percent);
        txtPercent.setText(String.format(Locale.US, "%d%%", percent));
    }

    /**
     * Uses a dialog created by the caller. requestWindowFeature has to run before setContentView,
     * which is why the same order appears here and in the builders. The dialog cannot be
     * cancelled, so the caller must dismiss it.
     */
    public final void showLoading(final Dialog dialog, String message) {
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        final TextView txtMessageDialog = (TextView) dialog.findViewById(R.id.txtMessageDialog);
        txtMessageDialog.setText(message);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public final DialogHelper setMessage(int messageRes) {
        this.message = this.activity.getString(messageRes);
        return this;
    }

    public final DialogHelper setTitle(int titleRes) {
        this.title = this.activity.getString(titleRes);
        return this;
    }

    /**
     * itemId is passed unchanged to the submit listener together with the radio buttons and the
     * text field.
     */
    public final Dialog buildReportDialog(int itemId) {
        this.dialog = new Dialog(this.activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.report);
        RadioButton[] rds = new RadioButton[4];

        // The radio buttons are looked up by name at runtime: ids rb1 to rb4 fill rds[0] to
        // rds[3].
        for (int index = 1; index <= 4; index++) {
            int resId = this.dialog.getContext().getResources().getIdentifier("rb" + index, "id", this.dialog.getContext().getPackageName());
            rds[index - 1] = (RadioButton) this.dialog.findViewById(resId);
        }
        Button submit = (Button) this.dialog.findViewById(R.id.submit);
        Button cancel = (Button) this.dialog.findViewById(R.id.cancel);
        final EditText txtInfo = (EditText) this.dialog.findViewById(R.id.info);
        cancel.setOnClickListener(new DismissClickListener(this));
        submit.setOnClickListener(new ReportClickListener(this, rds, itemId, txtInfo));
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        if (this.dialog.getWindow() != null) {
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this.dialog;
    }

    public final DialogHelper setIcon(int iconResId) {
        this.iconRes = iconResId;
        return this;
    }
}
