/*
 * Holds a pair of top and bottom LinearLayouts with an expanded flag. Same-package code can reach
 * the fields directly or use the accessors.
 */
package com.fennofen.miotvgo.fragment;

import android.widget.LinearLayout;

class LayoutHolder {

    boolean expanded;

    LinearLayout topLayout;
    LinearLayout bottomLayout;

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }


    public LinearLayout getTopLayout() {
        return topLayout;
    }

    /**
     * Set the top layout VIEW
     */
    public void setTopLayout(LinearLayout view) {
        this.topLayout = view;
    }

    public void setBottomLayout(LinearLayout view) {
        this.bottomLayout = view;
    }


}
