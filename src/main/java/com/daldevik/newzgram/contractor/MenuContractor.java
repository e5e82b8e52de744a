/*
 * Declares a nested View callback interface for fetching support content, with an argument-free
 * success and a failure receiving the Throwable.
 */
package com.daldevik.newzgram.contractor;

public interface MenuContractor {

    interface View{
        void onFetchSupportContentSuccess();
        void onFetchSupportContentFailure(Throwable t);
    }
}
