/*
 * Pages through the posts carrying one hashtag and keeps them in a list the view binds to. Each
 * fetchHashTagPost sends the current page, timestamp and tag. The success handler adopts the
 * server's paging info, replaces or extends the list, advances the page and hands the view the new
 * posts with their range. The tag is not stored, so callers pass the same tag for every page and
 * call clearList before switching tags.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.PostsPage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.HashTagPostContracter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HashtagPostPresenter {
    private HashTagPostContracter.View view;
    private CompositeDisposable disposable;
    private AppAsync appAsync;
    private List<PostOutput> postShort;
    private int page,totalPages;
    private String timestamp;
    private boolean isLoading, hasLoadedAll;

    public HashtagPostPresenter(HashTagPostContracter.View view) {
        disposable = new CompositeDisposable();
        appAsync = new AppAsync();
        postShort = new ArrayList<>();
        page = 1;
        totalPages = 0;
        timestamp = "";
        isLoading = false;
        hasLoadedAll = false;
        this.view = view;
    }

    public List<PostOutput> getPostShort() {
        return postShort;
    }

    /**
     * Copies in place so the list reference returned by getPostShort stays the one being shown.
     */
    public void setPostShort(List<PostOutput> postShort) {
        this.postShort.clear();
        this.postShort.addAll(postShort);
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
     * Restores the constructor's paging state and empties the list so the next fetch starts at
     * page 1.
     */
    public void clearList()
    {
        this.page = 1;
        this.totalPages = 0;
        this.postShort.clear();
        this.timestamp = "";
        this.hasLoadedAll = false;
        this.isLoading = false;
    }

    public void fetchHashTagPost(String tag)
    {
        disposable.add(appAsync.searchHashTagForPosts(page,timestamp,tag)
                .subscribe(new Consumer<PostsPage>() {
                    @Override
                    public void accept(PostsPage postsPage) throws Exception {
                        int start = 0;
                        // isLoading is cleared only on success; a failure leaves it as the caller
                        // set it.
                        isLoading = false;
                        page = postsPage.getPageInfo().getPage();
                        totalPages = postsPage.getPageInfo().getTotalPages();
                        timestamp = postsPage.getPageInfo().getTimestamp().toString();

                        if (page == totalPages) hasLoadedAll = true;
                        if (!postsPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;

                        // Page 1 replaces the list; later pages append after the current end.
                        if (page == 1)
                        {
                            postShort.clear();
                        }
                        else
                        {
                            start = postShort.size();
                        }

                        postShort.addAll(postsPage.getPosts());
                        int end = postShort.size();
                        page++;
                        // end is exclusive. Example: with 20 posts held, a page 3 response of 10
                        // posts gives start 20 and end 30, and the next request asks for page 4.
                        view.onFetchHashTagPostSuccess(postsPage.getPosts(),start,end);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFetchHashTagPostFailure(throwable);
                    }
                }));
    }

    public void onStart() {

    }

    public void onStop() {
        disposable.dispose();
    }
}
