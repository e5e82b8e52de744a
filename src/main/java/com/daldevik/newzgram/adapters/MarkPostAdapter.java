/*
 * Lists text options in a RecyclerView and forwards each tap with the row position and that row's
 * tick ImageView. The adapter itself never shows or hides the tick. The listener gets the view so
 * the caller can mark the chosen option on the row directly, without a rebind. The listener is
 * optional and is set through a setter after construction.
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

import com.daldevik.newzgram.R;

import java.util.List;

public class MarkPostAdapter extends RecyclerView.Adapter<MarkPostAdapter.MyViewHolder> {
    private onMarkPostItemClickListener onMarkPostItemClickListener;
    private Context context;
    /**
     * Option labels, held as given; row count and bound text come straight from this list.
     */
    private List<String> options;

    public void setOnMarkPostItemClickListener(MarkPostAdapter.onMarkPostItemClickListener onMarkPostItemClickListener) {
        this.onMarkPostItemClickListener = onMarkPostItemClickListener;
    }

    public MarkPostAdapter(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public MarkPostAdapter.MyViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        return new MarkPostAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.mark_post_inaapropiate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder (MarkPostAdapter.MyViewHolder holder, int position) {
        // Only the label is bound here; the tick view is left as the listener last set it.
        holder.tvOption.setText(options.get(position));
    }

    @Override
    public int getItemCount () {
        return options.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private TextView tvOption;
        private ImageView ivTick;

        MyViewHolder(View view) {
            super(view);
            relativeLayout = view.findViewById(R.id.rootContainer);
            tvOption = view.findViewById(R.id.tvReason);
            ivTick = view.findViewById(R.id.ivTick);
            // The click is taken on the root container rather than on the item view itself, and
            // the listener field is read at tap time.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMarkPostItemClickListener != null) {
                        onMarkPostItemClickListener.onItemClicked(getAdapterPosition(), ivTick);
                    }
                }
            });
        }
    }

    /**
     * position is the holder's adapter position at tap time, and tickView is the tick image inside
     * that same row.
     */
    public interface onMarkPostItemClickListener {
        void onItemClicked (int position, ImageView tickView);
    }
}
