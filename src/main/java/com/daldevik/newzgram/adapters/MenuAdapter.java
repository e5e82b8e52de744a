/*
 * Shows menu entries as rows with a Glide-loaded thumbnail and a name, and reports taps by row
 * position. The listener is passed in through the constructor rather than a setter, and the click
 * handler checks it for null, so null may be passed. Row count and content come from the caller's
 * list as given.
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
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.Menu;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {
    private Context context;
    private List<Menu> menuList;
    private onMenuItemClickListener onMenuItemClickListener;

    public MenuAdapter(Context context, List<Menu> menuList, onMenuItemClickListener onMenuItemClickListener) {
        this.context = context;
        this.menuList = menuList;
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Menu menu = menuList.get(position);
        // Glide loads asynchronously; calling into() on a recycled image view cancels the load
        // started for that view's previous row, so the new entry's thumbnail replaces it.
        Glide.with(context).load(menu.getThumb()).into(holder.ivMenuImage);
        holder.tvMenuText.setText(menu.getMenuName());
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMenuText;
        TextView tvMenuNumber;
        ImageView ivMenuImage;

        MyViewHolder(View view) {
            super(view);
            ivMenuImage = view.findViewById(R.id.ivMenuImage);
            tvMenuText = view.findViewById(R.id.tvMenuName);
            tvMenuNumber = view.findViewById(R.id.tvMenuNumber);

            // The lambda sits on the whole row, reads the listener field at tap time and passes
            // the holder's current adapter position.
            view.setOnClickListener((view1) -> {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClicked(getAdapterPosition());
                }
            });
        }
    }

    public interface onMenuItemClickListener {
        void onMenuItemClicked(int position);
    }
}
