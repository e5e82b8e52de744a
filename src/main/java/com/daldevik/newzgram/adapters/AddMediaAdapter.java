/*
 * Shows picked media as thumbnails followed by one footer cell. getItemCount adds one to the list
 * size, and getItemViewType marks the last position (the only position when the list is empty) as
 * footer type 1. getActualPosition maps adapter positions back to list indexes for the click
 * callbacks. Uploaded items load from their server URL and others from the local path with caching
 * off, and videos also show a play icon.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.MediaInput;

import java.util.List;

public class AddMediaAdapter extends RecyclerView.Adapter<AddMediaAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MediaInput> mediaList;
    private onImageItemClickedLisener onImageItemClickedLisener;
    private onFooterItemClickListner onFooterItemClickListner;

    public void setOnImageItemClickedLisener(AddMediaAdapter.onImageItemClickedLisener onImageItemClickedLisener) {
        this.onImageItemClickedLisener = onImageItemClickedLisener;
    }

    public void setOnFooterItemClickListner(onFooterItemClickListner onFooterItemClickListner) {
        this.onFooterItemClickListner = onFooterItemClickListner;
    }

    public AddMediaAdapter(Context context, List<MediaInput> mediaList)
    {
        this.context= context;
        this.mediaList = mediaList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public AddMediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the footer; 0 and any other value give an image cell.
        switch (viewType) {
            case 1:
                return new Footer(inflater.inflate(R.layout.media_footer_item, parent, false));
            case 0:
            default:
                return new ImageViewHolder(inflater.inflate(R.layout.imagelist_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(AddMediaAdapter.ViewHolder holder, int position) {
        // Footer cells carry no data, so only image cells are bound.
        if(getItemViewType(position) == 0)
        {
            MediaInput mediaInput = mediaList.get(getActualPosition(position));
            if(mediaInput.getUploadedDocument() != null && mediaInput.isUploaded())
            {
                Glide.with(context).load(mediaInput.getUploadedDocument().getUrl()).into(((ImageViewHolder) holder).ivThumb);
            }
            else {
                // Disk and memory caching are both skipped for local files, so a file changed at
                // the same path is loaded again rather than served from cache.
                Glide.with(context).load(mediaInput.getFilePath()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(((ImageViewHolder) holder).ivThumb);
            }
            // 0 = image, 1 = video
            switch (mediaInput.getType()) {
                // Any other type value matches neither case and leaves the icon visibility from
                // the recycled view.
                case 0:
                    ((ImageViewHolder) holder).ivPlayIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    ((ImageViewHolder) holder).ivPlayIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Only the footer position equals the list size, and it maps to size - 1; image positions pass
     * through unchanged. With 3 items the footer at 3 becomes 2, and with an empty list the footer
     * at 0 becomes -1.
     */
    private int getActualPosition(int position)
    {
        return mediaList.size() == position ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        return mediaList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // An empty list has only position 0, and that position is the footer.
        if (mediaList.size() == 0 || mediaList.size() == position) {
            return 1;
        }
        else
            return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ImageViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        private ImageView ivThumb;
        private ImageView ivPlayIcon;

        ImageViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id._image);
            ivPlayIcon = itemView.findViewById(R.id.ivPlayIcon);
            ivThumb.setOnClickListener(this);
            ivThumb.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onImageItemClickedLisener != null)
                onImageItemClickedLisener.onImageItemClicked(getActualPosition(getAdapterPosition()));
        }

        @Override
        public boolean onLongClick(View view) {
            // The long press is consumed only when a listener is set; returning false lets the
            // view treat it as an ordinary press.
            if (onImageItemClickedLisener != null) {
                onImageItemClickedLisener.onImageItemLongClicked(getActualPosition(getAdapterPosition()));
                return true;
            }
            return false;
        }
    }

    class Footer extends ViewHolder
    {
        Footer(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFooterItemClickListner != null) {
                        // Reports getActualPosition of the footer, which is the index of the last
                        // item: 2 for 3 items, or -1 when the list is empty.
                        onFooterItemClickListner.onItemClickedListner(getActualPosition(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface onFooterItemClickListner
    {
        void onItemClickedListner(int position);
    }

    public interface onImageItemClickedLisener
    {
        void onImageItemClicked(int position);

        void onImageItemLongClicked(int position);
    }


}
