/*
 * Pairs an icon with a title; the constructor sets both public fields.
 */
package com.talderex.pindan.model;

import android.graphics.drawable.Drawable;

public class ShareItem {

    public Drawable icon;

    public String title;

    public ShareItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
