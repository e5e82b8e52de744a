package com.daldevik.newzgram.contractor;

public interface ShowValidListContracter {
    interface View {
        /**
         * Success reports only the new rows' start and end, for both the invalid and the valid list.
         */
        void onFetchUserListWhoMarkInvalidSuccess(int start, int end);

        void onFetchUserListWhoMarkInvalidFailure(Throwable t);

        void onFetchUserListWhoMarkValidSuccess(int start, int end);

        void onFetchUserListWhoMarkValidFailure(Throwable t);
    }
}
