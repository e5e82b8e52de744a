/*
 * Loads and saves the user's preferences and links a Facebook account, reporting each outcome to
 * SettingsContracter.View. Preference requests store the server's UserPreferencesOutput before
 * notifying the view, so the view can read the new values through getUserPreferencesOutput() in
 * its success callback. Facebook linking needs a fixed order: onStart() creates the
 * CallbackManager and registers the login callback, connectToFacebook() opens the login, and
 * onActivityResult() hands the login result to that callback. A successful login then sends its
 * access token to the server.
 */
package com.daldevik.newzgram.presenter.explore;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.daldevik.client.model.SocialLoginInput;
import com.daldevik.client.model.UserPreferencesInput;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.SettingsContracter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;

public class SettingsPresenter {

    private SettingsContracter.View view;
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    /**
     * Starts as an empty object so that the getter returns non-null before the first fetch.
     */
    private UserPreferencesOutput userPreferencesOutput = new UserPreferencesOutput();
    private SocialLoginInput socialLoginInput = new SocialLoginInput();
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    public SettingsPresenter(SettingsContracter.View view) {
        this.view = view;
    }

    public UserPreferencesOutput getUserPreferencesOutput() {
        return userPreferencesOutput;
    }

    public void setUserPreferencesOutput(UserPreferencesOutput userPreferencesOutput) {
        this.userPreferencesOutput = userPreferencesOutput;
    }

    public void getSettings() {
        disposable.add(
                appAsync
                        .getSettings()
                        .subscribe(userPreferencesOutput -> {
                            this.userPreferencesOutput = userPreferencesOutput;
                            view.onFetchUserPrefrencesSuccess();
                        }, throwable -> view.onFetchUserPrefrencesFailure(throwable))
        );
    }

    public void updateSettings(UserPreferencesInput userPreferencesInput) {

        disposable.add(
                appAsync
                        .updateSettings(userPreferencesInput)
                        .subscribe(updatedPreferences -> {
                            userPreferencesOutput = updatedPreferences;
                            view.onUpdateUserPrefrencesSuccess();
                        }, throwable -> {
                            view.onUpdateUserPrefrencesFailure(throwable);
                        })
        );

    }

    /**
     * Runs on every onStart() and creates a new CallbackManager each time. The LoginManager is the
     * SDK's shared instance.
     */
    private void initializeFacebook() {

        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                disposable.add(
                        appAsync
                                .connectToFacebook(new SocialLoginInput().accessToken(loginResult.getAccessToken().getToken()))
                                .subscribe((userFull) -> {
                                            view.onConnectToFacebookSuccess(userFull);
                                        }
                                        , throwable -> view.onConnectToFacebookFailure(throwable)));
            }

            @Override
            public void onCancel() {
                view.onFacebookCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // SDK errors use the same failure callback as a failed server call, so the view
                // gets both through one method.
                view.onConnectToFacebookFailure(error);
            }
        });
    }

    /**
     * onStart() must have run first; otherwise loginManager is null and this call throws a
     * NullPointerException.
     */
    public void connectToFacebook(Activity activity) {
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onStart() {
        initializeFacebook();
    }

    /**
     * Disposes the running requests; the CompositeDisposable stays usable, so requests and a
     * Facebook login after the next onStart() still report back.
     */
    public void onStop() {
        disposable.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must receive the activity's results for the Facebook login to complete. Like
        // connectToFacebook(), it needs onStart() to have created callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
