/*
 * Shows a fixed six-row settings list and keeps its video autoplay toggle in step with the user's
 * cached and server-side preferences. On creation, the presenter gets the cached preferences and
 * the list is built and patched from them. If the device is online, fresh preferences are then
 * fetched, cached, and shown again in row 5. Toggle changes collect in a UserPreferencesInput that
 * is sent when leaving through the toolbar arrow or the back key, and the screen closes only after
 * that update succeeds. Facebook linking goes through the presenter, which also receives activity
 * results.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.daldevik.client.Utilities;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserPreferencesInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.SettingsAdapter;
import com.daldevik.newzgram.contractor.SettingsContracter;
import com.daldevik.newzgram.models.SettingsList;
import com.daldevik.newzgram.presenter.explore.SettingsPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements SettingsAdapter.onSettingsItemClickedListener
        , SettingsContracter.View {

    private RecyclerView recyclerView;
    /**
     * Rows are kept in the order preparedData adds them; index 5 is the autoplay toggle, which
     * other methods address by position.
     */
    private List<SettingsList> settingsList;
    private SettingsAdapter adapter;
    private SettingsPresenter presenter;
    /**
     * Holds only the changes made on this screen; it is created at the end of onCreate and sent as
     * is when leaving.
     */
    private UserPreferencesInput userPreferencesInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingsPresenter(this);
        clearLightStatusBar();
        // The cache must reach the presenter before setSettingList reads it through
        // getUserPreferencesOutput.
        presenter.setUserPreferencesOutput(SharedPrefencesHelper.getInstance(this).loadUserSettings());
        presenter.onStart();
        setContentView(R.layout.activity_settings);
        setToolbar();
        // initRecycler must come before setSettingList, because that method replaces element 5 and
        // notifies the adapter, and both are created here.
        initRecycler();
        setSettingList();
        if (Utilities.isConnectingToInternet(this)) {
            Progress.show(this, "Loading Settings...");
            presenter.getSettings();
        }else {
            this.finish();
        }
        userPreferencesInput = new UserPreferencesInput();

    }

    /**
     * Rebuilds row 5 with the cached autoplay value as its selected state; when nothing is cached,
     * the row keeps the plain entry from preparedData.
     */
    private void setSettingList(){
        if(presenter.getUserPreferencesOutput()!= null) {
            settingsList.set(5, new SettingsList(7, getString(R.string.auto_play_videos), 1,
                    presenter.getUserPreferencesOutput().getAutoplayVideo()));
            adapter.notifyDataSetChanged();
        }
    }

    private void setToolbar() {
        setToolbar(getString(R.string.action_settings));
        setToolbarTitleColor(R.color.white);
        // The arrow does not finish the screen itself; onUpdateUserPrefrencesSuccess does, so a
        // failed update leaves the user here with a retry dialog.
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> {
            presenter.updateSettings(userPreferencesInput);
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same update path as the toolbar arrow, so closing waits for the
        // server to accept the pending input.
        presenter.updateSettings(userPreferencesInput);
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.rvSettings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        preparedData();
        adapter = new SettingsAdapter(this, settingsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnSettingsItemClickedListener(this);
    }

    private void preparedData() {
        settingsList = new ArrayList<>();
        settingsList.add(new SettingsList(1, getString(R.string.profile), 0));
        settingsList.add(new SettingsList(2, getString(R.string.connect_to_facebook_account), 4));
        settingsList.add(new SettingsList(3, getString(R.string.change_password), 3));
        settingsList.add(new SettingsList(5, getString(R.string.notifications_settings), 3));
        settingsList.add(new SettingsList(6, getString(R.string.my_interests), 3));
        settingsList.add(new SettingsList(7, getString(R.string.auto_play_videos), 1));
    }

    @Override
    public void onSimpleItemClicked(int type) {
        switch (type) {
            case 2:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, NotificationSettingsActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, MyInterestActivity.class));
                break;
        }
    }

    @Override
    public void onFacebookItem(int type) {
        if (type == 1) {
            // Connection state comes from the locally cached user, which
            // onConnectToFacebookSuccess overwrites once linking succeeds.
            if (SharedPrefencesHelper.getInstance(this).loadUser().getFbConnected()) {
                Toast.makeText(this, "you are already connected from Facebook", Toast.LENGTH_SHORT).show();
            } else {
                Progress.show(this, getString(R.string.initiating_facebook_login));
                presenter.connectToFacebook(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the presenter, which started the Facebook connect with this
        // activity.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectToFacebookSuccess(UserFull user) {
        Progress.dismiss();
        SharedPrefencesHelper.getInstance(this).saveUser(user);
        Toast.makeText(this, "you are now connected from Facebook", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectToFacebookFailure(Throwable t) {
        Progress.dismiss();
        Dialog.getInstance(this).alertWithOneButton("Error", Utilities
                .interpretErrors(this, t).getError(), "Ok", null, null, null);
    }

    @Override
    public void onFacebookCancel() {
        Progress.dismiss();
        Toast.makeText(this, "Request Cancel", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onToggleItemClicked(int type, boolean status) {
        // Only type 5 is recorded, as the autoplay flag in the pending input.
        if (type == 5) {
            userPreferencesInput.setAutoplayVideo(status);
        }
    }

    @Override
    public void onFetchUserPrefrencesSuccess() {
        Progress.dismiss();
        SharedPrefencesHelper.getInstance(this).saveUserSettings(presenter.getUserPreferencesOutput());
        // Row 5 is updated in place and only that row is redrawn.
        settingsList.get(5).setSelected(presenter.getUserPreferencesOutput().getAutoplayVideo());
        adapter.notifyItemChanged(5);
    }

    @Override
    public void onFetchUserPrefrencesFailure(Throwable t) {
        Progress.dismiss();
        // Retry repeats the fetch; Cancel dismisses the dialog, closes the screen and shows a
        // toast.
        Dialog.getInstance(this).alert("Error", Utilities.interpretErrors(this, t).getError(), "Retry",
                "Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getSettings();
                    }
                }, view -> {
                    Dialog.getInstance(this).dismiss();
                    finish();
                    Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public void onUpdateUserPrefrencesSuccess() {
        SharedPrefencesHelper.getInstance(this).saveUserSettings(presenter.getUserPreferencesOutput());
        finish();
    }

    @Override
    public void onUpdateUserPrefrencesFailure(Throwable t) {
        // Retry resends the same pending input; no action is given for Cancel.
        Dialog.getInstance(this).alert("Oops", Utilities.interpretErrors(this, t).getError(), "Retry", "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateSettings(userPreferencesInput);
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        presenter.onStop();
        super.onDestroy();
    }
}
