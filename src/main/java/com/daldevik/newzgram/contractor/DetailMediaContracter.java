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
         * Arguments run list, start, end: the whole list and the range of the rows just added.
         */
        void onFetchUserNameSuccess(List<UserShort> list, int start, int end);
        void onFetchUserNameFailure(Throwable t);
    }
}
