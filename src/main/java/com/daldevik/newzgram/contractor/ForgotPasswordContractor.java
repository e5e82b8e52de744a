/*
 * Declares a nested View callback interface with one argument-free success method and one failure
 * method that receives the Throwable.
 */
package com.daldevik.newzgram.contractor;

public interface ForgotPasswordContractor {
    interface View{
        void onSuccess();
        void onFailure(Throwable t);
    }
}
