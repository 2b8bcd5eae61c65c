/*
 * A plain holder of public, initially null references to one row's views: an image, two labels, a
 * delete button, a check box and a background layout.
 */
package com.fennofen.miotvgo.bean;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
    public ImageView pic;
    public TextView name;
    public TextView time;
    public Button delete;
    public CheckBox checkBox;
    public LinearLayout itemBackgroud;


}
