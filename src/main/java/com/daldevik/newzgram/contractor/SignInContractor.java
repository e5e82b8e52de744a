/*
 * Declares a nested SignInView callback interface covering plain and Facebook sign-in, where each
 * success delivers a SigninOutput.
 */
package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.SigninOutput;

public interface SignInContractor {
    interface SignInView{
        void onSuccess(SigninOutput user);
        void onFailure(Throwable t);
        void onFacebookSuccess(SigninOutput user);
        void onFacebookFailure(Throwable t);
        /**
         * Facebook sign-in can also end in cancellation, which carries no data.
         */
        void onFacebookCancel();
    }
}
