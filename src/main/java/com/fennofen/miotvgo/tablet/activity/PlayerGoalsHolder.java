/*
 * Plain holder with no logic that groups the text, image and button views of one goal row with the
 * PlayerGoalsVO they show.
 */
package com.fennofen.miotvgo.tablet.activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.tablet.object.PlayerGoalsVO;

class PlayerGoalsHolder {

	TextView nameText;
	TextView yearText;
	ImageView photoView;
	ImageView logoView;
	TextView sportIntroText;
	TextView titleText;
	ImageButton actionButton;
	TextView descText;
	PlayerGoalsVO goal;
}
