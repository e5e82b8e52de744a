/*
 * Shows the conversation list as a paged RecyclerView whose rows come from a list owned by
 * MessagesPresenter, which the adapter reads directly. Paginate asks the presenter for the next
 * page as the user nears the end of the list. The presenter answers through
 * onFetchConversationListSuccess or onFetchConversationListFailure, which update the empty text
 * and notify the adapter. A swipe or a matching local broadcast empties the list so that paging
 * starts again from the first page. Tapping a row opens ConversationActivity, and the result it
 * returns writes the latest message back into that row.
 */
package com.daldevik.newzgram.view.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daldevik.client.ApiClient;
import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.client.model.MessageOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.MessagesAdapter;
import com.daldevik.newzgram.contractor.MessagesContracter;
import com.daldevik.newzgram.presenter.messages.MessagesPresenter;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.paginate.Paginate;

public class MessagesFragment extends BaseFragment implements MessagesAdapter.onMessagesClick,
        MessagesContracter.View {

    private TextView tvEmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MessagesAdapter adapter;
    private Paginate.Callbacks callbacks;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private MessagesPresenter presenter;

    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    /**
     * Any broadcast matching the filter registered in onResume triggers the same reset as a swipe,
     * as long as it carries a resourceId; -1 is the default when the extra is absent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resourceId = intent.getIntExtra("resourceId",-1);
            String messageBody = intent.getStringExtra("messageBody");
            int type = intent.getIntExtra("type",-1);

            // onRefreshListener is assigned in onViewCreated, and the receiver is only registered
            // later in onResume, so it is set by the time a broadcast arrives.
            if(resourceId != -1){
                onRefreshListener.onRefresh();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before onCreateView, because initViews hands its list to
        // the adapter.
        presenter = new MessagesPresenter(this);
        presenter.onStart();
        onKeyMetric();

        // The callbacks are only created here; they are attached to the RecyclerView in
        // onViewCreated once the adapter exists.
        callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // Marking the presenter as loading before the fetch makes isLoading return true,
                // so Paginate does not fire another onLoadMore while the request is in flight.
                presenter.setLoading(true);
                presenter.fetchConversations();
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
    }

    public void onKeyMetric(){
        Answers.getInstance().logCustom(new CustomEvent("Messages Page"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
        initViews(view);
        addSwipeToRefresh();
        // With a threshold of 2, the next page is requested once the user scrolls to within about
        // two rows of the last loaded row.
        Paginate.with(recyclerView, callbacks).setLoadingTriggerThreshold(2).build();
    }

    private void setToolbar() {
        activity.hideAllToolbarButton();
        activity.setToolbar(getString(R.string.conversations));
        activity.setToolbarTitleColor(R.color.white);
    }

    private void initViews(View view) {
        tvEmptyView = view.findViewById(R.id.tvEmptyView);
        swipeRefreshLayout = view.findViewById(R.id.strConversations);
        recyclerView = view.findViewById(R.id.rvConversations);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter shares the presenter's list instance, so every clear or append in the
        // presenter must be followed by a notify call here.
        adapter = new MessagesAdapter(activity, presenter.getConversationsOutputList());
        recyclerView.setAdapter(adapter);
        adapter.setOnMessagesClick(this);
    }

    private void addSwipeToRefresh() {
        onRefreshListener = () -> {
            // The spinner is dismissed at once, and clearing the list plus notifying leaves it
            // empty, which lets Paginate request the first page again.
            swipeRefreshLayout.setRefreshing(false);
            presenter.clearList();
            adapter.notifyDataSetChanged();
        };
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    // Overridden Callbacks
    @Override
    public void onFetchConversationListSuccess(int itemCount, int startPoint) {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        if (presenter.getConversationsOutputList().size() == 0)
            tvEmptyView.setVisibility(View.VISIBLE);
        else tvEmptyView.setVisibility(View.GONE);
        // itemCount 0 means nothing was appended, so the whole list is redrawn; otherwise only the
        // new range is inserted, for example 10 rows at startPoint 20 notifies positions 20 to 29.
        if (itemCount == 0) adapter.notifyDataSetChanged();
        else adapter.notifyItemRangeInserted(startPoint, itemCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.incubasys.conversation");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        // Redraws rows changed while the screen was away, such as the unread count zeroed on a
        // tap.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so broadcasts only refresh
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    @Override
    public void onFetchConversationListFailure(Throwable throwable) {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with presenter.onStart in onCreate.
        presenter.onStop();
    }

    @Override
    public void onMessageItemClicked(int position) {
        // Zeroing the unread count before leaving makes the row show as read when onResume redraws
        // it.
        presenter.getConversationsOutputList().get(position).setUnreadCount(0);
        // The id is held as a string; Integer.parseInt throws NumberFormatException if it is not
        // numeric.
        int id = Integer.parseInt(presenter.getConversationsOutputList().get(position).getId());
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra("resourceId", id);
        intent.putExtra("position",position);
        // The position travels to the conversation and back in its result, and request code 4455
        // is matched in onActivityResult.
        startActivityForResult(intent,4455);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 4455 && resultCode == Activity.RESULT_OK && data != null){
            // The last message comes back as a JSON string and is parsed with the API client's
            // Gson.
            MessageOutput lastMessage = ApiClient.createGson().fromJson(data.getStringExtra("conversationOutput"), MessageOutput.class);
            int position = data.getIntExtra("position",-1);
            // The list may have been refreshed while the conversation was open, so the returned
            // position is bounds-checked; -1 means none was sent. A conversation without
            // messages hands no message, and its row stays as it is.
            if (lastMessage != null && position >= 0 && position < presenter.getConversationsOutputList().size()) {
                presenter.getConversationsOutputList().get(position).setLastMessage(lastMessage);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
