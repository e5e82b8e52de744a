/*
 * Signs users in with a SigninInput or through Facebook login, reporting each outcome to the
 * sign-in view. Facebook login needs onStart first, to build the callback manager and register the
 * callback. signInWithFacebook then starts the login from a fragment, and the fragment's
 * onActivityResult must be routed in. A granted access token is then exchanged with the server for
 * a SigninOutput. Server calls are tracked in one composite that onStop clears.
 */
package com.daldevik.newzgram.presenter.authentication;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.daldevik.client.model.SigninInput;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.SocialLoginInput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.SignInContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;

public class SignInPresenter {
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private AppAsync appAsync;
    private CompositeDisposable disposable;
    private SignInContractor.SignInView signInView;


    public SignInPresenter(SignInContractor.SignInView signInView){
        this.signInView = signInView;
        appAsync = new AppAsync();
        disposable = new CompositeDisposable();

    }

    public void signIn(SigninInput signinInput){

        disposable.add(appAsync.signInUser(signinInput).subscribe(new Consumer<SigninOutput>() {
            @Override
            public void accept(SigninOutput signinOutput) throws Exception {
                signInView.onSuccess(signinOutput);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                signInView.onFailure(throwable);
            }
        }));
    }

    /**
     * Each onStart makes a new callback manager and registers the callback with it on the
     * LoginManager singleton.
     */
    private void initializeFacebook() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the access token string goes to the server; its SigninOutput or error goes
                // to the Facebook-specific view callbacks.
                disposable.add(appAsync.signInWithFacebook(new SocialLoginInput().accessToken(loginResult.getAccessToken().getToken())).subscribe(new Consumer<SigninOutput>() {
                    @Override
                    public void accept(SigninOutput signinOutput) throws Exception {
                        signInView.onFacebookSuccess(signinOutput);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        signInView.onFacebookFailure(throwable);
                    }
                }));
            }

            @Override
            public void onCancel() {
                signInView.onFacebookCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Facebook SDK errors reach the same failure callback as server errors from the
                // token exchange.
                signInView.onFacebookFailure(error);
            }
        });
    }

    /**
     * Needs onStart to have run, since loginManager is set only there; asks for the public_profile
     * and email read permissions.
     */
    public void signInWithFacebook(Fragment fragment){
        loginManager.logInWithReadPermissions(fragment,
                Arrays.asList("public_profile", "email"));
    }

    public void onStart(){
        initializeFacebook();
    }

    /**
     * Cancels the requests under way; the presenter stays usable, as the fragment's view may be
     * made again (back from sign-up or forgot password).
     */
    public void onStop(){
        disposable.clear();
    }

    /**
     * Forwards to the callback manager made in onStart, which delivers the Facebook result to the
     * callback registered above.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
