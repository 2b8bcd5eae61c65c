/*
 * Groups two typeface buttons with a table layout so callers can hold them together.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.widget.TableLayout;

import com.fennofen.miotvgo.tablet.view.TypefaceButton;

class ButtonTableHolder {
    TypefaceButton    firstButton;
    TableLayout       tableLayout;
    TypefaceButton    secondButton;
    
}
