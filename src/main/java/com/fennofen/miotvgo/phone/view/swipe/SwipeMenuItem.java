/*
 * Holder for one swipe-menu entry: background drawable, icon, title, width, height, title size and
 * title color, read back through getters. The constructor ignores its Context and sets nothing, so
 * every field starts as null or 0 until a setter runs.
 */
package com.fennofen.miotvgo.phone.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable background;

    private Drawable icon;

    private String title;

    /**
     * Width and height are stored as given; nothing here converts units.
     */
    private int width;

    private int height;

    private int titleSize;

    private int titleColor;

    public SwipeMenuItem(Context context) {

    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

}
