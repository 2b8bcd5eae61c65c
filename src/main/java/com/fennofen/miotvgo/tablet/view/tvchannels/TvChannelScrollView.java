/*
 * A HorizontalScrollView with only the Context constructor, so it is created in code, not from a
 * layout file.
 */
package com.fennofen.miotvgo.tablet.view.tvchannels;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class TvChannelScrollView extends HorizontalScrollView {

	public TvChannelScrollView(Context context) {
		super(context);
	}
}
