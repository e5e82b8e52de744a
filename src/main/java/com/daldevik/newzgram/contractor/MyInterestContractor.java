/*
 * Declares a nested View callback interface with an argument-free success and a failure receiving
 * the Throwable.
 */
package com.daldevik.newzgram.contractor;

public interface MyInterestContractor {
    interface View {
        void onUpdateInterestSuccess();
        void onUpdateInterestFailure(Throwable t);
    }
}
