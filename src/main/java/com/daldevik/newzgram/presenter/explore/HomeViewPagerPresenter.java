/*
 * Pages through posts for one home tab: a category's posts, a user's own posts or posts a user is
 * tagged in, kept in one list the view binds to. Callers set categoryId or userId first, then call
 * the matching fetch. Each success adopts the server's page, total and timestamp, replaces or
 * extends the list, advances the page and reports the new range as (start, end). The three fetches
 * share the list and paging state, so clearList must run before changing category, user or kind of
 * list.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.PostsPage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.homecontractors.HomeViewPagerContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerPresenter {
    private HomeViewPagerContractor.View view;
    /**
     * Read only by getPostLists; null until setCategoryId is called.
     */
    private String categoryId;
    private AppAsync appAsync;
    private CompositeDisposable disposable;
    private List<PostOutput> postShort;
    /**
     * type is stored for callers through getType and setType; nothing here reads it.
     */
    private int page, totalPages, type;
    /**
     * userId feeds getCurrentUserPosts and getUserTaggedPosts. timestamp is empty until the first
     * response, then sent back with later page requests.
     */
    private String timestamp, userId;
    private boolean isLoading, hasLoadedAll;

    public HomeViewPagerPresenter(HomeViewPagerContractor.View view) {
        page = 1;
        totalPages = 0;
        timestamp = "";
        isLoading = false;
        hasLoadedAll = false;
        appAsync = new AppAsync();
        disposable = new CompositeDisposable();
        postShort = new ArrayList<>();
        this.view = view;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasLoadedAll() {
        return hasLoadedAll;
    }

    /**
     * Restores the constructor's paging state and empties the list; the stored category, user id
     * and type are kept.
     */
    public void clearList() {
        this.page = 1;
        this.totalPages = 0;
        this.postShort.clear();
        this.timestamp = "";
        this.hasLoadedAll = false;
        this.isLoading = false;
    }

    public void getPostLists() {
        disposable.add(appAsync.listPosts(categoryId, page, timestamp)
                .subscribe(new Consumer<PostsPage>() {
                    @Override
                    public void accept(PostsPage postsPage) throws Exception {
                        int start = 0;
                        isLoading = false;
                        page = postsPage.getPageInfo().getPage();
                        totalPages = postsPage.getPageInfo().getTotalPages();
                        timestamp = postsPage.getPageInfo().getTimestamp().toString();

                        // Either check marks the end of paging; neither ever resets the flag,
                        // which only clearList does.
                        if (page == totalPages) hasLoadedAll = true;
                        if (!postsPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;

                        // Page 1 replaces the list so a refresh does not duplicate posts; later
                        // pages append.
                        if (page == 1) {
                            postShort.clear();
                        } else {
                            start = postShort.size();
                        }

                        postShort.addAll(postsPage.getPosts());
                        int end = postShort.size();
                        page++;
                        // Arguments are (start, end), with end exclusive. Example: an empty list
                        // and a page 1 response of 15 posts give (0, 15) and page 2. A page 2
                        // response of 15 more gives (15, 30) and page 3.
                        view.onFetchPostListSuccess(start, end);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFetchPostListFailure(throwable);
                    }
                }));
    }

    public void getCurrentUserPosts() {
        // Same paging steps for the posts of userId, reported through onFetchUserPostListSuccess.
        disposable.add(appAsync.fetchCurrentUserPosts(userId, page, timestamp)
                .subscribe(new Consumer<PostsPage>() {
                    @Override
                    public void accept(PostsPage postsPage) throws Exception {
                        int start = 0;
                        isLoading = false;
                        page = postsPage.getPageInfo().getPage();
                        totalPages = postsPage.getPageInfo().getTotalPages();
                        timestamp = postsPage.getPageInfo().getTimestamp().toString();

                        if (page == totalPages) hasLoadedAll = true;
                        if (!postsPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;

                        if (page == 1) {
                            postShort.clear();
                        } else {
                            start = postShort.size();
                        }

                        postShort.addAll(postsPage.getPosts());
                        int end = postShort.size();
                        page++;
                        view.onFetchUserPostListSuccess(start, end);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFetchUserPostListFailure(throwable);
                    }
                }));
    }

    public void getUserTaggedPosts() {
        // Same paging steps for posts userId is tagged in. It reports through the same user-post
        // callbacks as getCurrentUserPosts, so the view cannot tell the two apart by callback.
        disposable.add(appAsync.getTaggedPost(userId, page, timestamp)
                .subscribe(postsPage -> {
                            int start = 0;
                            isLoading = false;
                            this.page = postsPage.getPageInfo().getPage();
                            this.totalPages = postsPage.getPageInfo().getTotalPages();
                            this.timestamp = postsPage.getPageInfo().getTimestamp().toString();

                            if (this.page == totalPages) hasLoadedAll = true;
                            if (!postsPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;

                            if (this.page == 1) {
                                this.postShort.clear();
                            } else {
                                start = this.postShort.size();
                            }

                            this.postShort.addAll(postsPage.getPosts());
                            int end = postShort.size();
                            page++;
                            view.onFetchUserPostListSuccess(start, end);
                        },
                        error -> view.onFetchUserPostListFailure(error)));
    }


    public List<PostOutput> getPostShort() {
        return postShort;
    }

    public void onStart() {

    }

    /**
     * Disposes all pending fetches; the composite stays disposed, so later fetches are cancelled
     * as soon as they are added.
     */
    public void onStop() {
        disposable.dispose();
    }
}
