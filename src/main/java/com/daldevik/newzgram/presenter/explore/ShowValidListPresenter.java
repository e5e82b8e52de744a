/*
 * Pages through the users who marked a post valid or invalid, loading one page per call and
 * appending it to a single shared list. setPostId() must be called before either fetch, because
 * the id is sent exactly as given. Both fetches share the list and the paging fields, so
 * clearList() is needed when switching between them or reloading; otherwise a new fetch continues
 * from the other one's page and timestamp. The view reads getUserShortList() and receives only the
 * range of new rows in its callbacks.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.ShowValidListContracter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class ShowValidListPresenter {

    private ShowValidListContracter.View view;
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    private String postId;
    /**
     * Stored only for the view to read back; nothing in this class branches on it.
     */
    private int type;
    private int page = 1;
    private String timestamp = "";
    private int totalPages = 0;
    private boolean isLoading = false;
    private boolean hasLoadedAll = false;

    private List<UserShort> userShortList = new ArrayList<>();

    public ShowValidListPresenter(ShowValidListContracter.View view) {
        this.view = view;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public List<UserShort> getUserShortList() {
        return userShortList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void clearList() {
        page = 1;
        totalPages = 0;
        userShortList.clear();
        timestamp = "";
        hasLoadedAll = false;
        isLoading = false;

    }


    public void getUserWhoMarkValid() {

        disposable.add(
                appAsync
                        .getUsersWhoMarkValid(postId, page, timestamp)
                        .subscribe(usersPage -> {
                            // isLoading is cleared only on success. After a failure it stays as
                            // the view set it.
                            isLoading = false;

                            page = usersPage.getPageInfo().getPage();
                            totalPages = usersPage.getPageInfo().getTotalPages();
                            timestamp = usersPage.getPageInfo().getTimestamp().toString();
                            // The list counts as complete when page equals totalPages or when
                            // moreAvailable is false. hasLoadedAll becomes false again only
                            // through clearList().
                            if (page == totalPages) hasLoadedAll = true;
                            if (!usersPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;
                            int start = 0, end = 0;
                            // Example: with 15 users held, a page-2 reply of 15 users gives start
                            // 15, end 30, and page 3 for the next call. A page-1 reply empties the
                            // list first.
                            if (page == 1)
                                userShortList.clear();
                            else
                                start = userShortList.size();
                            userShortList.addAll(usersPage.getUsers());
                            end = userShortList.size();
                            page = page + 1;
                            view.onFetchUserListWhoMarkValidSuccess(start, end);

                        }, throwable -> {
                            view.onFetchUserListWhoMarkValidFailure(throwable);
                        })

        );

    }

    public void getUserWhoMarkInvalid() {
        disposable.add(
                appAsync
                        .getUsersWhoInMarkValid(postId, page, timestamp)
                        .subscribe(usersPage -> {
                            isLoading = false;
                            page = usersPage.getPageInfo().getPage();
                            totalPages = usersPage.getPageInfo().getTotalPages();
                            timestamp = usersPage.getPageInfo().getTimestamp().toString();
                            if (page == totalPages) hasLoadedAll = true;
                            if (!usersPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;
                            int start = 0, end = 0;
                            if (page == 1)
                                userShortList.clear();
                            else
                                start = userShortList.size();
                            userShortList.addAll(usersPage.getUsers());
                            end = userShortList.size();
                            page = page + 1;
                            view.onFetchUserListWhoMarkInvalidSuccess(start, end);

                        }, throwable -> {
                            view.onFetchUserListWhoMarkInvalidFailure(throwable);
                        })

        );

    }


    public void onStart() {
    }

    public void onStop() {
        // clear() cancels running requests but keeps the container usable, so fetches can resume
        // after the screen restarts.
        disposable.clear();
    }

}
