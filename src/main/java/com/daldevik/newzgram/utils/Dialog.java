package com.daldevik.newzgram.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daldevik.newzgram.R;

/**
 * The app's alert dialog. Like Progress, at most one is shown at a time: it lives in a static
 * field, so the instance that shows it and the one that dismisses it need not be the same.
 */
public class Dialog {

    private static android.app.Dialog dialog;
    private final Activity activity;

    private Dialog(Activity activity) {
        this.activity = activity;
    }

    public static Dialog getInstance(Activity activity) {
        return new Dialog(activity);
    }

    /**
     * A button press closes the dialog before its listener runs, so a listener may show another
     * dialog. A null listener only closes it.
     */
    public void alert(String title, String message, String positiveText, String negativeText,
                      View.OnClickListener positive, View.OnClickListener negative) {
        show(title, message, positiveText, negativeText, positive, negative, true);
    }

    /**
     * The same, with the positive button drawn on the given background, e.g. red for a deletion.
     */
    public void alert(String title, String message, String positiveText, String negativeText,
                      View.OnClickListener positive, View.OnClickListener negative, int positiveBackground) {
        show(title, message, positiveText, negativeText, positive, negative, true)
                .findViewById(R.id.btDialogPositive).setBackgroundResource(positiveBackground);
    }

    /**
     * Only the first button is shown; the second text and listener are not used.
     */
    public void alertWithOneButton(String title, String message, String buttonText, String secondText,
                                   View.OnClickListener listener, View.OnClickListener secondListener) {
        show(title, message, buttonText, null, listener, null, true);
    }

    /**
     * Shows the adapter's list under the message. The positive button leaves the dialog open, for
     * the caller to dismiss once its action succeeds; the negative one closes it.
     */
    public void showRecyclerView(Context context, RecyclerView.Adapter adapter, String title, String message,
                                 String positiveText, String negativeText,
                                 View.OnClickListener positive, View.OnClickListener negative) {
        RecyclerView list = show(title, message, positiveText, negativeText, positive, negative, false)
                .findViewById(R.id.rvDialogList);
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private android.app.Dialog show(String title, String message, String positiveText, String negativeText,
                                    View.OnClickListener positive, View.OnClickListener negative,
                                    boolean positiveCloses) {
        dismiss();
        dialog = new android.app.Dialog(activity, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert);
        ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(title);
        TextView tvMessage = dialog.findViewById(R.id.tvDialogMessage);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        Button btPositive = dialog.findViewById(R.id.btDialogPositive);
        btPositive.setText(positiveText);
        btPositive.setOnClickListener(onPress(positive, positiveCloses));
        Button btNegative = dialog.findViewById(R.id.btDialogNegative);
        if (negativeText == null) {
            btNegative.setVisibility(View.GONE);
        } else {
            btNegative.setText(negativeText);
            btNegative.setOnClickListener(onPress(negative, true));
        }
        dialog.show();
        return dialog;
    }

    private View.OnClickListener onPress(View.OnClickListener listener, boolean closes) {
        return v -> {
            if (closes || listener == null) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        };
    }
}
