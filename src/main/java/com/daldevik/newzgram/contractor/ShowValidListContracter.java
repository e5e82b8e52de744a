package com.daldevik.newzgram.contractor;

public interface ShowValidListContracter {
    interface View {
        /**
         * Success reports only page and total, for both the invalid list and the valid list.
         */
        void onFetchUserListWhoMarkInvalidSuccess(int page, int total);

        void onFetchUserListWhoMarkInvalidFailure(Throwable t);

        void onFetchUserListWhoMarkValidSuccess(int page, int total);

        void onFetchUserListWhoMarkValidFailure(Throwable t);
    }
}
