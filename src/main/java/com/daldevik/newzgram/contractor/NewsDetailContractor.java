/*
 * Declares a nested View callback interface that pairs a success and a failure method for each
 * operation: hashtag and user-name lookups, valid and invalid marks, comments, translations,
 * deletion, reporting and post loading. Successes deliver model objects or positions, while most
 * failures receive the Throwable.
 */
package com.daldevik.newzgram.contractor;

import android.widget.TextView;

import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.CommentTranslation;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.PostTranslation;
import com.daldevik.client.model.UserShort;

import java.util.List;

public interface NewsDetailContractor {
    interface View{

        void onFetchHashTagListSuccess(List<String> hashTagList);

        void onFtechHashTagListFailure(Throwable t);

        /**
         * Both mark callbacks hand back a PostOutput on success.
         */
        void onMarkValidSuccess(PostOutput postOutput);

        void onMarkValidFailure(Throwable t);

        void onMarkInValidSuccess(PostOutput postOutput);

        void onMarkInValidFailure(Throwable t);

        /**
         * Arguments are list, start, end, in the same order as DetailMediaContracter.
         */
        void onFetchUserNameSuccess(List<UserShort> list, int start, int end);

        void onFetchUserNameFailure(Throwable t);

        void onPostCommentSuccess();

        /**
         * Unlike the other failure methods here, this one receives no Throwable, so the cause is
         * not passed on.
         */
        void onPostCommentFailure();

        void onTranslatePostSuccess(PostTranslation postTranslation);

        void onTranslatePostFailure(Throwable t);

        /**
         * The TextView travels with both the success and the failure, so each outcome refers to
         * the same widget that asked for the translation.
         */
        void onTranslateCommentSuccess(CommentTranslation commentTranslation, TextView tv_translate);

        void onTranslateCommentFailure(Throwable t, TextView tv_translate);

        void onFetchPostCommentsSuccess(List<CommentOutput> list);

        void onFetchPostCommentsFailure(Throwable t);

        void onDeletePostSuccess();

        void onDeletePostFailure(Throwable t);

        void onReportPostSuccess();

        void onReportPostFailure(Throwable t);

        void onPostReceivedSuccess(PostOutput postOutput);

        void onPostReceivedFailure(Throwable t);

        /**
         * Deletion success passes the adapter position of the removed comment rather than the
         * comment itself.
         */
        void onDeleteCommentSuccess(int adapterPosition);

        void onDeleteCommentFailure(Throwable t);

    }
}
