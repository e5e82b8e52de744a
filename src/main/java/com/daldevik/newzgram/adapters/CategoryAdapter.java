/*
 * Lists categories with the first letter of each name capitalized and marks those whose id is in
 * the selected id list. A selected row shows its tick, tinted with the primary color, and black
 * text; any other row hides the tick and uses the accent color. Clicks hand the row position and
 * its tick and name views to the listener, which restyles them itself.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.client.model.Category;
import com.daldevik.newzgram.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    private Context context;
    private List<Category> categoryList;
    private List<Integer> selectectedCategories;
    private CategoryItemClickListener categoryItemClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout relativeLayout;
        TextView tvCategoryName;
        ImageView ivChecked;

        MyViewHolder(View view)
        {
            super(view);
            relativeLayout = view.findViewById(R.id.rlCategoryListItem);
            tvCategoryName = view.findViewById(R.id.tvCategoryName);
            ivChecked = view.findViewById(R.id.ivChecked);
            // Stays hidden until onBindViewHolder decides whether the category is selected.
            ivChecked.setVisibility(View.GONE);

            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (categoryItemClickListener != null)
            {
                categoryItemClickListener.onCategoryItemClicked(getAdapterPosition(), ivChecked, tvCategoryName);
            }
        }
    }

    public CategoryAdapter(Context context, List<Category> categoryList, List<Integer> selectectedCategories) {
        this.context =  context;
        this.categoryList = categoryList;
        // The selected ids are read by reference on every bind, so the caller's changes show after
        // a notify.
        this.selectectedCategories = selectectedCategories;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Category category = categoryList.get(position);

        String name = category.getName();

        if (name != null)
        {
            // "sports" becomes "Sports". A non-null name must not be empty, since substring(0, 1)
            // throws on an empty string.
            name = category.getName().substring(0, 1).toUpperCase() + category.getName().substring(1);
            holder.tvCategoryName.setText(name);
        }
        else category.setName("Default");

        // Unselected styling is applied first on every bind, so a recycled holder loses any
        // selected look.
        holder.tvCategoryName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        holder.ivChecked.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        boolean isFound = false;
        for (int i = 0; i < selectectedCategories.size(); i++)
        {
            // The id string must parse as an int, or parseInt throws NumberFormatException. Each
            // Integer from the list is unboxed, so the comparison is by value, not by reference.
            if(Integer.parseInt(category.getId()) == selectectedCategories.get(i))
            {
                holder.ivChecked.setVisibility(View.VISIBLE);
                holder.tvCategoryName.setTextColor(ContextCompat.getColor(context, R.color.black));
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            holder.ivChecked.setVisibility(View.GONE);
            holder.tvCategoryName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }


    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public void setCategoryItemClickListener(CategoryItemClickListener categoryItemClickListener){
        this.categoryItemClickListener = categoryItemClickListener;
    }

    public interface CategoryItemClickListener
    {
        void onCategoryItemClicked(int position, View checkView, TextView tvCategoryName);
    }
}
