package com.daldevik.newzgram.contractor;

public interface FollowersFollowingsContracter {
    interface View {
        /**
         * Passes the number of users just added, where they start, and the server's total count.
         */
        void onFetchFollowersSuccess(int itemCount, int start, int total);

        void onFetchFollowersFailure(Throwable t);

        void onFetchFollowingsSuccess(int itemCount, int start, int total);

        void onFetchFollowingsFailure(Throwable t);
    }
}
