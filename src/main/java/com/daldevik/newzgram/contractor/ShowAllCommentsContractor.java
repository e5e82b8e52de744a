package com.daldevik.newzgram.contractor;

import android.widget.TextView;

import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.CommentTranslation;
import com.daldevik.client.model.UserShort;

import java.util.List;

public interface ShowAllCommentsContractor {

    interface View {
        void onPostCommentSuccess(CommentOutput commentOutput);
        void onPostCommentFailure(Throwable t);
        /**
         * Unlike NewsDetailContractor, success here also passes the adapter position alongside the
         * TextView.
         */
        void onTranslateCommentSuccess(int adapterPosition, CommentTranslation commentTranslation, TextView tv_translate);
        void onTranslateCommentFailure(Throwable t, TextView tv_translate);
        /**
         * Passes only the new page, with start and end as its range in the whole list; the
         * user-name callback below passes the whole list.
         */
        void onFetchPostCommentsSuccess(List<CommentOutput> list,int start, int end);
        void onFetchPostCommentsFailure(Throwable t);
        void onDeleteCommentSuccess(int adapterPosition);
        void onDeleteCommentFailure(Throwable t);
        void onFetchHashTagListSuccess(List<String> list);
        void onFtechHashTagListFailure(Throwable t);
        void onFetchUserNameSuccess(List<UserShort> list, int start, int end);
        void onFetchUserNameFailure(Throwable t);

    }
}
