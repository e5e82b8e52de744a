package com.daldevik.newzgram.contractor;

public interface FollowersFollowingsContracter {
    interface View {
        /**
         * The first argument is a count, separate from page and total.
         */
        void onFetchFollowersSuccess(int countFollower, int page, int total);

        void onFetchFollowersFailure(Throwable t);

        void onFetchFollowingsSuccess(int countFollowing, int page, int total);

        void onFetchFollowingsFailure(Throwable t);
    }
}
