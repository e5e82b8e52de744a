/*
 * Read-only pair of an int thumbnail and a menu name, set only by the constructor.
 */
package com.daldevik.newzgram.models;

public class Menu {

    private int thumb;
    private String menuName;

    public Menu(int thumb, String menuName) {
        this.thumb = thumb;
        this.menuName = menuName;

    }
    public int getThumb(){return thumb;}
    public String getMenuName(){return menuName;}

}
