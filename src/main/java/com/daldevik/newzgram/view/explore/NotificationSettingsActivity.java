/*
 * Shows seven notification switches and saves them to the server. The presenter's settings output
 * object is the one shared state: it starts from the cached settings, is replaced or updated by
 * the fetch, and each switch writes straight into it. The rows are rebuilt from that object after
 * each successful fetch or update. Save copies all seven flags into a NotificationSettingsInput
 * and sends it. Each successful fetch or update also writes the output back to the cache. Without
 * a connection the screen closes before fetching.
 */
package com.daldevik.newzgram.view.explore;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.daldevik.client.Utilities;
import com.daldevik.client.model.NotificationSettingsInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.NotificationSettingsAdapter;
import com.daldevik.newzgram.contractor.NotifcationSettingsContractor;
import com.daldevik.newzgram.models.NotificationSettingList;
import com.daldevik.newzgram.presenter.explore.NotificationSettingsPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsActivity extends BaseActivity implements NotificationSettingsAdapter.onSettingsItemCheckedChangeListener, NotifcationSettingsContractor.View {


    private RecyclerView rvNotificationSettings;
    private NotificationSettingsAdapter adapter;
    /**
     * Row index maps to a setting: 0 all notifications, then 1 new posts, 2 followers, 3 mentions,
     * 4 comments, 5 replies and 6 post markings. prepareData, setSettingList and
     * onSettingsItemCheckedChanged must keep this same order.
     */
    private List<NotificationSettingList> settingLists;
    private NotificationSettingsPresenter presenter;
    /**
     * Kept as a field so the Retry button in the update failure dialog resends the same values.
     */
    private NotificationSettingsInput notificationSettingsInput;
    private Button btSaveSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        presenter = new NotificationSettingsPresenter(this);
        setContentView(R.layout.activity_notification_settings);
        setToolbar();
        // Cached settings are handed to the presenter before the fetch, so a failed fetch can
        // still fill the rows from them.
        presenter.setNotificationSettingsOutput(SharedPrefencesHelper.getInstance(this).loadNotificationSettings());
        initRecyclerView();
        if (Utilities.isConnectingToInternet(this))
            getSettings();
        else {
            // finish() does not end onCreate, so the save button below is still found and wired.
            finish();
            Toast.makeText(this, getString(R.string.no_internet_connected), Toast.LENGTH_SHORT).show();
        }
        btSaveSettings = findViewById(R.id.btSaveSettings);
        btSaveSettings.setOnClickListener(view -> updateSettings());
    }

    private void setToolbar() {
        setToolbar("Notification Settings");
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());
    }

    private void initRecyclerView() {
        prepareData();
        rvNotificationSettings = findViewById(R.id.rvNotificationsSettings);
        rvNotificationSettings.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationSettingsAdapter(this, settingLists);
        rvNotificationSettings.setAdapter(adapter);
        adapter.setOnSettingsItemCheckedChangeListener(this);
    }

    /**
     * Placeholder rows, all switched off, shown until settings arrive. Row 0 has an empty label
     * and 0 as its second argument; the other rows pass 1.
     */
    private void prepareData() {
        settingLists = new ArrayList<>();
        settingLists.add(new NotificationSettingList("", 0, false));
        settingLists.add(new NotificationSettingList(getString(R.string.news_post_i_might_be_interested_in), 1, false));
        settingLists.add(new NotificationSettingList(getString(R.string.someone_follows_me), 1, false));
        settingLists.add(new NotificationSettingList(getString(R.string.someone_mentions_me_in), 1, false));
        settingLists.add(new NotificationSettingList(getString(R.string.someone_comment_on_my_post), 1, false));
        settingLists.add(new NotificationSettingList(getString(R.string.someone_replies_to_my_comments), 1, false));
        settingLists.add(new NotificationSettingList(getString(R.string.someone_marks_my_post_valid_invalid), 1, false));
    }

    /**
     * Replaces each row with the value held in the presenter's output. When there is no output the
     * rows stay as they are.
     */
    private void setSettingList() {
        if (presenter.getNotificationSettingsOutput() != null) {
            settingLists.set(0, new NotificationSettingList("", 0, presenter.getNotificationSettingsOutput().getNotificationsEnabled()));
            settingLists.set(1, new NotificationSettingList(getString(R.string.news_post_i_might_be_interested_in), 1, presenter.getNotificationSettingsOutput().getNotifyNewPosts()));
            settingLists.set(2, new NotificationSettingList(getString(R.string.someone_follows_me), 1, presenter.getNotificationSettingsOutput().getNotifyNewFollowers()));
            settingLists.set(3, new NotificationSettingList(getString(R.string.someone_mentions_me_in), 1, presenter.getNotificationSettingsOutput().getNotifyNewTags()));
            settingLists.set(4, new NotificationSettingList(getString(R.string.someone_comment_on_my_post), 1, presenter.getNotificationSettingsOutput().getNotifyNewComments()));
            settingLists.set(5, new NotificationSettingList(getString(R.string.someone_replies_to_my_comments), 1, presenter.getNotificationSettingsOutput().getNotifyNewReplies()));
            settingLists.set(6, new NotificationSettingList(getString(R.string.someone_marks_my_post_valid_invalid), 1, presenter.getNotificationSettingsOutput().getNotifyNewPostMarkings()));
            adapter.notifyDataSetChanged();
        }
    }

    private void getSettings() {
        // The progress indicator is dismissed in both fetch callbacks.
        Progress.show(this, "Getting Notification Settings...");
        presenter.getNotifcationsSettings();
    }

    /**
     * Reads every flag from the presenter's output, so it needs that output to be non-null. Only
     * values changed since the last save are new; unchanged ones are resent as they are.
     */
    private void updateSettings() {
        Progress.show(this, "Updating Notification Settings...");
        notificationSettingsInput = new NotificationSettingsInput();
        notificationSettingsInput.setNotifyNewPosts(presenter.getNotificationSettingsOutput().getNotifyNewPosts());
        notificationSettingsInput.setNotifyNewReplies(presenter.getNotificationSettingsOutput().getNotifyNewReplies());
        notificationSettingsInput.setNotifyNewPostMarkings(presenter.getNotificationSettingsOutput().getNotifyNewPostMarkings());
        notificationSettingsInput.setNotifyNewComments(presenter.getNotificationSettingsOutput().getNotifyNewComments());
        notificationSettingsInput.setNotifyNewFollowers(presenter.getNotificationSettingsOutput().getNotifyNewFollowers());
        notificationSettingsInput.setNotifyNewTags(presenter.getNotificationSettingsOutput().getNotifyNewTags());
        notificationSettingsInput.setNotificationsEnabled(presenter.getNotificationSettingsOutput().getNotificationsEnabled());
        presenter.updateNotificationSettings(notificationSettingsInput);
    }

    @Override
    public void onUpdateNotifcationSettingsSuccess() {
        Progress.dismiss();
        // The output already holds the edited values, so caching it after the update keeps the
        // stored copy in line with the server.
        SharedPrefencesHelper.getInstance(this).saveNotificationSettings(presenter.getNotificationSettingsOutput());
        setSettingList();
        Toast.makeText(this, "Settings Updated", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateNotifcationSettingsFailure(Throwable t) {
        Progress.dismiss();
        // Retry resends the stored input without showing the progress indicator again. Cancel has
        // no listener.
        Dialog.getInstance(NotificationSettingsActivity.this).alert("Oops", Utilities.interpretErrors(NotificationSettingsActivity.this, t).getError(),
                "Retry", "Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.updateNotificationSettings(notificationSettingsInput);
                    }
                }, null);
    }

    @Override
    public void onFetchNotificationSettingsSuccess() {
        Progress.dismiss();
        // Caches the output the presenter holds after the fetch, so the next visit and a later
        // failed fetch start from it.
        SharedPrefencesHelper.getInstance(this).saveNotificationSettings(presenter.getNotificationSettingsOutput());
        setSettingList();
    }

    /**
     * A failed fetch shows the cached settings. With none cached there is nothing to show or save,
     * so the screen closes with the error, as it does without a connection.
     */
    @Override
    public void onFetchNotifcatinSettinsFailure(Throwable t) {
        Progress.dismiss();
        setSettingList();
        if (presenter.getNotificationSettingsOutput() == null) {
            finish();
            Toast.makeText(this, Utilities.interpretErrors(this, t).getError(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each switch change is applied to the presenter's output at once and kept in memory until
     * Save. For example, toggling row 2 on sets notifyNewFollowers to true. Positions outside 0 to
     * 6 change nothing. A null output makes any of these calls throw.
     */
    @Override
    public void onSettingsItemCheckedChanged(int position, boolean checked) {
        switch (position) {
            case 0:
                presenter.getNotificationSettingsOutput().setNotificationsEnabled(checked);
                break;
            case 1:
                presenter.getNotificationSettingsOutput().setNotifyNewPosts(checked);
                break;
            case 2:
                presenter.getNotificationSettingsOutput().setNotifyNewFollowers(checked);
                break;
            case 3:
                presenter.getNotificationSettingsOutput().setNotifyNewTags(checked);
                break;
            case 4:
                presenter.getNotificationSettingsOutput().setNotifyNewComments(checked);
                break;
            case 5:
                presenter.getNotificationSettingsOutput().setNotifyNewReplies(checked);
                break;
            case 6:
                presenter.getNotificationSettingsOutput().setNotifyNewPostMarkings(checked);
                break;
        }
    }


}
