package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.PostOutput;

import java.util.List;

public interface HashTagPostContracter {
    interface View{
        /**
         * Delivers one page of posts together with where it starts and ends in the whole list.
         */
        void onFetchHashTagPostSuccess(List<PostOutput> list ,int start, int end);
        void onFetchHashTagPostFailure(Throwable t);
    }
}
