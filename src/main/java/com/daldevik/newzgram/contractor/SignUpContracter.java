/*
 * Declares a nested View callback interface for sign-up, whose success delivers a SigninOutput,
 * and for a user-name availability check.
 */
package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.SigninOutput;

public interface SignUpContracter {
    interface View{
        void onSuccess(SigninOutput user);
        void onFailure(Throwable t);
        /**
         * An available name is reported by passing the name itself, while an unavailable one
         * arrives as a Throwable.
         */
        void onCheckUserNameAvailable(String userName);
        void onCheckUserNameNotAvailable(Throwable t);

    }
}
