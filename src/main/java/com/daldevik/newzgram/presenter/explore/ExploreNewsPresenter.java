/*
 * Pages through five kinds of explore news (most commented, popular, most viewed, local and
 * international) and keeps the loaded posts in one list the view binds to. Every fetch sends the
 * current page and server timestamp. On success it adopts the page, total and timestamp the server
 * returned, appends or replaces posts, advances the page and tells the view how many rows arrived
 * and where they start. All five share the same list and paging state, so clearList must run
 * before switching kind or reloading from the top. The view toggles isLoading and reads
 * hasLoadedAll to decide whether to ask for more.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.PostOutput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.ExploreNewsContracter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class ExploreNewsPresenter {

    private ExploreNewsContracter.View view;
    private CompositeDisposable disposable;
    private AppAsync appAsync;
    /**
     * Holds every page loaded since the last clearList. The view is handed each page's length and
     * the position where it starts.
     */
    private List<PostOutput> postShort;
    /**
     * page is the next page to request, starting at 1; totalPages is 0 until the first response
     * arrives.
     */
    private int page,totalPages;
    /**
     * Empty until the first response; after that, the server's timestamp is sent back with each
     * later page request.
     */
    private String timestamp;
    /**
     * Only clearList and a successful response reset isLoading; setting it to true is left to the
     * caller through setLoading. hasLoadedAll is cleared only by clearList.
     */
    private boolean isLoading, hasLoadedAll;

    public ExploreNewsPresenter(ExploreNewsContracter.View view) {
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

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasLoadedAll() {
        return hasLoadedAll;
    }

    public List<PostOutput> getPostShort() {
        return postShort;
    }

    /**
     * Puts every paging field back to its constructor state and empties the shared list, so the
     * next fetch asks for page 1 again.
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


    public void getMostCommentedNews() {
        disposable.add(appAsync.getMostCommentedNews(page, timestamp)
                .subscribe(postsPage -> {
                            // start stays 0 when the first page replaces the list, so the view is
                            // told to refresh from the top.
                            int start = 0;
                            isLoading = false;
                            this.page = postsPage.getPageInfo().getPage();
                            this.totalPages = postsPage.getPageInfo().getTotalPages();
                            this.timestamp = postsPage.getPageInfo().getTimestamp().toString();

                            // Either check alone marks the end of paging. Neither ever sets the
                            // flag back to false, so once set it stays true until clearList.
                            if (this.page == totalPages) hasLoadedAll = true;
                            if (!postsPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;

                            // Page 1 replaces the list rather than appending, so a reload does not
                            // duplicate posts; later pages append after the current end.
                            if (this.page == 1) {
                                this.postShort.clear();
                            } else {
                                start = this.postShort.size();
                            }

                            this.postShort.addAll(postsPage.getPosts());
                            int end = postShort.size();
                            // Advances past the page just stored so the next call asks for the
                            // following one.
                            page++;
                            // Arguments are (count, start). Example: a first response for page 1
                            // with 10 posts gives start 0, end 10, page 2 and a call with (10, 0).
                            // A second response for page 2 with 8 posts gives start 10, end 18,
                            // page 3 and (8, 10).
                            view.onFetchMostCommentedNewsSuccess(end - start, start);
                        },
                        error -> view.onFetchMostCommentedNewsFailure(error)));

    }

    /**
     * Same paging steps as getMostCommentedNews against the popular-news endpoint, with success
     * reported to onFetchPopularNewsSuccess.
     */
    public void getPopularNews() {
        disposable.add(appAsync.getPopularNews(page, timestamp)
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
                            view.onFetchPopularNewsSuccess(end - start, start);
                        },
                        error -> view.onFetchPopularNewsFailure(error)));
    }

    /**
     * Same paging steps; success goes to onFetchMostViewedNewsSuccess.
     */
    public void getMostViewedNews() {
        disposable.add(appAsync.getMostViewedNews(page, timestamp)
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
                            view.onFetchMostViewedNewsSuccess(end - start, start);
                        },
                        error -> view.onFetchPopularNewsFailure(error)));
    }

    /**
     * Same paging steps for local news; success goes to onFetchLocalNewsSuccess.
     */
    public void getLocalNews() {
        disposable.add(appAsync.getLocalNews(page, timestamp)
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
                            view.onFetchLocalNewsSuccess(end - start, start);
                        },
                        error -> view.onFetchPopularNewsFailure(error)));
    }



    /**
     * Same paging steps for international news; success goes to onFetchInternationalNewsSuccess.
     */
    public void getInternationalNews() {
        disposable.add(appAsync.getInternationNews(page, timestamp)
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
                            view.onFetchInternationalNewsSuccess(end - start, start);
                        },
                        error -> view.onFetchPopularNewsFailure(error)));
    }

    public void onStart() {

    }

    /**
     * Disposes every pending request; the composite cannot be reused, so fetches made after this
     * are cancelled straight away.
     */
    public void onStop() {
        disposable.dispose();
    }
}
