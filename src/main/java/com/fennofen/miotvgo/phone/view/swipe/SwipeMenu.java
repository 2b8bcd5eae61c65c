/*
 * Collects the SwipeMenuItems for one row's swipe menu in insertion order, along with the Context
 * that built it; getMenuItems returns the live list itself.
 */
package com.fennofen.miotvgo.phone.view.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private Context context;

    private List<SwipeMenuItem> items;

    public SwipeMenu(Context context) {

        this.context = context;
        items = new ArrayList<>();
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public Context getContext() {
        return context;
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    /**
     * The body is empty, so the view type that SwipeMenuAdapter passes in leaves the menu
     * unchanged.
     */
    public void setViewType(int viewType) {

    }

}
