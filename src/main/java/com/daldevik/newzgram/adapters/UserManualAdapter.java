/*
 * Lists user manual entries by title and reports a tap on a row, by adapter position, to one
 * optional listener. The list is kept by reference and read on every count and bind, so changes to
 * it need a notify call to show. Apart from the tap, rows take no input.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.client.model.UserManualOutput;
import com.daldevik.newzgram.R;

import java.util.List;

public class UserManualAdapter extends RecyclerView.Adapter<UserManualAdapter.UserManualViewHolder> {

    private Context context;
    private List<UserManualOutput> userManualOutputs;

    public UserManualAdapter(Context context, List<UserManualOutput> userManualOutputs) {
        this.context = context;
        this.userManualOutputs = userManualOutputs;
    }

    /**
     * Null until it is set; taps before that are ignored.
     */
    private onUserManualItemClickListener onUserManualItemClickListener;

    public interface onUserManualItemClickListener {
        /**
         * position is the adapter position at tap time, which is RecyclerView.NO_POSITION if the
         * row is tapped while it has no bound position.
         */
        void onUserManualItemClicked(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnUserManualItemClickListener(UserManualAdapter.onUserManualItemClickListener onUserManualItemClickListener) {
        this.onUserManualItemClickListener = onUserManualItemClickListener;
    }

    @Override
    public UserManualViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserManualViewHolder(LayoutInflater.from(context).inflate(R.layout.user_manual_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserManualViewHolder holder, int position) {
        UserManualOutput output = userManualOutputs.get(position);
        // A null title leaves the label as it is, so the view keeps whatever text it already had.
        if (output.getTitle() != null) {
            holder.tvUserManualName.setText(output.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return userManualOutputs.size();
    }

    class UserManualViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserManualName;
        private ImageView ivRightArrow;

        UserManualViewHolder(@NonNull View itemView) {
            super(itemView);

            tvUserManualName = itemView.findViewById(R.id.tvUserManual_Label);
            ivRightArrow = itemView.findViewById(R.id.ivUserManual_ImageView);

            // Attached to the whole row once, in the constructor, and reads the position at tap
            // time, so the reported position stays correct after rows move.
            itemView.setOnClickListener((v) -> {
                if (onUserManualItemClickListener != null) {
                    onUserManualItemClickListener.onUserManualItemClicked(getAdapterPosition());
                }
            });
        }
    }
}
