/*
 * Fills a RecyclerView with the posts in postShortList and mixes in up to two horizontal
 * suggestion rows, one of users to follow and one of contacts to invite, at fixed adapter slots. A
 * row is added only when its stored list in SharedPrefencesHelper is non-empty and categoryId is
 * not -2. getItemViewType marks those slots as type 1, and getPostIndex and getItemPosition
 * translate between adapter positions and list indices, so binds, clicks, player order and follow
 * updates all reach the right post. Post rows also act as Toro players: a Toro Container drives
 * initialize, play, pause and release, and a video post lazily gets an ExoPlayerViewHelper. Click
 * events go to listeners that are set after construction, and each listener is optional.
 */
package com.daldevik.newzgram.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.explore.HastagPostsActivity;
import com.daldevik.newzgram.view.explore.InviteActivity;
import com.daldevik.newzgram.view.explore.WebViewActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.helper.ToroPlayerHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.List;

/**
 * Row layout is fixed when the adapter is constructed, so a later change to the stored follow or
 * invite lists shows only after a new adapter is built.
 */
public class GetPostAdapter extends RecyclerView.Adapter<GetPostAdapter.ViewHolder>  {

    private onPostItemClickListener onPostItemClickListener;
    private onInviteItemClickListener onInviteItemClickListener;
    private List<PostOutput> postShortList;
    private Context context;
    private String mentionOrHashtag = "";
    /**
     * A value of -2 turns off both suggestion rows. Null or -1 makes each post show its first
     * category, and any other value shows the category whose id matches.
     */
    private Integer categoryId = null;
    float newHeight;
    private UserPreferencesOutput userPreferencesOutput;
    /**
     * Adapter slots of the follow row and the invite row. getItemViewType, getPostIndex,
     * getItemPosition and FollowViewHolder.bind all read these two values, so they must stay in
     * step.
     */
    private int followItemPosition=5;
    private int inviteItemPosition=10;
    /**
     * Counts the suggestion rows that were found, from 0 to 2. getPostIndex uses it to tell which
     * single row is present.
     */
    private int sizeToAdd;

    private boolean hasInviteList = false;
    private boolean hasFollowList = false;
    /**
     * The list reference passed in is kept and read directly. Posts that followUser changes in
     * place are the caller's own objects.
     */
    public GetPostAdapter(Context context, List<PostOutput> postShortList, Integer categoryId) {
        this.context = context;
        this.postShortList = postShortList;
        this.categoryId = categoryId;
        sizeToAdd = 0;
        // Both lookups are skipped for category -2, so that feed has only post rows.
        if (categoryId != -2) {
            if (SharedPrefencesHelper.getInstance(context).getContactsToInvite().size() > 0) {
                sizeToAdd++;
                hasInviteList = true;
            }


            if (SharedPrefencesHelper.getInstance(context).getUsersToFollow().size() > 0) {
                sizeToAdd++;
                hasFollowList = true;
            }
        }

    }

    public void setOnInviteItemClickListener(onInviteItemClickListener onInviteItemClickListener) {
        this.onInviteItemClickListener = onInviteItemClickListener;
    }

    public void setOnPostItemClickListener(onPostItemClickListener listener) {
        this.onPostItemClickListener = listener;
    }

    @Override
    public GetPostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the suggestion layout. Any type other than 0 or 1 falls back to a post
        // row.
        switch (viewType) {
            case 0:
                return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.post_list_item, parent, false));
            case 1:
                return new FollowViewHolder(LayoutInflater.from(context).inflate(R.layout.post_follow_list_item, parent, false));
            default: return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.post_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(GetPostAdapter.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                PostOutput postOutput;
                int pos = getPostIndex(position);
                // When the mapped index equals the list size, the last post is bound instead,
                // which keeps get() inside the list bounds. initialize repeats the same rule.
                if (pos == postShortList.size()) {
                    postOutput = postShortList.get(pos - 1);
                } else {
                    postOutput = postShortList.get(pos);
                }
                userPreferencesOutput = SharedPrefencesHelper.getInstance(context).loadUserSettings();
                ((PostViewHolder) holder).bind(postOutput);
                break;
            case 1:
                ((FollowViewHolder) holder).bind();
                break;
            default:
                break;
        }
    }

    // Maps an adapter position to an index in postShortList, skipping the inserted follow/invite rows.
    private int getPostIndex(int position) {
        // Example with both rows present: position 7 maps to 6 because the follow row sits at 5,
        // and position 12 maps to 10 because rows sit at 5 and 10. Positions 5 and 10 are never
        // passed here for posts, since they are type 1.
        if (sizeToAdd == 1 && hasFollowList) {
            if (position > followItemPosition) {
                position = position - 1;
            }
        } else if (sizeToAdd == 1 && hasInviteList) {
            if (position > inviteItemPosition) {
                position = position - 1;
            }
        } else if (hasFollowList && hasInviteList){
            if (position > followItemPosition && position <= inviteItemPosition) {
                position = position - 1;
            } else if (position > inviteItemPosition) {
                position = position - 2;
            }
        }
        return position;
    }

    // Maps an index in postShortList back to its adapter position, the inverse of getPostIndex.
    public int getItemPosition(int index) {
        // The second test uses the index already shifted by the first. Example with both rows:
        // index 9 becomes 10, and because 10 >= 10 it becomes 11. getPostIndex(11) gives 9 back.
        if (hasFollowList && index >= followItemPosition) {
            index++;
        }
        if (hasInviteList && index >= inviteItemPosition) {
            index++;
        }
        return index;
    }
    @Override
    public int getItemCount() {
        // Extra rows are counted only when there are more than 5 posts, and the invite row only
        // when the rows before it reach position 10. With 5 or fewer, the highest position is 4,
        // so position 5 or 10 is never reached and getItemViewType returns 0 for every row.
        if (postShortList.size() > 5) {
            // Example with both lists: 7 posts give count 9, which is at most 10, so 8 rows are
            // returned, the follow row at 5 plus 7 posts. 9 posts give 11 rows, and the invite row
            // at 10 is included.
            int count = postShortList.size() + sizeToAdd;
            return hasInviteList && count <= inviteItemPosition ? count - 1 : count;
        } else {
            return postShortList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // && binds tighter than ||, so each slot counts only when its own list was found in the
        // constructor. Positions 5 and 10 must match followItemPosition and inviteItemPosition,
        // which getPostIndex also uses.
        if (hasFollowList && position == followItemPosition || (hasInviteList && position == inviteItemPosition)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Common base type, so onCreateViewHolder can return either row kind under the adapter's one
     * holder type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One holder class serves both suggestion slots. Its adapter position picks the mode, and it
     * passes taps from the inner list on to the outer adapter's onInviteItemClickListener.
     */
    class FollowViewHolder extends ViewHolder implements ToFollowUsersAdapter.onInviteItemClickListener{
        private TextView tvLabel;
        private TextView tvLabelFindMore;
        private RecyclerView rvToFollow;
        private ToFollowUsersAdapter toFollowUsersAdapter;

        FollowViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabelFriendsOnNewzician);
            tvLabelFindMore = itemView.findViewById(R.id.tvLabelFindMore);
            rvToFollow = itemView.findViewById(R.id.rvToFollows);
        }

        void bind() {
            // A new inner adapter is built on each bind. Mode 0 is used at the follow slot and
            // mode 1 at any other slot, which in practice is the invite slot.
            toFollowUsersAdapter = new ToFollowUsersAdapter(context, getAdapterPosition() == followItemPosition ? 0 : 1);
            rvToFollow.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvToFollow.setAdapter(toFollowUsersAdapter);
            toFollowUsersAdapter.setOnInviteItemClickListener(this);
            if (getAdapterPosition() == followItemPosition) {
                tvLabel.setText(R.string.friends_on_newzician);
                tvLabelFindMore.setVisibility(View.GONE);
            } else {
                tvLabel.setText(R.string.invite_friends_on_newzician);
                tvLabelFindMore.setVisibility(View.VISIBLE);
                // Only the invite row shows the find-more label, and tapping it opens
                // InviteActivity.
                tvLabelFindMore.setOnClickListener(view -> {
                    Intent intent = new Intent(context, InviteActivity.class);
                    context.startActivity(intent);
                });
            }
        }

        @Override
        public void onFollowItemClicked(int position) {
            // Taps are dropped when no listener was registered with setOnInviteItemClickListener.
            if (onInviteItemClickListener != null)
            onInviteItemClickListener.onFollowItemClicked(position);
        }

        @Override
        public void onInviteItemClicked(int position) {
            if (onInviteItemClickListener != null)
                onInviteItemClickListener.onInviteItemClicked(position);
        }
    }


    /**
     * Binds one post into post_list_item and implements ToroPlayer, so a Toro Container can start
     * and stop its video as the row scrolls.
     */
    class PostViewHolder extends ViewHolder implements ToroPlayer {
        private ImageView ivUserImage;
        private Button btFollow;
        private ImageView ivPlayIcon;
        private TextView tvEmptyImage;
        private TextView tvUserName;
        private ImageView ivPostDot;
        private TextView tvPostCategory;
        private TextView tvPostDateTime;
        private ImageView ivPostThumb;
        private AutoLinkTextView tvPostTitle;
        private TextView tvPostLikesCounts;
        private TextView tvPostCommentCounts;
        private TextView tvPostViewsCounts;
        private SimpleExoPlayerView playerView;
        private ImageView ivVolume;
        private ProgressBar progressBar;
        private boolean isVolumeOn = false;
        private RelativeLayout relativeLayout;
        private Uri mediaUri;
        /**
         * Stays null until initialize runs for a video post that has a URL, and release sets it
         * back to null. Every player method and both media buttons check it for null first.
         */
        private ToroPlayerHelper helper;

        PostViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.rootContainer);
            ivUserImage = itemView.findViewById(R.id.ivProfilePic);
            ivPlayIcon = itemView.findViewById(R.id.ivPlayIcon);
            btFollow = itemView.findViewById(R.id.btFollow);
            tvEmptyImage = itemView.findViewById(R.id.tvEmptyImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            ivPostDot = itemView.findViewById(R.id.ivPostDot);
            tvPostCategory = itemView.findViewById(R.id.tvPostType);
            tvPostDateTime = itemView.findViewById(R.id.tvPostDatetime);
            ivPostThumb = itemView.findViewById(R.id.ivPostImage);
            tvPostTitle = itemView.findViewById(R.id.tvPostTitle);
            tvPostLikesCounts = itemView.findViewById(R.id.tvValidCounts);
            tvPostCommentCounts = itemView.findViewById(R.id.tvCommentsCount);
            ivVolume = itemView.findViewById(R.id.ivVolumnOn);
            tvPostViewsCounts = itemView.findViewById(R.id.tvViewsCount);
            playerView = itemView.findViewById(R.id.player);
            progressBar = itemView.findViewById(R.id.progressBar);

            // The adapter position is turned into a list index before it is reported, so listeners
            // can index postShortList directly even when suggestion rows come earlier.
            relativeLayout.setOnClickListener(view -> {
                if (onPostItemClickListener != null) {
                    onPostItemClickListener.onPostItemClicked(GetPostAdapter.this.getPostIndex(getAdapterPosition()));
                }
            });

            // The initials view and the avatar report the same event, so a tap on the author image
            // works whether a picture exists or not.
            tvEmptyImage.setOnClickListener(view -> {
                if (onPostItemClickListener != null) {
                    onPostItemClickListener.onPostImageItemClicked(GetPostAdapter.this.getPostIndex(getAdapterPosition()));
                }
            });
            ivUserImage.setOnClickListener(view -> {
                if (onPostItemClickListener != null) {
                    onPostItemClickListener.onPostImageItemClicked(GetPostAdapter.this.getPostIndex(getAdapterPosition()));
                }
            });

            ivVolume.setOnClickListener(view -> {
                // When isVolumeOn is true, the player was last set to volume 0 by this click, so
                // the next click restores full volume. helper is only set in initialize, so a click
                // before it is ignored.
                if (helper == null) {
                    return;
                }
                if (isVolumeOn) {
                    ivVolume.setImageResource(R.drawable.volume_on);
                    helper.setVolume(1.0f);
                    isVolumeOn = false;
                } else {
                    ivVolume.setImageResource(R.drawable.volume_off);
                    helper.setVolume(0.0f);
                    isVolumeOn = true;
                }
            });

            // The icon shows pause while the video plays and play while it is stopped. The icon is
            // switched first, then the helper is told.
            ivPlayIcon.setOnClickListener(view -> {
                if (helper == null) {
                    return;
                }
                if (!helper.isPlaying()) {
                    ivPlayIcon.setImageResource(R.drawable.ic_pause_video);
                    helper.play();
                } else {
                    ivPlayIcon.setImageResource(R.drawable.ic_play_video);
                    helper.pause();
                }
            });
            // Mentions, hashtags and URLs in the title become tappable, and all three share
            // colorPrimaryDark.
            tvPostTitle.addAutoLinkMode(
                    AutoLinkMode.MODE_MENTION,
                    AutoLinkMode.MODE_HASHTAG,
                    AutoLinkMode.MODE_URL
            );

            tvPostTitle.setMentionModeColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            tvPostTitle.setHashtagModeColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            tvPostTitle.setUrlModeColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            tvPostTitle.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
                // A match with a leading space, such as " @user" or " #news", drops two
                // characters, the space and the sign, giving "user" or "news". URL matches are
                // kept out of this branch.
                if (matchedText.startsWith(" ") && autoLinkMode != AutoLinkMode.MODE_URL) {
                    if (matchedText.contains("@")) {
                        mentionOrHashtag = matchedText.substring(2);
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("username", mentionOrHashtag);
                        context.startActivity(intent);
                    } else if (matchedText.contains("#")) {
                        mentionOrHashtag = matchedText.substring(2);
                        Intent intent = new Intent(context, HastagPostsActivity.class);
                        intent.putExtra("hashtag", mentionOrHashtag);
                        context.startActivity(intent);
                    }
                } else if (matchedText.startsWith("@")) {
                    mentionOrHashtag = matchedText.substring(1);
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("username", mentionOrHashtag);
                    context.startActivity(intent);
                } else if (matchedText.startsWith("#")) {
                    mentionOrHashtag = matchedText.substring(1);
                    Intent intent = new Intent(context, HastagPostsActivity.class);
                    intent.putExtra("hashtag", mentionOrHashtag);
                    context.startActivity(intent);
                }
                // This is a separate check and not an else branch. URL matches open
                // WebViewActivity with the text trimmed of surrounding spaces.
                if (autoLinkMode == AutoLinkMode.MODE_URL) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", matchedText.trim());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * On success, the returned following flag is copied into every post by the same author,
         * and each of those rows is refreshed. A failure leaves the list and the button as they
         * were.
         */
        @SuppressLint("CheckResult")
        private void followUser(String userId) {
            new AppAsync().followUser(userId).subscribe(userSmallOutput -> {
                for (int i = 0; i < postShortList.size(); i++) {
                    // Several posts by one author each match here, so all their buttons change
                    // together. getItemPosition converts each list index to the adapter position
                    // that notifyItemChanged needs.
                    if (userSmallOutput.getId().equals(postShortList.get(i).getPostedBy().getId())) {
                        postShortList.get(i).getPostedBy().setFollowing(userSmallOutput.getFollowing());
                        notifyItemChanged(getItemPosition(i));
                    }
                }
            }, throwable -> {
            });
        }

        @SuppressLint("CheckResult")
        private void unFollowUser(String userId) {
            // Same update as followUser. The following flag returned by the server decides the new
            // button state.
            new AppAsync().unFollowUser(userId).subscribe(userSmallOutput -> {
                for (int i = 0; i < postShortList.size(); i++) {
                    if (userSmallOutput.getId().equals(postShortList.get(i).getPostedBy().getId())) {
                        postShortList.get(i).getPostedBy().setFollowing(userSmallOutput.getFollowing());
                        notifyItemChanged(getItemPosition(i));
                    }
                }

            }, throwable -> {});
        }

        /**
         * Fills every view of a post row from postOutput. Views whose data is missing, such as the
         * author name, title or category, keep whatever text this recycled holder showed before.
         */
        void bind(PostOutput postOutput) {
            if (postOutput.getPostedBy() != null) {
                // The user's own posts hide the follow button. INVISIBLE keeps its space in the
                // layout, so the row keeps its shape.
                if (SharedPrefencesHelper.getInstance(context).isLoggedIn() && postOutput.getPostedBy().getId().equals(SharedPrefencesHelper.getInstance(context).loadUser().getId())) {
                    btFollow.setVisibility(View.INVISIBLE);
                } else {
                    btFollow.setVisibility(View.VISIBLE);
                    // A null following flag is treated the same as not following.
                    if (postOutput.getPostedBy().getFollowing() != null) {
                        if (postOutput.getPostedBy().getFollowing()) {
                            btFollow.setBackground(ContextCompat.getDrawable(context, R.drawable.button_following));
                            btFollow.setText(R.string.following);
                        } else {
                            btFollow.setText(R.string.follow);
                            btFollow.setBackground(ContextCompat.getDrawable(context, R.drawable.button_blue));
                        }
                    } else {
                        btFollow.setText(R.string.follow);
                        btFollow.setBackground(ContextCompat.getDrawable(context, R.drawable.button_blue));
                    }
                }
            }

            // Whether to follow or unfollow is decided by comparing the button text with the
            // literal "Following", which the bind above sets through R.string.following.
            btFollow.setOnClickListener(view -> {
                // A user who is not logged in is sent to the login screen and no request is made.
                if (!SharedPrefencesHelper.getInstance(context).isLoggedIn()) {
                    Utils.goToLoginScreen(context);
                } else {
                    if (btFollow.getText().equals("Following")) {
                        unFollowUser(String.valueOf(postOutput.getPostedBy().getId()));
                    } else {
                        followUser(String.valueOf(postOutput.getPostedBy().getId()));
                    }
                }

            });


            // With a picture, it loads with a grey circle as placeholder and on error. Without
            // one, the author's name is passed through Utils.getInitials and shown in tvEmptyImage
            // instead.
            if (postOutput.getPostedBy() != null && postOutput.getPostedBy().getProfilePicture() != null) {
                ivUserImage.setVisibility(View.VISIBLE);
                tvEmptyImage.setVisibility(View.GONE);
                Glide.with(context).load(postOutput.getPostedBy().getProfilePicture().getUrl())
                        .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.iv_circle_grey).error(R.drawable.iv_circle_grey))
                        .into(ivUserImage);
            }
            else if (postOutput.getPostedBy() != null && postOutput.getPostedBy().getName() != null) {
                ivUserImage.setVisibility(View.INVISIBLE);
                tvEmptyImage.setVisibility(View.VISIBLE);
                tvEmptyImage.setText(Utils.getInitials(postOutput.getPostedBy().getName()));
            } else {
                tvEmptyImage.setVisibility(View.GONE);
            }

            if (postOutput.getPostedBy() != null && postOutput.getPostedBy().getName() != null) {
                tvUserName.setText(postOutput.getPostedBy().getName());
            }

            // Media type 0 shows a still image with Glide. Type 1 shows the player and its
            // controls, and the video itself is only loaded later in initialize.
            if (postOutput.getThumb() != null) {
                if (postOutput.getThumb().getMediaType() == 0) {
                    ivPostThumb.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.INVISIBLE);
                    ivPlayIcon.setVisibility(View.INVISIBLE);
                    ivVolume.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    int screenSize = context.getResources().getDisplayMetrics().widthPixels;
                    int imageSize = postOutput.getThumb().getWidthpx();
                    float ratio = screenSize / imageSize;
                    newHeight = (postOutput.getThumb().getHeightpx() * ratio);
                    Glide.with(context).load(postOutput.getThumb().getUrl()).into(ivPostThumb);
                } else if (postOutput.getThumb().getMediaType() == 1) {
                    playerView.setVisibility(View.VISIBLE);
                    ivPlayIcon.setVisibility(View.VISIBLE);
                    ivVolume.setVisibility(View.VISIBLE);
                    ivPostThumb.setVisibility(View.INVISIBLE);
                    if (postOutput.getThumb().getUrl() != null) {
                        mediaUri = Uri.parse(postOutput.getThumb().getUrl());
                    }
                }
            } else {
                // A post with no media hides only the volume icon. The other media views keep the
                // visibility set by an earlier bind of this holder.
                ivVolume.setVisibility(View.INVISIBLE);
            }

            // Category ids are strings and are compared with String.valueOf(categoryId). For
            // example, categoryId 3 matches the category whose id is "3", and the loop stops at
            // the first match.
            if (categoryId != null && categoryId != -1 && postOutput.getCategories() != null) {
                for (int i = 0; i < postOutput.getCategories().size(); i++) {
                    if (postOutput.getCategories().get(i).getId().equals(String.valueOf(categoryId))) {
                        tvPostCategory.setText(Utils.firstLetterCap(postOutput.getCategories().get(i).getName()));
                        break;
                    }
                }
            } else if (postOutput.getCategories() != null && postOutput.getCategories().size() > 0) {
                tvPostCategory.setText(Utils.firstLetterCap(postOutput.getCategories().get(0).getName()));
            }
            // Shows the day, the short month name and the four-digit year, then a 12-hour time
            // with an AM/PM marker.
            tvPostDateTime.setText(postOutput.getCreatedAt().toString("dd MMM yyyy, hh:mm a"));
            if (postOutput.getTitle() != null) {
                tvPostTitle.setAutoLinkText(postOutput.getTitle());
            }
            // Each null count is shown as 0, so a row never shows text left over from an earlier
            // post.
            if (postOutput.getStats().getViewsCount() != null) {
                tvPostViewsCounts.setText(String.valueOf(postOutput.getStats().getViewsCount()));
            } else { tvPostViewsCounts.setText(String.valueOf(0)); }

            if (postOutput.getStats().getValidCount() != null) {
                tvPostLikesCounts.setText(String.valueOf(postOutput.getStats().getValidCount()));
            } else { tvPostLikesCounts.setText(String.valueOf(0)); }

            if (postOutput.getStats().getCommentsCount() != null) {
                tvPostCommentCounts.setText(String.valueOf(postOutput.getStats().getCommentsCount()));
            } else { tvPostCommentCounts.setText(String.valueOf(0)); }
        }

        /**
         * Toro uses this view to work out how much of the player is on screen.
         */
        @Override
        public View getPlayerView() {
            return playerView;
        }

        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // When no helper exists yet, a new empty PlaybackInfo is returned, so playback starts
            // from the beginning.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        /**
         * Finds the post again from the current adapter position, using the same last-post
         * fallback as onBindViewHolder. Only a video post with a URL gets a helper, and an
         * existing helper is reused instead of being built again.
         */
        @Override
        public void initialize(Container container, PlaybackInfo playbackInfo) {
            PostOutput postOutput;
            if (GetPostAdapter.this.getPostIndex(getAdapterPosition()) == postShortList.size()) {
                postOutput = postShortList.get(GetPostAdapter.this.getPostIndex(getAdapterPosition()) - 1);
            } else {
                postOutput = postShortList.get(GetPostAdapter.this.getPostIndex(getAdapterPosition()));
            }
            if (postOutput.getThumb() != null) {
                if (postOutput.getThumb().getMediaType() == 1) {
                    if (helper == null) {
                        if (postOutput.getThumb().getUrl() != null) {
                            helper = new ExoPlayerViewHelper(container, this, Uri.parse(postOutput.getThumb().getUrl()));
                        }
                    }
                    if (helper != null) {
                        helper.initialize(playbackInfo);
                        // Every video starts muted. This volume is applied after
                        // helper.initialize, so it holds from the first frame.
                        helper.setVolume(0.0f);
                        // The listener only changes the row's progress bar and play icon, so the
                        // controls follow the player's buffering, playing, paused and completed
                        // states.
                        helper.addPlayerEventListener(new EventListener() {
                            @Override
                            public void onBuffering() {
                                progressBar.setVisibility(View.VISIBLE);
                                ivPlayIcon.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPlaying() {
                                progressBar.setVisibility(View.GONE);
                                ivPlayIcon.setVisibility(View.VISIBLE);
                                ivPlayIcon.setImageResource(R.drawable.ic_pause_video);
                            }

                            @Override
                            public void onPaused() {
                                progressBar.setVisibility(View.GONE);
                                ivPlayIcon.setVisibility(View.VISIBLE);
                                ivPlayIcon.setImageResource(R.drawable.ic_play_video);
                            }

                            @Override
                            public void onCompleted() {
                                progressBar.setVisibility(View.GONE);
                                // After completion the icon goes back to play, but its visibility
                                // is left as it was.
                                ivPlayIcon.setImageResource(R.drawable.ic_play_video);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void play() {
            if (helper != null) {
                helper.play();
            }
        }

        @Override
        public void pause() {
            if (helper != null) {
                helper.pause();
            }
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        @Override
        public void release() {
            // Setting helper to null makes the next initialize build a new helper for whatever
            // post this recycled holder shows by then.
            if (helper != null) {
                helper.release();
                helper = null;
            }
        }

        @Override
        public boolean wantsToPlay() {
            // The player asks to play only when at least 85% of its view is visible inside the
            // container.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
        }

        @Override
        public int getPlayerOrder() {
            // The list index is used rather than the adapter position, so suggestion rows do not
            // count in playback order.
            return GetPostAdapter.this.getPostIndex(getAdapterPosition());
        }

        @Override
        public void onSettled(Container container) {

        }
    }


    /**
     * Both callbacks get an index into postShortList, already mapped through getPostIndex, not an
     * adapter position.
     */
    public interface onPostItemClickListener {
        void onPostItemClicked(int position);
        void onPostImageItemClicked(int position);
    }

    /**
     * Each value is passed through unchanged from the inner ToFollowUsersAdapter of a suggestion
     * row.
     */
    public interface onInviteItemClickListener {
        void onInviteItemClicked(int position);
        void onFollowItemClicked(int position);
    }
}
