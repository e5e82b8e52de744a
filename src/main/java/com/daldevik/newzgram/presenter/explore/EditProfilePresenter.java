/*
 * Loads the country list and submits profile edits through AppAsync, reporting each outcome to the
 * edit-profile view. Callers set the user id and a UserProfileInput before calling updateProfile,
 * and read the loaded countries from getCountryList after the success callback fires. An image id
 * can be kept here between those steps. All subscriptions share one CompositeDisposable that
 * onStop disposes.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.Country;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.EditProfileContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class EditProfilePresenter {
    /**
     * Stays null until setImageId is called; nothing in this class reads it.
     */
    private Integer imageId = null;
    private UserProfileInput userProfileInput;
    private String userId;
    private EditProfileContractor.View view;
    private AppAsync appAsync;
    private CompositeDisposable disposable;
    private List<Country> countryList;

    public EditProfilePresenter( EditProfileContractor.View view) {
        appAsync = new AppAsync();
        disposable = new CompositeDisposable();
        userProfileInput = new UserProfileInput();
        countryList = new ArrayList<>();
        this.view = view;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

    public void fetchAllCountries()
    {
        // Countries are appended to the existing list, which is never cleared here, so each
        // successful call adds its results on top of what is already held.
        disposable.add(appAsync.fetchAllCountry()
                .subscribe(new Consumer<List<Country>>() {
                    @Override
                    public void accept(List<Country> countries) throws Exception {
                        countryList.addAll(countries);
                        view.onFetchCountrySuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFetchCountryFailure(throwable);
                    }
                }));
    }

    public void setUserProfileInput(UserProfileInput userProfileInput) {
        this.userProfileInput = userProfileInput;
    }

    public void updateProfile() {
        // Uses whatever userId and userProfileInput hold at call time; if setUserId was never
        // called, the id passed on is null.
        disposable.add(appAsync.updateProfile(userId,userProfileInput)
                .subscribe(new Consumer<UserFull>() {
                    @Override
                    public void accept(UserFull userFull) throws Exception {
                       view.onUpdateProfileSuccess(userFull);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onUpdateProfileFailure(throwable);
                    }
                }));
    }

    public void onStart() {

    }

    /**
     * Once disposed, the composite also disposes anything added later, so requests started after
     * onStop are cancelled at once.
     */
    public void onStop() {
        disposable.dispose();
    }
}
