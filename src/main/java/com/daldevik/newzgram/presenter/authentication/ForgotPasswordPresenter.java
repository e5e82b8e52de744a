/*
 * Sends a password reset request and relays the result to the view as onSuccess, or as onFailure
 * with the error. The subscription is kept in a composite disposable that onStop disposes, which
 * also cancels a request still under way.
 */
package com.daldevik.newzgram.presenter.authentication;

import com.daldevik.client.model.PasswordResetRequestInput;
import com.daldevik.client.model.SuccessMessage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.ForgotPasswordContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ForgotPasswordPresenter {
    private AppAsync appAsync = new AppAsync();
    private CompositeDisposable disposable = new CompositeDisposable();
    private ForgotPasswordContractor.View view;

    public ForgotPasswordPresenter(ForgotPasswordContractor.View view){
        this.view = view;
    }

    public void requestResetPassword(PasswordResetRequestInput resetRequestInput){
        disposable.add(appAsync.passwordResetRequest(resetRequestInput).subscribe(new Consumer<SuccessMessage>() {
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

    public void onStop(){
        // Disposed, not cleared: any request made after onStop is cancelled as soon as it is
        // added.
        disposable.dispose();
    }
}
