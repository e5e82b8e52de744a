/*
 * Declares a nested View callback interface whose success delivers a UserFull and whose failure
 * receives the Throwable.
 */
package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserFull;

public interface SplashScreenContracter {
    interface View{
        void onSuccess(UserFull user);
        void onFailure(Throwable t);
    }
}
