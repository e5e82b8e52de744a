/*
 * Runs the full comment list of a post with endless paging, plus comment posting, deletion,
 * translation, and user and hashtag searches. Each action is an AppAsync request tracked in one
 * CompositeDisposable, with results sent to ShowAllCommentsContractor.View. The view drives
 * paging: it checks isLoading() and isHasLoadedAll(), sets the loading flag, and calls
 * getPostComments(), which sends the stored page and timestamp and appends the reply. clearList()
 * resets that state for a fresh load. After onStop() disposes the container, any new request is
 * disposed as soon as it is added.
 */
package com.daldevik.newzgram.presenter.explore;

import android.widget.TextView;

import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.UserShort;
import com.daldevik.client.model.UsersPage;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.ShowAllCommentsContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowAllCommentsPresenter {

    private ShowAllCommentsContractor.View view;
    private AppAsync appAsync = new AppAsync();
    private CommentInput commentInput = new CommentInput();
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Accumulates every page loaded since the last clearList() or page-1 reply, in the order the
     * server returned them.
     */
    private List<CommentOutput> commentOutput = new ArrayList<>();
    /**
     * Holds the results of searchUserName(), appended page by page in the same way as the
     * comments.
     */
    private List<UserShort> userShorts = new ArrayList<>();
    /**
     * Original comment text keyed by comment id as a string. Setting an id again overwrites its
     * text, and an unknown id returns null.
     */
    private Map<String, String> orignalComment = new HashMap<>();
    /**
     * The comments' paging: getPostComments() reads and writes these fields. searchUserName()
     * keeps its own in locals of the same names, so a user search leaves them alone.
     */
    private int page = 1;
    private String timestamp = "";
    private int totalPages = 0;
    private boolean isLoading = false;
    private boolean hasLoadedAll = false;

    public ShowAllCommentsPresenter(ShowAllCommentsContractor.View view) {
        this.view = view;
    }

    public List<CommentOutput> getCommentOutput() {
        return commentOutput;
    }

    public String getOrignalComment(String commentId) {
        return orignalComment.get(commentId);
    }

    public void setOrignalComment(String commentId, String orignalComment) {
        this.orignalComment.put(commentId, orignalComment);
    }


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasLoadedAll() {
        return hasLoadedAll;
    }

    /**
     * Call this before reloading from the first page. The first getPostComments() afterwards sends
     * page 1 with an empty timestamp.
     */
    public void clearList() {
        page = 1;
        totalPages = 0;
        commentOutput.clear();
        timestamp = "";
        hasLoadedAll = false;
        isLoading = false;
    }

    /**
     * position and textView are not sent to the server; they come back in the callbacks so the
     * view can update the right row.
     */
    public void translateComment(int position, int commentId, int postId, TextView textView) {

        disposable.add(
                appAsync
                        .translateComment(commentId, postId)
                        .subscribe(
                                commentTranslation -> view.onTranslateCommentSuccess(position, commentTranslation, textView),
                                throwable -> view.onTranslateCommentFailure(throwable, textView))
        );
    }

    public void getPostComments(int postId) {
        disposable.add(
                appAsync
                        .getPostComments(postId, page, timestamp)
                        .subscribe(
                                commentsPage -> {
                                    // Only a successful reply clears isLoading. The failure path
                                    // leaves it as the view last set it.
                                    isLoading = false;
                                    page = commentsPage.getPageInfo().getPage();
                                    totalPages = commentsPage.getPageInfo().getTotalPages();
                                    // The reply's page and timestamp overwrite the stored values,
                                    // and this timestamp string is sent back with the next
                                    // request.
                                    timestamp = commentsPage.getPageInfo().getTimestamp().toString();
                                    if (page == totalPages) hasLoadedAll = true;
                                    if (!commentsPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;
                                    int start = 0, end = 0;

                                    // Example: with 20 comments held, a page-3 reply of 10
                                    // comments gives start 20 and end 30. A page-1 reply instead
                                    // empties the list first, giving start 0.
                                    if (page == 1) commentOutput.clear();
                                    else start = commentOutput.size();
                                    commentOutput.addAll(commentsPage.getComments());
                                    end = commentOutput.size();
                                    page = page + 1;
                                    // The view gets only the new page's comments, with start and
                                    // end locating them in the accumulated list.
                                    view.onFetchPostCommentsSuccess(commentsPage.getComments(), start, end);
                                },
                                throwable -> view.onFetchPostCommentsFailure(throwable))
        );
    }

    /**
     * The created comment goes to the view but is not added to the cached list, so its place there
     * depends on the view or on a reload.
     */
    public void postComment(final int postId, final CommentInput commentInput) {
        disposable.add(
                appAsync
                        .postComment(postId, commentInput)
                        .subscribe(
                                commentOutput -> view.onPostCommentSuccess(commentOutput), throwable -> view.onPostCommentFailure(throwable))
        );
    }

    public void deleteComment(int position, int postId, int commentId) {
        disposable.add(
                appAsync
                        .deleteComment(postId, commentId)
                        .subscribe(() -> view.onDeleteCommentSuccess(position), throwable -> view.onDeleteCommentFailure(throwable)));
    }

    public void searchUserName(String userName) {
        disposable.add(
                appAsync
                        .searchUserName(userName)
                        .subscribe(new Consumer<UsersPage>() {
                            @Override
                            public void accept(UsersPage usersPage) throws Exception {
                                // The request sends no page, so each reply is placed by its own
                                // page number. A page-1 reply empties userShorts before its users
                                // are added.
                                boolean isLoading, hasLoadedAll; int page, totalPages; String timestamp;
                                isLoading = false;
                                page = usersPage.getPageInfo().getPage();
                                totalPages = usersPage.getPageInfo().getTotalPages();
                                timestamp = usersPage.getPageInfo().getTimestamp().toString();
                                if (page == totalPages) hasLoadedAll = true;
                                if (!usersPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;
                                int start = 0, end = 0;
                                if (page == 1) userShorts.clear();
                                else start = userShorts.size();
                                userShorts.addAll(usersPage.getUsers());
                                end = userShorts.size();
                                page = page + 1;
                                // The whole accumulated list is passed, along with the range of
                                // newly added users.
                                view.onFetchUserNameSuccess(userShorts, start, end);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onFetchUserNameFailure(throwable);
                            }
                        })

        );
    }

    public void searchHashTags(String hashTagSearch) {
        disposable.add(
                appAsync
                        .searchHashTags(hashTagSearch)
                        .subscribe(
                                hashtagOutput ->
                                        view.onFetchHashTagListSuccess(hashtagOutput.getTags()),
                                throwable -> view.onFtechHashTagListFailure(throwable)));

    }


    public void onStop() {
        disposable.dispose();
    }
}
