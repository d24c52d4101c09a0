package com.valralix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valralix.R;

/**
 * Helper class for showing alert dialog
 */
public class DialogUtils {
    /**
     * Only its non-null value matters: getAlertDialog checks dontAskMsg against null and never
     * shows its text.
     */
    static final String DONT_ASK_AGAIN = "dont_ask_again";

    /**
     * Passing this for a button text hides that button. Passing it for dontAskMsg hides the "Do
     * not ask again" view.
     */
    public static final String FLAG_RESOURCE_NULL = null;

    /**
     * create AlertDialog
     *
     * @param context    context
     * @param title      title
     * @param message    message, shown in the title view of the layout
     * @param confirm    confirm button title, hidden when null or empty
     * @param cancel     Cancel button title, hidden when null or empty
     * @param dontAskMsg shows the "Do not ask again" option when not null
     * @param back       callback
     * @return instance of AlertDialog
     */
    public static AlertDialog getAlertDialog(Context context, String title, String message, String confirm, String cancel, String dontAskMsg, final DialogCallBack back) {
        // Builds the dialog but does not show it; the caller must call show() on the result.
        final AlertDialog.Builder core_builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_confirm, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvDontAskAgain = (TextView) view.findViewById(R.id.tv_do_not_ask_again);
        // Null or empty text hides the view. setText below still runs on the hidden view.
        if (confirm == null || confirm.isEmpty()) {
            tvConfirm.setVisibility(View.GONE);
        }
        if (cancel == null || cancel.isEmpty()) {
            tvCancel.setVisibility(View.GONE);
        }
        tvTitle.setText(message);
        tvConfirm.setText(confirm);
        tvCancel.setText(cancel);
        core_builder.setView(view);
        final AlertDialog dialog = core_builder.create();
        // A window feature must be requested before the dialog's content is installed, so this
        // must stay before the first show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside or pressing back dismisses without calling back, because only the three
        // views report a click.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The dialog is dismissed before the callback runs, so callbacks get an already dismissed
        // dialog.
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            // Positive button.
            if (back != null)
                back.onClickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
        });
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            // Negative button.
            if (back != null)
                back.onClickDialog(dialog, DialogInterface.BUTTON_NEGATIVE);
        });

        // Only null hides the view; an empty string still shows it.
        if (dontAskMsg != null) {
            tvDontAskAgain.setVisibility(View.VISIBLE);
        } else {
            tvDontAskAgain.setVisibility(View.GONE);
        }
        tvDontAskAgain.setOnClickListener(v -> {
            dialog.dismiss();
            // Neutral button.
            if (back != null)
                back.onClickDialog(dialog, DialogInterface.BUTTON_NEUTRAL);
        });

        return dialog;
    }

    /**
     * Wrap DialogUtils.getAlertDialog
     *
     * @param context context
     * @param message message
     * @param confirm confirm
     * @param cancel  cancel
     * @param back    back
     * @return AlertDialog with default title
     */
    public static
    @NonNull
    AlertDialog getAlertDialog(@NonNull Context context, @NonNull int message, @NonNull int confirm, @NonNull int cancel, @NonNull DialogCallBack back) {
        // Each int must be a valid string resource id, or getString throws
        // Resources.NotFoundException. @NonNull on an int has no effect.
        return getAlertDialog(context, context.getString(R.string.app_name),
                context.getString(message), context.getString(confirm), context.getString(cancel),
                FLAG_RESOURCE_NULL, back);
    }

    /**
     * Wrap DialogUtils.getAlertDialog
     *
     * @param context context
     * @param message message
     * @param confirm confirm
     * @param cancel  cancel
     * @param back    back
     * @return Instance of AlertDialog
     */
    public static AlertDialog getAlertDialog(@NonNull Context context, @NonNull String message, int confirm, int cancel,
                                             DialogCallBack back) {
        return getAlertDialog(context, context.getString(R.string.app_name), message, context.getString(confirm),
                context.getString(cancel), FLAG_RESOURCE_NULL, back);
    }

    /**
     * Wrap DialogUtils.getAlertDialog
     *
     * @param context context
     * @param message message
     * @param confirm confirm
     * @param back    dialog callback
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getAlertDialog(@NonNull Context context, @NonNull int message, @NonNull int confirm,
                               @NonNull DialogCallBack back) {
        // The confirm text goes into the cancel slot, so the single visible button is the cancel
        // view and its click reports BUTTON_NEGATIVE.
        return getAlertDialog(context, context.getString(R.string.app_name),
                context.getString(message), FLAG_RESOURCE_NULL, context.getString(confirm), FLAG_RESOURCE_NULL, back);
    }

    /**
     * Wrap DialogUtils.getAlertDialog
     *
     * @param context context
     * @param message message
     * @param confirm confirm
     * @param back    back
     * @return AlertDialog
     */
    public static AlertDialog getAlertDialog(@NonNull Context context, @NonNull String message, int confirm,
                                             DialogCallBack back) {
        // As above, the single button is the cancel view and reports BUTTON_NEGATIVE.
        return getAlertDialog(context, context.getString(R.string.app_name), message, FLAG_RESOURCE_NULL,
                context.getString(confirm), FLAG_RESOURCE_NULL, back);
    }

    /**
     * Show OK Cancel AlertDialog with custom message.
     *
     * @param context context
     * @param message message
     * @param back    dialog callback
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getOkCancelAlertDialog(@NonNull Context context, @NonNull int message, DialogCallBack back) {
        return getAlertDialog(context, context.getString(R.string.app_name),
                context.getString(message), context.getString(R.string.alert_ok_button),
                context.getString(R.string.alert_cancel_button), FLAG_RESOURCE_NULL, back);
    }

    /**
     * Show Update and Cancel AlertDialog with custom message and a "Do not ask again" option
     *
     * @param context context
     * @param message message
     * @param back    dialog callback
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getOkCancelAlertDialogWithNerverShowOption(@NonNull Context context, @NonNull int message, DialogCallBack back) {
        // DONT_ASK_AGAIN makes the extra view visible. A click on it reports BUTTON_NEUTRAL,
        // Update reports BUTTON_POSITIVE and Cancel reports BUTTON_NEGATIVE.
        return getAlertDialog(context, context.getString(R.string.app_name),
                context.getString(message), context.getString(R.string.update),
                context.getString(R.string.alert_cancel_button), DONT_ASK_AGAIN, back);
    }

    /**
     * Show Retry and Cancel AlertDialog with custom message.
     *
     * @param context context
     * @param message message
     * @param back    dialog callback
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getRetryCancelAlertDialog(@NonNull Context context, @NonNull int message, DialogCallBack back) {
        return getAlertDialog(context, context.getString(R.string.app_name),
                context.getString(message), context.getString(R.string.retry),
                context.getString(R.string.alert_cancel_button), FLAG_RESOURCE_NULL, back);
    }

    /**
     * Show OK Cancel AlertDialog with custom message.
     *
     * @param context context
     * @param message message
     * @param back    dialog callback
     * @return AlertDialog
     */
    public static AlertDialog getOkCancelAlertDialog(@NonNull Context context, @NonNull String message, DialogCallBack back) {
        return getAlertDialog(context, context.getString(R.string.app_name), message,
                context.getString(R.string.alert_ok_button), context.getString(R.string.alert_cancel_button),
                FLAG_RESOURCE_NULL, back);
    }

    public static AlertDialog getYesNoAlertDialog(@NonNull Context context, @NonNull String message,
                                                  DialogCallBack back) {
        return getAlertDialog(context, context.getString(R.string.app_name), message,
                context.getString(R.string.alert_yes_button), context.getString(R.string.alert_no_button),
                FLAG_RESOURCE_NULL, back);
    }

    public static AlertDialog getYesNoAlertDialog(@NonNull Context context, @NonNull int message,
                                                  DialogCallBack back) {
        return getAlertDialog(context, context.getString(R.string.app_name), context.getString(message),
                context.getString(R.string.alert_yes_button), context.getString(R.string.alert_no_button),
                FLAG_RESOURCE_NULL, back);
    }

    public static AlertDialog getYesNoAlertDialog(@NonNull Context context, @NonNull int title,
                                                  @NonNull int message, DialogCallBack back) {
        return getAlertDialog(context, context.getString(title), context.getString(message),
                context.getString(R.string.alert_yes_button), context.getString(R.string.alert_no_button),
                FLAG_RESOURCE_NULL, back);
    }

    /**
     * Show OK and Cancel AlertDialog with default title.
     *
     * @param context context
     * @param message message
     * @return AlertDialog
     */
    public static AlertDialog getOkCancelAlertDialog(@NonNull Context context, @NonNull int message) {
        // The default callback dismisses again, so a click here has no effect beyond closing.
        return getAlertDialog(context, context.getString(R.string.app_name),
                context.getString(message), context.getString(R.string.alert_ok_button),
                context.getString(R.string.alert_cancel_button), FLAG_RESOURCE_NULL,
                new SimpleDialogDismissListener());
    }

    /**
     * Show OK AlertDialog with custom title, message and dialog callback.
     *
     * @param context context
     * @param title   title
     * @param message message
     * @param back    dialog callback
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getOkAlertDialog(@NonNull Context context, @NonNull int title, @NonNull int message, DialogCallBack back) {
        // The single button is the confirm view, so its click reports BUTTON_POSITIVE, unlike the
        // int/String confirm wrappers above.
        return getAlertDialog(context, context.getString(title), context.getString(message),
                context.getString(R.string.alert_ok_button), FLAG_RESOURCE_NULL, FLAG_RESOURCE_NULL, back);
    }

    /**
     * Show OK alert dialog with default title
     *
     * @param context context
     * @param message message
     * @param back    is the button callback
     * @return OK AlertDialog
     */
    public static AlertDialog getOkAlertDialog(@NonNull Context context, @NonNull int message, DialogCallBack back) {
        // The title is resolved from the app_name resource by the overload with a title id.
        return getOkAlertDialog(context, R.string.app_name, message, back);
    }

    /**
     * Show OK AlertDialog with custom message.
     *
     * @param context context
     * @param message message
     * @param back    dialog callback
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getOkAlertDialog(@NonNull Context context, @NonNull String message, DialogCallBack back) {
        return getAlertDialog(context, context.getString(R.string.app_name), message,
                context.getString(R.string.alert_ok_button), FLAG_RESOURCE_NULL, FLAG_RESOURCE_NULL, back);
    }

    /**
     * Show OK AlertDialog with custom title and message.
     *
     * @param context context
     * @param title   title
     * @param message message
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getOkAlertDialog(@NonNull Context context, @NonNull int title, @NonNull int message) {
        return getAlertDialog(context, context.getString(title), context.getString(message),
                context.getString(R.string.alert_ok_button), FLAG_RESOURCE_NULL, FLAG_RESOURCE_NULL,
                new SimpleDialogDismissListener());
    }

    /**
     * Show OK AlertDialog with default title.
     *
     * @param context context
     * @param message message
     * @return AlertDialog
     */
    public static
    @NonNull
    AlertDialog getOkAlertDialog(@NonNull Context context, @NonNull int message) {
        return getAlertDialog(context, context.getString(R.string.app_name),
                context.getString(message), context.getString(R.string.alert_ok_button), FLAG_RESOURCE_NULL,
                FLAG_RESOURCE_NULL, new SimpleDialogDismissListener());
    }

    /**
     * Show OK alert dialog with default title
     *
     * @param context context
     * @param message message
     * @return OK AlertDialog
     */
    public static AlertDialog getOkAlertDialog(@NonNull Context context, @NonNull String message) {
        return getAlertDialog(context, context.getString(R.string.app_name), message,
                context.getString(R.string.alert_ok_button), FLAG_RESOURCE_NULL, FLAG_RESOURCE_NULL,
                new SimpleDialogDismissListener());
    }

    /**
     * Get alert not found error.
     *
     * @param context context
     * @param error   error
     * @param info    info
     * @return AlertDialog
     */
    public static AlertDialog getAlertDialogNotFound(Context context, String error, String info) {
        // error is a format string with info substituted, and the result is parsed as HTML and
        // flattened to plain text. For example, "<b>%s</b> not found" with "x" shows "x not
        // found". Markup inside info is parsed too.
        return getOkAlertDialog(context, Html.fromHtml(String.format(error, info)).toString());
    }

    public static AlertDialog getDismissAlertDialog(@NonNull Context context, @NonNull String messageType,
                                                    @NonNull String message, DialogCallBack back) {
        // messageType becomes the text of the only button, the confirm view, which reports
        // BUTTON_POSITIVE.
        return getAlertDialog(context, context.getString(R.string.app_name),
                message, messageType, FLAG_RESOURCE_NULL, FLAG_RESOURCE_NULL, back);
    }

    /**
     * Callback for Dialog.
     */
    public interface DialogCallBack {
        /**
         * When the user clicks a button within the dialog
         *
         * @param dialog dialog
         * @param which  Which button
         */
        void onClickDialog(AlertDialog dialog, int which);
    }

    /**
     * simple implementation of DialogCallBack.
     */
    public static class SimpleDialogDismissListener implements DialogCallBack {
        /**
         * When the user clicks a button within the dialog
         *
         * @param dialog dialog
         * @param which  Which button
         */
        @Override
        public void onClickDialog(AlertDialog dialog, int which) {
            // The dialog is already dismissed before any callback runs, so this call only closes
            // it when invoked some other way.
            dialog.dismiss();
        }
    }
}
