/*
 * Shows a popup of track views next to an anchor view, with the layout chosen at construction and
 * an enter/exit animation picked from where the anchor sits on screen. showAt starts a polling
 * timer, measures the content and works out the position and animation. It then shows the popup
 * only while the shared AppConfig.unreadCount is zero, and increments that counter on every call.
 * Each timer tick posts to a Handler, which caps the scroller height through adjustScrollHeight
 * once the scroller has been laid out and then stops the timer. onDismiss also stops the timer and
 * notifies the DismissListener.
 */
package com.fennofen.miotvgo.quickaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

public class QuickActionPopup4 extends GridPopupBase implements PopupWindow.OnDismissListener {

  private LayoutInflater inflater;
  private ViewGroup tracks;

  private ImageView arrowDown;
  private ImageView arrowUp;
  private ImageView arrowLeft;
  private ImageView arrowRight;

  private View contentView4;
  private ScrollView scroller;
  /**
   * Picks the rule in applyAnimation: 1 to 4 force a fixed style, 5 (set by the constructor)
   * chooses by anchor position, and any other value leaves the animation style unchanged.
   */
  private int animationMode;
  private DismissListener dismissListener;
  private boolean suppressDismissCallback;
  /**
   * Zero means not yet measured; showAt stores the first measured width and reuses it on every
   * later call.
   */
  private int popupWidth = 0;
  private int layoutType;
  private boolean positionManually = false;
  private boolean showCentered = false;

  /**
   * Constructor
   *
   * @param context Context
   */
  public QuickActionPopup4 ( Context context, int view, Boolean customPosition ) {
    super ( context );
    layoutType = view;
    positionManually = customPosition;
    inflater = ( LayoutInflater ) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );

    if ( layoutType == 0 ) {
      inflateLayout ( R.layout.qa_popup_horizontal );
    } else {
      inflateLayout ( R.layout.qa_popup_svod_menu );
    }

    // pick the animation from the anchor position
    animationMode = 5;
  }

  private void applyAnimation ( int screenWidth, int rightSpace, boolean showUp ) {
    // A quarter of the width: for a 1080 px screen it is 270, so in mode 5 a checkPoint up to 270
    // picks Left, 271 to 809 picks Center and 810 or more picks Right; an anchor centred at 500
    // with a 40 px arrow gives 480, hence Center.
    int partOfThreeScreen = screenWidth / 4;

    // horizontal centre of the anchor, less half the width of the arrow
    int checkPoint = rightSpace - ( this.arrowUp.getMeasuredWidth ( ) / 2 );
    switch ( animationMode ) {
      case 1:
        popup.setAnimationStyle ( showUp ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left );
        break;

      case 2:
        popup.setAnimationStyle ( showUp ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right );
        break;

      case 3:
        popup.setAnimationStyle ( showUp ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center );
        break;

      case 4:
        popup.setAnimationStyle ( showUp ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect );
        break;

      case 5:
        if ( checkPoint <= partOfThreeScreen ) {
          popup.setAnimationStyle ( showUp ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left );
        } else if ( checkPoint > partOfThreeScreen && checkPoint < ( partOfThreeScreen * 3 ) ) {
          popup.setAnimationStyle ( showUp ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center );
        } else {
          popup.setAnimationStyle ( showUp ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right );
        }
        break;
    }
  }

  @Override
  public void dismissAll ( ) {
    super.dismissAll ( );
  }

  public void addTrackView ( View view ) {
    // Index 0 inserts each view before those already added, so the most recently added one comes
    // first.
    tracks.addView ( view, 0 );
  }

  public void inflateLayout ( int view ) {
    contentView4 = inflater.inflate ( view, null );
    tracks = ( ViewGroup ) contentView4.findViewById ( R.id.tracks );
    arrowDown = ( ImageView ) contentView4.findViewById ( R.id.arrow_down );
    arrowUp = ( ImageView ) contentView4.findViewById ( R.id.arrow_up );
    scroller = ( ScrollView ) contentView4.findViewById ( R.id.scroller );

    contentView4.setLayoutParams ( new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT ) );
    setContentView ( contentView4 );
    arrowLeft = ( ImageView ) contentView4.findViewById ( R.id.arrow_left );
    arrowRight = ( ImageView ) contentView4.findViewById ( R.id.arrow_right );
  }

  /**
   * Show popup window
   *
   * @param anchor {@link View} where the popup should be displayed
   */
  public void showAt ( View anchor ) {

    startPositionTimer ( );
    showWrapped ( );

    suppressDismissCallback = false;

    //Calculate the bounds of the anchor view on screen

    int[] location =
        new int[ 2 ];
    anchor.getLocationOnScreen ( location );
    Rect anchorRect = new Rect ( location[ 0 ], location[ 1 ], location[ 0 ] + anchor.getWidth ( ), location[ 1 ] + anchor.getHeight ( ) );

    //Setting up the layout

    contentView4.measure ( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
    int rootHeight = contentView4.getMeasuredHeight ( );
    if ( popupWidth == 0 ) {
      popupWidth = contentView4.getMeasuredWidth ( );
    }
    // Right-aligns the popup 14 dp from the screen edge: a 1080 px screen, a 600 px popup and 14
    // dp of 28 px give an xPos of 452.
    int xPos = AppConfig.screenWidthPx - popupWidth - DisplayUtils.dpToPx ( context, 14.0F );

    // True when there is more room above the anchor than below it; it only chooses the up or down
    // animation style, not where the popup is placed.
    boolean onTop = anchorRect.top > AppConfig.screenHeightPx - anchorRect.bottom;

    if ( positionManually ) {
      LinearLayout.LayoutParams param = ( LinearLayout.LayoutParams ) arrowUp.getLayoutParams ( );

      int leftRightValue = popupWidth - DisplayUtils.dpToPx ( context, 50.0F );

      param.setMargins ( leftRightValue, 0, 0, 0 );

    }

    applyAnimation ( AppConfig.screenWidthPx, anchorRect.centerX ( ), onTop );

    // Only a zero counter shows the popup, and the increment below runs on every call, so a repeat
    // call that finds it nonzero just cancels the timer started above.
    if ( AppConfig.unreadCount == 0 ) {
      if ( showCentered ) {
        container.showAtLocation ( contentView4, Gravity.CENTER, 0, 0 );
      }
      if ( popup != null && !popup.isShowing ( ) ) {
        if ( positionManually ) {
          popup.showAtLocation ( anchor, Gravity.NO_GRAVITY, xPos, location[ 1 ] + anchor.getHeight ( ) );
        } else {
          popup.showAsDropDown ( anchor );
        }
      }
    } else if ( timer != null ) {
      timer.cancel ( );
    }
    AppConfig.unreadCount++;
  }

  /**
   * This Method is used to set the height of the scroller view based on items in the cardlist
   *
   * @param rootHeight
   */
  public void adjustScrollHeight ( int rootHeight ) {
    // Caps the scroller at half the display height: on a 1920 px display a 500 px scroller keeps
    // WRAP_CONTENT, while a 1200 px one is limited to 960.
    @SuppressWarnings ( "deprecation" ) int windowHeight = windowManager.getDefaultDisplay ( ).getHeight ( );
    LinearLayout.LayoutParams param = ( LinearLayout.LayoutParams ) scroller.getLayoutParams ( );
    if ( rootHeight < ( windowHeight / 2 ) ) {
      param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      param.height = windowHeight / 2;
    }
    scroller.setLayoutParams ( param );
  }

  Timer timer = null;

  @SuppressLint ( "Recycle" )
  public void startPositionTimer ( ) {

    // Created on the calling thread so handleMessage runs on that thread's looper, where views can
    // be touched, while the TimerTask itself runs on the Timer's background thread.
    @SuppressLint ( "HandlerLeak" ) final Handler handler = new Handler ( ) {

      @Override
      public void handleMessage ( Message msg ) {
        if ( msg.what == 1 ) {
          // A zero width means the scroller is not laid out yet, so the tick is ignored and
          // polling continues every 200 ms.
          if ( !( scroller.getWidth ( ) == 0 ) ) {
            int height = scroller.getMeasuredHeight ( );
            timer.cancel ( );
            adjustScrollHeight ( height );
          }
        }
      }

    };

    // Cancels any earlier timer so repeated calls leave only one polling task running.
    if ( timer != null ) {
      timer.cancel ( );
    }
    timer = new Timer ( );
    TimerTask task = new TimerTask ( ) {
      @Override
      public void run ( ) {
        Message message = new Message ( );
        message.what = 1;
        handler.sendMessage ( message );
      }
    };

    timer.schedule ( task, 10, 200 );
  }

  @Override
  public void onDismiss ( ) {
    // Stops polling so the handler no longer resizes the scroller after the popup is dismissed.
    if ( timer != null ) {
      timer.cancel ( );
    }
    if ( ( !suppressDismissCallback ) && ( dismissListener != null ) ) {
      dismissListener.onDismiss ( );
    }
  }

  /**
   * Listener used to watch popup dismiss events.
   */
  public interface DismissListener {
    public void onDismiss ( );

  }
}
