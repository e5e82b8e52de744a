/*
 * Read-only row for one notification setting: label, int type and selected state. All are fixed at
 * construction, so the false initializer is always overwritten.
 */
package com.daldevik.newzgram.models;

public class NotificationSettingList {

    private String Label;
    private int type;
    private boolean isSelected = false;

    public NotificationSettingList(String Label,int type,boolean isSelected){
        this.Label=Label;
        this.type=type;
        this.isSelected=isSelected;
    }

    public String getLabel(){
        return Label;
    }

    public int getType(){
        return type;
    }

    public boolean isSelected(){
        return isSelected;
    }
}
