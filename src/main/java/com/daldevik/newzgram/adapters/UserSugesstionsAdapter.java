/*
 * Shows a list of UserShort entries as one-line username rows in a RecyclerView and reports taps
 * back as list positions. The constructor keeps the caller's list reference, so onBindViewHolder
 * and getItemCount read whatever that list holds at the time. Each holder wires its own click
 * handler once, which forwards to the optional callback set through the setter.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;

import java.util.List;

public class UserSugesstionsAdapter extends RecyclerView.Adapter<UserSugesstionsAdapter.UserSuggesstion> {

    private Context context;
    private List<UserShort> userShortList;
    private onUserNameSugessionClickListener onUserNameSugessionClickListener;

    public void setOnUserNameSugessionClickListener(UserSugesstionsAdapter.onUserNameSugessionClickListener onUserNameSugessionClickListener) {
        this.onUserNameSugessionClickListener = onUserNameSugessionClickListener;
    }

    public UserSugesstionsAdapter(Context context, List<UserShort> userShortList) {
        this.context = context;
        this.userShortList = userShortList;
    }

    @Override
    public UserSuggesstion onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserSuggesstion(LayoutInflater.from(context).inflate(R.layout.item_username, parent, false));
    }

    @Override
    public void onBindViewHolder(UserSugesstionsAdapter.UserSuggesstion holder, int position) {
        UserShort userShort = userShortList.get(position);
        if (userShort.getUsername() != null) {
            holder.tvUserName.setText(userShort.getUsername());
        }
    }

    @Override
    public int getItemCount() {
        return userShortList.size();
    }

    class UserSuggesstion extends RecyclerView.ViewHolder {
        TextView tvUserName;

        UserSuggesstion(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.textViewName);
            // The listener is attached once when the holder is created, not on every bind. It
            // reads getAdapterPosition at click time, so the reported index follows the row even
            // after the holder is rebound to another item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is optional, so taps made before a listener is set are ignored.
                    if (onUserNameSugessionClickListener != null) {
                        onUserNameSugessionClickListener.onUserNameSuguesstionClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the index of the tapped row in the list given to the constructor.
     */
    public interface onUserNameSugessionClickListener {
        void onUserNameSuguesstionClicked(int position);
    }

}
