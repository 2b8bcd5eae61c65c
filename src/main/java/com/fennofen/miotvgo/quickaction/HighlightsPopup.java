/*
 * Builds and shows a popup for a match event that offers a main clip entry plus one row per
 * camera, each starting FootballClipPlayer when tapped. A constructor inflates a landscape or
 * phone layout and caches its views, then setCameras adds the camera rows and stores their URL and
 * token lists. showAboveOrBelow or showFromHeader binds the click handlers, configures the
 * PopupWindow through showWrapped, works out position, list height, arrow and animation, and shows
 * the window. The main entry fetches its URL in an AsyncTask, while camera rows read clipUrls
 * directly, so setCameras must run before a camera row is tapped. Both show methods increment the
 * shared AppConfig.unreadCount.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.FootballClipPlayer;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * HighlightsPopup displays a popup window listing the camera clips of a match event.
 * 
 */
public class HighlightsPopup extends GridPopupBase implements PopupWindow.OnDismissListener {


  /**
   * Root view created by inflateLayout; showWrapped throws while it is null, and both show methods
   * measure it to decide where the popup fits.
   */
  private View contentView2;
  /**
   * Holder of the rows; setCameras inserts camera rows before its last child, and the show methods
   * cap its height when the content would not fit beside the anchor.
   */
  private ViewGroup tracksContainer;
  /**
   * Kept in the same order as clipUrls, so a row's position is the index that CameraClickListener
   * passes to playClip.
   */
  private List<TextView> cameraViews = new ArrayList<TextView>();
  private ImageView arrowUp;
  private ImageView arrowDown;
  private RelativeLayout cameraHeaderTop;
  private RelativeLayout cameraHeaderBottom;
  private TextView cameraMain;
  private DismissListener dismissListener;
  private boolean dismissed;
  /**
   * Selects the branch in setAnimation; both constructors set 5, which picks left, centre or right
   * from where the anchor sits on screen.
   */
  private int animationMode;



  /**
   * One list per camera: element 0 is the stream URL and element 1 the token handed to the player.
   * Set by setCameras and may be null, in which case no camera rows are built.
   */
  private List<String>[] clipUrls;

  private LayoutInflater inflater;

  private int contentWidth = 0;


  private boolean landscape = false;

  /**
   * When true, the show methods also display the content centred through the shared container.
   */
  private boolean showCentered = false;



  private EventsVO event;
  /**
   * Together with landscape, makes showWrapped use anchorOffset as the popup width instead of
   * MATCH_PARENT.
   */
  private boolean fullWidth = false;
  /**
   * Popup width in pixels when fullWidth or landscape is set; in landscape showAboveOrBelow also
   * places the left edge at screenWidth minus this value, so the popup sits against the right
   * edge.
   */
  private int anchorOffset = 0;
  private Context context2;

  /**
   * Listener that listens when a popup is dismissed
   * 
   */
  public static interface DismissListener {
    void onDismiss();
  }


  /**
   * Uses the phone layout unless land is true and leaves fullWidth off; land is unboxed, so
   * passing null throws.
   */
  public HighlightsPopup(Context context, EventsVO ev, Boolean land, int anchorOffset) {
    super(context);
    context2 = context;
    event = ev;
    this.anchorOffset = anchorOffset;
    fullWidth = false;
    landscape = land;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (landscape) {
      inflateLayout(R.layout.highlights_popup_matchevent);
    } else {
      inflateLayout(R.layout.highlights_popup_matchevent_phone);
    }
    this.animationMode = 5;
  }

  /**
   * Same as the four-argument constructor, except fullwidth lets a portrait popup also take
   * anchorOffset as its width.
   */
  public HighlightsPopup(Context context, EventsVO ev, Boolean land, int anchorOffset,
      boolean fullwidth) {
    super(context);
    fullWidth = fullwidth;
    context2 = context;
    event = ev;
    this.anchorOffset = anchorOffset;
    landscape = land;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (landscape) {
      inflateLayout(R.layout.highlights_popup_matchevent);
    } else {
      inflateLayout(R.layout.highlights_popup_matchevent_phone);
    }
    this.animationMode = 5;
  }

  /**
   * The index is fixed when bindListeners creates the listener and matches the row's position in
   * cameraViews.
   */
  class CameraClickListener implements View.OnClickListener {

    int index;

    CameraClickListener(int index) {
      this.index = index;
    }

    @Override
    public void onClick(View v) {
      playClip(index);
    }

  }

  /**
   * Closes the popup first, then either resolves the main clip in the background (index below
   * zero) or starts the player at once with a camera's URL and token. A camera index must lie
   * inside clipUrls and its list needs at least two elements, or the lookups throw.
   */
  private void playClip(int index) {
    dismissAll();

    if (index < 0) {
      // fetch the main clip url in the background
      new AsyncTask<Void, Void, String>() {


        @Override
        protected String doInBackground(Void... props) {
          // Runs off the UI thread; the string returned by getDuration on the parsed response is
          // what onPostExecute treats as the stream URL.
          return ResponseParser.parseVideoResult(RemoteApi.getClip(event.getScore())).getDuration();
        }

        @Override
        protected void onPostExecute(String result) {
          super.onPostExecute(result);
          MioTVUtils.dismissProgressDialog();
          // Accepts any result starting with http in any letter case, so an address beginning
          // HTTPS passes; null or anything else shows the toast. The progress dialog is closed in
          // both cases.
          if (result != null && result.toLowerCase().startsWith("http")) {
            // open the player container
            Intent intent = new Intent(context2, FootballClipPlayer.class);
            intent.putExtra("url", result);
            intent.putExtra("isLandScape", "Y");
            context2.startActivity(intent);
          } else {
            Toast.makeText(context2,
                "The video clip is currently not available, please try again later.",
                Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          // Runs on the UI thread before the fetch; onPostExecute closes the dialog again.
          MioTVUtils.showProgressDialog(context2, null);


        }
      }.execute(new Void[] {null, null, null});
    } else {
      List<String> list = clipUrls[index];
      // open the player container
      Intent intent = new Intent(context2, FootballClipPlayer.class);
      intent.putExtra("url", list.get(0));
      intent.putExtra("isLandScape", "Y");
      // Unlike the main clip, camera streams are flagged for the proxy and carry their token.
      intent.putExtra("needProxy", "Y");
      intent.putExtra("token", list.get(1));
      context2.startActivity(intent);
    }

  }


  /**
   * Set the animation of the pop
   * 
   * @param screenWidth
   * @param requestedX
   * @param onTop
   */
  private void setAnimation(int screenWidth, int requestedX, boolean onTop) {
    // Requested x moved left by half the arrow width; only mode 5 reads it.
    int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;

    switch (animationMode) {
      case 1:
        popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
            : R.style.Animations_PopDownMenu_Left);
        break;
      case 2:
        popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
            : R.style.Animations_PopDownMenu_Right);
        break;

      case 3:
        popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
            : R.style.Animations_PopDownMenu_Center);
        break;
      case 4:
        popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect
            : R.style.Animations_PopDownMenu_Reflect);
        break;
      case 5:

        // Splits the screen into quarters: with a width of 1280 the quarter is 320, so arrowPos up
        // to 320 animates from the left, 321 to 959 from the centre, and 960 or more from the
        // right.
        int screenWidth4 = screenWidth / 4;

        if (arrowPos <= screenWidth4) {
          popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
              : R.style.Animations_PopDownMenu_Left);
        } else if (arrowPos > screenWidth4 && arrowPos < screenWidth4 * 3) {
          popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
              : R.style.Animations_PopDownMenu_Center);
        } else {
          popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
              : R.style.Animations_PopDownMenu_Right);
        }

        break;
    }
  }

  /**
   * Called at the start of each show method so rows added by setCameras get handlers; the main
   * entry plays index -1 and each camera row plays its own position.
   */
  private void bindListeners() {
    cameraMain.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        playClip(-1);
      }
    });
    for (int i = 0; i < cameraViews.size(); i++) {
      TextView tv = cameraViews.get(i);
      tv.setOnClickListener(new CameraClickListener(i));
    }
  }

  /**
   * Position the arrows
   * 
   */
  private void positionArrows(int animationStyle, int requestedX) {
    // animationStyle is compared with R.id.arrow_up; any other value, such as R.id.arrow_down,
    // shows the down arrow and the bottom header.
    View arrow = (animationStyle == R.id.arrow_up) ? arrowUp : arrowDown;
    View hideArrow = (animationStyle == R.id.arrow_up) ? arrowDown : arrowUp;

    View showHeader = (animationStyle == R.id.arrow_up) ? cameraHeaderTop : cameraHeaderBottom;


    View hideHeader = (animationStyle == R.id.arrow_up) ? cameraHeaderBottom : cameraHeaderTop;

    int arrowWidth = arrowUp.getMeasuredWidth();

    arrow.setVisibility(View.VISIBLE);
    showHeader.setVisibility(View.VISIBLE);
    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();

    // Centres the arrow on requestedX: x 400 with a 30 px arrow gives a left margin of 385. The
    // params object is changed in place and not set again.
    param.leftMargin = requestedX - arrowWidth / 2;

    hideArrow.setVisibility(View.INVISIBLE);
    // The hidden arrow stays INVISIBLE and keeps its space, while the other header is GONE and
    // takes none.
    hideHeader.setVisibility(View.GONE);

  }

  @Override
  public void dismissAll() {
    super.dismissAll();


  }

  @Override
  protected void showWrapped() {
    // Requires inflateLayout to have run, which each constructor does.
    if (contentView2 == null) {
      throw new IllegalStateException(
          "setContentView was not called with a view object display.");
    }
    applyDefaults();

    if (background == null) {
      popup.setBackgroundDrawable(new BitmapDrawable());
    } else {
      popup.setBackgroundDrawable(background);
    }
    if (fullWidth || landscape) {
      // anchorOffset pixels wide in landscape or full-width mode; otherwise the popup spans its
      // parent.
      popup.setWidth(anchorOffset);
    } else {
      popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }



    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setTouchable(true);
    // Focusable and outside-touchable let a tap outside the popup or the back key close it.
    popup.setFocusable(true);
    popup.setOutsideTouchable(true);
    popup.setContentView(contentView2);
  }

  /**
   * Inflate the layout by layoutId
   * 
   * @param layoutID
   */
  public void inflateLayout(int layoutID) {
    // Inflated without a parent, so layout params are set by hand below.
    contentView2 = inflater.inflate(layoutID, null);
    tracksContainer = (ViewGroup) contentView2.findViewById(R.id.tracks);

    arrowDown = (ImageView) contentView2.findViewById(R.id.arrow_down);
    arrowUp = (ImageView) contentView2.findViewById(R.id.arrow_up);
    cameraHeaderTop = (RelativeLayout) contentView2.findViewById(R.id.cam_header_top);
    cameraHeaderBottom = (RelativeLayout) contentView2.findViewById(R.id.cam_header_bottom);

    cameraMain = (TextView) contentView2.findViewById(R.id.cam_main);


    contentView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    setContentView(contentView2);
  }

  /**
   * Show the popup pane above or below the anchor view.
   * 
   * @param anchor
   *            - the view that the popup need to be anchored to
   */
  public void showAboveOrBelow(View anchor) {
    // Places the popup above the anchor when there is more room above, otherwise below; landscape
    // aligns it to the right edge and portrait starts it at x 0. Unlike showFromHeader it shows
    // whatever AppConfig.unreadCount holds, and still increments it.
    bindListeners();
    showWrapped();
    dismissed = false;

    int x = 0;
    int y = 0;
    int arrowX = 0;

    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    Rect anchorRect =
        new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
            + anchor.getHeight());

    // On top or below ?
    boolean onTop = false;

    contentView2.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The measured height decides below whether the popup fits beside the anchor or the list must
    // be capped.
    int rootHeight = contentView2.getMeasuredHeight();

    if (contentWidth == 0) {
      contentWidth = contentView2.getMeasuredWidth();
    }

    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();

    // Fit the popup to the right edge of the screen; the arrow points at the anchor
    if (landscape) {
      // Screen 1280 and anchorOffset 400 put the popup at x 880, and an anchor centred at 1000
      // puts the arrow 120 px into it.
      x = (screenWidth - anchorOffset);
      arrowX = anchorRect.centerX() - x;
    } else {
      // In portrait the popup starts at the left edge, so the arrow offset equals the anchor's
      // screen centre.
      arrowX = anchorRect.centerX() + 0;
      x = 0;
    }


    int topMargin = anchorRect.top;
    int bottomMargin = screenHeight - anchorRect.bottom;

    // Ties go below: with 500 px free above and 500 below, onTop stays false.
    if (topMargin > bottomMargin) {
      onTop = true;
    }

    if (onTop) {

      // When the content is taller than the space above, the popup is pinned near the top (y 15,
      // plus half the anchor height in landscape) and the list is capped at that space minus the
      // anchor height.
      if (rootHeight > topMargin) {
        if (landscape) {
          y = 15;
          y = y + anchor.getMeasuredHeight() / 2;
        } else {
          y = 15;
        }
        ViewGroup.LayoutParams layoutParams = tracksContainer.getLayoutParams();
        layoutParams.height = topMargin - anchor.getHeight();
      } else {
        // Otherwise its bottom edge meets the anchor's top: anchor top 900 and content height 600
        // give y 300.
        y = anchorRect.top - rootHeight;
      }
    } else {
      y = anchorRect.bottom;
      // Below the anchor, the list is capped at the remaining screen height when the content would
      // overflow it.
      if (rootHeight > bottomMargin) {
        ViewGroup.LayoutParams layoutParams = tracksContainer.getLayoutParams();
        layoutParams.height = bottomMargin;
      }
    }

    // Above the anchor the down arrow and bottom header point at it; below, the up arrow and top
    // header do.
    int animStyle = onTop ? R.id.arrow_down : R.id.arrow_up;
    positionArrows(animStyle, arrowX);
    // Animation is chosen from the anchor's screen centre, not from arrowX.
    setAnimation(screenWidth, anchorRect.centerX(), onTop);

    if (showCentered) {
      GridPopupBase.container.showAtLocation(this.contentView2, Gravity.CENTER, 0, 0);
    }

    if (popup != null) {
      // A popup that is already showing is left where it is.
      if (!popup.isShowing()) {
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
      }
    }

    // Shared counter that showFromHeader and MenuPopup check, showing only while it is zero.
    AppConfig.unreadCount++;
  }

  @Override
  public void onDismiss() {
    // Forwards only while dismissed is false, which each show method resets, and only when a
    // listener is set.
    if (!this.dismissed) {
      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    }

  }

  /**
   * Show the popup pane above or below the anchor view.
   * 
   * @param anchor
   *            - the view that the popup need to be anchored to
   */
  public void showFromHeader(View anchor) {
    // Like showAboveOrBelow, but centres the popup horizontally, hides both arrows, always uses
    // the bottom header, and shows the window only while AppConfig.unreadCount is zero; the
    // counter goes up either way.
    bindListeners();
    showWrapped();
    dismissed = false;

    int x = 0;
    int y = 0;

    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    Rect anchorRect =
        new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
            + anchor.getHeight());

    // On top or below ?
    boolean onTop = false;

    contentView2.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int rootHeight = contentView2.getMeasuredHeight();

    if (contentWidth == 0) {
      contentWidth = contentView2.getMeasuredWidth();
    }

    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();


    // center the popup horizontally on screen
    x = (screenWidth - anchorOffset) / 2;

    // The x computed above centres a popup that is anchorOffset wide: 1280 and 400 give 440.
    // Vertical placement follows the same rules as showAboveOrBelow.
    int topMargin = anchorRect.top;
    int bottomMargin = screenHeight - anchorRect.bottom;

    if (topMargin > bottomMargin) {
      onTop = true;
    }

    if (onTop) {

      if (rootHeight > topMargin) {
        if (landscape) {
          y = 15;
          y = y + anchor.getMeasuredHeight() / 2;
        } else {
          y = 15;
        }
        ViewGroup.LayoutParams layoutParams = tracksContainer.getLayoutParams();
        layoutParams.height = topMargin - anchor.getHeight();
      } else {
        y = anchorRect.top - rootHeight;
      }
    } else {
      y = anchorRect.bottom;
      if (rootHeight > bottomMargin) {
        ViewGroup.LayoutParams layoutParams = tracksContainer.getLayoutParams();
        layoutParams.height = bottomMargin;
      }
    }

    // No arrow is shown from the header, and the bottom header is used whichever side was chosen.
    arrowUp.setVisibility(View.INVISIBLE);
    arrowDown.setVisibility(View.INVISIBLE);
    cameraHeaderTop.setVisibility(View.GONE);
    cameraHeaderBottom.setVisibility(View.VISIBLE);

    setAnimation(screenWidth, anchorRect.centerX(), onTop);

    // Shows only while no other popup has been counted.
    if (AppConfig.unreadCount == 0) {
      if (showCentered) {
        GridPopupBase.container.showAtLocation(this.contentView2, Gravity.CENTER, 0, 0);
      }

      if (popup != null) {

        if (!popup.isShowing()) {
          popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
      }

    }

    AppConfig.unreadCount++;
  }

  /**
   * Replaces the camera rows and their URL lists together. The loop removes index 2, the slot
   * where rows are inserted, until three children are left, so the layout's surrounding children
   * stay in place.
   */
  public void setCameras(List<String>[] cameras) {
    this.clipUrls = cameras;

    // reset the previous entries
    while (tracksContainer.getChildCount() > 3) {
      tracksContainer.removeViewAt(2);
      this.cameraViews.clear();
    }
    // add the number of new camera entries
    int numCameras = cameras != null ? cameras.length : 0;

    // A null array gives zero rows and leaves clipUrls null.
    for (int i = 0; i < numCameras; i++) {

      TextView tv = new TextView(context2);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              DisplayUtils.dpToPx(context2, 30.0F));
      params.setMargins(0, 0, 0, DisplayUtils.dpToPx(context2, 1.0F));
      tv.setLayoutParams(params);
      tv.setGravity(Gravity.CENTER);
      tv.setBackgroundResource(R.drawable.btn_highlight_events);
      // Labels count from 1 and listener indexes from 0, so Camera 1 plays clipUrls[0].
      tv.setText("Camera " + (i + 1));
      tv.setTextSize(14);
      // Each row goes just before the last child, so rows keep the array's order.
      tracksContainer.addView(tv, tracksContainer.getChildCount() - 1);
      cameraViews.add(tv);
    }

    // reposition the arrow down to appear below the last item on screen
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) arrowDown.getLayoutParams();
    // Each row is 30 dp tall plus a 1 dp margin, hence 31 dp per camera on top of a 71 dp base:
    // three cameras put the down arrow 164 dp from the top.
    params.setMargins(0, DisplayUtils.dpToPx(context2, numCameras * 31 + 71), 0, 0);
    arrowDown.setLayoutParams(params);


  }

  /**
   * Changes only the event used to fetch the main clip; the camera rows stay as they are.
   */
  public void setEvent(EventsVO ev) {
    event = ev;
  }
}
