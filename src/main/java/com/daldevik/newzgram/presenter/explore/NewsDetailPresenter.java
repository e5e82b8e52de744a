/*
 * Drives the detail screen of one post: each public action starts one AppAsync request, keeps its
 * subscription in a shared CompositeDisposable, and reports success or failure through a matching
 * callback on NewsDetailContractor.View. The presenter also caches state that the view reads back:
 * the post, the latest page of comments, the results of a user search, and the original comment
 * texts, post title and description that the view stores through the setters. onStop() ends the
 * presenter's ability to run requests.
 */
package com.daldevik.newzgram.presenter.explore;

import android.widget.TextView;

import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.ReportPostInput;
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.NewsDetailContractor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailPresenter {

    private NewsDetailContractor.View view;
    private AppAsync appAsync = new AppAsync();
    private CommentInput commentInput = new CommentInput();
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Holds only the latest comments page, because getPostComments() empties it before adding. The
     * same list instance is handed to the view, so the view sees later replacements through its
     * reference.
     */
    private List<CommentOutput> commentOutput = new ArrayList<>();
    private PostOutput postOutput;
    private ReportPostInput reportPostInput = new ReportPostInput();
    /**
     * Keyed by comment id as a string. A later setOriginalComment() for the same id overwrites the
     * earlier text, and getOriginalComment() returns null for an id that was never set.
     */
    private Map<String, String> originalComment = new HashMap<>();
    private String originalPostTitle = "";
    private String originalPostDescription = "";

    /**
     * Paging state for searchUserName() only. getPostComments() takes its page and timestamp as
     * parameters, which shadow these fields.
     */
    private int page = 1;
    private String timestamp = "";
    private int totalPages = 0;
    private boolean isLoading = false;
    private boolean hasLoadedAll = false;

    private List<UserShort> userShorts = new ArrayList<>();

    public NewsDetailPresenter(NewsDetailContractor.View view) {
        this.view = view;
    }

    public List<CommentOutput> getCommentOutput() {
        return commentOutput;
    }

    public String getOriginalComment(String commentId) {
        return originalComment.get(commentId);
    }

    public void setOriginalComment(String commentId, String originalComment) {
        this.originalComment.put(commentId, originalComment);
    }

    public String getOriginalPostTitle() {
        return originalPostTitle;
    }

    public void setOriginalPostTitle(String originalPostTitle) {
        this.originalPostTitle = originalPostTitle;
    }

    public String getOriginalPostDescription() {
        return originalPostDescription;
    }

    public void setOriginalPostDescription(String originalPostDescription) {
        this.originalPostDescription = originalPostDescription;
    }

    public void setReportPostInput(ReportPostInput reportPostInput) {
        this.reportPostInput = reportPostInput;
    }

    public PostOutput getPostOutput() {
        return postOutput;
    }

    public void setPostOutput(PostOutput postOutput) {
        this.postOutput = postOutput;
    }

    public void getPost(int postId) {

        disposable.add(
                appAsync
                        .getPost(postId)
                        .subscribe(new Consumer<PostOutput>() {
                            @Override
                            public void accept(PostOutput postOutput) throws Exception {
                                view.onPostReceivedSuccess(postOutput);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onPostReceivedFailure(throwable);

                            }
                        })
        );
    }

    /**
     * Fetches one page of comments using the caller's page and timestamp, not the fields. On
     * success the list is replaced, never appended, and the view gets the whole cached list.
     */
    public void getPostComments(int postId, int page, String timestamp) {
        disposable.add(
                appAsync
                        .getPostComments(postId, page, timestamp)
                        .subscribe(
                                commentsPage -> {
                                    commentOutput.clear();
                                    commentOutput.addAll(commentsPage.getComments());
                                    view.onFetchPostCommentsSuccess(commentOutput);
                                },
                                throwable -> view.onFetchPostCommentsFailure(throwable))
        );
    }

    public void postComment(int postId, CommentInput commentInput) {
        disposable.add(
                appAsync
                        .postComment(postId, commentInput)
                        .subscribe(new Consumer<CommentOutput>() {
                            @Override
                            public void accept(CommentOutput commentOutput) throws Exception {
                                view.onPostCommentSuccess();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onPostCommentFailure();
                            }
                        })
        );
    }

    /**
     * position is not sent to the server; it is carried into the success callback so the view can
     * remove the matching row.
     */
    public void deleteComment(int position, int postId, int commentId) {
        disposable.add(appAsync
                .deleteComment(postId, commentId)
                .subscribe(() -> view.onDeleteCommentSuccess(position), throwable -> view.onDeleteCommentFailure(throwable)));
    }

    public void markValid(int postId) {
        disposable.add(appAsync
                .putMarkValid(postId)
                .subscribe(postOutput -> view.onMarkValidSuccess(postOutput), throwable -> view.onMarkValidFailure(throwable)));
    }

    public void markInValid(int postId) {
        disposable.add(appAsync
                .putMarkInValid(postId)
                .subscribe(postOutput -> {
                    view.onMarkInValidSuccess(postOutput);
                }, throwable -> {
                    view.onMarkInValidFailure(throwable);
                }));
    }

    /**
     * The request carries only the name, so the page number and the other paging values come from
     * the server's reply, not from the fields.
     */
    public void searchUserName(String userName) {
        disposable.add(
                appAsync
                        .searchUserName(userName)
                        .subscribe(
                                usersPage -> {
                                    isLoading = false;
                                    page = usersPage.getPageInfo().getPage();
                                    totalPages = usersPage.getPageInfo().getTotalPages();
                                    timestamp = usersPage.getPageInfo().getTimestamp().toString();
                                    // The search is marked complete when the reply's page reaches
                                    // totalPages or when moreAvailable is false; nothing here sets
                                    // hasLoadedAll back to false.
                                    if (page == totalPages) hasLoadedAll = true;
                                    if (!usersPage.getPageInfo().getMoreAvailable()) hasLoadedAll = true;
                                    int start = 0, end = 0;
                                    // Page 1 starts a fresh result list. Example: page 1 with 10
                                    // users gives start 0 and end 10; a following page 2 with 8
                                    // users gives start 10 and end 18, so the view can insert just
                                    // that range.
                                    if (page == 1) userShorts.clear();
                                    else start = userShorts.size();
                                    userShorts.addAll(usersPage.getUsers());
                                    end = userShorts.size();
                                    // From here on, page holds the number of the next page to ask
                                    // for.
                                    page = page + 1;
                                    view.onFetchUserNameSuccess(userShorts, start, end);
                                },
                                throwable -> view.onFetchUserNameFailure(throwable)
                        )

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

    public void onStart() {
    }

    /**
     * dispose() cancels running requests and leaves the CompositeDisposable disposed, so any
     * request added later is disposed at once and its callbacks never run.
     */
    public void onStop() {
        disposable.dispose();
    }

    public void deletePost(String postId) {
        disposable.add(
                appAsync
                        .deletePost(postId)
                        .subscribe(() -> view.onDeletePostSuccess(), throwable -> view.onDeletePostFailure(throwable)));
    }

    /**
     * Sends the ReportPostInput last passed to setReportPostInput(), or the empty one created with
     * the presenter if none was set. The server's message is not passed on to the view.
     */
    public void reportPost(String postId) {
        disposable.add(
                appAsync
                        .reportPost(postId, reportPostInput)
                        .subscribe(successMessage -> view.onReportPostSuccess(), throwable -> view.onReportPostFailure(throwable))
        );
    }

    public void translatePost(int postId) {
        disposable.add(
                appAsync
                        .translatePost(postId)
                        .subscribe(postTranslation -> view.onTranslatePostSuccess(postTranslation),
                                throwable -> view.onTranslatePostFailure(throwable))
        );
    }

    /**
     * The TextView is not sent anywhere; it is carried through to both callbacks so the view knows
     * which row the result belongs to.
     */
    public void translateComment(int commentId, int postId, TextView textView) {
        disposable.add(
                appAsync
                        .translateComment(commentId, postId)
                        .subscribe(
                                commentTranslation -> view.onTranslateCommentSuccess(commentTranslation, textView),
                                throwable -> view.onTranslateCommentFailure(throwable, textView))
        );
    }

}
