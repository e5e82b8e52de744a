/*
 * Shows explore entries as rows of a thumbnail, a title and a count of new stories, and reports
 * row taps by position to an optional listener. The adapter reads exploreCountList in place, so
 * the owner must notify it after changing the list.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.ExploreCount;

import java.util.List;

public class ExploreCountAdapter extends RecyclerView.Adapter<ExploreCountAdapter.ViewHolder> {

    private Context context;
    private List<ExploreCount> exploreCountList;

    private onExploreItemClickListner onExploreItemClickListner;

    public ExploreCountAdapter(Context context, List<ExploreCount> exploreCountList) {
        this.context = context;
        this.exploreCountList = exploreCountList;
    }


    public interface onExploreItemClickListner {
        void onExporeItemClicked(int position);
    }

    public void setOnExploreItemClickListner(ExploreCountAdapter.onExploreItemClickListner onExploreItemClickListner) {
        this.onExploreItemClickListner = onExploreItemClickListner;
    }

    @NonNull
    @Override
    public ExploreCountAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.search_post_by_filter_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExploreCountAdapter.ViewHolder holder, int position) {
        ExploreCount exploreCount = exploreCountList.get(position);

        holder.tvPostTitle.setText(exploreCount.getPostTitle());

        // Centre-inside keeps the whole thumbnail visible without cropping, and the grey circle
        // shows while the image loads and when the load fails.
        Glide.with(context)
                .load(exploreCount.getPostThumb())
                .apply(RequestOptions.centerInsideTransform().error(R.drawable.iv_circle_grey)
                        .placeholder(R.drawable.iv_circle_grey))
                .into(holder.ivPostImage);

        // Joins the count and the localized label with one space, so a count of 5 gives "5"
        // followed by a space and the new_stories text.
        holder.tvPostCount.setText(String.format("%s %s", String.valueOf(exploreCount.getPostCount()),
                context.getString(R.string.new_stories)));
    }

    @Override
    public int getItemCount() {
        return exploreCountList.size();
    }

    /**
     * The whole row is the tap target, and onClick passes getAdapterPosition so the reported index
     * matches the current list even after items move.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivPostImage;
        private TextView tvPostTitle, tvPostCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivPostImage = itemView.findViewById(R.id.ivExplorePostImage);
            tvPostTitle = itemView.findViewById(R.id.tvExploreTitle);
            tvPostCount = itemView.findViewById(R.id.tvExplorePostCounts);

            // click listeners
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap that comes before any listener is set is ignored.
            if (onExploreItemClickListner != null)
                onExploreItemClickListner.onExporeItemClicked(getAdapterPosition());
        }
    }
}
