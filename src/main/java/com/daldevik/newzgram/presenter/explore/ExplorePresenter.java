/*
 * Runs the explore screen's searches (user names, hashtags and posts) and loads the explore
 * counts, handing the results to the explore view. Search results go straight to view callbacks
 * without being stored. The view can push them back through the setters, which keep the same list
 * instances so the getters stay valid for adapters. Each request joins one CompositeDisposable
 * that onStop disposes.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.ExploreCounts;
import com.daldevik.client.model.HashtagOutput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.PostsPage;
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.ExploreContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ExplorePresenter {

    private ExploreContractor.View view;
    private CompositeDisposable disposable;
    private AppAsync appAsync;
    private List<UserShort> userShorts;
    private List<PostOutput> postShorts;
    private List<String> hastagList;
    /**
     * Starts as an empty ExploreCounts and is replaced wholesale by getCountsExplorePost.
     */
    private ExploreCounts exploreCounts;
    private int page,totalPages;
    private String timestamp;
    private boolean isLoading, hasLoadedAll;



    public ExplorePresenter(ExploreContractor.View view) {
        disposable = new CompositeDisposable();
        appAsync = new AppAsync();
        userShorts = new ArrayList<>();
        postShorts = new ArrayList<>();
        hastagList = new ArrayList<>();
        exploreCounts = new ExploreCounts();
        page = 1;
        totalPages = 0;
        timestamp = "";
        isLoading = false;
        hasLoadedAll = false;
        this.view = view;
    }

    public List<PostOutput> getPostShorts() {
        return postShorts;
    }

    /**
     * Copies into the existing list instead of swapping the reference, so anything holding the
     * list from getPostShorts sees the new contents. A null argument makes addAll throw.
     */
    public void setPostShorts(List<PostOutput> postShorts) {
        this.postShorts.clear();
        this.postShorts.addAll(postShorts);
    }

    public List<UserShort> getUserShorts() {
        return userShorts;
    }

    /**
     * Same copy-in-place rule as setPostShorts, for users.
     */
    public void setUserShorts(List<UserShort> userShorts) {
        this.userShorts.clear();
        this.userShorts.addAll(userShorts);
    }

    public List<String> getHastagList() {
        return hastagList;
    }

    /**
     * Same copy-in-place rule, for hashtag strings.
     */
    public void setHastagList(List<String> hastagList) {
        this.hastagList.clear();
        this.hastagList.addAll(hastagList);
    }

    public ExploreCounts getExploreCounts() {
        return exploreCounts;
    }



    public void searchUserName(String query)
    {
        // Only the users of the returned page reach the view; the query is sent as given and
        // nothing is kept here.
        disposable.add(appAsync.searchUserName(query)
                .subscribe(usersPage -> {
                            view.onFetchUserNameSuccess(usersPage.getUsers());
                        },
                        throwable -> {
                            view.onFetchUserNameFailure(throwable);
                        }));
    }

    public void searchHashTags(String query)
    {
        // Passes the tags of the response to the view without storing them.
        disposable.add(appAsync.searchHashTags(query)
                .subscribe(new Consumer<HashtagOutput>() {
                    @Override
                    public void accept(HashtagOutput hashtagOutput) throws Exception {
                        view.onFetchHashTagSuccess(hashtagOutput.getTags());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFetchHashTagFailure(throwable);
                    }
                }));
    }

    public void searchPost(String query)
    {
        // Passes the posts of the returned page to the view. No page number or timestamp is sent,
        // so these results are not paged here.
        disposable.add(appAsync.searchPosts(query)
                .subscribe(new Consumer<PostsPage>() {
                    @Override
                    public void accept(PostsPage postsPage) throws Exception {
                        view.onFetchPostSuccess(postsPage.getPosts());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFetchPostFailure(throwable);
                    }
                }));
    }

    public void getCountsExplorePost()
    {
        // The counts object is replaced, so the view should read getExploreCounts after the
        // success callback rather than keep an older reference.
        disposable.add(appAsync.getExploreCounts()
                .subscribe(counts -> {
                    this.exploreCounts = counts;
                   view.onFetchExplorePostCountSuccess();
                }, throwable -> view.onFetchPostFailure(throwable)));
    }


    public void onStart() {

    }

    public void onStop() {
        disposable.dispose();
    }
}
