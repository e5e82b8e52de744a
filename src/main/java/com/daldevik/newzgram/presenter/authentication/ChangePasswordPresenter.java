/*
 * Resets the password with a pin through resetPasswordWithPin and tells the view onSuccess, or
 * onFailure with the error. The success message itself is not passed on. The subscription is kept
 * in a composite disposable, and onStart does nothing.
 */
package com.daldevik.newzgram.presenter.authentication;

import com.daldevik.client.model.ResetPasswordInput;
import com.daldevik.client.model.SuccessMessage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.ChangePasswordContracter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ChangePasswordPresenter {
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    private ChangePasswordContracter.View view;

    public ChangePasswordPresenter(ChangePasswordContracter.View view){
        this.view = view;
    }

    /**
     * The ResetPasswordInput is sent as given; no checks are made here.
     */
    public void changePassword(ResetPasswordInput changePassword){
        disposable.add(appAsync.resetPasswordWithPin(changePassword).subscribe(new Consumer<SuccessMessage>() {
            @Override
            public void accept(SuccessMessage message) throws Exception {
                view.onSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onFailure(throwable);
            }
        }));
    }

    public void onStart(){

    }
}
