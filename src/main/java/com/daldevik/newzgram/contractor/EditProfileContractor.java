/*
 * Declares a nested View callback interface with two outcome pairs: a profile update whose success
 * delivers a UserFull, and a country fetch whose success passes nothing.
 */
package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserFull;

public interface EditProfileContractor {
    interface View{
        void onUpdateProfileFailure(Throwable t);
        /**
         * Success returns the updated UserFull.
         */
        void onUpdateProfileSuccess(UserFull mUser);
        void onFetchCountrySuccess();
        void onFetchCountryFailure(Throwable t);
    }
}
