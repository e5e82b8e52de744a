package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.daldevik.newzgram.R;

/**
 * Hashtag suggestions for a SocialAutoCompleteTextView. The list already holds the server's
 * matches for the typed tag and is refilled with clear() and add(), so its filter keeps every
 * item.
 */
public class HashTagAdapter extends ArrayAdapter<String> {

    public HashTagAdapter(Context context) {
        super(context, R.layout.item_username, R.id.textViewName);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new ShowAllFilter(this);
    }

    /**
     * Shows the adapter's items as they are, leaving the adapter's own list untouched so later
     * add() calls still show.
     */
    static class ShowAllFilter extends Filter {
        private final ArrayAdapter<?> adapter;

        ShowAllFilter(ArrayAdapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.count = adapter.getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }
}
