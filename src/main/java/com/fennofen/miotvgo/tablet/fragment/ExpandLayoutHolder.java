/*
 * Holds a left and a right linear layout with getters and setters, plus an expanded flag. The flag
 * has no accessor, so only code in this package can read or change it.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.widget.LinearLayout;

class ExpandLayoutHolder {
    boolean expanded;
    
    LinearLayout leftLayout;
    LinearLayout rightLayout;

    
    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public void setRightLayout(LinearLayout rightLayout) {
        this.rightLayout = rightLayout;
    }

    public void setLeftLayout(LinearLayout leftLayout) {
        this.leftLayout = leftLayout;
    }

   
    
    
}
