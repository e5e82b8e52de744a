/*
 * Shows one post with its author, stats, media pages and first comments, and lets a user act on
 * it. The post id comes from the launch extras or from a view link parsed in handleIntent.
 * NewsDetailPresenter does the network calls and answers through the NewsDetailContractor.View
 * callbacks below. It also holds the shared state: the current PostOutput, the full comment list,
 * saved originals for translations, and the report input. Views must exist, through initViews and
 * setClickListeners in onCreate, before any callback arrives. The local broadcast receiver is
 * active only between onResume and onPause.
 */
package com.daldevik.newzgram.view.explore;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hendraanggrian.widget.SocialAutoCompleteTextView;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.daldevik.client.ApiClient;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.CommentTranslation;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.PostTranslation;
import com.daldevik.client.model.ReportPostInput;
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.CommentsAdapter;
import com.daldevik.newzgram.adapters.HashTagAdapter;
import com.daldevik.newzgram.adapters.MarkPostAdapter;
import com.daldevik.newzgram.adapters.MediaViewPagerAdapter;
import com.daldevik.newzgram.adapters.UserNameAdapter;
import com.daldevik.newzgram.contractor.NewsDetailContractor;
import com.daldevik.newzgram.presenter.explore.MediaViewerFragment;
import com.daldevik.newzgram.presenter.explore.NewsDetailPresenter;
import com.daldevik.newzgram.utils.ClickableViewPager;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.addpost.NewPostActivity;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The activity is its own listener for pager scrolls, view clicks, popup-menu picks, comment row
 * clicks and translate taps, report-reason picks and every presenter callback, so all of these
 * land on methods of this class.
 */
public class NewsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, CommentsAdapter.onCommentItemClickListener, CommentsAdapter.onCommentTranslateClickListener,
        MarkPostAdapter.onMarkPostItemClickListener, NewsDetailContractor.View {

    /**
     * Id used for fetching the post, loading comments, posting, and marking valid or invalid; it
     * comes from the "post_id" extra, defaulting to 0, and handleIntent replaces it with a linked
     * id.
     */
    private int postID;
    /**
     * Index of the media page last reported by onPageScrolled; it picks the fragment told it is
     * hidden, and it restores the page when onPostReceivedSuccess rebuilds the pager.
     */
    private int mPreviousPos;
    private CommentsAdapter adapter;
    private CircleIndicator indicator;
    private ImageView ivUserPic, ivSend, ivThumbsUp, ivThumbsDown;
    private TextView tvPostType, tvUserNameFirstLetters, tvUserName, tvValidCounts,tvSeeTranslation,
            tvInValidCounts, tvLabelValid, tvLabelInValid, tvLabelComments, tvCommentCounts, tvDateTime, tvViewsCounts, tvCommentHeading, tvLabelShowAll;
    private AutoLinkTextView tvPostTitle, tvPostDescription;
    private MediaViewPagerAdapter viewPagerAdapter;
    private RecyclerView rvComments;
    private ClickableViewPager vpPostMedia;
    private CommentInput commentInput;
    private NewsDetailPresenter presenter;
    private String comment;
    /**
     * Holds at most three comments, the ones the adapter shows here; the full list stays with the
     * presenter and is reached through the show-all screen.
     */
    private List<CommentOutput> listToShow;
    private ListPopupWindow popupWindow;
    private SocialAutoCompleteTextView etWriteComment;
    private ArrayAdapter<UserShort> mentionAdapter;
    private ArrayAdapter<String> hashtagAdapter;
    private RelativeLayout rlValid, rlInValid;
    /**
     * Value of the "position" extra, -1 when absent, handed back unchanged in every result intent
     * this screen sets.
     */
    private int position;
    /**
     * A single instance reused for every report; onItemClicked stores the chosen reason in it and
     * passes it to the presenter before reportPost runs.
     */
    ReportPostInput reportPostInput = new ReportPostInput();
    private String linkedName = "";
    /**
     * Rows of the overflow popup; each map's "title" and "icon" keys match the from-array given to
     * SimpleAdapter in showListMenu, and onPostReceivedSuccess rebuilds the rows.
     */
    private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    /**
     * Created as the activity is constructed, so it is tied to that thread's looper and the
     * delayed user-name searches run there.
     */
    private Handler handler = new Handler();

    /**
     * Posts a system notification for a post other than the one on screen, built from the
     * broadcast's post id, type and message.
     */
    private void sendNotification(Integer postId, int type, String messageBody) {
        Intent intentForNotification = Utils.getIntentForNotification(getApplicationContext(),
                type, -1, postId, messageBody);
        // The post id is the request code, so notifications for different posts get separate
        // pending intents; FLAG_ONE_SHOT lets each be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, postId, intentForNotification, PendingIntent.FLAG_ONE_SHOT);

        Utils.createNotification(this, postId, getString(R.string.app_name), messageBody, pendingIntent);
    }
    /**
     * No earlier pending search is removed, so every change to the mention text starts its own
     * search one second later. onFetchUserNameSuccess then shows whichever result arrives last.
     */
    private void searchUserName(String key) {
        handler.postDelayed(() -> presenter.searchUserName(key), 1000);
    }

    /**
     * Receives local broadcasts for the action registered in onResume, carrying "post_id", "type"
     * and "messageBody" extras.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int postId = intent.getIntExtra("post_id", -1);
            int type = intent.getIntExtra("type", -1);
            String messageBody = intent.getStringExtra("messageBody");
            // A missing "post_id" extra reads as -1, and such a broadcast is ignored.
            if (postId != -1) {
                // A broadcast for another post becomes a notification; one for the post on screen
                // reloads it through getPost, which refreshes the views via onPostReceivedSuccess.
                if (postId != presenter.getPostOutput().getId()) {
                    sendNotification(postId, type, messageBody);
                } else if (postId == presenter.getPostOutput().getId()) {
                    presenter.getPost(postId);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // clearLightStatusBar runs before setContentView, and setToolbar and initViews run after
        // it, because they look up views in that layout.
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_news_detail);

        if (getIntent() != null) {
            // With no "post_id" extra postID stays 0; a view link then supplies the real id in
            // handleIntent.
            postID = getIntent().getIntExtra("post_id", 0);
            position = getIntent().getIntExtra("position", -1);
        }
        else{
            finish();
            Toast.makeText(this, "Post id is null", Toast.LENGTH_SHORT).show();
        }
        // The presenter is built and started before any view setup, since the toolbar and click
        // handlers read its post output; onDestroy calls the matching onStop.
        presenter = new NewsDetailPresenter(this);
        presenter.onStart();
        setToolbar();
        initViews();
        setClickListeners();
        // Gives the thumbs-up icon its neutral tint until onPostReceivedSuccess applies the real
        // marked state.
        ivThumbsUp.setColorFilter(ContextCompat.getColor(this, R.color.colorThumbs));
        // The progress dialog is dismissed by the post or comment callbacks, or by handleIntent
        // when a link holds no usable id.
        Progress.show(this, "Loading Post...");
        // A share link's post is loaded by handleIntent below.
        if (getIntent().getData() == null) presenter.getPost(postID);
        // Both suggestion adapters start empty; onFetchUserNameSuccess and
        // onFetchHashTagListSuccess refill them from presenter results.
        mentionAdapter = new UserNameAdapter(this);
        hashtagAdapter = new HashTagAdapter(this);
        etWriteComment.setMentionAdapter(mentionAdapter);
        etWriteComment.setHashtagAdapter(hashtagAdapter);
        etWriteComment.setHyperlinkEnabled(true);
        // Typing after an @ triggers the delayed user search, while hashtag text is searched at
        // once through the presenter.
        etWriteComment.setMentionTextChangedListener((view, text) -> {
            searchUserName(text);
            return null;
        });
        etWriteComment.setHashtagTextChangedListener((view, text) -> {
            presenter.searchHashTags(text);
            return null;
        });

        // Title and description use the same three link modes and colours, and share one listener
        // shape from setAutoLinkListener, so taps on mentions, hashtags and URLs act the same in
        // both.
        tvPostTitle.addAutoLinkMode(
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_URL);
        tvPostTitle.setMentionModeColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tvPostTitle.setHashtagModeColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tvPostTitle.setUrlModeColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tvPostTitle.setSelectedStateColor(ContextCompat.getColor(this, R.color.colorAccentDark));
        tvPostTitle.setAutoLinkOnClickListener(setAutoLinkListener());
        tvPostDescription.addAutoLinkMode(
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_URL);
        tvPostDescription.setMentionModeColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tvPostDescription.setHashtagModeColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tvPostDescription.setUrlModeColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tvPostDescription.setSelectedStateColor(ContextCompat.getColor(this, R.color.colorAccentDark));
        // Only the description gets underlined links; the title keeps plain coloured links.
        tvPostDescription.enableUnderLine();
        tvPostDescription.setAutoLinkOnClickListener(setAutoLinkListener());
        // Runs after every view and adapter is ready, because a linked id triggers getPost, and
        // its callback fills those views.
        handleIntent(getIntent());
        // A long press on the valid block opens the list of users on tab 0, the invalid block
        // below uses tab 1; both need a login and a connection.
        rlValid.setOnLongClickListener(v -> {
            if (SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                if (Utilities.isConnectingToInternet(this)) {
                    Intent intent = new Intent(this, ShowValidListActivity.class);
                    intent.putExtra("post_id", presenter.getPostOutput().getId());
                    // Tab index 0 selects the valid list in ShowValidListActivity; the invalid
                    // handler below passes 1.
                    intent.putExtra("choose_tab", 0);
                    startActivity(intent);
                } else
                    Dialog.getInstance(this).alert("Oops", "Please Connect to internet and try again", "Retry",
                            "Cancel", view -> {
                            }, null);
            } else {
                // A user who is not logged in is sent to login instead of seeing the list.
                Utils.goToLoginScreen(this);
            }
            return true;
        });
        rlInValid.setOnLongClickListener(v -> {
            if (SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                if (Utilities.isConnectingToInternet(this)) {
                    Intent intent = new Intent(this, ShowValidListActivity.class);
                    intent.putExtra("post_id", presenter.getPostOutput().getId());
                    intent.putExtra("choose_tab", 1);
                    startActivity(intent);
                } else
                    Dialog.getInstance(this).alert("Oops", "Please Connect to internet and try again", "Retry",
                            "Cancel", view -> {
                            }, null);
            } else {
                Utils.goToLoginScreen(this);
            }
            return true;
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A link opened while this activity already exists arrives here; handleIntent reloads with
        // the new id and replaces postID.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();
        // The id is the fragment's last segment when the link has one, else the last path
        // segment: ".../share/#/42" and ".../share/42" load post 42. A link without a decimal id
        // there closes the screen, as a launch without a post id does.
        if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null) {
            String linkedPostId = appLinkData.getFragment() != null ? Uri.parse(appLinkData.getFragment()).getLastPathSegment() : appLinkData.getLastPathSegment();
            try {
                // postID is assigned inside the call, so later comment loads, marks and retries
                // all use the linked post rather than the launch extra.
                presenter.getPost(postID = Integer.parseInt(linkedPostId));
            } catch (NumberFormatException e) {
                // A link without a usable id ends the screen, first closing the progress dialog
                // that onCreate opened.
                Progress.dismiss();
                finish();
                Toast.makeText(this, "Post id is null", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private AutoLinkOnClickListener setAutoLinkListener() {
        // Each tap strips the marker and opens a profile for a mention or the hashtag feed for a
        // hashtag; a URL opens in WebViewActivity.
        return (autoLinkMode, text) -> {

            // Linked text may start with a space before the @ or # marker
            if (text.startsWith(" ")) {
                if (text.contains("@")) {
                    // For leading-space text the cut skips both the space and the marker, so "
                    // @ann" yields "ann" as the profile username.
                    linkedName = text.substring(2);
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("username", linkedName);
                    startActivity(intent);
                } else if (text.contains("#")) {
                    linkedName = text.substring(2);
                    Intent intent = new Intent(this, HastagPostsActivity.class);
                    intent.putExtra("hashtag", linkedName);
                    startActivity(intent);
                }
            } else if (text.startsWith("@")) {
                // Text that starts with the marker loses just one character: "@ann" gives "ann",
                // and "#news" below gives "news".
                linkedName = text.substring(1);
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("username", linkedName);
                startActivity(intent);
            } else if (text.startsWith("#")) {
                linkedName = text.substring(1);
                Intent intent = new Intent(this, HastagPostsActivity.class);
                intent.putExtra("hashtag", linkedName);
                startActivity(intent);
            }
            // This check is separate from the marker branches above, so a URL tap opens the web
            // view with surrounding spaces removed.
            if (autoLinkMode == AutoLinkMode.MODE_URL) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", text.trim());
                startActivity(intent);

            }
        };
    }

    private void setToolbar() {
        setToolbar(getString(R.string.news_detail));
        setToolbarTitleColor(R.color.white);
        // The back icon returns the post to a running MainActivity as a result; otherwise it
        // starts MainActivity first, so leaving this screen lands on the main screen.
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> {

            if (MainActivity.isActiveRunning) {

                Intent intent = getIntent();
                if (presenter.getPostOutput() != null) {
                    // The post is serialized with the client's Gson so the caller gets the latest
                    // stats and marks; when no post has loaded yet, only the result code is set.
                    intent.putExtra("postOutput", ApiClient.createGson().toJson(presenter.getPostOutput()));
                    intent.putExtra("position", position);
                }
                setResult(RESULT_OK, intent);
            }
            else {

                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        });
        // The first handler shares, the second opens the overflow menu; both send users who are
        // not logged in to the login screen.
        setToolbarRightLayout((R.drawable.ic_share), (R.drawable.ic_menu), view -> {
            if (!SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                Utils.goToLoginScreen(this);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text puts the post id as the last segment of the fragment, the same
                // shape handleIntent reads back, so id 42 opens post 42.
                String url ="www.postshare.example/share/#/"+presenter.getPostOutput().getId();
                intent.putExtra(Intent.EXTRA_SUBJECT, presenter.getPostOutput().getTitle());
                intent.putExtra(Intent.EXTRA_TEXT,url);
                intent.setType("text/plain");
                // The chooser lets the user choose the target app each time, even when a default
                // exists.
                startActivity(Intent.createChooser(intent, "Send to"));
            }

        }, view -> {
            if (!SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                Utils.goToLoginScreen(this);
            } else {
                showListMenu(view);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause keep the receiver active only while the screen
        // is in the foreground; broadcasts sent while paused are not seen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pantera.NewsDetail");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {

        if (MainActivity.isActiveRunning) {

            Intent intent = getIntent();
            intent.putExtra("postOutput", ApiClient.createGson().toJson(presenter.getPostOutput()));
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        }
        else {

            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
    /**
     * Adds one popup row; the keys must stay "title" and "icon" because showListMenu binds exactly
     * those keys to the row's text and image.
     */
    private void addItem(String text, int resId) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("title", text);
        item.put("icon", resId);
        data.add(item);
    }

    private void showListMenu(View anchorView) {
        // A new popup and adapter are made on each open from the current rows in data, so a
        // rebuilt menu shows up the next time it opens.
        popupWindow = new ListPopupWindow(this);
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                data,
                R.layout.newsdetail_menu_item,
                new String[]{"title", "icon"},
                new int[]{R.id.tvMenuText, R.id.ivMenuImage}
        );
        popupWindow.setAnchorView(anchorView);
        popupWindow.setAdapter(adapter);
        // Width is in pixels; item taps go to onItemClick on this activity.
        popupWindow.setWidth(600);
        popupWindow.setOnItemClickListener(this);
        popupWindow.show();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
            Utils.goToLoginScreen(this);
            return;
        }
        // Ownership compares the post author's id with the stored user's id, the same test used to
        // build the rows, so indexes and actions line up.
        if(presenter.getPostOutput().getPostedBy().getId().equals(SharedPrefencesHelper.getInstance(this).loadUser().getId())) {
            switch (position) {
                case 0:
                    copyToClipBoard();
                    break;

                case 1:
                    // Since && binds tighter than ||, this reads as: type 1 sign-in with an
                    // unverified email, or type 2 with an unverified phone, must verify before
                    // editing.
                    if (SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 1 && !SharedPrefencesHelper.getInstance(this).loadUser().getEmailVerified() ||
                        SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 2 && !SharedPrefencesHelper.getInstance(this).loadUser().getPhoneVerified()) {
                        Utils.goForVerification(this);
                        break;
                    }
                    // Editing hands the current post to NewPostActivity in its edit mode.
                    NewPostActivity.startForEdit(this, presenter.getPostOutput());
                    break;

                case 2:
                    if (SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 1 && !SharedPrefencesHelper.getInstance(this).loadUser().getEmailVerified() ||
                        SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 2 && !SharedPrefencesHelper.getInstance(this).loadUser().getPhoneVerified()) {
                        Utils.goForVerification(this);
                        break;
                    }
                    // Deletion sends the id as a string; the outcome arrives in
                    // onDeletePostSuccess or onDeletePostFailure.
                    presenter.deletePost(presenter.getPostOutput().getId().toString());
                    break;
                default:
                    break;
            }
            // The popup is dismissed after any pick, including a redirect to verification.
            popupWindow.dismiss();
        }
        else
            {
                switch (position) {
                    case 0:
                        copyToClipBoard();
                        break;

                    case 1:
                        // The reason list's order matters: onItemClicked stores a row's index as
                        // the report reason, so "Its sexually explicit" is sent as 1.
                        List<String> list = new ArrayList<>();
                        list.add("Its rude or vulgar");
                        list.add("Its sexually explicit");
                        list.add("Its harrasing or promotes hate speech");
                        list.add("Its threatening and violent");
                        list.add("Its promotes trend of drugs,guns or adult products");
                        MarkPostAdapter adapter = new MarkPostAdapter(this, list);
                        adapter.setOnMarkPostItemClickListener(this);
                        // Reporting takes two steps: a yes/no confirmation, then a list of reasons
                        // with a Report button.
                        Dialog.getInstance(this).alert("Mark as inappropriate", "Are you sure you would\n" +
                                        "like to mark it inappropriate?", "Yes", "No",
                                view2 -> {
                                    Dialog.getInstance(this).dismiss();
                                    Dialog.getInstance(this).showRecyclerView(this, adapter,
                                            "Why do you think this post is \n inappropriate", "",
                                            "Report", "Cancel", view3 -> {
                                                 // Reports with whatever reason onItemClicked last
                                                 // stored in the shared ReportPostInput.
                                                 presenter.reportPost(presenter.getPostOutput().getId().toString());
                                            }, null);
                                },
                                view2 -> {
                                    // Choosing No closes the dialog and the whole detail screen.
                                    Dialog.getInstance(this).dismiss();
                                    finish();
                                }

                        );
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();

            }


        }


    private void copyToClipBoard()
    {

        // Copies the same link text that the share action sends.
        String url ="www.postshare.example/share/#/"+presenter.getPostOutput().getId();
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("url", url);
        // When the clipboard service is unavailable, nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
 Toast.makeText(NewsDetailActivity.this, "Post shared link has been copied clipboard", Toast.LENGTH_LONG).show();
        }
    }

        @Override
        public void onItemClicked ( int position, ImageView ivTick){
            if (ivTick.getVisibility() == View.GONE) {
                ivTick.setVisibility(View.VISIBLE);
                // The index becomes a BigDecimal, so the third row is sent as 2.
                reportPostInput.setReason(BigDecimal.valueOf(position));
                presenter.setReportPostInput(reportPostInput);

            } else {
                ivTick.setVisibility(View.GONE);
            }
        }

        private void initViews () {
            // Every field is looked up once here, and the later methods assume these references
            // are set.
            ivUserPic = findViewById(R.id.ivProfilePic);
            tvUserName = findViewById(R.id.tvUserName);
            tvUserNameFirstLetters = findViewById(R.id.tvUserNameFirstLetters);
            tvDateTime = findViewById(R.id.tvPostDatetime);
            tvPostType = findViewById(R.id.tvPostType);
            vpPostMedia = findViewById(R.id.vpPostMedia);
            indicator = findViewById(R.id.indicator);
            tvPostTitle = findViewById(R.id.tvPostTitle);
            tvViewsCounts = findViewById(R.id.tvViewsCount);
            ivThumbsUp = findViewById(R.id.ivValidThumbsUp);
            ivThumbsDown = findViewById(R.id.ivValidThumbsDown);
            tvLabelValid = findViewById(R.id.labelValid);
            tvLabelInValid = findViewById(R.id.labelInValid);
            tvLabelComments = findViewById(R.id.tvLabelComment);
            tvValidCounts = findViewById(R.id.tvValidCounts);
            tvInValidCounts = findViewById(R.id.tvInValidCounts);
            tvCommentCounts = findViewById(R.id.tvCommentsCounts);
            tvPostDescription = findViewById(R.id.tv_Description);
            rvComments = findViewById(R.id.rvComments);
            tvCommentHeading = findViewById(R.id.tvCommentsHeading);
            etWriteComment = findViewById(R.id.etComment);
            ivSend = findViewById(R.id.ivSend);
            rlValid = findViewById(R.id.rlValid);
            rlInValid = findViewById(R.id.rlInValid);
            tvLabelShowAll = findViewById(R.id.tvShowAllHeading);
            tvSeeTranslation = findViewById(R.id.tvSeeTranslation);
        }

        private void setClickListeners () {
            // Each of these views routes to onClick, which switches on the view id.
            ivUserPic.setOnClickListener(this);
            ivSend.setOnClickListener(this);
            rlValid.setOnClickListener(this);
            rlInValid.setOnClickListener(this);
            tvUserNameFirstLetters.setOnClickListener(this);
            tvLabelShowAll.setOnClickListener(this);
            tvSeeTranslation.setOnClickListener(this);
        }

    @Override
    public void onPostReceivedSuccess(PostOutput postOutput) {
        // Replaces the presenter's post before any view reads it, so later clicks and menu actions
        // use this copy.
        Progress.dismiss();
        presenter.setPostOutput(postOutput);
        // The avatar shows the picture when there is one, otherwise the name's initials, and
        // otherwise neither.
        if (postOutput.getPostedBy().getProfilePicture() != null) {
            tvUserNameFirstLetters.setVisibility(View.GONE);
            ivUserPic.setVisibility(View.VISIBLE);
            // The picture is circle-cropped, with the grey circle shown while loading and on
            // error.
            Glide.with(this).load(postOutput.getPostedBy().getProfilePicture().getUrl())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.iv_circle_grey)
                            .error(R.drawable.iv_circle_grey)).into(this.ivUserPic);
        } else if (!TextUtils.isEmpty(postOutput.getPostedBy().getName())) {
            tvUserNameFirstLetters.setVisibility(View.VISIBLE);
            ivUserPic.setVisibility(View.INVISIBLE);
            tvUserNameFirstLetters.setText(Utils.getInitials(postOutput.getPostedBy().getName()));
        } else {
            tvUserNameFirstLetters.setVisibility(View.INVISIBLE);
        }
        // A missing name shows the unknown-user string instead.
        if (postOutput.getPostedBy().getName() != null)
            tvUserName.setText(postOutput.getPostedBy().getName());
        else
            tvUserName.setText(R.string.unknown);
        if (postOutput.getCreatedAt() != null)
            tvDateTime.setText(postOutput.getCreatedAt().toString("MMM YY, hh:mm a"));
        if (postOutput.getCategories() != null)
            tvPostType.setText(postOutput.getCategories().get(0).getName());
        if (postOutput.getTitle() != null) {
            tvPostTitle.setAutoLinkText(postOutput.getTitle());
            // The untranslated title is saved in the presenter so the translate toggle can restore
            // it later.
            presenter.setOriginalPostTitle(postOutput.getTitle());
        }
        // When the server sends a marked flag, the user's side is tinted with the primary colour;
        // when neither is set, both sides get the accent colour.
        if (postOutput.getStats().getMarkedValid() != null || postOutput.getStats().getMarkedInvalid() != null) {

            if (postOutput.getStats().getMarkedValid()) {
                ivThumbsUp.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvLabelValid.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvValidCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
            } else if (postOutput.getStats().getMarkedInvalid()) {
                ivThumbsDown.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvLabelInValid.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvInValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvInValidCounts.setText(String.valueOf(postOutput.getStats().getInvalidCount()));
            } else {
                ivThumbsUp.setColorFilter(ContextCompat.getColor(this, R.color.colorAccentDark));
                tvLabelValid.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
                tvValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
                tvValidCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
                ivThumbsDown.setColorFilter(ContextCompat.getColor(this, R.color.colorAccentDark));
                tvLabelInValid.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
                tvInValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
                tvInValidCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
            }
        }
        // These lines write the counts again for every post, so the displayed numbers come from
        // here whatever the branch above set.
        tvValidCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
        tvViewsCounts.setText(String.valueOf(postOutput.getStats().getViewsCount()));
        tvInValidCounts.setText(String.valueOf(postOutput.getStats().getInvalidCount()));
        tvCommentCounts.setText(String.valueOf(postOutput.getStats().getCommentsCount()));
        if (postOutput.getDescription() != null) {
            tvPostDescription.setAutoLinkText(postOutput.getDescription());
            // Like the title, the original description is kept for the see-original toggle.
            presenter.setOriginalPostDescription(postOutput.getDescription());
        }
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the comment list scrolls along with the page instead of on
        // its own.
        rvComments.setNestedScrollingEnabled(false);
        if (postOutput.getMedia() != null) {
            // One viewer fragment is added for each media item, in list order, so pager index i
            // shows media item i.
            viewPagerAdapter = new MediaViewPagerAdapter(getSupportFragmentManager(), postOutput.getMedia());

            for (int i = 0; i < postOutput.getMedia().size(); i++) {
                viewPagerAdapter.addFragment(
                        MediaViewerFragment.newInstance(postOutput.getMedia().get(i).getId(),
                                postOutput.getMedia().get(i).getUrl(),
                                postOutput.getMedia().get(i).getMediaType()),
                        postOutput.getTitle());
            }

            vpPostMedia.setAdapter(viewPagerAdapter);
            indicator.setViewPager(vpPostMedia);
            vpPostMedia.addOnPageChangeListener(this);
            // Goes back to the page last seen, so a reload after a broadcast keeps the user's
            // place; it starts at 0 on first load.
            vpPostMedia.setCurrentItem(mPreviousPos, false);
            vpPostMedia.setOffscreenPageLimit(0);
            // A tap on media opens the photo viewer with the whole post as JSON and the current
            // page index.
            vpPostMedia.setOnItemClickListener(item -> {
                Intent intent = new Intent(this, PhotoViewerActivity.class);
                intent.putExtra("post_output", ApiClient.createGson().toJson(postOutput));
                intent.putExtra("position", vpPostMedia.getCurrentItem());
                startActivity(intent);
            });
        }
        // Comments are fetched after the post is drawn, starting with 0 and an empty string; the
        // results arrive in onFetchPostCommentsSuccess.
        presenter.getPostComments(postID, 0, "");
        if (SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
            // The post can be reloaded, so rebuild the menu instead of appending to it
            data.clear();
            // The owner gets Copy, Edit, Delete Post; others get Copy and Report This Post, and
            // onItemClick relies on these positions.
            if(postOutput.getPostedBy().getId().equals(SharedPrefencesHelper.getInstance(this).loadUser().getId())) {
                addItem("Copy", R.drawable.ic_worlwide);
                addItem("Edit", R.drawable.ic_action_spam);
                addItem("Delete Post",R.drawable.ic_action_spam);
            }
            else {
                addItem("Copy", R.drawable.ic_worlwide);
                addItem("Report This Post", R.drawable.ic_action_spam);
            }
        }
    }

    @Override
    public void onPostReceivedFailure(Throwable t) {
        Progress.dismiss();
        // Retry fetches postID again; Cancel closes the dialog and the screen.
        Dialog.getInstance(this).alert("Error", Utilities.interpretErrors(this, t).getError(), "Retry",
                "Cancel", view -> {
                    Dialog.getInstance(this).dismiss();
                    presenter.getPost(postID);
                }, view -> {
                    Dialog.getInstance(this).dismiss();
                    finish();
                });
    }

    @Override
    public void onMarkValidSuccess(PostOutput postOutput) {
        // The server's reply replaces the stored post, so the counts and flags shown match it.
        presenter.setPostOutput(postOutput);
        // Being marked valid highlights the valid side and resets the invalid side to accent;
        // otherwise only the valid side is reset and refreshed.
        if (postOutput.getStats().getMarkedValid()) {
            ivThumbsUp.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvLabelValid.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvValidCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
            ivThumbsDown.setColorFilter(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvLabelInValid.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvInValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvInValidCounts.setText(String.valueOf(postOutput.getStats().getInvalidCount()));
        } else {
            ivThumbsUp.setColorFilter(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvLabelValid.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvValidCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
        }
    }

    @Override
    public void onMarkValidFailure(Throwable t) {
    }

    @Override
    public void onMarkInValidSuccess(PostOutput postOutput) {
        // Mirrors onMarkValidSuccess for the invalid side: the server's post is stored, and a set
        // invalid flag highlights this side while resetting the valid one.
        presenter.setPostOutput(postOutput);
        if (postOutput.getStats().getMarkedInvalid()) {
            ivThumbsDown.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvLabelInValid.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvInValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvInValidCounts.setText(String.valueOf(postOutput.getStats().getInvalidCount()));
            ivThumbsUp.setColorFilter(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvLabelValid.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvValidCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
        } else {
            ivThumbsDown.setColorFilter(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvLabelInValid.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvInValidCounts.setTextColor(ContextCompat.getColor(this, R.color.colorAccentDark));
            tvInValidCounts.setText(String.valueOf(postOutput.getStats().getInvalidCount()));
        }
    }

    @Override
    public void onMarkInValidFailure(Throwable t) {

    }

    @Override
    public void onFetchPostCommentsSuccess(List<CommentOutput> commentOutput) {
        // Closes any progress dialog still open from the first load.
        Progress.dismiss();
        // The stored comment count is replaced by the size of the returned list, which the heading
        // below then shows.
        presenter.getPostOutput().getStats().setCommentsCount(commentOutput.size());
        listToShow = new ArrayList<>();
        // With more than three comments only the first three are shown along with the show-all
        // link: five comments show three rows and "5 COMMENTS".
        if (commentOutput.size() > 3) {
            listToShow.add(0, commentOutput.get(0));
            listToShow.add(1, commentOutput.get(1));
            listToShow.add(2, commentOutput.get(2));
            tvLabelShowAll.setVisibility(View.VISIBLE);
        } else {
            listToShow.addAll(commentOutput);
            tvLabelShowAll.setVisibility(View.GONE);
        }
        // A new adapter is built on each fetch, and both listeners are attached again because the
        // old adapter is dropped.
        adapter = new CommentsAdapter(this, listToShow);
        rvComments.setAdapter(adapter);
        adapter.setOnCommentItemClickListener(this);
        adapter.setOnCommentTranslateClickListener(this);
        tvCommentHeading.setText(String.format("%s COMMENTS", String.valueOf(presenter.getPostOutput().getStats().getCommentsCount())));
    }

    @Override
    public void onFetchPostCommentsFailure(Throwable t) {
        Progress.dismiss();
    }

    @Override
    public void onPostCommentSuccess() {
        presenter.getPostComments(postID, 0, "");
    }

    @Override
    public void onPostCommentFailure() {
        Toast.makeText(this, "Comment could not created", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchUserNameSuccess(List<UserShort> shortList, int pageNo, int totalCounts) {
        // Suggestions are replaced, not merged, with the latest search result.
        mentionAdapter.clear();
        for (int i = 0; i < shortList.size(); i++)
            mentionAdapter.add(shortList.get(i));
    }

    @Override
    public void onFetchUserNameFailure(Throwable t) {

    }

    @Override
    public void onFtechHashTagListFailure(Throwable t) {
    }

    @Override
    public void onFetchHashTagListSuccess(List<String> hashtags) {
        // Hashtag suggestions are replaced the same way from the latest result.
        hashtagAdapter.clear();
        for (int i = 0; i < hashtags.size(); i++)
            hashtagAdapter.add(hashtags.get(i));
    }

    @Override
    public void onDeletePostSuccess() {

        // Deletion returns RESULT_CANCELED with the position; a normal back press returns
        // RESULT_OK with the post JSON.
        Intent intent = getIntent();
        intent.putExtra("position", position);
        setResult(RESULT_CANCELED, intent);

        finish();
        Toast.makeText(this, "this Post is deleted", Toast.LENGTH_SHORT).show();

    }
    @Override
    public void onDeletePostFailure(Throwable t) {
        // Retry calls delete again with the current post id; Cancel just closes the dialog and
        // keeps the screen open.
        Dialog.getInstance(this).alert("Error", Utilities.interpretErrors(this, t).getError(), "Retry",
                "Cancel", view -> {
                    Dialog.getInstance(this).dismiss();
                    presenter.deletePost(String.valueOf(presenter.getPostOutput().getId()));
                }, view -> {
                    Dialog.getInstance(this).dismiss();
                });
    }
    @Override
    public void onReportPostSuccess() {
        // Closes the reason-list dialog that was open while the report was sent.
        Dialog.getInstance(this).dismiss();
        Toast.makeText(this, "Thank you for you feedback.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReportPostFailure(Throwable t) {
        Toast.makeText(this, Utilities.interpretErrors(this, t).getError(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteCommentSuccess(int pos) {
        // The comment is removed from the presenter's list only when the same index there holds
        // the same id, which is true for the three shown rows.
        if (listToShow.get(pos).getId().equals(presenter.getCommentOutput().get(pos).getId()))
            presenter.getCommentOutput().remove(pos);
        listToShow.remove(pos);
        adapter.notifyItemRemoved(pos);
        // A gap is refilled only when more than three comments remain. With five comments,
        // deleting index 1 leaves a presenter list of four, and its item at index 2 fills the
        // third row.
        if (listToShow.size() < 3 && presenter.getCommentOutput().size() > 3) {
            listToShow.add(listToShow.size(), presenter.getCommentOutput().get(2));
            adapter.notifyItemInserted(listToShow.size() - 1);
        }
    }

    @Override
    public void onDeleteCommentFailure(Throwable t) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {

            ((MediaViewerFragment) viewPagerAdapter.getItem(mPreviousPos)).imHiddenNow();
            ((MediaViewerFragment) viewPagerAdapter.getItem(position)).imVisibleNow();

        } catch (Exception e) {
            e.printStackTrace();
        }

        mPreviousPos = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // Send, valid and invalid all need a login; sending also needs a verified email or phone
        // for the matching sign-in type.
        switch (view.getId()) {
            case R.id.ivSend:
                if (SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                    if (SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 1 && !SharedPrefencesHelper.getInstance(this).loadUser().getEmailVerified() ||
                            SharedPrefencesHelper.getInstance(this).loadUser().getSignInType() == 2 && !SharedPrefencesHelper.getInstance(this).loadUser().getPhoneVerified()) {
                        Utils.goForVerification(this);
                    } else {
                        if (Utilities.isConnectingToInternet(this)) {
                            // The text is trimmed, so input made only of spaces counts as empty
                            // and shows the field error instead of posting.
                            comment = etWriteComment.getText().toString().trim();
                            commentInput = new CommentInput();
                            if (comment.equals("") || comment == null) {
                                etWriteComment.setError("This field is Empty");
                                etWriteComment.requestFocus();
                                return;
                            }
                            commentInput.content(comment);
                            etWriteComment.setError(null);
                            presenter.postComment(postID, commentInput);
                            // The field is cleared right after the request starts;
                            // onPostCommentSuccess then fetches the comments again.
                            etWriteComment.setText("");
                        } else {
                            // Retry sends again as the send button does, reading the typed text.
                            Dialog.getInstance(this).alert("Oops", "Please Connect to internet and try again", "Retry"
                                    , "Cancel", (view1) -> {
                                onClick(view);
                            }, null);
                        }
                    }
                } else {
                    Utils.goToLoginScreen(this);
                }
                break;
            case R.id.rlInValid:
                if (SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                    if (Utilities.isConnectingToInternet(this)) {
                        // The result arrives in onMarkInValidSuccess, which applies the server's
                        // flags and counts.
                        presenter.markInValid(postID);
                    } else {
                        Dialog.getInstance(this).alert("Oops", "Please Connect to internet and try again", "Retry"
                                , "Cancel", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        presenter.markInValid(postID);
                                    }
                                }, null);
                    }
                } else {
                    Utils.goToLoginScreen(this);
                }
                break;
            case R.id.rlValid:
                if (SharedPrefencesHelper.getInstance(this).isLoggedIn()) {
                    if (Utilities.isConnectingToInternet(this)) {
                        // The result arrives in onMarkValidSuccess, which applies the server's
                        // flags and counts.
                        presenter.markValid(postID);
                    } else {
                        Dialog.getInstance(this).alert("Oops", "Please Connect to internet and try again", "Retry"
                                , "Cancel", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        presenter.markValid(postID);
                                    }
                                }, null);
                    }
                } else {
                    Utils.goToLoginScreen(this);
                }
                break;
            case R.id.tvSeeTranslation:
                // The label text holds the state: the translate label asks for a translation, and
                // any other label restores the saved originals or, when none was saved, the
                // current post fields.
                if (tvSeeTranslation.getText().equals(getString(R.string.translate))) {
                    presenter.translatePost(presenter.getPostOutput().getId());
                } else {
                    tvSeeTranslation.setText(getString(R.string.translate));
                    tvPostTitle.setAutoLinkText(!TextUtils.isEmpty(presenter.getOriginalPostTitle()) ?
                            presenter.getOriginalPostTitle() : presenter.getPostOutput().getTitle());
                    tvPostDescription.setAutoLinkText(!TextUtils.isEmpty(presenter.getOriginalPostDescription()) ?
                            presenter.getOriginalPostDescription() : presenter.getPostOutput().getDescription());
                }
                break;
            case R.id.tvUserNameFirstLetters:
            case R.id.ivProfilePic:
                // Both the initials and the picture open the author's profile by user id.
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("user_id", presenter.getPostOutput().getPostedBy().getId());
                startActivity(intent);
                break;
            case R.id.tvShowAllHeading:
                Intent commentsIntent = new Intent(this, ShowAllCommentsActivity.class);
                commentsIntent.putExtra("postId", postID);

                // Request code 1234 is matched in onActivityResult to fetch comments again on
                // return.
                startActivityForResult(commentsIntent, 1234);


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comments are fetched again only when the show-all screen ends with RESULT_OK.
        if (requestCode == 1234 && resultCode == RESULT_OK) {

            presenter.getPostComments(postID, 0, "");

        }

    }

    @Override
    public void onTranslatePostSuccess(PostTranslation postTranslation) {
        // Switching the label to see-original makes the next tap in onClick restore the saved
        // text.
        tvSeeTranslation.setText(getString(R.string.see_original));
        tvPostTitle.setAutoLinkText(postTranslation.getTranslatedTitle());
        tvPostDescription.setAutoLinkText(postTranslation.getTranslatedContent());
    }

    @Override
    public void onTranslatePostFailure(Throwable t) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter started in onCreate and hides the toolbar's right icons.
        presenter.onStop();
        hideToolbarRightIconWithMore();
    }

    @Override
    public void onCommentItemClicked(int position) {
        // The row index is used on the presenter's full list, which matches the shown rows because
        // they are its first three.
        int userId = presenter.getCommentOutput().get(position).getUser().getId();
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Override
    public void onCommentLongItemClicked(int position) {
        // Only the current user's own comments offer deletion; a long press on anyone else's does
        // nothing.
        if (listToShow.get(position).getUser().getId().equals(SharedPrefencesHelper.getInstance(this).loadUser().getId()))
            Dialog.getInstance(this).alert("Are You Sure", "you want to delete this comment", "Delete",
                    "Cancel", view -> {
                        Dialog.getInstance(this).dismiss();
                        // The comment id is stored as a string and parsed to an int for the delete
                        // call; the row index goes along so onDeleteCommentSuccess can remove it.
                        presenter.deleteComment(position, listToShow.get(position).getPostId(),
                                Integer.parseInt(listToShow.get(position).getId()));
                    }, view -> {
                        Dialog.getInstance(this).dismiss();
                    }, R.drawable.button_red);
    }

    @Override
    public void onCommentTranslateItemClicked(int position, TextView tvTranslate) {
        // The same label-text toggle as the post: the translate label asks for a translation,
        // anything else restores the saved original.
        CommentOutput output = presenter.getCommentOutput().get(position);
        if (tvTranslate.getText().equals(getString(R.string.translate))) {
            // The label is disabled until onTranslateCommentSuccess enables it again, so repeated
            // taps cannot send more requests.
            tvTranslate.setEnabled(false);
            presenter.translateComment(presenter.getPostOutput().getId(),
                    Integer.parseInt(output.getId()), tvTranslate);
        } else {

            tvTranslate.setText(getString(R.string.translate));
            // The comment's original text is used when one was saved; otherwise the content is
            // left as it is.
            output.setContent(!TextUtils.isEmpty(presenter.getOriginalComment(output.getId())) ? presenter.getOriginalComment(output.getId()) : output.getContent());
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onTranslateCommentSuccess(CommentTranslation commentTranslation, TextView tvTranslate) {
        // The translated comment is found by matching its numeric id against each stored comment's
        // parsed id, and the loop stops at the first match.
        for (int i = 0; i < presenter.getCommentOutput().size(); i++) {

            if (commentTranslation.getCommentId() == Integer.parseInt(presenter.getCommentOutput().get(i).getId())) {
                // The presenter keeps each comment's original text by its id. It is saved here
                // before the content is replaced by the translation.
                presenter.setOriginalComment(presenter.getCommentOutput().get(i).getId(), presenter.getCommentOutput().get(i).getContent());
                presenter.getCommentOutput().get(i).setContent(commentTranslation.getTranslatedContent());
                tvTranslate.setEnabled(true);
                tvTranslate.setText(R.string.see_original);
                break;
            }
        }
        // Every row is redrawn, because the translated row was found by id and not by its position
        // in the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTranslateCommentFailure(Throwable t, TextView tvTranslate) {
        // The label goes back to translate and the error is shown as a toast.
        tvTranslate.setText(R.string.translate);
        Toast.makeText(this, Utilities.interpretErrors(this, t).getError(), Toast.LENGTH_SHORT).show();
    }
    }
