/*
 * Runs the explore screen: a search box and a list of five explore categories. Each edit cancels
 * any pending search and schedules one for 1000 ms later, picked by the first character: '#' for
 * hashtags, '@' for user names, anything else for posts. The presenter is created in onCreate and
 * holds the result lists. A success callback stores the results through a presenter setter,
 * attaches the matching adapter to rvPosts and shows it. Category counts come from
 * presenter.getCountsExplorePost, and tapping a category opens ExploreNewsActivity with a type
 * number from 0 to 4.
 */
package com.daldevik.newzgram.view.explore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daldevik.client.Utilities;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.ExploreCountAdapter;
import com.daldevik.newzgram.adapters.GetPostAdapter;
import com.daldevik.newzgram.adapters.HashTagSugesstionsAdapter;
import com.daldevik.newzgram.adapters.UserSugesstionsAdapter;
import com.daldevik.newzgram.contractor.ExploreContractor;
import com.daldevik.newzgram.models.ExploreCount;
import com.daldevik.newzgram.presenter.explore.ExplorePresenter;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends BaseFragment implements ExploreCountAdapter.onExploreItemClickListner, GetPostAdapter.onPostItemClickListener, HashTagSugesstionsAdapter.onHashTagSuguesstionClickListener, UserSugesstionsAdapter.onUserNameSugessionClickListener, ExploreContractor.View {

    /**
     * Built by prePareData with five entries in a fixed order. setExploreCounts replaces them by
     * index, and the count callback may then remove index 3, so onExporeItemClicked has to work
     * out what a position means.
     */
    private List<ExploreCount> exploreCounts;
    private ExploreCountAdapter exploreAdapter;
    private EditText etSearch;
    private ImageView ivCross;
    private ProgressBar progressBar;
    private RecyclerView rvPosts, rvExplorePost;
    private ExplorePresenter presenter;
    private UserSugesstionsAdapter userSugesstionAdapter;
    private HashTagSugesstionsAdapter hashTagSugesstionsAdapter;
    private GetPostAdapter postAdapter;
    /**
     * Used only to delay searches: afterTextChanged removes all three runnables and posts at most
     * one, so only the last edit within 1000 ms starts a search.
     */
    private Handler handler = new Handler();

    /**
     * Reads etSearch when it runs, not when it was posted, so it searches the latest text. Text
     * shorter than 3 characters, such as "ab", does nothing and the progress bar stays hidden.
     */
    Runnable searchPostRunnable = new Runnable() {
        @Override
        public void run() {
            if (etSearch.getText().toString().length() >= 3) {
                // Swaps the clear button for the progress bar. Each fetch callback swaps them
                // back, on success or failure.
                activity.runOnUiThread(() -> {
                            ivCross.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                );
                presenter.searchPost(etSearch.getText().toString());
            }
        }
    };

    Runnable searchMentionRunnable = new Runnable() {
        @Override
        public void run() {
            String token = "";

            if (etSearch.getText().toString().startsWith("@")
                    && !etSearch.getText().toString().equals("")
                    && etSearch.getText().toString().length() >= 3) {
                activity.runOnUiThread(() -> {
                    ivCross.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                });
                // substring(1) drops the leading '@', so the presenter gets the bare name.
                token = etSearch.getText().toString().substring(1);
            }

            presenter.searchUserName(token);
        }
    };

    /**
     * Same rules as the mention search with '#': "#ab" sends "ab", while "#a" sends "" and shows
     * no progress.
     */
    Runnable searchHashTagRunnable = new Runnable() {
        @Override
        public void run() {

            String token = "";

            if (etSearch.getText().toString().startsWith("#")
                    && !etSearch.getText().toString().equals("")
                    && etSearch.getText().toString().length() >= 3) {
                activity.runOnUiThread(() -> {
                    ivCross.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                });
                token = etSearch.getText().toString().substring(1);
            }

            presenter.searchHashTags(token);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view callback, because initRecyclerView reads the presenter's
        // lists to build the adapters.
        presenter = new ExplorePresenter(this);
        presenter.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbar();
        initViews(view);
        initRecyclerView();
        // Runs after initViews because both list setups use the views found there.
        initExploreRecyclerView();

        // The result arrives in onFetchExplorePostCountSuccess, which overwrites the zero counts
        // set by prePareData.
        presenter.getCountsExplorePost();

        if (rvPosts.getVisibility() == View.VISIBLE)
            ivCross.setVisibility(View.VISIBLE);

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // All three are removed, not only the one matching the new prefix. Changing "#ne"
                // to "ne" therefore drops the pending hashtag search.
                handler.removeCallbacks(searchPostRunnable);
                handler.removeCallbacks(searchMentionRunnable);
                handler.removeCallbacks(searchHashTagRunnable);
                String text = editable.toString();

                if (!TextUtils.isEmpty(text)) {
                    ivCross.setVisibility(View.VISIBLE);
                    // Dispatch on the first character: "#news" schedules the hashtag search,
                    // "@bob" the user search and "news" the post search.
                    switch (text.charAt(0)) {
                        case '#':
                            handler.postDelayed(searchHashTagRunnable, 1000);
                            break;
                        case '@':
                            handler.postDelayed(searchMentionRunnable, 1000);
                            break;
                        default:
                            handler.postDelayed(searchPostRunnable, 1000);
                            break;
                    }
                } else {
                    // Empty text hides the results and the clear button. The pending searches were
                    // already removed above, so nothing fires later.
                    if (rvPosts.getVisibility() == View.VISIBLE)
                        rvPosts.setVisibility(View.GONE);
                    if (ivCross.getVisibility() == View.VISIBLE)
                        ivCross.setVisibility(View.GONE);
                }
            }
        });

        // setText("") triggers afterTextChanged with empty text, which cancels any pending search
        // and hides the results.
        ivCross.setOnClickListener(view1 -> {
            etSearch.setText("");
            if (ivCross.getVisibility() == View.VISIBLE)
                ivCross.setVisibility(View.GONE);
            if (rvPosts.getVisibility() == View.VISIBLE)
                rvPosts.setVisibility(View.GONE);

        });
    }

    private void setToolbar() {
        activity.hideAllToolbarButton();
        activity.setToolbar(getString(R.string.explore));
        activity.setToolbarTitleColor(R.color.white);
    }

    private void initViews(View view) {
        etSearch = view.findViewById(R.id.etSearch);
        ivCross = view.findViewById(R.id.ivCross);
        progressBar = view.findViewById(R.id.progressBar);
        rvPosts = view.findViewById(R.id.rvPosts);
        rvExplorePost = view.findViewById(R.id.rvSearchPosts);
    }

    /**
     * Builds all three adapters but attaches none; each search success attaches its own, so
     * rvPosts shows whichever search finished last.
     */
    private void initRecyclerView() {
        rvPosts.setLayoutManager(new LinearLayoutManager(activity));
        userSugesstionAdapter = new UserSugesstionsAdapter(activity, presenter.getUserShorts());
        postAdapter = new GetPostAdapter(activity, presenter.getPostShorts(), -1);
        hashTagSugesstionsAdapter = new HashTagSugesstionsAdapter(activity, presenter.getHastagList());
    }

    /**
     * prePareData must run before the adapter is built, because the adapter is given the
     * exploreCounts list.
     */
    private void initExploreRecyclerView() {
        rvExplorePost.setLayoutManager(new LinearLayoutManager(activity));
        prePareData();
        exploreAdapter = new ExploreCountAdapter(activity, exploreCounts);
        rvExplorePost.setAdapter(exploreAdapter);
        exploreAdapter.setOnExploreItemClickListner(this);
    }

    /**
     * Placeholder rows with zero counts, so the list can be drawn before the counts arrive.
     * setExploreCounts replaces every row, with different labels at indexes 1 and 2 and a
     * different icon at index 4.
     */
    private void prePareData() {
        exploreCounts = new ArrayList<>();
        exploreCounts.add(new ExploreCount(getString(R.string.most_popular), 0, R.drawable.trending_image));
        exploreCounts.add(new ExploreCount(getString(R.string.popular_news), 0, R.drawable.news_image));
        exploreCounts.add(new ExploreCount(getString(R.string.most_searched), 0, R.drawable.search_image));
        exploreCounts.add(new ExploreCount(getString(R.string.local), 0, R.drawable.trending_image));
        exploreCounts.add(new ExploreCount(getString(R.string.international), 0, R.drawable.search_image));
    }

    /**
     * Expects exactly the five entries that prePareData leaves. List.set(4, ...) throws
     * IndexOutOfBoundsException on a list with four entries.
     */
    private void setExploreCounts() {
        exploreCounts.set(0, new ExploreCount(getString(R.string.most_popular), presenter.getExploreCounts().getMostPopular(), R.drawable.trending_image));
        exploreCounts.set(1, new ExploreCount(getString(R.string.most_viewed), presenter.getExploreCounts().getMostViewed(), R.drawable.news_image));
        exploreCounts.set(2, new ExploreCount(getString(R.string.most_commented), presenter.getExploreCounts().getMostCommented(), R.drawable.search_image));
        exploreCounts.set(3, new ExploreCount(getString(R.string.local), presenter.getExploreCounts().getLocal(), R.drawable.trending_image));
        exploreCounts.set(4, new ExploreCount(getString(R.string.international), presenter.getExploreCounts().getInternational(), R.drawable.news_image));
    }

    @Override
    public void onDestroy() {
        presenter.onStop();
        super.onDestroy();
    }

    /**
     * Stores the names in the presenter before attaching the adapter, and sets the click listener
     * each time the adapter is attached.
     */
    @Override
    public void onFetchUserNameSuccess(List<UserShort> users) {
        progressBar.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
        presenter.setUserShorts(users);
        rvPosts.setAdapter(userSugesstionAdapter);
        userSugesstionAdapter.setOnUserNameSugessionClickListener(this);
        rvPosts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFetchUserNameFailure(Throwable e) {
        progressBar.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
        // Utilities.interpretErrors turns the Throwable into the message shown in the toast.
        Toast.makeText(activity, Utilities.interpretErrors(activity, e).getError(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchHashTagSuccess(List<String> hashTags) {
        progressBar.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
        presenter.setHastagList(hashTags);
        rvPosts.setAdapter(hashTagSugesstionsAdapter);
        hashTagSugesstionsAdapter.setOnHashTagSuguesstionClickListener(this);
        rvPosts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFetchHashTagFailure(Throwable e) {
        progressBar.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
        Toast.makeText(activity, Utilities.interpretErrors(activity, e).getError(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchPostSuccess(List<PostOutput> posts) {
        progressBar.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);

        presenter.setPostShorts(posts);
        rvPosts.setAdapter(postAdapter);
        postAdapter.setOnPostItemClickListener(this);
        rvPosts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFetchPostFailure(Throwable e) {
        progressBar.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
        Toast.makeText(activity, Utilities.interpretErrors(activity, e).getError(), Toast.LENGTH_SHORT).show();
        exploreAdapter.notifyDataSetChanged();
    }

    /**
     * Counts are filled in first. The local entry at index 3 is then removed when no user is
     * logged in or the stored user has no country, and international moves from index 4 to index
     * 3.
     */
    @Override
    public void onFetchExplorePostCountSuccess() {
        setExploreCounts();
        if (!SharedPrefencesHelper.getInstance(getActivity()).isLoggedIn() || SharedPrefencesHelper.getInstance(getActivity()).loadUser().getCountry() == null) {
            exploreCounts.remove(3);
        }
        exploreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostItemClicked(int position) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        // Position indexes the presenter's post list, which is the list the post adapter was built
        // with.
        intent.putExtra("post_id", presenter.getPostShorts().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onUserNameSuguesstionClicked(int position) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        // The profile is opened by username, read from the presenter's user list at the tapped
        // position.
        intent.putExtra("username", presenter.getUserShorts().get(position).getUsername());
        startActivity(intent);
    }

    @Override
    public void onHashtagSuguesstionClicked(int position) {
        String tag = presenter.getHastagList().get(position);
        Intent intent = new Intent(activity, HastagPostsActivity.class);
        intent.putExtra("hashtag", tag);
        startActivity(intent);
    }

    @Override
    public void onPostImageItemClicked(int position) {

    }

    /**
     * Maps list positions to the type numbers read by ExploreNewsActivity from the "news" extra.
     * Position 4 exists only while the local entry is kept.
     */
    @Override
    public void onExporeItemClicked(int position) {
        switch (position) {
            case 0:
                startIntent(0);
                break;
            case 1:
                startIntent(1);
                break;
            case 2:
                startIntent(2);
                break;
            case 3:
                // Without a logged-in user's country the local entry is removed, so index 3 is international
                if (SharedPrefencesHelper.getInstance(getActivity()).isLoggedIn() && SharedPrefencesHelper.getInstance(getActivity()).loadUser().getCountry() != null) {
                    startIntent(3);
                } else {
                    startIntent(4);
                }
                break;
            case 4:
                startIntent(4);
                break;
        }
    }

    /**
     * Sends the type as the "news" int extra; ExploreNewsActivity reads it with a default of -1.
     */
    private void startIntent(int type) {
        Intent intent = new Intent(activity, ExploreNewsActivity.class);
        intent.putExtra("news", type);
        startActivity(intent);
    }
}
