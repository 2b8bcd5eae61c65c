/*
 * Bundles a table layout, a left button, a right button and an icon view for a single video row.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.widget.ImageView;
import android.widget.TableLayout;

import com.fennofen.miotvgo.tablet.view.TypefaceButton;

class VideoRowHolder {

    TableLayout table;
    TypefaceButton leftButton;
    TypefaceButton rightButton;
    ImageView icon;

}
