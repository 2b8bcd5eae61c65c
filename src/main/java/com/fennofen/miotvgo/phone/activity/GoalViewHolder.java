/*
 * Plain holder that groups one PlayerGoalsVO with the image, text and button views that display
 * it; it has no behavior of its own.
 */
package com.fennofen.miotvgo.phone.activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.tablet.object.PlayerGoalsVO;

class GoalViewHolder {

    ImageButton moreButton;

    PlayerGoalsVO goal;
    ImageView logoView;
    ImageView iconView;
    TextView titleText;
    TextView subtitleText;
    TextView dateText;
    TextView timeText;
    TextView statusText;
}
