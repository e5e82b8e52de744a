package com.daldevik.newzgram.models;

/**
 * One row of the settings screen. The type is the row's view type; only the selected flag changes
 * after construction.
 */
public class SettingsList {

    private int id;
    private String label;
    private int type;
    private boolean isSelected = false;

    public SettingsList(int id, String label, int type) {
        this.id = id;
        this.label = label;
        this.type = type;
    }

    public SettingsList(int id, String label, int type, boolean isSelected) {
        this(id, label, type);
        this.isSelected = isSelected;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
