/*
 * Shows notification rows whose icon, title text and visible parts are chosen by a numeric
 * notification type, followed by the related user's name and the creation time. Types 0 (follow),
 * 3 and 4 (post marked valid or invalid), 5 (comment) and 7 (new post) each set the round status
 * icon and decide which of the comment, post-title and post-image views appear. Glide loads every
 * image, bundled drawables and remote thumbnails alike. Taps report the row's adapter position to
 * an optional listener set after construction.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldevik.client.model.NotificationOutput;
import com.daldevik.newzgram.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context context;
    private onNotificationClick onNotificationClick;
    /**
     * Held as passed in; row count and content come straight from this list.
     */
    private List<NotificationOutput> notificationOutputs;

    public void setOnNotificationClick(NotificationAdapter.onNotificationClick onNotificationClick) {
        this.onNotificationClick = onNotificationClick;
    }

    public NotificationAdapter(Context context, List<NotificationOutput> notificationOutputs) {
        this.context = context;
        this.notificationOutputs = notificationOutputs;
    }

    @Override
    public NotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        return new NotificationAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_addpost_listitem, parentView, false));
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.MyViewHolder viewHolder, int position) {
        NotificationOutput notificationOutput = notificationOutputs.get(position);
        // Each listed type sets the visibility of tvComment, tvPostTitle and ivPostImage itself,
        // because a recycled holder still carries the visibility left by the type it showed
        // before.
        switch (notificationOutput.getNotificationType()) {
            case 0:
                /*
                User follow notification
                 */
                Glide.with(context)
                        .load(R.drawable.notification_addpost_round)
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.drawable.notification_addpost_round)
                                .error(R.drawable.notification_addpost_round))
                        .into(viewHolder.ivRoundIcon);
                // Follow rows show only the icon, name, title and date; the other three views are
                // set to GONE so they take no space.
                viewHolder.tvTitle.setText("is now following you");
                viewHolder.tvComment.setVisibility(View.GONE);
                viewHolder.tvPostTitle.setVisibility(View.GONE);
                viewHolder.ivPostImage.setVisibility(View.GONE);
                break;
            case 3:
                /*
                Post has been marked valid
                 */
                viewHolder.tvTitle.setText("marked your post valid");
                viewHolder.tvComment.setVisibility(View.GONE);
                // Marked-post rows add the post title and thumbnail beside the text.
                viewHolder.tvPostTitle.setVisibility(View.VISIBLE);
                viewHolder.ivPostImage.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(R.drawable.notification_thumbup_round)
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.drawable.notification_thumbup_round)
                                .error(R.drawable.notification_thumbup_round))
                        .into(viewHolder.ivRoundIcon);
                // getRelatedPost() is used without a null check, so type 3 expects the
                // notification to carry a related post.
                if (notificationOutput.getRelatedPost().getThumb() != null) {
                    Glide.with(context)
                            .load(notificationOutput.getRelatedPost().getThumb().getUrl())
                            .apply(RequestOptions.centerInsideTransform()
                                    .placeholder(R.drawable.iv_circle_grey)
                                    .placeholder(R.drawable.iv_circle_grey))
                            .into(viewHolder.ivPostImage);
                } else {
                    // Without a thumbnail, the grey circle drawable is loaded into the post image
                    // so the slot is not empty.
                    Glide.with(context)
                            .load(R.drawable.iv_circle_grey)
                            .apply(RequestOptions.centerInsideTransform()
                                    .placeholder(R.drawable.iv_circle_grey)
                                    .placeholder(R.drawable.iv_circle_grey))
                            .into(viewHolder.ivPostImage);
                }
                if (notificationOutput.getRelatedPost().getTitle() != null) {
                    viewHolder.tvPostTitle.setText(notificationOutput.getRelatedPost().getTitle());
                } else {
                    // A post without a title is labelled "No Title" rather than left blank.
                    viewHolder.tvPostTitle.setText("No Title");
                }
                break;
            case 4:
                /*
                Post has been marked invalid
                 */
                viewHolder.tvTitle.setText("marked your post invalid");
                viewHolder.tvComment.setVisibility(View.GONE);
                viewHolder.tvPostTitle.setVisibility(View.VISIBLE);
                viewHolder.ivPostImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.notification_thumbdown_round)
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.drawable.notification_thumbdown_round)
                                .error(R.drawable.notification_thumbdown_round))
                        .into(viewHolder.ivRoundIcon);

                // As in type 3, a missing thumbnail or title shows the grey circle or "No Title".
                if (notificationOutput.getRelatedPost().getThumb() != null) {
                    Glide.with(context)
                            .load(notificationOutput.getRelatedPost().getThumb().getUrl())
                            .apply(RequestOptions.centerInsideTransform()
                                    .placeholder(R.drawable.iv_circle_grey)
                                    .placeholder(R.drawable.iv_circle_grey))
                            .into(viewHolder.ivPostImage);
                } else {
                    // A plain load of the grey circle, without the centerInside options used for
                    // real thumbnails.
                    Glide.with(context).load(R.drawable.iv_circle_grey).into(viewHolder.ivPostImage);
                }
                if (notificationOutput.getRelatedPost().getTitle() != null) {
                    viewHolder.tvPostTitle.setText(notificationOutput.getRelatedPost().getTitle());
                } else {
                    viewHolder.tvPostTitle.setText("No Title");
                }
                break;
            case 5:
                /*
                Comment notification
                 */
                Glide.with(context)
                        .load(R.drawable.notification_comment_round)
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.drawable.notification_comment_round)
                                .error(R.drawable.notification_comment_round))
                        .into(viewHolder.ivRoundIcon);
                // Comment rows show the comment text in place of the post title and image.
                viewHolder.tvTitle.setText("has commented on your post");
                viewHolder.tvComment.setVisibility(View.VISIBLE);
                viewHolder.tvPostTitle.setVisibility(View.GONE);
                viewHolder.ivPostImage.setVisibility(View.GONE);
                // A missing related comment clears the text, so a recycled row does not show an
                // older comment.
                if (notificationOutput.getRelatedComment() != null) {
                    viewHolder.tvComment.setText(notificationOutput.getRelatedComment().getContent());
                } else {
                    viewHolder.tvComment.setText("");
                }

                break;
            case 7:
                /*
                Post has been created;
                 */
                viewHolder.tvTitle.setText("added a new post");
                viewHolder.tvComment.setVisibility(View.GONE);
                viewHolder.tvPostTitle.setVisibility(View.VISIBLE);
                viewHolder.ivPostImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.notification_addpost_round)
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.drawable.notification_addpost_round)
                                .error(R.drawable.notification_addpost_round))
                        .into(viewHolder.ivRoundIcon);
                // The thumbnail is loaded only when both the post and its thumb exist.
                if (notificationOutput.getRelatedPost() != null && notificationOutput.getRelatedPost().getThumb() != null) {
                    Glide.with(context)
                            .load(notificationOutput.getRelatedPost().getThumb().getUrl())
                            .apply(RequestOptions.centerInsideTransform()
                                    .placeholder(R.drawable.iv_circle_grey)
                                    .placeholder(R.drawable.iv_circle_grey))
                            .into(viewHolder.ivPostImage);
                }
                if (notificationOutput.getRelatedPost() != null) {
                    // The title is passed to setText exactly as returned by the related post.
                    viewHolder.tvPostTitle.setText(notificationOutput.getRelatedPost().getTitle());
                }
                break;
            // Other type values skip all the type-specific setup; the user name and date below are
            // still bound.
            default:
                break;
        }


        // Runs for every type, so getRelatedUser() must be non-null; a null name falls back to the
        // "unknown" string resource.
        if (notificationOutput.getRelatedUser().getName() != null) {
            viewHolder.tvUserName.setText(notificationOutput.getRelatedUser().getName());
        } else {
            viewHolder.tvUserName.setText(R.string.unknown);
        }

        if (notificationOutput.getCreatedAt() != null) {
            // Pattern: day, short month name, two-digit year and 12-hour time with AM/PM.
            // A null creation time leaves the earlier text in place.
            viewHolder.tvDateTime.setText(notificationOutput.getCreatedAt().toString("dd MMM yy, hh:mm a"));
        }
    }


    @Override
    public int getItemCount() {
        return notificationOutputs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Round status icon; its drawable marks the notification type.
         */
        private ImageView ivRoundIcon;
        private TextView tvUserName;
        private TextView tvTitle;
        private TextView tvPostTitle;
        private TextView tvDateTime;
        private ImageView ivPostImage;
        private TextView tvComment;
        private RelativeLayout rlPostData;

        public MyViewHolder(View view) {
            super(view);
            ivRoundIcon = view.findViewById(R.id.ivNotificationListItem_status);
            tvUserName = view.findViewById(R.id.tvNotificationUserName);
            tvTitle = view.findViewById(R.id.tvNotificationListItem_title);
            tvPostTitle = view.findViewById(R.id.tvNotificationListItem_PostTitle);
            tvDateTime = view.findViewById(R.id.tvNotificationListItem_Date);
            ivPostImage = view.findViewById(R.id.ivNotificationListItem_image);
            tvComment = view.findViewById(R.id.tvNotificationListItem_Comment);
            rlPostData = view.findViewById(R.id.rlNotifcation_Data);
            // The whole row is clickable. The listener field is read at tap time and receives the
            // holder's current adapter position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onNotificationClick != null) {
                        onNotificationClick.onNotificationItemClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface onNotificationClick {
        void onNotificationItemClicked(int position);
    }
}
