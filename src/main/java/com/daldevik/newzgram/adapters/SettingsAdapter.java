/*
 * Builds the main settings list from SettingsList entries, with each entry's type choosing the
 * row. Type 0 is header text, 1 a label with a toggle switch, 3 a tappable plain item and 4 a
 * tappable Facebook row. Any other type, 2 included, is inflated as a header and not bound. Taps
 * and toggles go by adapter position to one optional listener, which has a callback for each input
 * row kind. Toggle rows also store the new state in the shared list entry before reporting it, so
 * a later rebind of that row shows the switched value.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.SettingsList;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {


    /**
     * Optional listener; while it is null, toggles still update the list entry but taps have no
     * effect.
     */
    private onSettingsItemClickedListener onSettingsItemClickedListener;

    /**
     * Every callback gets the adapter position of the row; header rows take no input and have no
     * callback.
     */
    public interface onSettingsItemClickedListener {
        void onSimpleItemClicked(int position);

        void onToggleItemClicked(int position, boolean checked);

        void onFacebookItem(int position);
    }

    public void setOnSettingsItemClickedListener(SettingsAdapter.onSettingsItemClickedListener onSettingsItemClickedListener) {
        this.onSettingsItemClickedListener = onSettingsItemClickedListener;
    }

    private Context context;
    /**
     * Shared by reference with the caller; ToggleItem changes its entries in place.
     */
    private List<SettingsList> settingsListList;

    public SettingsAdapter(Context context, List<SettingsList> settingsListList) {
        this.context = context;
        this.settingsListList = settingsListList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is no case for 2, so an entry with type 2 falls to the default and shows the
        // header layout.
        switch (viewType) {
            case 0:
                return new HeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_header_listitem, parent, false));

            case 1:
                return new ToggleItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_toggle_listitem, parent, false));

            case 3:
                return new SimpleItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_simple_listitem, parent, false));

            case 4:
                return new FacebookItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.connect_with_facebook_listitem, parent, false));

            default:
                return new HeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_header_listitem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SettingsList setting = settingsListList.get(position);

        // getItemViewType(position) reads the same entry type that chose the holder class, so each
        // cast matches the holder built for this position.
        switch (getItemViewType(position)) {
            case 0:
                ((HeaderItem) holder).tvHeaderName.setText(setting.getLabel());
                break;

            case 1:
                ((ToggleItem) holder).tvToggleName.setText(setting.getLabel());
                ((ToggleItem) holder).aSwitch.setChecked(setting.isSelected());
                break;

            case 3:
                ((SimpleItem) holder).tvItemName.setText(setting.getLabel());
                break;

            case 4:
                ((FacebookItem) holder).tvLabel.setText(setting.getLabel());
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is used unchanged as the view type in both switches.
        return settingsListList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return settingsListList.size();
    }


    /**
     * Shared base with no views, so one adapter generic covers every row kind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder Classes
     */

    class HeaderItem extends ViewHolder {
        private TextView tvHeaderName;

        HeaderItem(@NonNull View itemView) {
            super(itemView);
            tvHeaderName = itemView.findViewById(R.id.tvHeaderName);
        }
    }

    /**
     * The click listener sits on the whole row layout rather than the label, so a tap anywhere on
     * the row counts.
     */
    class SimpleItem extends ViewHolder implements View.OnClickListener {
        private RelativeLayout rlSimpleLayout;
        private TextView tvItemName;

        SimpleItem(@NonNull View itemView) {
            super(itemView);
            rlSimpleLayout = itemView.findViewById(R.id.simpleLayout);
            tvItemName = itemView.findViewById(R.id.tvSettingName);
            rlSimpleLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onSettingsItemClickedListener != null) {
                onSettingsItemClickedListener.onSimpleItemClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Uses the same whole-row tap pattern as SimpleItem but reports through onFacebookItem.
     */
    class FacebookItem extends ViewHolder implements View.OnClickListener {
        private RelativeLayout rlFacebookLayout;
        private TextView tvLabel;

        FacebookItem(@NonNull View itemView) {
            super(itemView);
            rlFacebookLayout = itemView.findViewById(R.id.facebookLayout);
            tvLabel = itemView.findViewById(R.id.tvFacebookLabel);
            rlFacebookLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onSettingsItemClickedListener != null) {
                onSettingsItemClickedListener.onFacebookItem(getAdapterPosition());
            }

        }
    }

    /**
     * Label plus switch; this is the only holder that changes the backing list.
     */
    class ToggleItem extends ViewHolder implements CompoundButton.OnCheckedChangeListener {
        private TextView tvToggleName;
        private SwitchCompat aSwitch;

        ToggleItem(@NonNull View itemView) {
            super(itemView);
            tvToggleName = itemView.findViewById(R.id.tvSettingToggleText);
            aSwitch = itemView.findViewById(R.id.seSettingsToggle_switch);
            aSwitch.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads the entry at the holder's current position, sets its selected flag and puts
            // the same object back at that index, so the list keeps its size and order.
            SettingsList list = settingsListList.get(getAdapterPosition());
            list.setSelected(isChecked);
            settingsListList.set(getAdapterPosition(), list);

            // The entry is already updated when the callback runs, so an owner that shares this
            // list sees the new state during the callback.
            if (onSettingsItemClickedListener != null) {
                onSettingsItemClickedListener.onToggleItemClicked(getAdapterPosition(), isChecked);
            }
        }
    }

}
