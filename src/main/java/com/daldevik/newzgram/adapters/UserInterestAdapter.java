/*
 * Shows a user's interest categories, each as a dot image and the category name with its first
 * letter in upper case. The list is kept by reference and read on every count and bind.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldevik.client.model.Category;
import com.daldevik.newzgram.R;

import java.util.List;

public class UserInterestAdapter extends RecyclerView.Adapter<UserInterestAdapter.MyViewHolder> {

    private Context context;
    private List<Category> categoryList;

    public UserInterestAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the adapter's own context rather than the parent's.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.user_profile_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Category category = categoryList.get(position);

        // The dot is a local drawable loaded through Glide, with the grey circle as placeholder
        // and error image.
        Glide.with(context)
                .load(R.drawable.blue_dot)
                .apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.drawable.iv_circle_grey)
                        .error(R.drawable.iv_circle_grey))
                .into(holder.ivDot);

        // Upper-cases only the first character and keeps the rest as it is, so "sports" becomes
        // "Sports" and "tECH" becomes "TECH".
        String name = category.getName().substring(0, 1).toUpperCase() + category.getName().substring(1);
        holder.categoryName.setText(name);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Holds the two views, looked up once for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivDot;
        TextView categoryName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivDot = itemView.findViewById(R.id.ivPostDot);
            categoryName = itemView.findViewById(R.id.tvCategoryName);
        }
    }
}
