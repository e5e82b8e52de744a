/*
 * Fetches the support texts (terms, legals and about) through AppAsync, caches them in fields and
 * tells the view whether the fetch succeeded. A caller runs getSupportContent, waits for
 * onFetchSupportContentSuccess, then reads the getters, which return null until that point.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.MenuContractor;
import com.daldevik.newzgram.view.explore.SupportContentActivity;

import io.reactivex.disposables.CompositeDisposable;

public class MenuPresenter {
    private AppAsync appAsync = new AppAsync();
    private CompositeDisposable disposable = new CompositeDisposable();
    private String terms;
    private String legals;
    private String about;

    private MenuContractor.View view;

    public MenuPresenter(MenuContractor.View view) {
        this.view = view;
    }

    public MenuPresenter(SupportContentActivity supportContentActivity) {
    }

    public String getTerms() {
        return terms;
    }

    public String getLegals() {
        return legals;
    }

    public String getAbout() {
        return about;
    }

    public void getSupportContent() {
        // The subscription is held in the composite disposable, and the view callbacks run on
        // whatever thread the AppAsync observable delivers on.
        disposable.add(appAsync.getSupportContent()
                .subscribe(supportContentOutput -> {
                    terms = supportContentOutput.getTerms();
                    legals = supportContentOutput.getLegals();
                    about = supportContentOutput.getAbout();
                    view.onFetchSupportContentSuccess();
                }, throwable -> view.onFetchSupportContentFailure(throwable)));
    }
}
