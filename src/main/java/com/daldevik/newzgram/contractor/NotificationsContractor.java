package com.daldevik.newzgram.contractor;

public interface NotificationsContractor {
    interface View {
        /**
         * Success passes only the page number and total, not the notifications.
         */
        void onFetchNotificationSuccess(int page, int total);
        void onFetchNotificationFailure(Throwable t);
    }
}
