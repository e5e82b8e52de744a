/*
 * Lists the followers or the followings of one user in a paged, pull-to-refresh list, and opens a
 * profile when a row is tapped. The arguments carry the user id and a type, and onCreate hands
 * both to the presenter. The pagination callback asks the presenter for the next page of the
 * matching kind whenever the list nears its end. The presenter owns the list the adapter draws, so
 * this view only notifies the adapter when the presenter reports back through the success and
 * failure callbacks. The presenter is started in onCreate and stopped in onDetach.
 */
package com.daldevik.newzgram.view.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.FollowersFollowingsAdapter;
import com.daldevik.newzgram.contractor.FollowersFollowingsContracter;
import com.daldevik.newzgram.presenter.profile.FollowersFollowingsPresenter;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.paginate.Paginate;

public class FollowersFollowingsFragment extends BaseFragment implements FollowersFollowingsAdapter.onFollowingFollowersItemClickListener, FollowersFollowingsContracter.View {

    private RecyclerView rvFollowersFollowings;
    private TextView tvEmptyText;
    private FollowersFollowingsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Paginate.Callbacks callback;

    private FollowersFollowingsPresenter presenter;

    /**
     * The values go into the arguments bundle, which Android keeps when it recreates the fragment,
     * so onCreate can always read them back.
     */
    public static FollowersFollowingsFragment newInstance(String userId, int type) {
        FollowersFollowingsFragment fragment = new FollowersFollowingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FollowersFollowingsPresenter(this);
        presenter.onStart();
        if (getArguments() != null) {
            presenter.setUserId(getArguments().getString("user_id"));
            presenter.setType(getArguments().getInt("type"));
        }
        // Paginate consults isLoading and hasLoadedAllItems before calling onLoadMore, so the
        // presenter's flags decide whether a new page is requested.
        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // The flag is set before the request starts, so isLoading reports true at once and
                // Paginate does not fire a second onLoadMore for the same page.
                presenter.setLoading(true);
                // type 0 lists followers, type 1 lists followings
                switch (presenter.getType()) {
                    case 0:
                        presenter.getFollowers();
                        break;
                    case 1:
                        presenter.getFollowings();
                        break;
                }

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_followers_followings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvEmptyText = view.findViewById(R.id.tvEmptyText);
        swipeRefreshLayout = view.findViewById(R.id.strFollowersFollowings);
        addSwipeToRefresh();
        initRecycler(view);
        // This runs after initRecycler because Paginate needs the recycler with its adapter
        // attached. A threshold of 2 asks for more once the list is scrolled to within two rows of
        // its end.
        Paginate.with(rvFollowersFollowings, callback).setLoadingTriggerThreshold(2).build();
    }

    private void addSwipeToRefresh() {
        // The spinner is stopped right away. The empty message is hidden so it does not sit over
        // reloaded rows, and the presenter's list is emptied and redrawn as blank.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener  = () -> {
            swipeRefreshLayout.setRefreshing(false);
            tvEmptyText.setVisibility(View.GONE);
            presenter.clearList();
            adapter.notifyDataSetChanged();
        };

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    private void initRecycler(View view) {
        rvFollowersFollowings = view.findViewById(R.id.rvFollowersFollowings);
        rvFollowersFollowings.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is given the presenter's own list, so rows the presenter adds appear only
        // after one of the notify calls below.
        adapter = new FollowersFollowingsAdapter(activity, presenter.getUserShortList());
        rvFollowersFollowings.setAdapter(adapter);
        adapter.setOnFollowingFollowersItemClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.onStop();
    }

    @Override
    public void onFetchFollowersSuccess(int count, int startPosition, int total) {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        // The empty message is only ever shown here and hidden on refresh. A first page with no
        // users therefore leaves it visible until the next pull-to-refresh.
        if (presenter.getUserShortList().size() == 0) {
            tvEmptyText.setText(R.string.no_followers_yet);
            tvEmptyText.setVisibility(View.VISIBLE);
        }
        // The first page (startPosition 0) redraws the whole list. Otherwise only the new rows are
        // inserted, e.g. startPosition 20 and count 10 add rows 20 to 29.
        if (startPosition == 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyItemRangeInserted(startPosition, count);
    }

    @Override
    public void onFetchFollowersFailure(Throwable throwable) {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        // On failure no message is shown. The list is redrawn so it matches whatever the
        // presenter's list now holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchFollowingsSuccess(int count, int startPosition, int total) {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        if (presenter.getUserShortList().size() == 0) {
            tvEmptyText.setText(R.string.no_followings_yet);
            tvEmptyText.setVisibility(View.VISIBLE);
        }
        if (startPosition == 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyItemRangeInserted(startPosition, count);
    }

    @Override
    public void onFetchFollowingsFailure(Throwable throwable) {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int position) {
        // The position indexes the same presenter list the adapter draws, so the row and the user
        // match.
        UserShort us = presenter.getUserShortList().get(position);
        Intent intent = new Intent(activity, ProfileActivity.class);
        // Only the id is passed, so ProfileActivity opens the profile by id without a position.
        intent.putExtra("user_id", us.getId());
        startActivity(intent);
    }
}
