/*
 * Lists tag strings, each row with a cross icon. Tapping the cross reports the row's adapter
 * position, which equals the tag's index because rows map one to one onto the list.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.newzgram.R;

import java.util.List;

public class AddTagsAdapter extends RecyclerView.Adapter<AddTagsAdapter.MyViewHolder> {

    private Context context;
    private List<String> tags;

    private onTagItemClickListener onTagItemClickListener;

    public void setOnTagItemClickListener(AddTagsAdapter.onTagItemClickListener onTagItemClickListener) {
        this.onTagItemClickListener = onTagItemClickListener;
    }

    public AddTagsAdapter(Context context, List<String> tags) {
        this.context = context;
        // The caller's list is kept by reference, so edits to it show here once the caller
        // notifies the adapter.
        this.tags = tags;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.tags_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String tag = tags.get(position);
        holder.tvTag.setText(tag);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tvTag;
        private ImageView icCross;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTag = itemView.findViewById(R.id.tvTag);
            icCross = itemView.findViewById(R.id.ivCross);

            // Only the cross icon listens for clicks; tapping the tag text does nothing.
            icCross.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout is
            // updating, and that value is passed on unchanged.
            if (onTagItemClickListener != null)
                onTagItemClickListener.onTagItemClicked(getAdapterPosition());
        }
    }

    public interface onTagItemClickListener{

        void onTagItemClicked(int position);

    }
}
