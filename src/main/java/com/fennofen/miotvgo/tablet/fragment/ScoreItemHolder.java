/*
 * Keeps references to the views of one score entry: container, frame, title, subtitle, score text,
 * image and separator.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ScoreItemHolder {
    LinearLayout container;
    FrameLayout frame;
    TextView title;
    TextView subtitle;
    TextView score;
    ImageView image;
    View separator;

}
