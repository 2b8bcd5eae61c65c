/*
 * Handles taps on a guide button by opening the day-and-period picker as a dialog placed near that
 * button. onClick swaps the button's trailing icon and records the button's screen position. It
 * creates the dialog on the first tap, reuses it afterwards, and hands off to showPicker, which
 * fills the dialog with a fresh GuideDatePicker for AppConfig.currentPage and offsets the window.
 * Dismissing the dialog puts the other icon back.
 */
package com.fennofen.miotvgo.tablet.view.v;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.view.tvchannels.GuideDatePicker;

public class GuideTooltip implements View.OnClickListener {
	
	private Context context;
	private Dialog dialog;
	private Button anchorButton;
    private float touchX;
    private float touchY;
	private Drawable drawable;
	
	/**
	 * Leaves the anchor null, so onClick does nothing for an instance made this way.
	 */
	public GuideTooltip() {
		
	}
	
	public GuideTooltip(Context context, Button anchor) {
		this.anchorButton = anchor;
		this.context = context;
	}
	
	private int[] location = new int[2];
	
	
    /**
     * Runs only when the dialog is not already showing, so repeated taps don't stack pickers; each
     * run builds a new picker from AppConfig.currentPage.
     */
    private void showPicker(Button paramButton) {
        if (!this.dialog.isShowing()) {
          this.dialog.show();
          GuideDatePicker localGuideDatePicker = new GuideDatePicker(context, paramButton, this.dialog, AppConfig.currentPage);
          this.dialog.setContentView(localGuideDatePicker);
          WindowManager.LayoutParams localLayoutParams = this.dialog.getWindow().getAttributes();
          Point localPoint1 = new Point();
          MioTVGO.instance.getWindowManager().getDefaultDisplay().getSize(localPoint1);
          Point localPoint2 = new Point(localPoint1.x / 2, localPoint1.y / 2);
          // The offsets come from the button's position relative to the screen centre. For a
          // 1280-pixel-wide screen and a 120-pixel-wide button at x 900: 470 + (900-640) - 30 - 10
          // = 690.
          localLayoutParams.x =  (int)(470.0F + (this.touchX - localPoint2.x) - paramButton.getWidth() / 4 - 10.0F);
          localLayoutParams.y = (int)(225.0F + (this.touchY - localPoint2.y) - paramButton.getHeight() - paramButton.getMeasuredHeight() / 2);
          this.dialog.getWindow().setAttributes(localLayoutParams);
        }
      }
	
	@Override
	public void onClick(View view) {
		
		if (this.anchorButton != null) {
			drawable = context.getResources().getDrawable(R.drawable.a96_tooltipbtn);
			// setCompoundDrawables draws with the bounds already set on the drawable, so they are
			// set here to half its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth()/2, drawable.getMinimumHeight()/2);
			this.anchorButton.setCompoundDrawables(null, null, drawable, null);
			
			this.anchorButton.getLocationOnScreen(this.location);
			this.touchX = location[0];
			this.touchY = location[1];
			
			// One dialog is kept for the life of this object and reused on later taps.
			if (this.dialog == null) {
				this.dialog = new AlertDialog.Builder(this.context).create();
			} 
			
            // Set again on every tap, replacing the previous listener; it restores the button's
            // other icon at the same half size.
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface paramDialogInterface) {
                  GuideTooltip.this.drawable = GuideTooltip.this.context.getResources().getDrawable(R.drawable.a87_tooltipbtn);
                  GuideTooltip.this.drawable.setBounds(0, 0, GuideTooltip.this.drawable.getMinimumWidth() / 2, GuideTooltip.this.drawable.getMinimumHeight() / 2);
                  GuideTooltip.this.anchorButton.setCompoundDrawables(null, null, GuideTooltip.this.drawable, null);
                }
              });
			
            // Either cancelling or tapping outside dismisses the dialog, which fires the dismiss
            // listener above.
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(true);
            this.showPicker(this.anchorButton);
		}
	}

}
