/*
 * Fetches and caches a user's full profile for a view, and forwards follow, unfollow, chat
 * creation and username lookup results to view callbacks. Requests added to the shared container
 * are cancelled by onStop, which also resets the cached user and id.
 */
package com.daldevik.newzgram.presenter.profile;

import com.daldevik.client.model.ConversationInput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.profilecontrators.ProfileContractor;

import io.reactivex.disposables.CompositeDisposable;

public class ProfilePresenter {

    /**
     * Starts as an empty UserFull so getUser has a value before the first fetch, and is reset to a
     * new one on stop.
     */
    private UserFull user = new UserFull();
    private ProfileContractor.View view;
    private AppAsync appAsync = new AppAsync();
    private CompositeDisposable disposable = new CompositeDisposable();
    private String userID, userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public UserFull getUser() {
        return user;
    }

    public void setUser(UserFull user) {
        this.user = user;
    }

    public ProfilePresenter(ProfileContractor.View view) {
        this.view = view;
    }

    /**
     * Only this call updates the cached user; follow, unfollow and username lookups pass their
     * result to the view without storing it.
     */
    public void fetchUserProfile(String userId){
        disposable.add(appAsync.getUserProfile(userId)
        .subscribe(userFull -> {
            this.user = userFull;
            view.onFetchProfileSuccess(userFull);
        },
        e-> view.onFetchProfileFailure(e)));
        
    }

    /**
     * Uses a separate AppAsync and is not added to the container, so onStop does not cancel it;
     * unFollowUser works the same way.
     */
    public void followUser(String userId){
        new AppAsync().followUser(userId)
                .subscribe(userFull -> view.onFollowUserSuccess(userFull),
                        e-> view.onFollowUserFailure(e));
    }

    public void unFollowUser(String userId){
        new AppAsync().unFollowUser(userId)
                .subscribe(userFull -> view.onUnFollowUserSuccess(userFull),
                        e-> view.onUnFollowUserFailure(e));
    }

    public void startChat(ConversationInput conversationInput){
        disposable.add(appAsync.createConversation(conversationInput)
        .subscribe(output-> view.onStartChatSuccess(output),
                e-> view.onStartChatFailure(e)));
    }

    public void getUserByUserName(String userName){
        disposable.add(appAsync.searchUserByUserName(userName)
        .subscribe(userFull -> view.onFetchProfileByUserNameSuccess(userFull),
                e-> view.onFetchProfileByUserNameFailure(e)));
    }

    public void onStop(){
        // After dispose, later requests added here are disposed immediately, so this presenter is
        // not reused after onStop.
        disposable.dispose();
        user = new UserFull();
        userID = "";
    }

}
