/*
 * Loads a user's followers or followings page by page into a single list for the view, along with
 * the total record count the server reports. Both fetch methods read and write the same page,
 * timestamp and list, so switching between followers and followings needs clearList first;
 * otherwise the second request would continue from the first one's page number and append to its
 * rows. Each success stores the response's page info, advances the page and reports the added
 * range.
 */
package com.daldevik.newzgram.presenter.profile;

import com.daldevik.client.model.UserShort;
import com.daldevik.client.model.UsersPage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.FollowersFollowingsContracter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FollowersFollowingsPresenter {

    /**
     * userId must be set before either fetch, since it is passed straight into the request.
     */
    private FollowersFollowingsContracter.View view; private String userId;
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    private int page = 1; private String timestamp = ""; private int totalPages = 0;
    private boolean isLoading = false; private boolean hasLoadedAll = false;
    private List<UserShort> userShortList = new ArrayList<>();
    /**
     * Stored only for the view to read back; neither fetch consults it.
     */
    private int type;

    public FollowersFollowingsPresenter(FollowersFollowingsContracter.View view) {
        this.view = view;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Resets the shared cursor and list; call it before a first load or when changing between
     * followers and followings.
     */
    public void clearList(){
        page = 1;
        totalPages = 0;
        userShortList.clear();
        timestamp = "";
        hasLoadedAll = false;
        isLoading = false;
    }

    public void getFollowers(){
        disposable.add(appAsync.getFollowers(userId, page, timestamp)
        .subscribe(new Consumer<UsersPage>() {
            @Override
            public void accept(UsersPage usersPage) throws Exception {

                isLoading = false;
                page = usersPage.getPageInfo().getPage();
                totalPages = usersPage.getPageInfo().getTotalPages();
                timestamp = usersPage.getPageInfo().getTimestamp().toString();
                // Paging ends on the last page by count or when the server says no more; only
                // clearList resets the flag.
                if(page == totalPages) hasLoadedAll = true;
                if(usersPage.getPageInfo().getMoreAvailable() == false) hasLoadedAll = true;

                int initialPosition = 0;

                if(page == 1){
                    userShortList.clear();
                }
                else
                    initialPosition = userShortList.size();


                userShortList.addAll(usersPage.getUsers());
                int endPosition = userShortList.size();
                page++;

                // The third argument is the server's total record count, which can exceed the rows
                // held so far, e.g. 45 total with 20 loaded after page 1.
                view.onFetchFollowersSuccess(endPosition - initialPosition, initialPosition, usersPage.getPageInfo().getTotalRecords());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onFetchFollowersFailure(throwable);
            }
        }));
    }

    /**
     * Same flow as getFollowers against the followings request, writing into the same list and
     * cursor.
     */
    public void getFollowings(){
        disposable.add(appAsync.getFollowings(userId, page, timestamp)
        .subscribe(new Consumer<UsersPage>() {
            @Override
            public void accept(UsersPage usersPage) throws Exception {
                isLoading = false;
                page = usersPage.getPageInfo().getPage();
                totalPages = usersPage.getPageInfo().getTotalPages();
                timestamp = usersPage.getPageInfo().getTimestamp().toString();
                if(page == totalPages) hasLoadedAll = true;
                if(usersPage.getPageInfo().getMoreAvailable() == false) hasLoadedAll = true;

                int initialPosition = 0;

                if(page == 1){
                    userShortList.clear();
                }
                else
                    initialPosition = userShortList.size();


                userShortList.addAll(usersPage.getUsers());
                int endPosition = userShortList.size();
                page++;

                view.onFetchFollowingsSuccess(endPosition - initialPosition, initialPosition, usersPage.getPageInfo().getTotalRecords());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onFetchFollowingsFailure(throwable);
            }
        }));
    }

    public void onStart() {

    }


    public void onStop(){
        // Disposing makes the container dispose anything added later at once, so fetches after
        // onStop deliver no results.
        disposable.dispose();
    }

}
