/*
 * Declares a nested View callback interface for a password change, with an argument-free success
 * and a failure receiving the Throwable.
 */
package com.daldevik.newzgram.contractor;

public interface ChangePasswordSettingsContracter {

    interface View {

        void onChangePasswordSuccess();

        void onChangePasswordFailure(Throwable t);
    }

}
