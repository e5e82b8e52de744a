package com.daldevik.newzgram.contractor;

public interface ExploreNewsContracter {
    interface View {
        /**
         * Success passes a page's length and start. The local, international and most-viewed feeds
         * have no failure callback.
         */
        void onFetchLocalNewsSuccess(int itemCount, int start);

        void onFetchInternationalNewsSuccess(int itemCount, int start);

        void onFetchPopularNewsSuccess(int itemCount, int start);

        void onFetchPopularNewsFailure(Throwable t);

        void onFetchMostViewedNewsSuccess(int itemCount, int start);

        void onFetchMostCommentedNewsSuccess(int itemCount, int start);

        void onFetchMostCommentedNewsFailure(Throwable t);
    }
}
