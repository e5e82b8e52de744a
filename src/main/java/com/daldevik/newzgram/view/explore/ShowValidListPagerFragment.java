/*
 * Lists the users who marked a post valid or invalid, one page at a time, and opens a user's
 * profile on tap. The fragment arguments give the presenter its post id and type. The Paginate
 * callbacks then ask the presenter for the next page. The presenter answers through the View
 * success and failure methods, which stop the refresh spinner, show the empty notice and tell the
 * adapter what changed. Swipe-to-refresh empties the presenter's user list, which backs both the
 * adapter and item clicks.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.ValidListAdapter;
import com.daldevik.newzgram.contractor.ShowValidListContracter;
import com.daldevik.newzgram.presenter.explore.ShowValidListPresenter;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.paginate.Paginate;

public class ShowValidListPagerFragment extends BaseFragment
        implements ValidListAdapter.onValidListItemClickListener, ShowValidListContracter.View{

    /**
     * Created in onCreate and stopped in onDetach; it supplies the user list and the loading and
     * loaded-all flags read here.
     */
    private ShowValidListPresenter presenter;

    // Use to Paginate
    private Paginate.Callbacks callback;

    // Recycler & adapter
    private RecyclerView rvValidList;
    private ValidListAdapter adapter;

    // Use to implements Swipe-to-refresh layout;
    private SwipeRefreshLayout swipeRefreshLayout;

    // Use to show empty list notification
    private TextView tvEmptyText;

    /**
     * Stores the post id and type under "post_id" and "type", the keys onCreate reads back; type 0
     * loads users who marked the post valid, 1 those who marked it invalid.
     */
    public static ShowValidListPagerFragment newInstance(final String postId, final int type) {
        ShowValidListPagerFragment fragment = new ShowValidListPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before the arguments are passed to it and before the paginate
        // callback, which reads it on every call, is built.
        presenter = new ShowValidListPresenter(this);
        presenter.onStart();

        if (getArguments() != null) {
            // The post id argument is passed through setPostId as is.
            presenter.setPostId(getArguments().getString("post_id"));
            presenter.setType(getArguments().getInt("type"));
        }

        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                presenter.setLoading(true);
                // Any type other than 0 or 1 sets the loading flag but starts no fetch.
                switch(presenter.getType()) {
                    case 0:
                        presenter.getUserWhoMarkValid();
                        break;
                    case 1:
                        presenter.getUserWhoMarkInvalid();
                        break;
                }
            }

            @Override
            public boolean isLoading() {
                // Paginate checks these two flags before calling onLoadMore, so a page is only
                // requested while no fetch is running and more pages remain.
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.isHasLoadedAll();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_valid_list_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvEmptyText = view.findViewById(R.id.tvEmptyText);

        swipeRefreshLayout = view.findViewById(R.id.strValidList);
        addSwipeToRefresh();

        // Must run before Paginate.with, which attaches to rvValidList.
        initRecycler(view);

        // With threshold 2, onLoadMore fires once the list is scrolled to within two items of its
        // end.
        Paginate.with(rvValidList, callback)
                .setLoadingTriggerThreshold(2)
                .build();
    }

    private void addSwipeToRefresh() {
        SwipeRefreshLayout.OnRefreshListener listener = () -> {
            // The spinner stops at once and the list is emptied and redrawn blank, with the empty
            // notice hidden until a fetch reports an empty list again.
            swipeRefreshLayout.setRefreshing(false);
            tvEmptyText.setVisibility(View.GONE);
            presenter.clearList();
            adapter.notifyDataSetChanged();
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    private void initRecycler(View view) {
        rvValidList = view.findViewById(R.id.rvValidList);
        rvValidList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the presenter's list, the same list onItemClicked indexes by position,
        // so rows and indexes must line up.
        adapter = new ValidListAdapter(activity, presenter.getUserShortList());
        rvValidList.setAdapter(adapter);
        adapter.setOnValidListItemClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.onStop();
    }

    @Override
    public void onFetchUserListWhoMarkValidSuccess(int start, int end) {
        // checks swipe to refresh layout
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // checks data exists or not
        if (presenter.getUserShortList().size() == 0) {
            // The notice is only ever shown here; a later non-empty page does not hide it, only a
            // swipe refresh does.
            tvEmptyText.setText(R.string.no_members);
            tvEmptyText.setVisibility(View.VISIBLE);
        }

        // notify adapter
        if (start == 0){
            // Page 1 (start 0), such as a reload after clearing, gets a full refresh. Otherwise only
            // the new rows are inserted, e.g. start 20 with end 30 inserts rows 20 to 29.
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(start, end - start);
        }
    }

    @Override
    public void onFetchUserListWhoMarkValidFailure(Throwable t) {
        // checks swipe to refresh layout
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Failure
        adapter.notifyDataSetChanged();
    }

    /**
     * Same steps as the valid-list success callback; start and end bound the rows just added to
     * the presenter's list.
     */
    @Override
    public void onFetchUserListWhoMarkInvalidSuccess(int start, int end) {
        // checks swipe to refresh layout
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // checks data exists or not
        if (presenter.getUserShortList().size() == 0) {
            tvEmptyText.setText(R.string.no_members);
            tvEmptyText.setVisibility(View.VISIBLE);
        }

        // notify adapter
        if (start == 0){
            adapter.notifyDataSetChanged();
        } else {
            // For example, start 40 with end 45 inserts five rows, positions 40 to 44.
            adapter.notifyItemRangeInserted(start, end - start);
        }
    }

    @Override
    public void onFetchUserListWhoMarkInvalidFailure(Throwable t) {
        // checks swipe to refresh layout
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Failure
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int position) {
        // The adapter position indexes the presenter's list directly; that user's id goes to
        // ProfileActivity as "user_id".
        UserShort item = presenter.getUserShortList().get(position);

        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("user_id", item.getId());
        startActivity(intent);
    }

}
