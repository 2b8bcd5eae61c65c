package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView
{
	private GestureDetector gestureDetector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gesture detector is not built in the layout editor, so onInterceptTouchEvent would
		// throw a NullPointerException there.
		if (this.isInEditMode())
		  return;

		// Construct Gesture Detector
		gestureDetector = new GestureDetector(new ScrollGestureListener());
		setFadingEdgeLength(0); // Set fading edge to zero
	}

	/**
	 * Because of the && the detector only sees events after super has decided to intercept, and it
	 * is skipped whenever super returns false.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // Intercept only when the gesture detector also reports a vertical scroll
	    return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	// Return false if we're scrolling in the x direction  
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	  @Override
	  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {           
	    // A tie between horizontal and vertical distance counts as horizontal, so the scroll view
	    // leaves the event to its children.
	    return Math.abs(distanceY) > Math.abs(distanceX);            
	  }         
	}
}
