package com.daldevik.newzgram.contractor.homecontractors;

public interface HomeViewPagerContractor {
    interface View{

        /**
         * The post list and the user post list each report only the start and end of the new rows.
         */
        void onFetchPostListSuccess(int start, int end);

        void onFetchPostListFailure(Throwable t);

        void onFetchUserPostListSuccess(int start, int end);

        void onFetchUserPostListFailure(Throwable t);
    }
}
