package com.daldevik.newzgram.view.addpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.daldevik.client.ApiClient;
import com.daldevik.client.model.PostOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.NewPostContracter;
import com.daldevik.newzgram.presenter.addpost.NewPostPresenter;
import com.daldevik.newzgram.view.common.BaseActivity;

/**
 * Hosts the add-post screens in rlcontainer, with DetailsMediaFragment at the root. A new post
 * ends with RESULT_OK; closing the screen ends with RESULT_CANCELED. Started through startForEdit
 * it edits an existing post instead.
 */
public class NewPostActivity extends BaseActivity implements NewPostContracter.View {

    private NewPostPresenter presenter;

    /**
     * Opens the screen in edit mode for the given post.
     */
    public static void startForEdit(Activity activity, PostOutput postOutput) {
        Intent intent = new Intent(activity, NewPostActivity.class);
        intent.putExtra("post_output", ApiClient.createGson().toJson(postOutput));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_new_post);
        presenter = new NewPostPresenter(this);
        String postOutputJson = getIntent().getStringExtra("post_output");
        if (postOutputJson != null) {
            PostOutput postOutput = ApiClient.createGson().fromJson(postOutputJson, PostOutput.class);
            presenter.setEditMode(true);
            presenter.setPostOutput(postOutput);
            presenter.setUpWithPostOutput(postOutput);
        }
        // The root screen is not put on the back stack, so Back from it closes the activity. A
        // recreated activity keeps the screens the system restored, with the post they hold.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlcontainer, DetailsMediaFragment.newInstance(presenter.getAddPostObject()))
                .commit();
    }

    public boolean isEditMode() {
        return presenter.isEditMode();
    }

    public Integer postToEditId() {
        return presenter.getPostOutput().getId();
    }

    public void setDetailsToolbar() {
        hideAllToolbarButton();
        setToolbar(getString(isEditMode() ? R.string.edit_post : R.string.add_post));
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.ic_cross, R.color.white, view -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    /**
     * The camera screen asks for its permissions through this activity, so their results are
     * handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.rlcontainer);
        if (fragment instanceof GetMediaFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
