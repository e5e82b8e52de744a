/*
 * Holds UserShort suggestions and reuses the hashtag adapter's pass-through filter, so the
 * dropdown shows exactly what the caller last put in. getView lets ArrayAdapter inflate and fill
 * the row, then overwrites its text with the username.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.daldevik.client.model.UserShort;
import com.daldevik.newzgram.R;

/**
 * Mention suggestions for a SocialAutoCompleteTextView: each row shows the user's username, and
 * picking one inserts it.
 */
public class UserNameAdapter extends ArrayAdapter<UserShort> {

    public UserNameAdapter(Context context) {
        super(context, R.layout.item_username, R.id.textViewName);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.textViewName)).setText(getItem(position).getUsername());
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // The anonymous subclass keeps the show-all filtering and only changes the text that
        // picking a row writes into the field: the username rather than the object's string form.
        return new HashTagAdapter.ShowAllFilter(this) {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((UserShort) resultValue).getUsername();
            }
        };
    }
}
