/*
 * Fetches and updates the user's notification settings and keeps the latest server copy for
 * NotifcationSettingsContractor.View. Each successful request replaces the cached
 * NotificationSettingsOutput with the server's reply: the fetch does this before telling the view,
 * and the update does it after. Failures leave the cache unchanged.
 */
package com.daldevik.newzgram.presenter.explore;

import com.daldevik.client.model.NotificationSettingsInput;
import com.daldevik.client.model.NotificationSettingsOutput;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.NotifcationSettingsContractor;

import io.reactivex.disposables.CompositeDisposable;

public class NotificationSettingsPresenter {

    private NotifcationSettingsContractor.View view;
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    /**
     * Starts as an empty object so that getNotificationSettingsOutput() has something to return
     * before the first fetch.
     */
    private NotificationSettingsOutput notificationSettingsOutput = new NotificationSettingsOutput();

    public NotificationSettingsPresenter(NotifcationSettingsContractor.View view) {
        this.view = view;
    }

    public NotificationSettingsOutput getNotificationSettingsOutput() {
        return notificationSettingsOutput;
    }

    public void setNotificationSettingsOutput(NotificationSettingsOutput notificationSettingsOutput) {
        this.notificationSettingsOutput = notificationSettingsOutput;
    }

    public void getNotifcationsSettings() {

        disposable.add(
                appAsync
                        .getNotificationSettings()
                        .subscribe(notificationSettingsOutput -> {
                            this.notificationSettingsOutput = notificationSettingsOutput;
                            view.onFetchNotificationSettingsSuccess();
                        }, throwable -> view.onFetchNotifcatinSettinsFailure(throwable))
        );
    }

    public void updateNotificationSettings(final NotificationSettingsInput notificationSettingsInput) {

        disposable.add(
                appAsync
                        .updateNotificationSettings(notificationSettingsInput)
                        .subscribe(
                                notificationSettingsOutput -> {
                                    // The view is notified before the cache is replaced. Reading
                                    // getNotificationSettingsOutput() inside
                                    // onUpdateNotifcationSettingsSuccess() therefore still returns
                                    // the previous settings.
                                    view.onUpdateNotifcationSettingsSuccess();
                                    this.notificationSettingsOutput = notificationSettingsOutput;
                                }, throwable -> {
                                    view.onUpdateNotifcationSettingsFailure(throwable);
                                })
        );


    }
}
