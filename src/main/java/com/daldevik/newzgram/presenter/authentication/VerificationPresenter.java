/*
 * Verifies the user with a pin and can request a fresh pin, reporting results to the view; onStop
 * disposes both kinds of request.
 */
package com.daldevik.newzgram.presenter.authentication;

import com.daldevik.client.model.VerificationPinInput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.VerificationContracter;

import io.reactivex.disposables.CompositeDisposable;

public class VerificationPresenter {
    private AppAsync appAsync = new AppAsync();
    private CompositeDisposable disposable = new CompositeDisposable();
    private VerificationContracter.View view;

    public VerificationPresenter(VerificationContracter.View view){
        this.view = view;
    }

    public void verifyUserWithPin(VerificationPinInput pinInput){
        disposable.add(appAsync.verifyUserWithPin(pinInput).subscribe(r -> {
            // The verification response is passed to the view as it is.
            view.onUserVerified(r);
        }, e -> {
            view.onUserVerifiedFailure(e);
        }));
    }

    public void requestNewVerificationPin(){
        // The response is ignored, and a failed resend reaches the same failure callback as a
        // failed verification.
        disposable.add(appAsync.requestNewVerificationPin().subscribe(r -> {
            view.onResendPinSuccess();
        }, e -> {
            view.onUserVerifiedFailure(e);
        }));
    }

    public void onStart(){

    }

    public void onStop(){
        disposable.dispose();
    }
}
