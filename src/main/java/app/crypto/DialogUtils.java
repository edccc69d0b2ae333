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
        void onPositive2(DialogInterface dialog, DialogAction witch);

        void onNegative2(DialogInterface dialog, DialogAction witch);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         String positive, String negative,
                                         ConfirmCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(positive)
                .negativeText(negative)
                .onPositive(callback::onPositive2)
                .onNegative(callback::onNegative2)
                .show();
    }
}
