package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserFull;

public interface EditProfileContractor {
    interface View{
        void onFetchProfileFailure(Throwable t);
        /**
         * Success returns the updated UserFull. Fetching the profile has only a failure callback.
         */
        void onUpdateProfileSuccess(UserFull mUser);
        void onFetchCountrySuccess();
        void onFetchCountryFailure(Throwable t);
    }
}
