/*
 * Shows a paged list of posts for the category given by the "news" extra: 0 popular, 1 most
 * viewed, 2 most commented, 3 local, 4 international. Paginate calls onLoadMore near the end of
 * the list, which marks the presenter as loading and asks for that category's next page. The
 * success callbacks get the count and start index of the new posts and turn them into adapter
 * notifications. The adapter is given presenter.getPostShort(), and pull-to-refresh clears that
 * list through the presenter. Video autoplay follows the saved user settings.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.GetPostAdapter;
import com.daldevik.newzgram.contractor.ExploreNewsContracter;
import com.daldevik.newzgram.presenter.explore.ExploreNewsPresenter;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.paginate.Paginate;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

public class ExploreNewsActivity extends BaseActivity implements GetPostAdapter.onPostItemClickListener, ExploreNewsContracter.View {

    private SwipeRefreshLayout strExploreNews;
    private Container rvExplorePost;
    private ExploreNewsPresenter presenter;
    /**
     * Stays -1 when the extra is absent. onLoadMore then matches no case, so it sets loading and
     * requests nothing.
     */
    private int type;
    private UserPreferencesOutput userPreferencesOutput;
    private GetPostAdapter adapter;
    private Paginate.Callbacks callback;
    private TextView tvEmptyView;

    /**
     * Replaced in onCreate by DEFAULT or NONE according to the saved autoplay setting.
     */
    PlayerSelector playerSelector = PlayerSelector.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_explore_news);
        presenter = new ExploreNewsPresenter(this);

        onKeyMetric();

        if (getIntent() != null) {
            type = getIntent().getIntExtra("news", -1);

        }
        // Order matters: initViews finds the refresh layout that addSwipeToRefresh needs.
        // initRecyclerView finds rvExplorePost, which Paginate.with uses below.
        setToolbar();
        initViews();
        addSwipeToRefresh();
        initRecyclerView();
        presenter.onStart();

        // Each page request also sets the toolbar title, so the title appears with the first load.
        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                presenter.setLoading(true);
                switch (type) {
                    case 0:
                        setToolbar("Popular");
                        presenter.getPopularNews();
                        break;
                    case 1:
                        setToolbar("Most Viewed");
                        presenter.getMostViewedNews();
                        break;
                    case 2:
                        setToolbar("Most Commented");
                        presenter.getMostCommentedNews();
                        break;
                    case 3:
                        setToolbar("Local");
                        presenter.getLocalNews();
                        break;
                    case 4:
                        setToolbar("International");
                        presenter.getInternationalNews();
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

        // A load is triggered once the list scrolls to within 2 items of its end.
        Paginate.with(rvExplorePost, callback)
                .setLoadingTriggerThreshold(2)
                .build();

        userPreferencesOutput = SharedPrefencesHelper.getInstance(this).loadUserSettings();

        // Autoplay is on only when settings were saved and their autoplay flag is true; with no
        // saved settings the selector is NONE.
        if (userPreferencesOutput != null && userPreferencesOutput.getAutoplayVideo()) {
            playerSelector = PlayerSelector.DEFAULT;
        } else {
            playerSelector = PlayerSelector.NONE;
        }

        rvExplorePost.setPlayerSelector(playerSelector);

    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom((new CustomEvent("Explore Page")));
    }

    private void setToolbar() {
        hideAllToolbarButton();
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> {
            finish();
        });
    }

    private void initViews() {
        strExploreNews = findViewById(R.id.strExploreNews);
        tvEmptyView = findViewById(R.id.tvEmptyView);
    }

    /**
     * The spinner is hidden at once and the list is cleared and redrawn empty; no fetch is started
     * here.
     */
    private void addSwipeToRefresh() {
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                strExploreNews.setRefreshing(false);
                presenter.clearList();
                adapter.notifyDataSetChanged();
            }
        };
        strExploreNews.setOnRefreshListener(refreshListener);
    }

    /**
     * The adapter is given presenter.getPostShort(), the same list that the callbacks below read
     * for sizes and click positions.
     */
    private void initRecyclerView() {
        rvExplorePost = findViewById(R.id.rvExplorePost);
        rvExplorePost.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GetPostAdapter(this, presenter.getPostShort(), -1);
        rvExplorePost.setAdapter(adapter);
        adapter.setOnPostItemClickListener(this);
    }

    /**
     * All the success callbacks follow the same pattern. The first page (index 0) replaces the list
     * and redraws it whole. Otherwise index is the first new position: with 10 posts shown and 10
     * fetched, index 10 and length 10 insert positions 10 to 19.
     */
    @Override
    public void onFetchMostCommentedNewsSuccess(int length, int index) {
        if (strExploreNews.isRefreshing())
            strExploreNews.setRefreshing(false);
        // The empty view shows when the presenter's list is still empty after the fetch, for
        // example when the first page returned no posts.
        if (presenter.getPostShort().size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }
        if (index == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(index), length);
        }
    }

    @Override
    public void onFetchMostCommentedNewsFailure(Throwable throwable) {
        if (strExploreNews.isRefreshing())
            strExploreNews.setRefreshing(false);
        tvEmptyView.setVisibility(View.VISIBLE);
        tvEmptyView.setText(R.string.please_try_again);
    }

    @Override
    public void onFetchPopularNewsSuccess(int length, int index) {
        if (strExploreNews.isRefreshing())
            strExploreNews.setRefreshing(false);
        if (presenter.getPostShort().size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }
        if (index == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(index), length);
        }
    }

    @Override
    public void onFetchPopularNewsFailure(Throwable throwable) {
        if (strExploreNews.isRefreshing())
            strExploreNews.setRefreshing(false);
        tvEmptyView.setVisibility(View.VISIBLE);
        tvEmptyView.setText(R.string.please_try_again);
    }

    /**
     * Same pattern as onFetchMostCommentedNewsSuccess: index 0 redraws the whole list, any other
     * index inserts length rows.
     */
    @Override
    public void onFetchMostViewedNewsSuccess(int length, int index) {
        if (strExploreNews.isRefreshing())
            strExploreNews.setRefreshing(false);
        if (presenter.getPostShort().size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }
        if (index == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(index), length);
        }
    }

    @Override
    public void onFetchLocalNewsSuccess(int length, int index) {
        if (strExploreNews.isRefreshing())
            strExploreNews.setRefreshing(false);
        if (presenter.getPostShort().size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }
        if (index == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(index), length);
        }
    }

    @Override
    public void onFetchInternationalNewsSuccess(int length, int index) {
        if (strExploreNews.isRefreshing())
            strExploreNews.setRefreshing(false);
        if (presenter.getPostShort().size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }
        if (index == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemPosition(index), length);
        }
    }


    @Override
    public void onPostItemClicked(int position) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("post_id", presenter.getPostShort().get(position).getId());
        startActivity(intent);
    }

    /**
     * Opens the poster's profile by user id rather than by username, taking the poster from the
     * tapped post.
     */
    @Override
    public void onPostImageItemClicked(int position) {
        PostOutput postOutput = presenter.getPostShort().get(position);

        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("user_id", postOutput.getPostedBy().getId());
        startActivity(intent);
    }

    /**
     * Drops the adapter and selector references before stopping the presenter and calling the
     * superclass.
     */
    @Override
    protected void onDestroy() {
        adapter = null;
        playerSelector = null;
        presenter.onStop();
        super.onDestroy();
    }
}
