// Stand-in for the drawer library, which no registry serves (see README).
package com.heinrichreimersoftware.materialdrawer.structure;

import android.graphics.drawable.Drawable;

/** One row of the drawer: an icon and a line of text. */
public class DrawerItem {
    public interface OnItemClickListener {
        void onClick(DrawerItem item, long id, int position);
    }

    private long id = -1;
    private String textPrimary;
    private Drawable image;
    private boolean clickable = true;

    public DrawerItem setId(long id) {
        this.id = id;
        return this;
    }

    public long getId() {
        return id;
    }

    public DrawerItem setTextPrimary(String textPrimary) {
        this.textPrimary = textPrimary;
        return this;
    }

    public String getTextPrimary() {
        return textPrimary;
    }

    public DrawerItem setImage(Drawable image) {
        this.image = image;
        return this;
    }

    public Drawable getImage() {
        return image;
    }

    /** Makes taps on this row do nothing. */
    public DrawerItem removeOnItemClickListener() {
        clickable = false;
        return this;
    }

    public boolean hasOnItemClickListener() {
        return clickable;
    }
}
