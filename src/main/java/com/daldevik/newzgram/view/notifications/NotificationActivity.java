/*
 * Shows the user's notifications as a paged RecyclerView that reads the list owned by
 * NotificationPresenter. Paginate asks the presenter for the next page near the end of the list.
 * Fetch results come back through onFetchNotificationSuccess or onFetchNotificationFailure, which
 * update the empty text and notify the adapter. A swipe clears the list so paging reloads it.
 * Tapping a row opens either the related post or the related user's profile, depending on its
 * resource type.
 */
package com.daldevik.newzgram.view.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daldevik.client.model.NotificationOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.NotificationAdapter;
import com.daldevik.newzgram.contractor.NotificationsContractor;
import com.daldevik.newzgram.presenter.notifications.NotificationPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.explore.NewsDetailActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.paginate.Paginate;

public class NotificationActivity extends BaseActivity implements
        NotificationAdapter.onNotificationClick, NotificationsContractor.View {

    private RecyclerView rvNotifications;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvEmptyText;
    private NotificationAdapter adapter;
    private Paginate.Callbacks callbacks;
    private NotificationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_notification);
        // The presenter must exist before initRecyclerView, which hands the presenter's list to
        // the adapter.
        presenter = new NotificationPresenter(this);
        presenter.onStart();
        onKeyMetric();
        setToolbar();
        // Setting loading to true before fetching keeps Paginate from firing onLoadMore again
        // while a page is still pending.
        callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                presenter.setLoading(true);
                presenter.fetchNotifications();
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.isHasLoadedAll();
            }
        };
        // The order matters: views are looked up first, the swipe listener and adapter then use
        // them, and Paginate is built last, once the adapter is attached.
        initViews();
        addSwipeToRefresh();
        initRecyclerView();
        // A threshold of 2 requests the next page when the user scrolls to within about two rows
        // of the end.
        Paginate.with(rvNotifications, callbacks).setLoadingTriggerThreshold(2).build();
    }

    public void onKeyMetric(){
        Answers.getInstance().logCustom(new CustomEvent("Notifications Page"));
    }

    private void setToolbar() {
        setToolbar(getString(R.string.notifications));
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.strNotifications);
        tvEmptyText = findViewById(R.id.tvEmptyText);
        rvNotifications = findViewById(R.id.rvNotifications);
    }

    private void addSwipeToRefresh() {
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; the emptied list lets Paginate request the first
                // page again.
                swipeRefreshLayout.setRefreshing(false);
                presenter.clearList();
                adapter.notifyDataSetChanged();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvNotifications.setLayoutManager(layoutManager);
        // The adapter reads the presenter's list directly, so any change to it needs a notify
        // call.
        adapter = new NotificationAdapter(this, presenter.getNotificationOutputs());
        rvNotifications.setAdapter(adapter);
        adapter.setOnNotificationClick(this);
    }

    @Override
    public void onFetchNotificationSuccess(int itemCount, int startPoint) {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        if(presenter.getNotificationOutputs().size() == 0)tvEmptyText.setVisibility(View.VISIBLE);
        else tvEmptyText.setVisibility(View.GONE);
        // A zero count redraws everything; otherwise only the appended rows, starting at
        // startPoint, are inserted.
        if (itemCount == 0) adapter.notifyDataSetChanged();
        else adapter.notifyItemRangeInserted(startPoint, itemCount);
    }

    @Override
    public void onFetchNotificationFailure(Throwable throwable) {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        // Marking everything as loaded makes hasLoadedAllItems return true, so Paginate stops
        // calling onLoadMore instead of repeating the failed request.
        presenter.setHasLoadedAll(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with presenter.onStart in onCreate.
        presenter.onStop();
    }

    @Override
    public void onNotificationItemClicked(int position) {
        NotificationOutput notificationOutput = presenter.getNotificationOutputs().get(position);
        // Resource types other than 0, 1 and 2 match no case, so tapping them does nothing.
        switch (notificationOutput.getResourceType()){
            // Post related notifications open the post
            case 0:
            case 2:
                // If the related post is gone, an alert is shown instead of opening the detail
                // screen.
                if(notificationOutput.getRelatedPost() == null){
                    Dialog.getInstance(this).alertWithOneButton("Alert","This post is deleted","OK",null,null,null);
                }else {
                    Intent intent = new Intent(this, NewsDetailActivity.class);
                    intent.putExtra("post_id", notificationOutput.getRelatedPost().getId());
                    startActivity(intent);
                }
                break;
            // User related notifications open the profile
            case 1:
                // A missing related user shows the same one-button alert instead of opening the
                // profile.
                if(notificationOutput.getRelatedUser() == null){
                    Dialog.getInstance(this).alertWithOneButton("Alert","This post is deleted","OK",null,null,null);
                }else {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("user_id", notificationOutput.getRelatedUser().getId());
                    startActivity(intent);
                }
                break;
        }
    }
}
