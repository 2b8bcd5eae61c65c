/*
 * Groups a table layout with two typeface buttons so that all three views can be stored and passed
 * around as one object.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.widget.TableLayout;

import com.fennofen.miotvgo.tablet.view.TypefaceButton;

class ButtonRowHolder {

    TableLayout table;
    TypefaceButton firstButton;
    TypefaceButton secondButton;

}
