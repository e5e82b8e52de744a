/*
 * Lists conversations, each showing the other user's avatar or initials, their name, the last
 * message time, a preview of the last message and an unread badge. The preview depends on whether
 * the current user, loaded through SharedPrefencesHelper, sent the last message, and on the
 * message's numeric type. Every view that changes between conversations is set on each bind,
 * because holders are recycled across rows. Tapping a row zeroes that conversation's unread count
 * in the shared list before the listener is called with the position, so the badge is hidden on
 * the next bind.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyViewHolder> {
    private Context context;
    private onMessagesClick onMessagesClick;
    private List<ConversationsOutput> conversationsOutputList;

    public void setOnMessagesClick(MessagesAdapter.onMessagesClick onMessagesClick) {
        this.onMessagesClick = onMessagesClick;
    }

    public MessagesAdapter(Context context, List<ConversationsOutput> conversationsOutputList) {
        this.context = context;
        this.conversationsOutputList = conversationsOutputList;
    }

    @Override
    public MessagesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessagesAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.conversation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessagesAdapter.MyViewHolder holder, int position) {
        ConversationsOutput conversationsOutput = conversationsOutputList.get(position);

        // Avatar choice: a profile picture loads as a circle. Otherwise a non-empty name shows its
        // initials in tvEmptyImage with the image hidden. With neither, the initials view is
        // hidden.
        if (conversationsOutput.getOtherUser().getProfilePicture() != null) {
            holder.ivUserImage.setVisibility(View.VISIBLE);
            holder.tvEmptyImage.setVisibility(View.INVISIBLE);

            // Circle-cropped load with the grey circle as both placeholder and error image, so a
            // slow or failing URL still shows a round shape.
            Glide.with(context).load(conversationsOutput.getOtherUser().getProfilePicture().getUrl()).apply(RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.iv_circle_grey).error(R.drawable.iv_circle_grey)).into(holder.ivUserImage);
        } else {
            if (!TextUtils.isEmpty(conversationsOutput.getOtherUser().getName())) {
                holder.ivUserImage.setVisibility(View.INVISIBLE);
                holder.tvEmptyImage.setVisibility(View.VISIBLE);
                // The placeholder text is whatever Utils.getInitials returns for the name.
                holder.tvEmptyImage.setText(Utils.getInitials(conversationsOutput.getOtherUser().getName()));
            } else {
                holder.tvEmptyImage.setVisibility(View.INVISIBLE);
            }
        }

        // A null name falls back to the "unknown" string resource; an empty but non-null name is
        // shown as it is.
        if (conversationsOutput.getOtherUser().getName() != null) {
            holder.tvUserName.setText(conversationsOutput.getOtherUser().getName());
        } else {
            holder.tvUserName.setText(context.getResources().getString(R.string.unknown));
        }

        if (conversationsOutput.getLastMessage() != null) {
            // Formatted as day, short month name, two-digit year and 12-hour time with AM/PM; this
            // pattern has no comma after the year.
            holder.tvCreatedAt.setText(conversationsOutput.getLastMessage().getCreatedAt().toString("dd MMM yy hh:mm a"));
        } else {
            // Cleared explicitly so a recycled row does not keep a previous conversation's time.
            holder.tvCreatedAt.setText("");
        }


        // Three cases: no last message clears the preview; a message from the other side is
        // described with the other user's username; a message from the current user uses the "you
        // sent" string resources.
        if (conversationsOutput.getLastMessage() == null) {
            holder.tvLastMessage.setText("");
        } else if (!(conversationsOutput.getLastMessage().getSenderId().equals(SharedPrefencesHelper.getInstance(context).loadUser().getId()))) {
            if (conversationsOutput.getLastMessage() != null) {
                // Type numbering: 0 shows the message body as text, 1 is an image, 2 a video, 3 a
                // pdf and 4 audio.
                switch (conversationsOutput.getLastMessage().getType()) {
                    case 0:
                        holder.tvLastMessage.setText(conversationsOutput.getLastMessage().getBody());
                        break;
                    case 1:
                        // For example, username "sam" with type 1 gives "sam sent you an image".
                        holder.tvLastMessage.setText(String.format("%s sent you an image", conversationsOutput.getOtherUser().getUsername()));
                        break;
                    case 2:
                        holder.tvLastMessage.setText(String.format("%s sent you an video", conversationsOutput.getOtherUser().getUsername()));
                        break;
                    case 3:
                        holder.tvLastMessage.setText(String.format("%s sent you an pdf", conversationsOutput.getOtherUser().getUsername()));
                        break;
                    case 4:
                        holder.tvLastMessage.setText(String.format("%s sent you a audio", conversationsOutput.getOtherUser().getUsername()));
                        break;
                }
            }

        } else {
            // Same type numbering as above, but media types use string resources instead of
            // formatted text with a username.
            if (conversationsOutput.getLastMessage() != null) {
                switch (conversationsOutput.getLastMessage().getType()) {
                    case 0:
                        holder.tvLastMessage.setText(conversationsOutput.getLastMessage().getBody());
                        break;
                    case 1:
                        holder.tvLastMessage.setText(R.string.you_sent_image);
                        break;
                    case 2:
                        holder.tvLastMessage.setText(R.string.you_sent_video);
                        break;
                    case 3:
                        holder.tvLastMessage.setText(R.string.you_sent_pdf);
                        break;
                    case 4:
                      /*
                      It is audio
                      */
                        holder.tvLastMessage.setText(R.string.you_sent_audio);
                        break;
                }
            }
        }

        // The badge shows only when the count is known, a last message exists, that message is not
        // marked read and the count is not zero. For example, a count of 3 with an unread last
        // message shows "3", while the same count with a read last message hides the badge.
        if (conversationsOutput.getUnreadCount() != null && conversationsOutput.getLastMessage() != null && !conversationsOutput.getLastMessage().getIsRead() && !conversationsOutput.getUnreadCount().equals(0)) {
            holder.tvBadge.setVisibility(View.VISIBLE);
            holder.tvBadge.setText(String.valueOf(conversationsOutput.getUnreadCount()));
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes no space in the row.
            holder.tvBadge.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return conversationsOutputList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivUserImage;
        private TextView tvUserName;
        private TextView tvLastMessage;
        private TextView tvCreatedAt;
        private TextView tvBadge;
        private TextView tvEmptyImage;
        private RelativeLayout relativeLayout;

        MyViewHolder(View view) {
            super(view);
            relativeLayout = view.findViewById(R.id.rlContainer);
            ivUserImage = view.findViewById(R.id.ivConversation_UserPic);
            tvEmptyImage = view.findViewById(R.id.tvEmptyImage);
            tvUserName = view.findViewById(R.id.tvConversation_UserName);
            tvLastMessage = view.findViewById(R.id.tvConversation_Message);
            tvCreatedAt = view.findViewById(R.id.tvConversation_TimePeriod);
            tvBadge = view.findViewById(R.id.tvConversation_Badge);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the row is being removed or before layout (NO_POSITION) is ignored.
            if (onMessagesClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The count is zeroed in the backing list before the listener runs; no notify call
                // is made here, so the badge changes when the row is next bound.
                conversationsOutputList.get(getAdapterPosition()).setUnreadCount(0);
                onMessagesClick.onMessageItemClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Receives the tapped conversation's adapter position, after its unread count has already been
     * reset to zero.
     */
    public interface onMessagesClick {
        void onMessageItemClicked(int position);
    }
}
