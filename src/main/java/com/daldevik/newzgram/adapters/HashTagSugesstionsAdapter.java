/*
 * Shows a list of hashtag strings in a RecyclerView, reusing the username row layout, and reports
 * taps by row position. The adapter reads the caller's list directly, so the row count and bound
 * text follow whatever the caller puts in it. The click listener is optional and can be set at any
 * time, even after rows exist.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.newzgram.R;

import java.util.List;

public class HashTagSugesstionsAdapter extends RecyclerView.Adapter<HashTagSugesstionsAdapter.HashTagHolder> {
    private Context context;
    /**
     * The caller's list is kept as given, not copied; getItemCount and onBindViewHolder both read
     * from it.
     */
    private List<String> hastagList;
    private onHashTagSuguesstionClickListener onHashTagSuguesstionClickListener;

    public void setOnHashTagSuguesstionClickListener(HashTagSugesstionsAdapter.onHashTagSuguesstionClickListener onHashTagSuguesstionClickListener) {
        this.onHashTagSuguesstionClickListener = onHashTagSuguesstionClickListener;
    }

    public HashTagSugesstionsAdapter(Context context, List<String> hastagList) {
        this.context = context;
        this.hastagList = hastagList;

    }

    @Override
    public HashTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HashTagHolder(LayoutInflater.from(context).inflate(R.layout.item_username, parent, false));
    }

    @Override
    public void onBindViewHolder(HashTagHolder holder, int position) {
        String hastag = hastagList.get(position);
        // Null entries are not passed to setText; the row's text view is only written for non-null
        // hashtags.
        if (hastag != null) {
            holder.tvUserName.setText(hastag);
        }

    }

    @Override
    public int getItemCount() {
        return hastagList.size();
    }


    public class HashTagHolder extends RecyclerView.ViewHolder {
        private TextView tvUserName;


        public HashTagHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.textViewName);

            // The handler is attached once per holder and reads the listener field at tap time, so
            // a listener set later still gets clicks; the position sent is the holder's current
            // adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHashTagSuguesstionClickListener != null) {
                        onHashTagSuguesstionClickListener.onHashtagSuguesstionClicked(getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Receives the tapped row's adapter position, which the caller maps back into its own hashtag
     * list.
     */
    public interface onHashTagSuguesstionClickListener {
        void onHashtagSuguesstionClicked(int position);
    }

}
