/*
 * Keeps one non-cancelable progress dialog in static fields. show first dismisses any dialog still
 * held, builds a new one over the activity and schedules a check three minutes later. dismiss
 * cancels that check, closes the dialog and clears all three fields, so it can be called at any
 * time.
 */
package com.daldevik.newzgram.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.daldevik.newzgram.R;

public class Progress {

    private static Dialog dialog;
    private static Handler handler;
    private static Runnable runnable;

    public static void show(Activity activity, String message) {
        dismiss();
        dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog);
        // new Handler() binds to the calling thread's Looper, so show has to run on a thread that
        // has one.
        handler = new Handler();
        runnable = getRunnable(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progress_dialog);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        // An empty or null message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            tvMsg.setText(message);
        }
        dialog.show();
        handler.postDelayed(runnable, 180000);
    }

    private static Runnable getRunnable(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // The delayed check closes the dialog only if the activity is finishing by then.
                if (activity != null && activity.isFinishing()) {
                    Progress.dismiss();
                }
            }
        };
    }

    public static void dismiss() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        clear();
    }

    private static void clear() {
        handler = null;
        runnable = null;
        dialog = null;
    }
}
