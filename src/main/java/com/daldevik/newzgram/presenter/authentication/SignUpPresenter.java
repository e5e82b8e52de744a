/*
 * Checks whether a user name is available and registers new users, relaying each outcome to the
 * view. Both calls share one composite disposable that onStop disposes, so pending checks and
 * registrations are cancelled with it.
 */
package com.daldevik.newzgram.presenter.authentication;

import com.daldevik.client.model.CheckUsername;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.SignupInput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.SignUpContracter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class SignUpPresenter {

    private AppAsync appAsync = new AppAsync();
    private SignUpContracter.View view;

    CompositeDisposable disposable = new CompositeDisposable();

    public SignUpPresenter(SignUpContracter.View view){
        this.view = view;
    }

    public void checkUserNameAvailability(String userName){
        disposable.add(appAsync.checkUserName(userName).subscribe(new Consumer<CheckUsername>() {
            @Override
            public void accept(CheckUsername checkUsername) throws Exception {
                // Any successful response counts as available and passes on the returned user
                // name; every error, not only a taken name, goes to onCheckUserNameNotAvailable.
                view.onCheckUserNameAvailable(checkUsername.getUsername());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onCheckUserNameNotAvailable(throwable);
            }
        }));
    }

    public void registerUser(SignupInput signupInput){
        disposable.add(appAsync.signUpUser(signupInput).subscribe(new Consumer<SigninOutput>() {
            @Override
            public void accept(SigninOutput signinOutput) throws Exception {
                view.onSuccess(signinOutput);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onFailure(throwable);
            }
        }));
    }

    public void onStop(){
        // Disposed rather than cleared, so calls made after onStop are cancelled as soon as they
        // are added.
        disposable.dispose();
    }
}
