package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public class UiUtil {
    /** A progress dialog the user can't cancel; the caller shows it. */
    public static Dialog showProgressDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The server's offer of a digital subscription. */
    public static void showDigitalSub(Activity activity, String title, String description) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(description)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
