/*
 * Shows one user manual, fetched by the id passed in the intent and rendered from HTML into a
 * single text view, with a toolbar back icon that closes the screen.
 */
package com.daldevik.newzgram.view.explore;

import android.os.Bundle;
import android.widget.TextView;

import com.daldevik.client.Utilities;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

public class DetailUserManualActivity extends BaseActivity {

    /**
     * Holds the fetch subscription so that onDestroy can dispose of it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    private TextView content;
    private int manualId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_user_manual);

        clearLightStatusBar();

        setToolbar(getString(R.string.user_manuals));
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());

        if (getIntent() != null) {
            // -1 is used when the intent has no "id" extra, and that value is then requested as
            // is.
            manualId = getIntent().getIntExtra("id", -1);
        } else {
            // finish() does not return from onCreate, so the lookup and the request below still
            // run.
            finish();
        }

        // The view must be found before subscribing, because the success callback writes the
        // manual's content into it.
        content = findViewById(R.id.content);

        // The subscription is held in `disposable` and disposed in onDestroy, so results arriving
        // after destruction are dropped. Retry in the error dialog makes the screen again, which
        // requests the manual again; Cancel closes the screen.
        disposable.add(appAsync.getParticularManual(manualId)
                .subscribe(output -> content.setText(Utils.fromHtml(output.getContent())), e ->
                        Dialog.getInstance(this)
                                .alert("Error",
                                        Utilities.interpretErrors(this, e).getError(), "Retry",
                                "Cancel",
                        view -> recreate(),
                        view -> finish())));
    }

    @Override
    protected void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }
}
