/*
 * Lists contacts either as users to follow (type 0) or as contacts to invite (any other type),
 * loading the list once from SharedPrefencesHelper in the constructor. The adapter's type, not the
 * entry, decides the row kind, so every row in one adapter is the same kind. Follow rows run the
 * follow request themselves through AppAsync. When the returned user matches an entry, that entry
 * is removed from both the shown list and the stored users-to-follow list. Taps on a picture or an
 * invite row are only passed by position to the optional listener. Pictures load with Glide as
 * circle crops, and initials from Utils.getInitials stand in for them.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.models.ContactList;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;

import java.util.List;

public class ToFollowUsersAdapter extends RecyclerView.Adapter<ToFollowUsersAdapter.ViewHolder> {

    /**
     * Optional listener; while it is null, picture and invite taps have no effect, but the follow
     * button still works.
     */
    private onInviteItemClickListener onInviteItemClickListener;

    public interface onInviteItemClickListener {
        /**
         * Called from invite rows when the row is tapped.
         */
        void onInviteItemClicked(int position);

        /**
         * Called when a follow row's picture or initials are tapped, not its follow button.
         */
        void onFollowItemClicked(int position);
    }

    public void setOnInviteItemClickListener(ToFollowUsersAdapter.onInviteItemClickListener onInviteItemClickListener) {
        this.onInviteItemClickListener = onInviteItemClickListener;
    }

    private Context context;
    /**
     * 0 selects follow mode and every other value selects invite mode; it is fixed for the
     * adapter's lifetime.
     */
    private int type;
    /**
     * Read once here; later changes to the stored lists are not picked up, apart from the removals
     * followUser makes to this same list.
     */
    private List<ContactList> contactLists;

    public ToFollowUsersAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        if (type == 0) {
            contactLists = SharedPrefencesHelper.getInstance(context).getUsersToFollow();

        } else {
            contactLists = SharedPrefencesHelper.getInstance(context).getContactsToInvite();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Switches on the adapter's type instead of viewType; getItemViewType is derived from the
        // same field, so both agree, and a type such as 2 falls to the default and gets an invite
        // row.
        switch (type) {
            case 0:
                return new followViewHolder(LayoutInflater.from(context).inflate(R.layout.to_follow_list_item, parent, false));

            case 1:
                return new inviteViewHolder(LayoutInflater.from(context).inflate(R.layout.to_invites_list_item, parent, false));

            default:
                return new inviteViewHolder(LayoutInflater.from(context).inflate(R.layout.to_invites_list_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactList contactList = contactLists.get(position);

        switch (getItemViewType(position)) {

            case 0:
                if (!TextUtils.isEmpty(contactList.getThumbnail())) {

                    ((followViewHolder) holder).tvEmptyImage.setVisibility(View.INVISIBLE);
                    ((followViewHolder) holder).ivUserImage.setVisibility(View.VISIBLE);

                    Glide.with(context)
                            .load(Uri.parse(contactList.getThumbnail()))
                            .apply(RequestOptions.circleCropTransform()
                                    .placeholder(R.drawable.iv_circle_grey)
                                    .error(R.drawable.iv_circle_grey))
                            .into(((followViewHolder) holder).ivUserImage);
                } else {
                    // Without a thumbnail, Utils.getInitials(name) is shown in place of the picture.
                    // With no name either, the initials view is hidden and the grey circle shows.
                    Glide.with(context).clear(((followViewHolder) holder).ivUserImage);
                    if (!TextUtils.isEmpty(contactList.getName())) {

                        ((followViewHolder) holder).tvEmptyImage.setVisibility(View.VISIBLE);
                        ((followViewHolder) holder).ivUserImage.setVisibility(View.INVISIBLE);

                        ((followViewHolder) holder).tvEmptyImage.setText(Utils.getInitials(contactList.getName()));
                    } else {
                        ((followViewHolder) holder).tvEmptyImage.setVisibility(View.INVISIBLE);
                    }
                }

                // Only the first word is shown: "Ada Lovelace" splits on runs of whitespace into
                // "Ada" and "Lovelace", so the row shows "Ada".
                if (!TextUtils.isEmpty(contactList.getName())) {
                    String names[] = contactList.getName().split("\\s+");
                    ((followViewHolder) holder).tvUserName.setText(names[0]);
                } else {
                    ((followViewHolder) holder).tvUserName.setText("Unknown");
                }

                break;

            case 1:

                // Invite rows follow the same picture, initials and first-name scheme, but they
                // show initials only after a failed load.
                if (!TextUtils.isEmpty(contactList.getThumbnail())) {
                    ((inviteViewHolder) holder).tvEmptyImage.setVisibility(View.INVISIBLE);
                    ((inviteViewHolder) holder).ivUserImage.setVisibility(View.VISIBLE);

                    // Invite rows load into a target of their own on the ImageView. This lets a
                    // failed load swap the picture for initials, and a new load into the recycled
                    // view cancels this one. On success the drawable is set by hand.
                    Glide.with(context)
                            .load(Uri.parse(contactList.getThumbnail()))
                            .apply(RequestOptions.circleCropTransform()
                                    .placeholder(R.drawable.iv_circle_grey)
                                    .error(R.drawable.iv_circle_grey))
                            .into(new DrawableImageViewTarget(((inviteViewHolder) holder).ivUserImage) {
                                // Setting the drawable directly takes the place of the target's
                                // default handling, so the transition argument is not used.
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    ((inviteViewHolder) holder).ivUserImage.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // The super call shows the error drawable, the grey circle,
                                    // before the initials may be shown in its place.
                                    super.onLoadFailed(errorDrawable);

                                    // With no name, the grey error circle stays as the picture.
                                    if (!TextUtils.isEmpty(contactList.getName())) {
                                        ((inviteViewHolder) holder).tvEmptyImage.setVisibility(View.VISIBLE);
                                        ((inviteViewHolder) holder).ivUserImage.setVisibility(View.INVISIBLE);

                                        if (!TextUtils.isEmpty(contactList.getName())) {
                                            ((inviteViewHolder) holder).tvEmptyImage.setText(Utils.getInitials(contactList.getName()));
                                        } else {
                                            ((inviteViewHolder) holder).tvEmptyImage.setText("??");
                                        }
                                    }

                                }
                            });
                } else {
                    ((inviteViewHolder) holder).tvEmptyImage.setVisibility(View.INVISIBLE);
                    // Cancels any request still tied to the recycled view, so an earlier contact's
                    // load cannot land in this row.
                    Glide.with(context).clear(((inviteViewHolder) holder).ivUserImage);
                }

                if (!TextUtils.isEmpty(contactList.getName())) {
                    String names[] = contactList.getName().split("\\s+");
                    ((inviteViewHolder) holder).tvUserName.setText(names[0]);
                } else {
                    ((inviteViewHolder) holder).tvUserName.setText("Unknown");
                }
                // The name falls back to "Unknown" just as it does for follow rows.
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return contactLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the adapter type to 0 or 1; for example, type 5 gives 1, so onBindViewHolder
        // reaches its invite case for every non-zero type.
        return type == 0 ? 0 : 1;
    }

    /**
     * Actions
     */

    private void followUser(String usersID) {
        // The result is handled in the subscriber; the error handler is empty, so a failed follow
        // changes nothing and the row stays.
        new AppAsync().followUser(usersID).subscribe(user -> {
            for (int i = 0; i < contactLists.size(); i++) {
                // Matches by number: the contact's String id goes through Integer.parseInt first,
                // so "42" matches a user whose id is 42, and an id that is not a number makes
                // parseInt throw.
                if (user.getId().equals(Integer.parseInt(contactLists.get(i).getId()))) {
                    contactLists.remove(i);
                    List<ContactList> userShorts = SharedPrefencesHelper.getInstance(context).getUsersToFollow();
                    // Removing by index relies on the stored user shorts having the same order as
                    // contactLists, as when both come from getUsersToFollow.
                    userShorts.remove(i);
                    // Saves the shortened list so the followed user is left out the next time an
                    // adapter loads from storage.
                    SharedPrefencesHelper.getInstance(context).saveUsersToFollow(userShorts);
                    // Animates only this row's removal; the rows after it move up one position,
                    // which is why the click handlers read getAdapterPosition when a click
                    // happens.
                    notifyItemRemoved(i);
                }
            }
        }, throwable -> {
        });
    }

    /**
     * View Holder
     */

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Base holder with no views, so the two row kinds share one adapter type.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Follow row: a picture or initials, the first name, and a follow button.
     */
    class followViewHolder extends ViewHolder {
        private ImageView ivUserImage;
        private TextView tvEmptyImage;
        private TextView tvUserName;
        private TextView btFollow;

        followViewHolder(@NonNull View itemView) {
            super(itemView);
            ivUserImage = itemView.findViewById(R.id.ivUserPicture);
            tvEmptyImage = itemView.findViewById(R.id.tvEmptyImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            btFollow = itemView.findViewById(R.id.btFollow);

            // This button does not call the listener; it starts the follow itself through
            // followUser with the entry's id.
            btFollow.setOnClickListener((v) -> {
                // NO_POSITION while the row is being removed after its follow.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                ContactList contactList = contactLists.get(getAdapterPosition());
                ToFollowUsersAdapter.this.followUser(contactList.getId());
            });

            // The picture and the initials both report the same callback, since bind shows only
            // one of them at a time.
            ivUserImage.setOnClickListener(v -> {
                if (onInviteItemClickListener != null) {
                    onInviteItemClickListener.onFollowItemClicked(getAdapterPosition());
                }
            });

            tvEmptyImage.setOnClickListener(v -> {
                if (onInviteItemClickListener != null) {
                    onInviteItemClickListener.onFollowItemClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Invite row, where the whole row is the tap target; btInvite is looked up but gets no
     * listener here.
     */
    class inviteViewHolder extends ViewHolder {
        private ImageView ivUserImage;
        private TextView tvEmptyImage;
        private TextView tvUserName;
        private TextView btInvite;

        inviteViewHolder(@NonNull View itemView) {
            super(itemView);

            ivUserImage = itemView.findViewById(R.id.ivUserPicture);
            tvEmptyImage = itemView.findViewById(R.id.tvEmptyImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            btInvite = itemView.findViewById(R.id.btInvite);

            // Set once per holder, with the position read at tap time.
            itemView.setOnClickListener(v -> {
                if (onInviteItemClickListener != null) {
                    onInviteItemClickListener.onInviteItemClicked(getAdapterPosition());
                }
            });
        }
    }

}
