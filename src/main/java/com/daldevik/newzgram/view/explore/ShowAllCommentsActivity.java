/*
 * Lists one post's comments with paged loading and lets the user post, delete and translate
 * comments, suggesting user names and hashtags while typing. The post id comes from the launching
 * intent. The comment list belongs to the presenter, and the adapter wraps that same list, so
 * callbacks edit presenter.getCommentOutput() and then notify the adapter. Paginate calls
 * onLoadMore as the list nears its end, and the presenter's loading and all-loaded flags hold back
 * further requests. Posting or deleting sets RESULT_OK with the launching intent, so the caller
 * can tell that comments changed.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hendraanggrian.widget.SocialAutoCompleteTextView;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.CommentTranslation;
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.CommentsAdapter;
import com.daldevik.newzgram.adapters.HashTagAdapter;
import com.daldevik.newzgram.adapters.UserNameAdapter;
import com.daldevik.newzgram.contractor.ShowAllCommentsContractor;
import com.daldevik.newzgram.presenter.explore.ShowAllCommentsPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.paginate.Paginate;

import java.util.List;

public class ShowAllCommentsActivity extends BaseActivity implements View.OnClickListener, CommentsAdapter.onCommentItemClickListener, CommentsAdapter.onCommentTranslateClickListener, ShowAllCommentsContractor.View {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvComments;
    private CommentsAdapter adapter;
    private ImageView ivSend;
    private SocialAutoCompleteTextView etComment;
    private CommentInput commentInput;
    private ShowAllCommentsPresenter presenter;
    /**
     * Stays at -1 when the intent carries no "postId" extra.
     */
    private int postId;
    private ArrayAdapter<UserShort> mentionAdapter;
    private ArrayAdapter<String> hashtagAdapter;
    private String comment;
    /**
     * Bridges Paginate to the presenter: requests pages and reports the presenter's loading and
     * finished flags.
     */
    private Paginate.Callbacks callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_show_all_comments);
        // The presenter must exist before initRecyclerView, because the adapter is built on the
        // presenter's list.
        presenter = new ShowAllCommentsPresenter(this);
        if (getIntent() != null) {
            postId = getIntent().getIntExtra("postId", -1);
        }
        setToolbar();
        initViews();
        addSwipeToRefresh();
        initRecyclerView();
        setClickListeners();

        mentionAdapter = new UserNameAdapter(this);
        hashtagAdapter = new HashTagAdapter(this);

        etComment.setMentionAdapter(mentionAdapter);
        etComment.setHashtagAdapter(hashtagAdapter);
        etComment.setHyperlinkEnabled(true);

        // Each edit inside a mention or hashtag starts a presenter search; the results refill the
        // suggestion adapters in onFetchUserNameSuccess and onFetchHashTagListSuccess.
        etComment.setMentionTextChangedListener((view, text) -> {
            presenter.searchUserName(text);
            return null;
        });

        etComment.setHashtagTextChangedListener((view, text) -> {
            presenter.searchHashTags(text);
            return null;
        });

        callback = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // The flag is set before the request so that isLoading reports true and Paginate
                // does not ask again while this page is in flight.
                presenter.setLoading(true);
                presenter.getPostComments(postId);
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return presenter.isHasLoadedAll();
            }
        };

        // A threshold of 2 asks for the next page when scrolling comes within two items of the
        // list's end.
        Paginate.with(rvComments, callback)
                .setLoadingTriggerThreshold(2)
                .build();
    }

    private void setToolbar() {
        hideAllToolbarButton();
        setToolbar("Comments");
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.strComments);
        rvComments = findViewById(R.id.rvComments);
        etComment = findViewById(R.id.etComment);
        ivSend = findViewById(R.id.ivSend);
    }

    private void setClickListeners() {
        ivSend.setOnClickListener(this);
    }

    private void addSwipeToRefresh() {
        // A refresh empties the presenter's list and redraws without making a request itself;
        // fetching again is left to the pagination callback.
        SwipeRefreshLayout.OnRefreshListener listener = () -> {
            swipeRefreshLayout.setRefreshing(false);
            presenter.clearList();
            adapter.notifyDataSetChanged();

        };
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    private void initRecyclerView() {
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(this, presenter.getCommentOutput());
        rvComments.setAdapter(adapter);
        adapter.setOnCommentItemClickListener(this);
        adapter.setOnCommentTranslateClickListener(this);
    }

    @Override
    public void onCommentItemClicked(int position) {
        // The position indexes the presenter's list, which is the same list the adapter displays.
        int userId = presenter.getCommentOutput().get(position).getUser().getId();
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Override
    public void onCommentLongItemClicked(int position) {
        // Deletion is offered only when the comment's author id equals the logged-in user's id; a
        // long press on anyone else's comment does nothing.
        if (presenter.getCommentOutput().get(position).getUser().getId().equals(SharedPrefencesHelper.getInstance(this).loadUser().getId())) {
            Dialog.getInstance(this).alert("Are You Sure", "you want to delete this comment", "Delete", "Cancel", view -> {
                Dialog.getInstance(this).dismiss();
                // The post id and comment id are read at confirm time; onDeleteCommentSuccess
                // later removes the row at this same position.
                presenter.deleteComment(position, presenter.getCommentOutput().get(position).getPostId(), Integer.parseInt(presenter.getCommentOutput().get(position).getId()));
            }, view -> {
                Dialog.getInstance(this).dismiss();
            }, R.drawable.button_red);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onFetchPostCommentsSuccess(List<CommentOutput> outputs, int start, int end) {
        Progress.dismiss();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Page 1 (start 0) triggers a full redraw. Otherwise only the new range from start to end
        // is announced.
        if (start == 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(start, end - start);
        }
    }

    @Override
    public void onFetchPostCommentsFailure(Throwable t) {
        Progress.dismiss();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A failed fetch still redraws, so rows cleared by a refresh disappear from view.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPostCommentSuccess(CommentOutput commentOutput) {
        // The new comment is put at the top of the local list instead of reloading the page.
        presenter.getCommentOutput().add(0, commentOutput);
        adapter.notifyItemChanged(0);
        adapter.notifyDataSetChanged();
        setResult(Activity.RESULT_OK, getIntent());
    }

    @Override
    public void onDeleteCommentSuccess(int position) {
        presenter.getCommentOutput().remove(position);
        adapter.notifyItemRemoved(position);
        setResult(Activity.RESULT_OK, getIntent());
    }

    @Override
    public void onPostCommentFailure(Throwable t) {
        Toast.makeText(this, "Comment could not created", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteCommentFailure(Throwable t) {

    }

    @Override
    public void onFetchUserNameSuccess(List<UserShort> userShortList, int nextPage, int itemCount) {
        // Clearing first keeps only the latest search's suggestions.
        mentionAdapter.clear();
        for (int i = 0; i < userShortList.size(); i++) {
            mentionAdapter.add(userShortList.get(i));
        }
    }

    @Override
    public void onFetchHashTagListSuccess(List<String> strings) {
        hashtagAdapter.clear();
        for (int i = 0; i < strings.size(); i++) {
            hashtagAdapter.add(strings.get(i));
        }
    }

    @Override
    public void onFetchUserNameFailure(Throwable t) {
    }

    @Override
    public void onFtechHashTagListFailure(Throwable t) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSend:
                if (!SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                    Utils.goToLoginScreen(this);
                } else if (Utilities.isConnectingToInternet(this)) {
                    comment = etComment.getText().toString().trim();
                    commentInput = new CommentInput();
                    if (comment.equals("") || comment == null) {
                        etComment.setError("This field is Empty");
                        etComment.requestFocus();
                    } else {
                        commentInput.content(comment);
                        etComment.setError(null);
                        presenter.postComment(postId, commentInput);
                        // The field is cleared as soon as the request starts, before its result is
                        // known.
                        etComment.setText("");
                    }
                } else {
                    // Retry sends again as the send button does, reading the typed text.
                    Dialog.getInstance(this).alert("Oops", "Please Connect to internet and try again", "Retry", "Cancel", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowAllCommentsActivity.this.onClick(v);
                        }
                    }, null);
                }
                break;
        }
    }

    @Override
    public void onCommentTranslateItemClicked(int position, TextView tvTranslate) {
        CommentOutput output = presenter.getCommentOutput().get(position);
        if (tvTranslate.getText().equals(getString(R.string.translate))) {
            presenter.setOrignalComment(output.getId(), output.getContent());
            presenter.translateComment(position, postId, Integer.parseInt(output.getId()), tvTranslate);
            tvTranslate.setEnabled(false);
        } else {
            tvTranslate.setText(getString(R.string.translate));
            output.setContent((!TextUtils.isEmpty(presenter.getOrignalComment(output.getId()))) ? presenter.getOrignalComment(output.getId()) : output.getContent());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTranslateCommentSuccess(int position, CommentTranslation commentTranslation, TextView tvTranslation) {
        // The comment is matched by the id in the translation rather than by position. An empty
        // translation keeps the current text, and the label is re-enabled only when a match is
        // found.
        for (int i = 0; i < presenter.getCommentOutput().size(); i++) {
            if ((commentTranslation.getCommentId() == Integer.parseInt(presenter.getCommentOutput().get(i).getId()))) {
                presenter.getCommentOutput().get(i).setContent((!TextUtils.isEmpty(commentTranslation.getTranslatedContent())) ? commentTranslation.getTranslatedContent() : presenter.getCommentOutput().get(i).getContent());
                tvTranslation.setEnabled(true);
                tvTranslation.setText(R.string.see_original);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTranslateCommentFailure(Throwable t, TextView tvTranslation) {
        // On failure the label goes back to "translate" and becomes clickable again.
        tvTranslation.setEnabled(true);
        tvTranslation.setText(getString(R.string.translate));
        Toast.makeText(this, Utilities.interpretErrors(this, t).getError(), Toast.LENGTH_SHORT).show();
    }
}
