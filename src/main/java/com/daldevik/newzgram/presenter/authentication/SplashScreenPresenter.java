/*
 * Asks the server to validate the token and passes its response or error to the view; onStart does
 * nothing.
 */
package com.daldevik.newzgram.presenter.authentication;

import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.SplashScreenContracter;

import io.reactivex.disposables.CompositeDisposable;

public class SplashScreenPresenter {
    private AppAsync appAsync;
    private SplashScreenContracter.View view;
    private CompositeDisposable disposable;

    public SplashScreenPresenter(SplashScreenContracter.View view) {

        this.view = view;
        disposable = new CompositeDisposable();

        appAsync = new AppAsync();
    }

    public void checkValidationToken(){
        disposable.add(appAsync.validateToken().subscribe(r -> {
            view.onSuccess(r);
        }, e -> {
            view.onFailure(e);
        }));
    }

    public void onStart(){

    }

    public void onStop(){
        // Cleared rather than disposed, so the same presenter can check again after a later start.
        disposable.clear();
    }
}
