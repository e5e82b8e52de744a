package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserManualOutput;

import java.util.List;

public interface UserManualContracter {
    interface View {
        /**
         * Delivers one page of entries together with their count and the position of the first.
         */
        void onFetchUserManualSuccess(List<UserManualOutput> list, int itemCount, int start);

        void onFetchUserManualFailure(Throwable t);
    }
}
