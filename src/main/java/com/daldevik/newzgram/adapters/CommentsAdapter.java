/*
 * Binds a list of CommentOutput items into comment rows, each showing an avatar or initials, a
 * name, a timestamp and comment text whose mentions, hashtags and URLs can be tapped.
 * onCreateViewHolder inflates a row, and its holder sets up link colours and click routing once;
 * onBindViewHolder then fills the row for each position from commentsList. A tapped link starts a
 * profile, hashtag or web view screen directly from the adapter's context. Taps on the row, long
 * presses and taps on the translate label go to the listeners set through the two setters, and are
 * dropped while no listener is set.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.daldevik.client.model.CommentOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.explore.HastagPostsActivity;
import com.daldevik.newzgram.view.explore.WebViewActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyCommentHolder> {

    private Context context;
    private List<CommentOutput> commentsList;
    /**
     * Holds the mention or hashtag text taken from the latest link tap; every row shares it and
     * each tap overwrites it.
     */
    private String mentionOrHashtag = "";

    /**
     * Both listeners are optional, and holders check each one for null at tap time, so a listener
     * set after the rows are built still takes effect.
     */
    private onCommentTranslateClickListener onCommentTranslateClickListener;
    private onCommentItemClickListener onCommentItemClickListener;


    public CommentsAdapter(Context context, List<CommentOutput> commentsList) {
        this.context = context;
        this.commentsList = commentsList;
    }

    /**
     * Receives the row position and the tapped translate label, so the caller can change that
     * label directly.
     */
    public interface onCommentTranslateClickListener {
        void onCommentTranslateItemClicked(int position, TextView textView);
    }

    public void setOnCommentTranslateClickListener(CommentsAdapter.onCommentTranslateClickListener onCommentTranslateClickListener) {
        this.onCommentTranslateClickListener = onCommentTranslateClickListener;
    }

    public interface onCommentItemClickListener {
        void onCommentItemClicked(int position);

        void onCommentLongItemClicked(int position);
    }

    public void setOnCommentItemClickListener(CommentsAdapter.onCommentItemClickListener onCommentItemClickListener) {
        this.onCommentItemClickListener = onCommentItemClickListener;
    }

    @NonNull
    @Override
    public MyCommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyCommentHolder(LayoutInflater.from(context).inflate(R.layout.comments_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCommentHolder holder, int position) {
        // The list is read in place rather than copied, so the owner must make the matching notify
        // call after changing it.
        CommentOutput commentOutput = commentsList.get(position);

        // A non-null picture object chooses the avatar path even when its URL is empty; Glide then
        // shows the grey circle both as placeholder and on error.
        if (commentOutput.getUser().getProfilePicture() != null) {

            holder.ivUserPic.setVisibility(View.VISIBLE);
            holder.tvEmptyImage.setVisibility(View.INVISIBLE);

            Glide.with(context)
                    .load(commentOutput.getUser().getProfilePicture().getUrl())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.iv_circle_grey).error(R.drawable.iv_circle_grey))
                    .into(holder.ivUserPic);
        } else {

            // Without a picture, the letter view shows text that Utils.getInitials derives from the
            // name.
            if (!TextUtils.isEmpty(commentOutput.getUser().getName())) {
                holder.ivUserPic.setVisibility(View.INVISIBLE);
                holder.tvEmptyImage.setVisibility(View.VISIBLE);

                holder.tvEmptyImage.setText(Utils.getInitials(commentOutput.getUser().getName()));
            } else {
                // Without a picture or a name, the letter view and the picture are hidden.
                holder.ivUserPic.setVisibility(View.INVISIBLE);
                holder.tvEmptyImage.setVisibility(View.INVISIBLE);
            }
        }

        // An empty name shows the unknown string.
        if (!TextUtils.isEmpty(commentOutput.getUser().getName())) {
            holder.tvUserName.setText(commentOutput.getUser().getName());
        } else {
            holder.tvUserName.setText(R.string.unknown);
        }

        if (commentOutput.getCreatedAt() != null) {
            // The pattern gives the short month name, a two-digit year and a 12-hour clock with an
            // AM/PM marker.
            holder.tvTimePeriod.setText(commentOutput.getCreatedAt().toString("MMM yy, hh:mm a"));
        }

        if (commentOutput.getContent() != null) {

            // The text and its click listener are both replaced on every bind, so a recycled
            // holder never keeps the previous comment's link handling.
            holder.tvComment.setAutoLinkText(commentOutput.getContent());
            holder.tvComment.setAutoLinkOnClickListener((mode, s) -> {

                // Linked text that starts with a space is treated as a mention or hashtag that
                // carries one extra leading character, so two characters are dropped: " @ann"
                // opens the profile for "ann", and " #news" opens the hashtag screen for "news".
                // Text that starts directly with @ or # drops one character, so "@ann" also gives
                // "ann".
                if (s.startsWith(" ") && mode != AutoLinkMode.MODE_URL) {

                    // In this branch, contains rather than startsWith chooses the target, and @ is
                    // checked before #.
                    if (s.contains("@")) {
                        mentionOrHashtag = s.substring(2);
                        Intent mIntent = new Intent(context, ProfileActivity.class);
                        mIntent.putExtra("username", mentionOrHashtag);
                        context.startActivity(mIntent);
                    } else if (s.contains("#")) {
                        mentionOrHashtag = s.substring(2);
                        Intent mIntent = new Intent(context, HastagPostsActivity.class);
                        mIntent.putExtra("hashtag", mentionOrHashtag);
                        context.startActivity(mIntent);
                    }
                } else if (s.startsWith("@")) {
                    mentionOrHashtag = s.substring(1);
                    Intent mIntent = new Intent(context, ProfileActivity.class);
                    mIntent.putExtra("username", mentionOrHashtag);
                    context.startActivity(mIntent);
                } else if (s.startsWith("#")) {
                    mentionOrHashtag = s.substring(1);
                    Intent mIntent = new Intent(context, HastagPostsActivity.class);
                    mIntent.putExtra("hashtag", mentionOrHashtag);
                    context.startActivity(mIntent);
                }
                // URL taps are checked apart from the branches above, and the web view receives
                // the link with surrounding whitespace trimmed.
                if (mode == AutoLinkMode.MODE_URL) {
                    Intent mIntent = new Intent(context, WebViewActivity.class);
                    mIntent.putExtra("url", s.trim());
                    context.startActivity(mIntent);
                }
            });
        } else {
            // Null content clears any text left from a comment bound earlier to this holder.
            holder.tvComment.setAutoLinkText("");
        }

    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    /**
     * Each holder wires its listeners once, when it is created, and reads the adapter's listener
     * fields at tap time. It passes getAdapterPosition, so the position matches the current data
     * rather than the data at bind time.
     */
    class MyCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView ivUserPic;
        TextView tvUserName, tvTimePeriod, tvEmptyImage;
        AutoLinkTextView tvComment;
        TextView tvSeeTranslation;

        MyCommentHolder(@NonNull View itemView) {
            super(itemView);
            ivUserPic = itemView.findViewById(R.id.ivUserPic);
            tvEmptyImage = itemView.findViewById(R.id.tvEmptyImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvTimePeriod = itemView.findViewById(R.id.tvTimePeriod);

            tvComment = itemView.findViewById(R.id.tvComment);
            // Only these three link kinds are detected; all three share the dark primary colour
            // and turn the dark accent colour while pressed.
            tvComment.addAutoLinkMode(AutoLinkMode.MODE_MENTION,
                    AutoLinkMode.MODE_HASHTAG,
                    AutoLinkMode.MODE_URL);

            tvComment.setMentionModeColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            tvComment.setHashtagModeColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            tvComment.setUrlModeColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            tvComment.setSelectedStateColor(ContextCompat.getColor(context, R.color.colorAccentDark));

            tvSeeTranslation = itemView.findViewById(R.id.tvSeeTranslation);

            // The label itself is passed along with the position, so the listener can update it in
            // place.
            tvSeeTranslation.setOnClickListener(v -> {
                if (onCommentTranslateClickListener != null) {
                    onCommentTranslateClickListener.onCommentTranslateItemClicked(getAdapterPosition(), tvSeeTranslation);
                }
            });

            // click listeners
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        /**
         * Returns true only when a listener took the long press, which consumes it; otherwise it
         * returns false and the press counts as unhandled.
         */
        @Override
        public boolean onLongClick(View v) {
            if (onCommentItemClickListener != null) {
                onCommentItemClickListener.onCommentLongItemClicked(getAdapterPosition());
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (onCommentItemClickListener != null) {
                onCommentItemClickListener.onCommentItemClicked(getAdapterPosition());
            }
        }
    }
}
