/*
 * Declares a nested View callback interface for verification results, where success delivers a
 * UserFull.
 */
package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserFull;

public interface VerificationContracter {
    interface View{

        void onUserVerified(UserFull user);
        void onUserVerifiedFailure(Throwable t);
        /**
         * Resending the pin has only this success callback and no failure counterpart.
         */
        void onResendPinSuccess();
    }
}
