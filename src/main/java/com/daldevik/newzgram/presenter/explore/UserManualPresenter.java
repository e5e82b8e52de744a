/*
 * Loads the user manual entries page by page for UserManualContracter.View and appends each reply
 * to a cached list. The view checks isLoading() and isHasLoadedAll() before calling
 * getUserManuals() again. The presenter sends its stored page and timestamp and updates both from
 * each reply.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.UserManualOutput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.UserManualContracter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class UserManualPresenter {

    private UserManualContracter.View view;
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    private List<UserManualOutput> userManualOutput = new ArrayList<>();

    private int page = 1;
    private String timestamp = "";
    private int totalPages = 0;
    private boolean isLoading = false;
    private boolean hasLoadedAll = false;

    public UserManualPresenter(UserManualContracter.View view) {
        this.view = view;
    }

    public List<UserManualOutput> getUserManualOutput() {
        return userManualOutput;
    }

    /**
     * Replaces the cached list; later pages are appended to the list given here.
     */
    public void setUserManualOutput(List<UserManualOutput> userManualOutput) {
        this.userManualOutput = userManualOutput;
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

    public void getUserManuals() {

        disposable.add(
                appAsync
                        .getUserManuals(page, timestamp)
                        .subscribe(
                                userManualsPage -> {

                                    isLoading = false;
                                    page = userManualsPage.getPageInfo().getPage();
                                    totalPages = userManualsPage.getPageInfo().getTotalPages();
                                    timestamp = userManualsPage.getPageInfo().getTimestamp().toString();
                                    // Once set, hasLoadedAll never returns to false in this class.
                                    if (page == totalPages) hasLoadedAll = true;
                                    if (!userManualsPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;
                                    int start = 0, end = 0;

                                    // Example: with 10 entries held, a page-2 reply of 5 entries
                                    // gives start 10 and end 15.
                                    if (page == 1)
                                        userManualOutput.clear();
                                    else
                                        start = userManualOutput.size();

                                    userManualOutput.addAll(userManualsPage.getManuals());
                                    end = userManualOutput.size();
                                    page = page + 1;
                                    // The arguments are the new entries, then their count (end
                                    // minus start), then the start index. For the example above,
                                    // that is 5 and then 10.
                                    view.onFetchUserManualSuccess(userManualsPage.getManuals(), end - start, start);
                                },
                                throwable -> view.onFetchUserManualFailure(throwable))
        );

    }

    public void onStop() {
        // clear() keeps the container usable, so a later getUserManuals() still reports back.
        // Paging state is kept across stops.
        disposable.clear();
    }
}
