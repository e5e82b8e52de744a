/*
 * Declares a nested View callback interface with argument-free successes and Throwable-receiving
 * failures for fetching and for updating notification settings.
 */
package com.daldevik.newzgram.contractor;

public interface NotifcationSettingsContractor {
    interface View {

        void onFetchNotificationSettingsSuccess();

        void onFetchNotifcatinSettinsFailure(Throwable t);

        void onUpdateNotifcationSettingsSuccess();

        void onUpdateNotifcationSettingsFailure(Throwable t);

    }

}
