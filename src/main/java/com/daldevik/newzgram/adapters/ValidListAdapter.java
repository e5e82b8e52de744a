/*
 * Renders a list of UserShort entries as tappable rows with a round avatar, a name and a country.
 * When a user has no picture, initials from the name take the avatar's place. Tapping a row's
 * container reports its position to an optional listener. Each text and visibility is set on every
 * bind, so recycled holders never keep values from a previous user.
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
import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.Utils;

import java.util.List;

public class ValidListAdapter extends RecyclerView.Adapter<ValidListAdapter.MyViewHolder> {

    private Context context;
    private List<UserShort> userShortList;
    private onValidListItemClickListener onValidListItemClickListener;

    public void setOnValidListItemClickListener(ValidListAdapter.onValidListItemClickListener onValidListItemClickListener) {
        this.onValidListItemClickListener = onValidListItemClickListener;
    }

    public ValidListAdapter(Context context, List<UserShort> userShortList) {
        this.context = context;
        this.userShortList = userShortList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.valid_invalid_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(ValidListAdapter.MyViewHolder holder, int position) {
        UserShort userShort = userShortList.get(position);
        // Hide the initials overlay, which a recycled holder may still be showing from a user
        // without a picture, so it does not cover the loaded image.
        if (userShort.getProfilePicture() != null) {
            holder.tvEmptyImage.setVisibility(View.GONE);
            // The URL is circle-cropped to match the round slot. The grey circle shows while the
            // image loads and also replaces it if the load fails.
            Glide.with(context).load(userShort.getProfilePicture().getUrl()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.iv_circle_grey).error(R.drawable.iv_circle_grey)).into(holder.ivUserImage);
        } else {
            // With no picture, the grey circle comes back and text derived from the name by
            // Utils.getInitials fills the image slot. If the name is empty, that text is hidden instead.
            Glide.with(context).clear(holder.ivUserImage);
            if (!TextUtils.isEmpty(userShort.getName())) {
                holder.tvEmptyImage.setVisibility(View.VISIBLE);
                holder.tvEmptyImage.setText(Utils.getInitials(userShort.getName()));
            } else {
                holder.tvEmptyImage.setVisibility(View.GONE);
            }
        }

        // TextUtils.isEmpty is true for both null and "", so a user named "" still shows the
        // "unknown" string instead of a blank line.
        if (!TextUtils.isEmpty(userShort.getName())) {
            holder.tvUserName.setText(userShort.getName());
        } else {
            holder.tvUserName.setText(R.string.unknown);
        }

        // A missing country falls back to the same "unknown" string. Otherwise the country's own
        // name is shown.
        if (userShort.getCountry() != null) {
            holder.tvUserLocation.setText(userShort.getCountry().getName());
        } else {
            holder.tvUserLocation.setText(R.string.unknown);
        }
    }

    @Override
    public int getItemCount() {
        return userShortList.size();
    }

    /**
     * Caches the row's child views so binding avoids repeated findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout relativeLayout;
        ImageView ivUserImage;
        TextView tvEmptyImage, tvUserName, tvUserLocation;

        MyViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.ivValidList_Container);
            ivUserImage = itemView.findViewById(R.id.ivValidList_UserPic);
            tvEmptyImage = itemView.findViewById(R.id.tvEmptyImage);
            tvUserName = itemView.findViewById(R.id.tvValidList_UserName);
            tvUserLocation = itemView.findViewById(R.id.tvValidList_Location);
            // Only the RelativeLayout container takes the click, not the whole itemView, so taps
            // on parts of the row outside it do nothing.
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Nothing happens when no listener is set. The position is read at tap time, so it
            // matches the item currently bound to this holder.
            if (onValidListItemClickListener != null) {
                onValidListItemClickListener.onItemClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Receives the index of the tapped user in the list given to the constructor.
     */
    public interface onValidListItemClickListener {
        void onItemClicked(int position);
    }

}
