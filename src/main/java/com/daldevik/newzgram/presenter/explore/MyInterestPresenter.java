/*
 * Sends the user's selected interests to the server through AppAsync and reports success or
 * failure to the view. The view fills the shared InterestsInput from getInterestsInput before
 * calling updateInterest, and onStop disposes any pending request.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.InterestsInput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.MyInterestContractor;

import io.reactivex.disposables.CompositeDisposable;

public class MyInterestPresenter {
    private MyInterestContractor.View view;
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    private InterestsInput interestsInput = new InterestsInput();

    public MyInterestPresenter(MyInterestContractor.View view) {
        this.view = view;
    }

    public InterestsInput getInterestsInput() {
        return interestsInput;
    }

    public void updateInterest(int userId) {
        disposable.add(appAsync.updateInterest(userId, interestsInput)
                .subscribe(interestsList -> {
                    view.onUpdateInterestSuccess();
                }, throwable -> {
                    view.onUpdateInterestFailure(throwable);
                }));
    }

    public void onStop() {
        // After dispose, a CompositeDisposable disposes anything added later at once, so
        // updateInterest calls after onStop never reach the view.
        disposable.dispose();
    }
}
