package com.daldevik.newzgram.contractor;

public interface ExploreNewsContracter {
    interface View {
        /**
         * Success passes a page's length and start. The local, international and most-viewed feeds
         * have no failure callback.
         */
        void onFetchLocalNewsSuccess(int page, int total);

        void onFetchInternationalNewsSuccess(int page, int total);

        void onFetchPopularNewsSuccess(int page, int total);

        void onFetchPopularNewsFailure(Throwable t);

        void onFetchMostViewedNewsSuccess(int page, int total);

        void onFetchMostCommentedNewsSuccess(int page, int total);

        void onFetchMostCommentedNewsFailure(Throwable t);
    }
}
