package com.daldevik.newzgram.contractor;

public interface NotificationsContractor {
    interface View {
        /**
         * Success passes the count of new notifications and where they start, not the notifications.
         */
        void onFetchNotificationSuccess(int itemCount, int startPoint);
        void onFetchNotificationFailure(Throwable t);
    }
}
