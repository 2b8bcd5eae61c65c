/*
 * Plain holder that caches a row's table, logo image and two typeface buttons so they are looked
 * up once.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.widget.ImageView;
import android.widget.TableLayout;

import com.fennofen.miotvgo.tablet.view.TypefaceButton;

class ChannelTableHolder {
    TableLayout tableView;
    ImageView logoView;
    TypefaceButton leftButton;
    TypefaceButton rightButton;
}
