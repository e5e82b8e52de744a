package com.daldevik.newzgram.contractor.homecontractors;

public interface HomeViewPagerContractor {
    interface View{

        /**
         * The post list and the user post list each report only page and total.
         */
        void onFetchPostListSuccess(int page, int total);

        void onFetchPostListFailure(Throwable t);

        void onFetchUserPostListSuccess(int page, int total);

        void onFetchUserPostListFailure(Throwable t);
    }
}
