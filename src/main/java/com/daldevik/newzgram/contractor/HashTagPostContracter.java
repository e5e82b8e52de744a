package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.PostOutput;

import java.util.List;

public interface HashTagPostContracter {
    interface View{
        /**
         * Delivers one page of posts together with the page number and total.
         */
        void onFetchHashTagPostSuccess(List<PostOutput> list ,int page, int total);
        void onFetchHashTagPostFailure(Throwable t);
    }
}
