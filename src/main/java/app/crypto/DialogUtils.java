/*
 * Shows a two-button confirm dialog through MaterialDialogs and passes each button press, with the
 * dialog and the pressed action, to the matching ConfirmCallback method.
 */
package app.crypto;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 对话框工具
 */
public class DialogUtils {

    public interface ConfirmCallback {
        void onPositive(DialogInterface dialog, DialogAction which);

        void onNegative(DialogInterface dialog, DialogAction which);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         String positive, String negative,
                                         ConfirmCallback callback) {
        // The method references below are bound while the dialog is built, so a null callback
        // throws NullPointerException before anything is shown.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(positive)
                .negativeText(negative)
                .onPositive(callback::onPositive)
                .onNegative(callback::onNegative)
                .show();
    }
}
