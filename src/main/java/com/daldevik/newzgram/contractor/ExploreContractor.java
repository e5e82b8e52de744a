/*
 * Declares a nested View callback interface with success and failure pairs for three fetches,
 * where each success hands over its whole result list.
 */
package com.daldevik.newzgram.contractor;

import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserShort;

import java.util.List;

public interface ExploreContractor {

    interface View{
        void onFetchPostSuccess(List<PostOutput> list);
        void onFetchPostFailure(Throwable t);
        void onFetchHashTagSuccess(List<String> list);
        void onFetchHashTagFailure(Throwable t);
        void onFetchUserNameSuccess(List<UserShort> list);
        void onFetchUserNameFailure(Throwable t);
        /**
         * The post-count fetch has only this argument-free success method and no failure
         * counterpart.
         */
        void onFetchExplorePostCountSuccess();
    }
}
