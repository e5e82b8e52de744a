/*
 * Loads notifications page by page into one list for a view. Each response's page, total and
 * timestamp are saved, the page is advanced, and the view is told how many items were added and at
 * which index. Page 1 replaces the list and later pages append; clearList rewinds to page 1 with
 * an empty timestamp.
 */
package com.daldevik.newzgram.presenter.notifications;

import com.daldevik.client.model.NotificationOutput;
import com.daldevik.client.model.NotificationsPage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.NotificationsContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NotificationPresenter {

    private NotificationsContractor.View view;
    private CompositeDisposable disposable = new CompositeDisposable();
    private AppAsync appAsync = new AppAsync();
    private List<NotificationOutput> notificationOutputs = new ArrayList<>();
    /**
     * timestamp stays empty until the first reply and is then whatever the server returned, sent
     * back with every later page request.
     */
    private int page = 1; private String timestamp = ""; private int totalPages = 0;
    private boolean isLoading = false; private boolean hasLoadedAll = false;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasLoadedAll() {
        return hasLoadedAll;
    }

    public void setHasLoadedAll(boolean hasLoadedAll) {
        this.hasLoadedAll = hasLoadedAll;
    }

    public List<NotificationOutput> getNotificationOutputs() {
        return notificationOutputs;
    }

    public NotificationPresenter(NotificationsContractor.View view) {
        this.view = view;
    }

    public void onStart() {

    }

    public void clearList(){
        page = 1;
        totalPages = 0;
        notificationOutputs.clear();
        timestamp = "";
        hasLoadedAll = false;
        isLoading = false;
    }

    public void fetchNotifications(){
        disposable.add(appAsync.fetchNotifications(page, timestamp)
        .subscribe(new Consumer<NotificationsPage>() {
            @Override
            public void accept(NotificationsPage notificationsPage) throws Exception {
                isLoading = false;
                page = notificationsPage.getPageInfo().getPage();
                totalPages = notificationsPage.getPageInfo().getTotalPages();
                timestamp = notificationsPage.getPageInfo().getTimestamp().toString();
                // Paging ends when the reported page equals totalPages or moreAvailable is false;
                // e.g. page 2 with moreAvailable false stops even if totalPages is 5.
                if(page == totalPages) hasLoadedAll = true;
                if(notificationsPage.getPageInfo().getMoreAvailable() == false) hasLoadedAll = true;

                int initialPosition = 0;

                if(page == 1){
                    notificationOutputs.clear();
                }
                else
                    initialPosition = notificationOutputs.size();

                notificationOutputs.addAll(notificationsPage.getNotifications());
                int endPosition = notificationOutputs.size();
                page++;
                // Arguments are (count added, start index): page 1 with 15 items gives (15, 0),
                // then page 2 with 15 more gives (15, 15).
                view.onFetchNotificationSuccess(endPosition - initialPosition, initialPosition);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.onFetchNotificationFailure(throwable);
            }
        }));
    }

    public void onStop(){
        // dispose() rather than clear(): after onStop, any fetch added to this container is
        // disposed at once, so this presenter does not load again.
        disposable.dispose();
    }

}
