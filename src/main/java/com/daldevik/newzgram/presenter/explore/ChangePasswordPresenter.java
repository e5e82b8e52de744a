/*
 * Sends a password change request through AppAsync and tells the settings view whether it
 * succeeded or failed. The presenter also holds one ChangePasswordInput that the view can fill in
 * and then pass to changePassword. Every request's subscription goes into a single
 * CompositeDisposable, which onStop tears down.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.ChangePasswordInput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.ChangePasswordSettingsContracter;

import io.reactivex.disposables.CompositeDisposable;

public class ChangePasswordPresenter {
    private CompositeDisposable disposable;
    private AppAsync appAsync;
    private ChangePasswordInput changePasswordInput;
    private ChangePasswordSettingsContracter.View view;

    public ChangePasswordPresenter(ChangePasswordSettingsContracter.View view) {
        disposable = new CompositeDisposable();
        appAsync = new AppAsync();
        this.view = view;
        changePasswordInput = new ChangePasswordInput();
    }

    public ChangePasswordInput getChangePasswordInput() {
        return changePasswordInput;
    }

    public void changePassword(ChangePasswordInput input)
    {
        // The success value is ignored; the view only learns that the change went through.
        disposable.add(appAsync.changePassword(input)
                .subscribe(successMessage -> view.onChangePasswordSuccess(),
                        throwable -> view.onChangePasswordFailure(throwable)));
    }

    public void onStop() {
        disposable.dispose();
    }


}
