/*
 * Shows a quick-action menu with TV guide and catch-up buttons that switch the phone screen. A
 * constructor inflates either a horizontal or a main-menu layout; addMenuButtons then inflates the
 * buttons into the track list and routes their clicks to onMenuSelected. showAtAnchor configures
 * the window, places it beside the anchor, shows it only while the shared AppConfig.unreadCount is
 * zero and then colours the selected tab. Choosing an entry sets AppConfig fields, opens a
 * MioTVGOPhone screen and dismisses the popup.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.fennofen.miotvgo.MenuTVGO;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

/**
 * Popup menu with the TV guide and catch-up entries.
 * 
 * 
 */
public class MenuPopup extends GridPopupCompat implements PopupWindow.OnDismissListener {

  private View contentView3;
  private ViewGroup tracksContainer;
  private ScrollView scroller;
  private ImageView arrowUp;
  private ImageView arrowDown;
  private ImageView arrowLeft;
  private ImageView arrowRight;
  /**
   * Null until addMenuButtons runs; showAtAnchor updates tab colours only when both buttons are
   * set.
   */
  public Button tvGuideButton;
  public Button catchUpButton;

  private DismissListener dismissListener;
  private boolean dismissed;

  private int animationMode;

  private LayoutInflater inflater;

  private int contentWidth = 0;

  /**
   * 0 selects the horizontal layout; any other value selects the main-menu layout.
   */
  private int layoutType;

  private boolean landscape = false;

  private boolean showCentered = false;


  /**
   * With menuType, decides which tab updateSelectedTab marks red; only the five-argument
   * constructor sets them.
   */
  private boolean highlightMode = false;

  private MenuTVGO menuType = null;

  private ImageView tvGuideIcon;

  private ImageView tvCatchUpIcon;

  /**
   * Set only by the five-argument constructor; it is read only when highlighting is on, which only
   * that constructor can enable.
   */
  private Context context3;

  /**
   * Listener that listens when a popup is dismissed
   * 
   */
  public static interface DismissListener {
    void onDismiss();
  }


  /**
   * Builds a menu without tab highlighting; land is unboxed, so null throws.
   */
  public MenuPopup(Context context, int layoutType, Boolean land) {
    super(context);
    this.layoutType = layoutType;
    landscape = land;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (this.layoutType == 0) {
      inflateMenu(R.layout.qa_popup_horizontal);
    } else {
      inflateMenu(R.layout.qa_popup_main_menu);
    }
    this.animationMode = 5;
    DisplayUtils.dpToPx(this.context, 45.0F);
  }

  public MenuPopup(Context context, int layoutType, Boolean land, boolean highlight, MenuTVGO menuItem) {
    super(context);
    context3 = context;
    this.layoutType = layoutType;
    landscape = land;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (this.layoutType == 0) {
      inflateMenu(R.layout.qa_popup_horizontal);
    } else {
      inflateMenu(R.layout.qa_popup_main_menu);
    }
    this.animationMode = 5;
    DisplayUtils.dpToPx(this.context, 45.0F);
    highlightMode = highlight;
    menuType = menuItem;
  }

  /**
   * Update the selected tab imageview
   * 
   * @param highlight
   *            whether the selected tab is highlighted
   * @param menuType
   *            MENU_TVGUIDE, MENU_CATCHUP
   */
  private void updateSelectedTab(Boolean highlight, MenuTVGO menuType) {
    // When highlight is false nothing changes; otherwise the chosen tab gets red text and its
    // active icon and the other is reset to white with its plain icon. Both arguments are unboxed
    // or switched on, so null throws.
    if (highlight) {

      switch (menuType) {
        case MENU_TVGUIDE:
          tvGuideButton.setTextColor(context3.getResources().getColor(R.color.fennofen_tv_red));
          catchUpButton.setTextColor(context3.getResources().getColor(
              R.color.white));

          tvGuideIcon.setImageDrawable(context3.getResources().getDrawable(
              R.drawable.navicontvguideactive));
          tvCatchUpIcon.setImageDrawable(context3.getResources().getDrawable(
              R.drawable.naviconondemand));
          break;

        case MENU_CATCHUP:
          tvGuideButton.setTextColor(context3.getResources().getColor(
              R.color.white));
          catchUpButton.setTextColor(context3.getResources().getColor(R.color.fennofen_tv_red));

          tvCatchUpIcon.setImageDrawable(context3.getResources().getDrawable(
              R.drawable.naviconondemandactive));
          tvGuideIcon.setImageDrawable(context3.getResources().getDrawable(
              R.drawable.navicontvguide));
          break;

        default:
          break;
      }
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
    // Mode 5, which both constructors set, always uses the right-hand animation here, so
    // screenWidth and requestedX are not read.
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
        popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
            : R.style.Animations_PopDownMenu_Right);
        break;
    }
  }


  /**
   * Both entries mark the season as loaded and store a screen-specific episode index before
   * opening the phone screen; any other value returns without dismissing.
   */
  private void onMenuSelected(MenuTVGO main) {
    switch (main) {
      case MENU_TVGUIDE:
        AppConfig.isSeasonLoaded = true;
        AppConfig.episodeIndex = 6;
        MioTVGOPhone.openScreen(2, null);
        break;

      case MENU_CATCHUP:
        AppConfig.isSeasonLoaded = true;
        AppConfig.episodeIndex = 7;
        MioTVGOPhone.openScreen(3, null);
        break;

      default:
        return;
    }


    dismissAll();
  }

  @Override
  public void dismissAll() {
    super.dismissAll();


  }

  /**
   * Registers this popup as its own dismiss listener so onDismiss can forward to the given one.
   */
  public void setDismissListener(DismissListener dismissListener) {
    setOnDismissListener(this);
    this.dismissListener = dismissListener;
  }

  /**
   * Inflate the menu by layoutId
   * 
   * @param layoutID
   */
  public void inflateMenu(int layoutID) {

    contentView3 = inflater.inflate(layoutID, null);
    tracksContainer = (ViewGroup) contentView3.findViewById(R.id.tracks);
    scroller = (ScrollView) contentView3.findViewById(R.id.scroller);

    // The content wraps its width and fills its parent's height.
    contentView3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    setContentView(this.contentView3);

    arrowUp = (ImageView) contentView3.findViewById(R.id.arrow_up);
    arrowDown = (ImageView) contentView3.findViewById(R.id.arrow_down);
    arrowLeft = (ImageView) contentView3.findViewById(R.id.arrow_left);
    arrowRight = (ImageView) contentView3.findViewById(R.id.arrow_right);

  }

  /**
   * Must run after inflateMenu, because it adds the inflated buttons as the first child of
   * tracksContainer; the layout must contain both buttons and both icons.
   */
  public void addMenuButtons(int layoutId) {
    View menu = inflater.inflate(layoutId, null);

    tvGuideButton = (Button) menu.findViewById(R.id.btn_menu_tv_quide);
    catchUpButton = (Button) menu.findViewById(R.id.btn_menu_catch_up);

    tvGuideIcon = (ImageView) menu.findViewById(R.id.iv_tvguide);
    tvCatchUpIcon = (ImageView) menu.findViewById(R.id.iv_catchup);

    tvGuideButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        onMenuSelected(MenuTVGO.MENU_TVGUIDE);

      }
    });
    catchUpButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        onMenuSelected(MenuTVGO.MENU_CATCHUP);

      }
    });

    menu.setFocusable(true);
    menu.setClickable(true);



    tracksContainer.addView(menu, 0);
  }

  /**
   * Show the popup menu and do the positioning.
   * 
   * @param anchor
   *            - the view that the popup need to be anchored to
   */
  public void showAtAnchor(View anchor) {
    // Positions the menu beside the anchor: above when more room is above, otherwise below, and
    // horizontally either centred on the anchor or shifted left to stay on screen.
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

    contentView3.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int rootHeight = contentView3.getMeasuredHeight();

    if (contentWidth == 0) {
      contentWidth = contentView3.getMeasuredWidth();
    }

    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();

    // Fit the popup to the left of the anchor view
    if ((anchorRect.left + contentWidth) > screenWidth) {
      // Taken when the popup would pass the right edge. Landscape shifts it 100 px left of the
      // anchor; portrait aligns its right edge 20 px past the anchor's, so anchor left 900, width
      // 100 and content 300 give 720, and a negative result becomes 50.
      if (landscape) {
        x = anchorRect.left - 100;
      } else {
        x = anchorRect.left - (contentWidth - anchor.getWidth());
        x += 20; // add right margin 20
        if (x < 0) {
          x = 50;

        }
      }
    } else {
      // center the popup to the anchor view
      if (anchor.getWidth() > contentWidth) {
        // A narrower popup is centred on a wider anchor; otherwise it starts at the anchor's left
        // edge.
        x = anchorRect.centerX() - (contentWidth / 2);
      } else {
        x = anchorRect.left;
      }
    }

    int topMargin = anchorRect.top;
    int bottomMargin = screenHeight - anchorRect.bottom;


    if (topMargin > bottomMargin) {
      onTop = true;
    }


    if (onTop) {
      // Too tall for the space above: pinned near the top and the list capped at that space minus
      // the anchor height.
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
        if (landscape) {
          // In landscape the popup overlaps the anchor by half its height.
          y = anchorRect.top - rootHeight + anchor.getMeasuredHeight() / 2;
        } else {
          y = anchorRect.top - rootHeight;
        }

      }
    } else {
      if (landscape) {
        y = anchorRect.bottom;
      } else {
        y = anchorRect.bottom;
      }

      // Below the anchor, the list is capped at the remaining screen height when the content would
      // overflow.
      if (rootHeight > bottomMargin) {
        ViewGroup.LayoutParams layoutParams = tracksContainer.getLayoutParams();
        layoutParams.height = bottomMargin;
      }
    }

    setAnimation(screenWidth, anchorRect.centerX(), onTop);

    // Shows only while no other popup has been counted; the counter goes up regardless.
    if (AppConfig.unreadCount == 0) {
      if (showCentered) {
        GridPopupCompat.container.showAtLocation(this.contentView3, Gravity.CENTER, 0, 0);
      }
      if (popup != null) {

        if (!popup.isShowing()) {
          popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
      }

    }

    AppConfig.unreadCount++;
    // Tab state is applied after showing, and only once addMenuButtons has set both buttons.
    if (tvGuideButton != null && catchUpButton != null) {
      updateSelectedTab(highlightMode, menuType);
    }

  }

  @Override
  public void onDismiss() {
    // Forwards only while dismissed is false, which showAtAnchor resets, and only when
    // setDismissListener supplied a listener.
    if (!this.dismissed) {
      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    }

  }
}
