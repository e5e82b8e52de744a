/*
 * Shows notification settings as rows with switches and reports each switch change, by adapter
 * position, to one optional listener. Each entry's getType picks the row kind through
 * getItemViewType. Type 0 is a header row with only a switch, and type 1 is a simple row with a
 * label and a switch. Any other value is inflated as a header but not bound. onBindViewHolder
 * copies the entry's selected state onto the switch. The adapter never writes a toggled state back
 * into the list; it only forwards the change.
 */
package com.daldevik.newzgram.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.NotificationSettingList;

import java.util.List;

public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.ViewHolder> {

    /**
     * Holds at most one listener and stays null until it is set; while it is null, switch changes
     * go nowhere.
     */
    private onSettingsItemCheckedChangeListener onSettingsItemCheckedChangeListener;

    public interface onSettingsItemCheckedChangeListener {
        /**
         * position is the holder's adapter position at the moment of the change, which is
         * RecyclerView.NO_POSITION (-1) while the row has no bound position.
         */
        void onSettingsItemCheckedChanged(int position, boolean isSelected);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnSettingsItemCheckedChangeListener(NotificationSettingsAdapter.onSettingsItemCheckedChangeListener onSettingsItemCheckedChangeListener) {
        this.onSettingsItemCheckedChangeListener = onSettingsItemCheckedChangeListener;
    }

    private Context context;
    /**
     * Kept by reference and read on every count, type and bind call, so changes to this list need
     * a matching notify call to show.
     */
    private List<NotificationSettingList> notificationSettingsOutputList;

    public NotificationSettingsAdapter(Context context, List<NotificationSettingList> notificationSettingsOutputList) {
        this.context = context;
        this.notificationSettingsOutputList = notificationSettingsOutputList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the entry's own type from getItemViewType; for example, type 1 inflates the
        // simple row, and 2 or more falls to the header layout.
        switch (viewType) {
            case 0:
                return new HeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_settings_header_listitem, parent, false));

            case 1:
                return new SimpleItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_settings_simple_listitem, parent, false));

            default:
                return new HeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_settings_header_listitem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationSettingList notificationSetting = notificationSettingsOutputList.get(position);
        // Switching on the holder's own view type keeps each cast in step with the class built in
        // onCreateViewHolder; a type outside 0 and 1 got a HeaderItem, but nothing is set on it
        // here.
        switch (holder.getItemViewType()) {

            case 0:
                ((HeaderItem) holder).swHeaderType.setChecked(notificationSetting.isSelected());
                break;

            case 1:
                ((SimpleItem) holder).tvLabel.setText(notificationSetting.getLabel());
                ((SimpleItem) holder).swSimpleType.setChecked(notificationSetting.isSelected());
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return notificationSettingsOutputList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is passed straight through, so the same values choose the row kind in
        // both switches above.
        return notificationSettingsOutputList.get(position).getType();
    }

    /**
     * Common base with no views, so the adapter can be declared over a single holder type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row: it has no label and forwards each check change of its switch.
     */
    class HeaderItem extends ViewHolder implements CompoundButton.OnCheckedChangeListener {
        SwitchCompat swHeaderType;

        HeaderItem(@NonNull View itemView) {
            super(itemView);
            swHeaderType = itemView.findViewById(R.id.swNotificationsSettings_header);
            // Registered once per holder; a recycled holder keeps this listener and looks up its
            // position again on each change.
            swHeaderType.setOnCheckedChangeListener(this);
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes made before a listener is set are dropped, not queued.
            if (onSettingsItemCheckedChangeListener != null) {
                onSettingsItemCheckedChangeListener.onSettingsItemCheckedChanged(getAdapterPosition(), isChecked);
            }
        }
    }

    /**
     * Row with a label and a switch; it forwards check changes the same way HeaderItem does.
     */
    class SimpleItem extends ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView tvLabel;
        SwitchCompat swSimpleType;

        SimpleItem(@NonNull View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvNotificationsSettings_Label);
            swSimpleType = itemView.findViewById(R.id.swNotificationsSettings_simple);
            swSimpleType.setOnCheckedChangeListener(this);
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (onSettingsItemCheckedChangeListener != null) {
                onSettingsItemCheckedChangeListener.onSettingsItemCheckedChanged(getAdapterPosition(), isChecked);
            }
        }
    }
}
