package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserManualOutput;

import java.util.List;

public interface UserManualContracter {
    interface View {
        /**
         * Delivers one page of entries together with the page number and total.
         */
        void onFetchUserManualSuccess(List<UserManualOutput> list, int page, int total);

        void onFetchUserManualFailure(Throwable t);
    }
}
