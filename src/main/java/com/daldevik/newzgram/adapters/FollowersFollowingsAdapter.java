/*
 * Lists users as rows with an avatar or initials, a name and a country, and passes taps on a row's
 * container to an optional listener by adapter position. onBindViewHolder reads userShortList in
 * place and resets each view it may have changed for an earlier user, so recycled holders show no
 * stale data.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class FollowersFollowingsAdapter extends RecyclerView.Adapter<FollowersFollowingsAdapter.MyViewHolder> {

    private Context context;
    private List<UserShort> userShortList;

    private onFollowingFollowersItemClickListener onFollowingFollowersItemClickListener;

    /**
     * Receives the adapter position of the tapped row, which the caller maps back into its own
     * list.
     */
    public interface onFollowingFollowersItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnFollowingFollowersItemClickListener(FollowersFollowingsAdapter.onFollowingFollowersItemClickListener onFollowingFollowersItemClickListener) {
        this.onFollowingFollowersItemClickListener = onFollowingFollowersItemClickListener;
    }

    public FollowersFollowingsAdapter(Context context, List<UserShort> userShortList) {
        this.context = context;
        this.userShortList = userShortList;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.followers_followings_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        UserShort userShort = userShortList.get(position);

        // The letter view is hidden when a picture is present.
        if (userShort.getProfilePicture() != null) {
            // GONE removes the letter view from the layout as well as hiding it.
            holder.tvEmptyImage.setVisibility(View.GONE);
            Glide.with(context)
                    .load(userShort.getProfilePicture().getUrl())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.iv_circle_grey)
                            .error(R.drawable.iv_circle_grey))
                    .into(holder.ivUserImage);

        } else {
            // The grey circle comes back, and with a name the letter view shows text from
            // Utils.getInitials.
            Glide.with(context).clear(holder.ivUserImage);
            // An empty or null name hides the letter view as well, leaving only the cleared image
            // view.
            if (!TextUtils.isEmpty(userShort.getName())) {
                holder.tvEmptyImage.setVisibility(View.VISIBLE);
                holder.tvEmptyImage.setText(Utils.getInitials(userShort.getName()));

            } else {
                holder.tvEmptyImage.setVisibility(View.GONE);
            }
        }

        // An empty name shows the unknown string, as a missing country does.
        if (!TextUtils.isEmpty(userShort.getName())) {
            holder.tvUserName.setText(userShort.getName());
        } else {
            holder.tvUserName.setText(R.string.unknown);
        }

        if (userShort.getCountry() != null) {
            // Any non-null country object is enough, and its name is shown as returned.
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
     * The click listener sits on the container inside the row rather than on the row itself, so
     * taps elsewhere in the row are not reported.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout relativeLayout;
        ImageView ivUserImage;
        TextView tvEmptyImage;
        TextView tvUserName, tvUserLocation;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.ivFollowersFollowings_Container);
            ivUserImage = itemView.findViewById(R.id.ivFollowersFollowings_UserPic);
            tvEmptyImage = itemView.findViewById(R.id.tvEmptyImage);
            tvUserName = itemView.findViewById(R.id.tvFollowersFollowings_UserName);
            tvUserLocation = itemView.findViewById(R.id.tvFollowersFollowings_Location);

            // click listener
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener the tap is ignored; otherwise the current adapter position is sent.
            if (onFollowingFollowersItemClickListener != null)
                onFollowingFollowersItemClickListener.onItemClicked(getAdapterPosition());
        }
    }
}
