/*
 * Declares a nested View callback interface for a Facebook connection and for fetching and
 * updating user preferences, where only the connection success carries data, a UserFull.
 */
package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserFull;

public interface SettingsContracter {

    interface View{
        void onConnectToFacebookSuccess(UserFull user);
        void onConnectToFacebookFailure(Throwable t);
        /**
         * Cancellation is a third outcome beside success and failure and carries no argument.
         */
        void onFacebookCancel();
        void onFetchUserPrefrencesSuccess();
        void onFetchUserPrefrencesFailure(Throwable t);
        void onUpdateUserPrefrencesSuccess();
        void onUpdateUserPrefrencesFailure(Throwable t);
    }
}
