/*
 * Shows the posts that carry one hashtag, taken from the "hashtag" intent extra, in a paged list
 * that can be refreshed by pulling down. The presenter owns the post list and the loading and
 * end-of-list flags, and the adapter is built over that same list, so the activity only tells the
 * adapter which rows changed. Paginate calls onLoadMore as the user nears the end of the list,
 * which marks the presenter as loading and fetches the next page for the tag. Results come back
 * through onFetchHashTagPostSuccess or onFetchHashTagPostFailure. Tapping a post opens its detail
 * screen, and tapping its image opens the poster's profile.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevik.client.model.PostOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.GetPostAdapter;
import com.daldevik.newzgram.contractor.HashTagPostContracter;
import com.daldevik.newzgram.presenter.explore.HashtagPostPresenter;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.paginate.Paginate;

import java.util.List;

public class HastagPostsActivity extends BaseActivity implements GetPostAdapter.onPostItemClickListener, HashTagPostContracter.View {

    /**
     * Holds the post list and the loading and end-of-list flags that the adapter and the Paginate
     * callbacks both read, so it must exist before initViews builds the adapter.
     */
    private HashtagPostPresenter presenter;
    private String hashtag;

    private RecyclerView rvHashtagPost;
    private SwipeRefreshLayout strRvPostForHashTag;
    private TextView tvEmptyView;
    private GetPostAdapter adapter;
    private Paginate.Callbacks callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        if (getIntent() != null) {
            // Every page fetch searches for this tag.
            hashtag = getIntent().getStringExtra("hashtag");
        } else {
            finish();
            Toast.makeText(this, "hashtag  is null", Toast.LENGTH_SHORT).show();
        }
        // Created before initViews runs, because initViews hands presenter.getPostShort() to the
        // adapter.
        presenter = new HashtagPostPresenter(this);
        setContentView(R.layout.activity_hastag_posts);
        setToolbar();
        initViews();
        addSwipeToRefresh();
        // Called once the views and the adapter exist, so that results the presenter delivers can
        // reach them.
        presenter.onStart();

        // Paginate asks these callbacks whether to load. Fetching pauses while isLoading() is true
        // and stops for good once hasLoadedAllItems() is true.
        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // The flag is set before the fetch starts, so that Paginate does not request the
                // same page again while this call is still running.
                presenter.setLoading(true);
                presenter.fetchHashTagPost(hashtag);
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
        // Needs rvHashtagPost, which initViews sets. With a threshold of 2, the next page is
        // requested when the last visible row comes within 2 rows of the end, for example at row
        // 18 of 20.
        Paginate.with(rvHashtagPost, callback)
                .setLoadingTriggerThreshold(2)
                .build();

    }

    private void addSwipeToRefresh() {
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once and empties the presenter's list. This listener does
                // not fetch anything itself, so the redraw shows an empty list until another page
                // is loaded.
                strRvPostForHashTag.setRefreshing(false);
                presenter.clearList();
                adapter.notifyDataSetChanged();
            }
        };
        strRvPostForHashTag.setOnRefreshListener(onRefreshListener);
    }

    private void setToolbar() {
        hideAllToolbarButton();
        setToolbar("Posts");
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        strRvPostForHashTag = findViewById(R.id.strHashtagPost);
        tvEmptyView = findViewById(R.id.tvEmptyView);
        rvHashtagPost = findViewById(R.id.rvHashTagPost);
        rvHashtagPost.setLayoutManager(new LinearLayoutManager(this));

        // Passes -1 where the category pages pass their numeric category id, because this screen
        // has no category.
        adapter = new GetPostAdapter(this, presenter.getPostShort(), -1);
        rvHashtagPost.setAdapter(adapter);
        adapter.setOnPostItemClickListener(this);
    }

    @Override
    public void onFetchHashTagPostSuccess(List<PostOutput> postOutput, int start, int end) {

        // The presenter has already added this page to its list, which the adapter reads.

        if (strRvPostForHashTag.isRefreshing()) {
            strRvPostForHashTag.setRefreshing(false);
        }

        // The check uses the presenter's whole list, not just this page, so an empty later page
        // leaves the earlier posts on screen and the empty view hidden.
        if (presenter.getPostShort().size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }

        // A first page replaces the list, so the whole list is redrawn. Otherwise only the new
        // range is announced: for example, start 20 and end 30 insert the rows of posts 20 to 29,
        // which come after the friends and invite rows when the adapter shows them.
        if (start == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(start), end - start);
        }

    }

    @Override
    public void onFetchHashTagPostFailure(Throwable throwable) {
        if (strRvPostForHashTag.isRefreshing()) {
            strRvPostForHashTag.setRefreshing(false);
        }
        // Shows the retry message whether or not posts are already on screen.
        tvEmptyView.setVisibility(View.VISIBLE);
        tvEmptyView.setText(R.string.please_try_again);
    }

    @Override
    public void onPostItemClicked(int position) {
        // The position is an index into the presenter's list, which is the list the adapter was
        // built on.
        PostOutput postOutput = presenter.getPostShort().get(position);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("post_id", postOutput.getId());
        startActivity(intent);
    }

    @Override
    public void onPostImageItemClicked(int position) {
        PostOutput postOutput = presenter.getPostShort().get(position);
        Intent intent = new Intent(this, ProfileActivity.class);
        // Opens the profile of the user who made the post, not the post itself.
        intent.putExtra("user_id", postOutput.getPostedBy().getId());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the activity is torn down.
        presenter.onStop();
        super.onDestroy();
    }
}
