/*
 * Renders a conversation as chat bubbles, choosing one of four row layouts for each message: sent
 * or received, text or image. getItemViewType compares each message's sender with the user_id
 * given to the constructor and checks for a document URL. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the holder back by the same type to fill in text,
 * time and image. URLs inside text messages open a web view screen, while image taps and some long
 * presses go to an optional listener with the adapter position.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.joooonho.SelectableRoundedImageView;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.daldevik.client.model.MessageOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.view.explore.WebViewActivity;

import java.util.List;

public class ConversationMessagesAdapter extends RecyclerView.Adapter<ConversationMessagesAdapter.ViewHolder> {

    /**
     * Read in place from the caller's list, and row types are worked out from it on every call, so
     * the owner must notify the adapter after changing it.
     */
    private List<MessageOutput> conversationList;
    private LayoutInflater inflater;
    /**
     * The current user's id; a message whose sender matches it, or that has no sender id, is laid
     * out as the user's own.
     */
    private int user_id;
    private Context context;

    /**
     * Holds only the message from the most recent bind; each position overwrites it, and nothing
     * reads it outside onBindViewHolder.
     */
    private MessageOutput info;

    public interface onConversationItemClickListener {
        void onConversationItemClicked(int position);

        void onConversationLongItemClicked(int position);
    }

    public void setOnConversationItemClickListener(ConversationMessagesAdapter.onConversationItemClickListener onConversationItemClickListener) {
        this.onConversationItemClickListener = onConversationItemClickListener;
    }

    private onConversationItemClickListener onConversationItemClickListener;

    public ConversationMessagesAdapter(Context context, List<MessageOutput> conversationList,
                                       int user_id) {
        this.context = context;
        this.conversationList = conversationList;
        this.user_id = user_id;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each text holder gets its own listener instance from here. The listener reacts only to URL
     * links, opening the web view with the link trimmed, and ignores every other mode.
     */
    private AutoLinkOnClickListener createAutoLinkListener() {
        return (mode, s) -> {
            if (mode == AutoLinkMode.MODE_URL) {
                Intent mIntent = new Intent(context, WebViewActivity.class);
                mIntent.putExtra("url", s.trim());
                context.startActivity(mIntent);
            }
        };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The numbers match getItemViewType: 1 is own text, 2 received text, 3 own image and 4
        // received image; any other value falls back to the own-text layout.
        switch (viewType) {
            case 1:
                return new MineTextViewHolder(
                        inflater.inflate(R.layout.conversation_mine_listitem, parent, false));
            case 2:
                return new OtherTextViewHolder(
                        inflater.inflate(R.layout.conversation_other_listitem, parent, false));
            case 3:
                return new MineImageViewHolder(
                        inflater.inflate(R.layout.conversation_mine_image_listitem, parent, false));
            case 4:
                return new OtherImageViewHolder(
                        inflater.inflate(R.layout.conversation_other_image_listitem, parent, false));
            default:
                return new MineTextViewHolder(
                        inflater.inflate(R.layout.conversation_mine_listitem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        info = conversationList.get(position);

        // The switch uses the holder's view type rather than the item, so each cast matches the
        // holder that onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case 1:
                MineTextViewHolder mineTextViewHolder = (MineTextViewHolder) holder;
                // Link detection is set up once in the holder, so each bind changes only the body
                // and the time.
                mineTextViewHolder.tvMessage.setAutoLinkText(info.getBody());

                if (info.getCreatedAt() != null) {
                    mineTextViewHolder.tvDateTime.setText(info.getCreatedAt().toString("dd MMM yy hh:mm a"));
                } else {
                    // The empty string clears a time left over from a recycled row.
                    mineTextViewHolder.tvDateTime.setText("");
                }
                break;

            case 2:
                OtherTextViewHolder otherTextViewHolder = (OtherTextViewHolder) holder;
                otherTextViewHolder.tvMessage.setAutoLinkText(info.getBody());

                if (info.getCreatedAt() != null) {
                    otherTextViewHolder.tvDateTime.setText(info.getCreatedAt().toString("dd MMM yy hh:mm a"));
                } else {
                    otherTextViewHolder.tvDateTime.setText("");
                }
                break;

            case 3:
                MineImageViewHolder mineImageViewHolder = (MineImageViewHolder) holder;

                if (info.getCreatedAt() != null) {
                    mineImageViewHolder.tvDateTime.setText(info.getCreatedAt().toString("dd MMM yy hh:mm a"));
                } else {
                    mineImageViewHolder.tvDateTime.setText("");
                }

                if (info.getDocumentUrl().startsWith("http://") || info.getDocumentUrl().startsWith("https://")) {
                    mineImageViewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    mineImageViewHolder.progressBar.setVisibility(View.VISIBLE);
                }

                // The centre-crop options, with the bubble background as placeholder and error
                // image, are applied as defaults before the load. The image therefore fills the
                // rounded view, and a failed load still shows a bubble.
                Glide.with(context)
                        .applyDefaultRequestOptions(RequestOptions.centerCropTransform()
                                .placeholder(R.drawable.conversation_mine_background)
                                .error(R.drawable.conversation_mine_background))
                        .load(info.getDocumentUrl())
                        .into(mineImageViewHolder.ivImage);
                break;

            case 4:
                // Received image rows have no progress bar, so only the time and the image are
                // bound.
                OtherImageViewHolder otherImageViewHolder = (OtherImageViewHolder) holder;
                if (info.getCreatedAt() != null) {
                    otherImageViewHolder.tvDateTime.setText(info.getCreatedAt().toString("dd MMM yy hh:mm a"));
                } else {
                    otherImageViewHolder.tvDateTime.setText("");
                }
                Glide.with(context)
                        .applyDefaultRequestOptions(RequestOptions.centerCropTransform()
                                .placeholder(R.drawable.conversation_mine_background)
                                .error(R.drawable.conversation_mine_background))
                        .load(info.getDocumentUrl())
                        .into(otherImageViewHolder.ivImage);
                break;

        }

    }

    @Override
    public int getItemViewType(int position) {

        // Starts as own text (1). A non-null sender id that differs from user_id makes the row
        // received (2), and a non-null document URL then moves 1 to 3 or 2 to 4. For example, with
        // user_id 7, a message from sender 9 with a document URL is type 4, and a message with no
        // sender id and no URL stays 1.
        int type = 1;

        // The null check must come first, because the sender id is unboxed to compare it with the
        // int user_id, and unboxing null would throw.
        if (conversationList.get(position).getSenderId() != null &&
                conversationList.get(position).getSenderId() != user_id) {
            type = 2;
        }

        if (type == 1 && conversationList.get(position).getDocumentUrl() != null) {
            type = 3;
        } else if (type == 2 && conversationList.get(position).getDocumentUrl() != null) {
            type = 4;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    /**
     * A shared base type, so one adapter can hold all four holder kinds; it adds nothing of its
     * own.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class MineTextViewHolder extends ViewHolder {

        private AutoLinkTextView tvMessage;
        private TextView tvDateTime;

        MineTextViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMessage = itemView.findViewById(R.id.tvConversation_MineMessage);
            tvDateTime = itemView.findViewById(R.id.tvConversation_dateTime);

            // Only URLs are linked in message text, drawn in white and underlined; mentions and
            // hashtags stay plain.
            tvMessage.addAutoLinkMode(AutoLinkMode.MODE_URL);
            tvMessage.setUrlModeColor(ContextCompat.getColor(context, R.color.white));
            tvMessage.setSelectedStateColor(ContextCompat.getColor(context, R.color.white));
            tvMessage.enableUnderLine();
            tvMessage.setAutoLinkOnClickListener(createAutoLinkListener());

            // A long press on an own text message goes to the listener and is consumed only when a
            // listener is set; received text rows have no long-press handling.
            tvMessage.setOnLongClickListener(v -> {
                if (onConversationItemClickListener != null) {
                    onConversationItemClickListener.onConversationLongItemClicked(getAdapterPosition());
                    return true;
                }
                return false;
            });
        }
    }

    public class OtherTextViewHolder extends ViewHolder {

        private AutoLinkTextView tvMessage;
        private TextView tvDateTime;

        OtherTextViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMessage = itemView.findViewById(R.id.tvConversation_OtherMessage);
            tvDateTime = itemView.findViewById(R.id.tvConversation_dateTime);

            tvMessage.addAutoLinkMode(AutoLinkMode.MODE_URL);
            tvMessage.setUrlModeColor(ContextCompat.getColor(context, R.color.white));
            tvMessage.setSelectedStateColor(ContextCompat.getColor(context, R.color.white));
            tvMessage.enableUnderLine();

            tvMessage.setAutoLinkOnClickListener(createAutoLinkListener());
        }
    }

    public class MineImageViewHolder extends ViewHolder {

        private SelectableRoundedImageView ivImage;
        private TextView tvDateTime;

        private ProgressBar progressBar;

        MineImageViewHolder(@NonNull View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.ivImageListItem);
            tvDateTime = itemView.findViewById(R.id.tvConversation_dateTime);

            progressBar = itemView.findViewById(R.id.pbImageUploading);

            // An image tap reports the adapter position at tap time, and nothing happens while no
            // listener is set.
            ivImage.setOnClickListener(v -> {
                if (onConversationItemClickListener != null) {
                    onConversationItemClickListener.onConversationItemClicked(getAdapterPosition());

                }
            });

            // Own images also take a long press, which returns true only when a listener handled
            // it.
            ivImage.setOnLongClickListener(v -> {
                if (onConversationItemClickListener != null) {
                    onConversationItemClickListener.onConversationLongItemClicked(getAdapterPosition());
                    return true;
                }
                return false;
            });
        }
    }

    public class OtherImageViewHolder extends ViewHolder {

        private SelectableRoundedImageView ivImage;
        private TextView tvDateTime;


        OtherImageViewHolder(@NonNull View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.ivImageListItem);
            tvDateTime = itemView.findViewById(R.id.tvConversation_dateTime);

            // Received images take a tap only, with no long press.
            ivImage.setOnClickListener(v -> {
                if (onConversationItemClickListener != null) {
                    onConversationItemClickListener.onConversationItemClicked(getAdapterPosition());

                }
            });
        }
    }
}
