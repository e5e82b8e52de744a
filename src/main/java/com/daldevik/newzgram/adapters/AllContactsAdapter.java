/*
 * Lists contacts and ticks those whose id appears in the selected list. filterList swaps in
 * another list and turns on search mode. Each click passes that flag, the row position and the
 * tick view to the listener, so the caller knows which list the position indexes and can toggle
 * the tick itself.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.ContactList;

import java.util.List;

public class AllContactsAdapter extends RecyclerView.Adapter<AllContactsAdapter.ContactsViewHolder> {

    private Context context;
    private List<ContactList> contactLists;
    private List<ContactList> selectedList;
    private onContactItemClickListener onContactItemClickListener;
    private boolean isSearchingOn = false;

    public AllContactsAdapter(Context context, List<ContactList> contactLists, List<ContactList> selectedList) {
        this.context = context;
        this.contactLists = contactLists;
        // Both lists are kept by reference, so changes the caller makes to selectedList show on
        // the next bind.
        this.selectedList = selectedList;
    }

    public void setOnContactItemClickListener(AllContactsAdapter.onContactItemClickListener onContactItemClickListener) {
        this.onContactItemClickListener = onContactItemClickListener;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactsViewHolder(LayoutInflater.from(context).inflate(R.layout.allcontacts_single_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        ContactList contactList = contactLists.get(position);

        // Falls back to the first phone number, then to "", so a recycled row never keeps another
        // contact's name.
        if(!TextUtils.isEmpty(contactList.getName()))
            holder.tvContactName.setText(contactList.getName());
        else {
            if (contactList.getPhone() != null && contactList.getPhone().size() > 0)
                holder.tvContactName.setText(contactList.getPhone().get(0));
            else
                holder.tvContactName.setText("");
        }

        boolean isFound = false;
        // A linear scan matched with equals on ids. Each bind costs one pass over the selected
        // list, and the displayed contact's id must not be null.
        for (int i = 0; i < selectedList.size(); i++)
        {
            if(contactList.getId().equals(selectedList.get(i).getId()))
            {
                holder.ivTick.setVisibility(View.VISIBLE);
                isFound = true;
                break;
            }
        }

        // Hiding the tick explicitly clears one left over from a recycled row.
        if (!isFound) {
            holder.ivTick.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contactLists.size();
    }

    public void filterList(List<ContactList> contactList)
    {
        // Nothing in this adapter sets the flag back to false.
        isSearchingOn = true;
        contactLists = contactList;
        notifyDataSetChanged();
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder{

        private TextView tvContactName;
        private ImageView ivTick;

        ContactsViewHolder(View itemView) {
            super(itemView);

            tvContactName = itemView.findViewById(R.id.tvContactName);
            ivTick = itemView.findViewById(R.id.ivTick);

            itemView.setOnClickListener(view -> {
                if (onContactItemClickListener != null)
                    onContactItemClickListener.onContactItemClicked(getAdapterPosition(), ivTick, isSearchingOn);
            });
        }
    }

    public interface onContactItemClickListener {
       void onContactItemClicked(int position, View view, boolean isSearchingOn);
    }
}
