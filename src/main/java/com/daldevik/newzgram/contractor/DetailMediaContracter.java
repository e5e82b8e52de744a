package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.UserShort;

import java.util.List;

public interface DetailMediaContracter {
    interface View {
        void onFetchHashTagListSuccess(List<String> list);
        void onFtechHashTagListFailure(Throwable t);

        void onAddPostSuccess();
        void onAddPostFailure(Throwable t);

        void onUpdatePostSuccess();
        void onUpdatePostFailure(Throwable t);

        /**
         * Arguments run list, total, page. That is the reverse of the page-then-total order that
         * most paged callbacks here use.
         */
        void onFetchUserNameSuccess(List<UserShort> list, int total, int page);
        void onFetchUserNameFailure(Throwable t);
    }
}
