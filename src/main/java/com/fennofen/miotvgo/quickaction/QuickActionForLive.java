/*
 * Shows a popup bubble of watch actions next to an anchor view for one live channel and runs the
 * checks that lead to playback or to subscription and settings prompts. The constructor sets touch
 * handling and window flags, inflates the bubble layout and replaces the static full-screen
 * overlay popup shared by all instances. addButton must run before show so that the measured size
 * includes the rows. show then calls determineDirection, which fills anchorLocation and the screen
 * size, and then positionPopup, which reads them to place the bubble and its arrow. A tap on the
 * device-play button passes through live-stream, channel-map and network checks into checkAccess,
 * which either calls launchPlayback or opens subscription and prompt dialogs.
 */
package com.fennofen.miotvgo.quickaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.view.PromptDialog;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;

import java.util.Map;

/**
 * The popup itself is the bubble. Its content is rootView, a container of action rows plus four
 * arrow images, and only the arrow pointing at the anchor is shown.
 */
public class QuickActionForLive extends PopupWindow {
    /**
     * The side of the anchor the bubble appears on. The arrow sits on the opposite side of the
     * bubble, so BOTTOM shows the top arrow and RIGHT shows the left arrow.
     */
    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Static, so each new instance replaces it, and every instance then shows and dismisses the
     * overlay made by the most recently constructed one.
     */
    protected static PopupWindow sharedPopupWindow;
    private Context context;
    private Channel channel;
    private LayoutInflater inflater;
    private ViewGroup rootView;
    private LinearLayout buttonContainer;
    private ImageView arrowBottom, arrowTop, arrowLeft, arrowRight;
    private Display display;
    private int screenWidth;
    private int screenHeight;
    private BitmapDrawable backgroundDrawable;
    /**
     * Compared case-insensitively with "EPG" and "Program" in determineDirection to override the
     * side chosen from geometry. Set it with setPageName before show.
     */
    private String pageName = "";
    /**
     * Screen coordinates of the anchor, as {x, y}. determineDirection fills it and positionPopup
     * reads it, so the two must be called in that order.
     */
    private int[] anchorLocation;
    /**
     * When true, show puts the shared transparent overlay up before the bubble. It defaults to
     * false.
     */
    private boolean showOverlay;
    private String referrer;
    private boolean isTablet;
    /**
     * Passed to the BPL launch calls in launchPlayback only when source is non-null.
     */
    private BPLWatchDetailVO watchDetail;
    /**
     * A null value selects the plain TV launch path in launchPlayback. The value "highlight" stops
     * the phone page switch in the device-play handler.
     */
    private String source;

    /**
     * configurePopup runs before initViews, so the touch handling and flags are in place before
     * the content view and the overlay are created.
     */
    public QuickActionForLive(Context context, Channel channel, boolean isTablet, String referrer) {
        super(context);
        this.referrer = referrer;
        this.channel = channel;
        this.context = context;
        this.isTablet = isTablet;

        pageName = "";

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Kept so that determineDirection can read the current screen width and height each time
        // the popup is shown.
        display = wm.getDefaultDisplay();

        // Stored for addButton. initViews looks up its own inflater from the same context.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        configurePopup();
        initViews(context);
    }

    /**
     * Returns the side on which the measured bubble fits around the anchor, or null. For example,
     * with a 1000px screen, a 200px bubble and an anchor 50px tall: an anchor at y=300 fits both
     * above and below, giving TOP; an anchor at y=100 fits only below, giving BOTTOM. When neither
     * vertical side fits, LEFT is chosen only if the left side fits and the right does not.
     * Otherwise the result stays null unless a page override applies.
     */
    private Direction determineDirection(View anchor) {
        anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The bubble is measured here so that its width and height can be compared with the space
        // around the anchor. The comparisons below are strict, so a gap of exactly zero counts as
        // not fitting.
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = rootView.getMeasuredWidth();
        int rootHeight = rootView.getMeasuredHeight();

        boolean canShowTop = anchorLocation[1] - rootHeight > 0;
        boolean canShowBottom = anchorLocation[1] + anchor.getHeight() + rootHeight < screenHeight;
        boolean canShowRight = anchorLocation[0] + anchor.getWidth() + rootWidth < screenWidth;
        boolean canShowLeft = anchorLocation[0] - rootWidth > 0;

        Direction direction = null;
        // show bottom
        if (!canShowTop && canShowBottom) {
            direction = Direction.BOTTOM;
            // show top
        } else if (canShowTop && !canShowBottom) {
            direction = Direction.TOP;
            // show top
        } else if (canShowTop) {
            direction = Direction.TOP;
            // show left
        } else if (canShowLeft && !canShowRight) {
            direction = Direction.LEFT;
        }

        // These overrides replace the geometric result, including null. EPG pages always open to
        // the right, and the Program page on tablets always opens below.
        if (isTablet) {
            if ("EPG".equalsIgnoreCase(pageName)) {
                direction = Direction.RIGHT;
            } else if ("Program".equalsIgnoreCase(pageName)) {
                direction = Direction.BOTTOM;
            }
        } else {
            if ("EPG".equalsIgnoreCase(pageName)) {
                direction = Direction.RIGHT;
            }
        }

        return direction;
    }

    private void configurePopup() {
        // A touch outside the bubble closes the bubble and the overlay and consumes the event. Any
        // other touch closes only the overlay and returns false, so the bubble's own buttons still
        // receive it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    QuickActionForLive.this.dismiss();
                    if (sharedPopupWindow != null) {
                        sharedPopupWindow.dismiss();
                    }
                    return true;
                }
                if (sharedPopupWindow != null) {
                    sharedPopupWindow.dismiss();
                }
                return false;
            }
        });

        // These flags let the window take focus and receive touches outside its bounds, which the
        // interceptor above reports as ACTION_OUTSIDE.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.quickaction);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the bubble from its layout and looks up the row container and the four arrows by id.
     * It then creates the shared overlay window.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = (ViewGroup) inflater.inflate(
                R.layout.quickaction_vertical_v5, null);

        buttonContainer = (LinearLayout) rootView
                .findViewById(R.id.layout_quickaction);

        arrowTop = (ImageView) rootView.findViewById(R.id.arrow_top);
        arrowBottom = (ImageView) rootView.findViewById(R.id.arrow_bottom);
        arrowLeft = (ImageView) rootView.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) rootView.findViewById(R.id.arrow_right);

        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content view is set here so that rootView can be measured before the window is first
        // shown.
        setContentView(rootView);

        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.gridview_pop, null,
                true);

        // The overlay covers the whole parent in both directions and is focusable. It is created
        // without a background; show gives it a transparent one.
        sharedPopupWindow = new PopupWindow(container,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * Returns the top-left screen position {x, y} for showAtLocation and adjusts arrow visibility
     * and margins. After each margin change rootView is measured again, so the size used in the
     * calculation includes that margin.
     */
    private int[] positionPopup(View anchor, Direction direction) {

        // A background is set before the null check, so it is applied even when no direction was
        // found.
        BitmapDrawable background = (this.backgroundDrawable == null) ? new BitmapDrawable()
                : this.backgroundDrawable;
        this.setBackgroundDrawable(background);

        // With no direction the method returns null, and show then leaves the bubble hidden.
        if (direction == null) {
            return null;
        }
        int[] xY = new int[2];
        // Casting to RelativeLayout params requires the row container's parent in the layout to be
        // a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonContainer
                .getLayoutParams();

        switch (direction) {

            // Below the anchor. On phones the container height is fixed at 100dp. Its top margin
            // is the arrow height minus 2dp, so the container tucks 2dp under the arrow.
            case BOTTOM: {
                arrowTop.setVisibility(View.VISIBLE);
                arrowBottom.setVisibility(View.INVISIBLE);
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.GONE);

                if (!isTablet) {
                    params.height = DisplayUtils.dpToPx(context, 100);
                }
                params.setMargins(0, arrowTop.getMeasuredHeight() - DisplayUtils.dpToPx(context, 2), 0, 0);

                rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bubble is centred on the anchor's horizontal centre, then clamped into [0,
                // screenWidth - width]. For example, an anchor centre of 950 with a bubble 400
                // wide gives x=750; on a 1080 screen 750+400 is at least 1080, so x becomes 680.
                int anchorCenterXPosition = anchorLocation[0] + anchor.getWidth() / 2;
                xY[0] = anchorCenterXPosition - rootView.getMeasuredWidth() / 2;
                xY[1] = anchorLocation[1] + anchor.getHeight();

                if (xY[0] <= 0) {
                    xY[0] = 0;
                } else if ((xY[0] + rootView.getMeasuredWidth()) >= screenWidth) {
                    xY[0] = screenWidth - rootView.getMeasuredWidth();
                }

                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowTop.getLayoutParams();
                // The arrow offset is measured from the clamped x, so it stays under the anchor
                // centre. Continuing the example with an arrow 20px wide, the margin is 950-680-10
                // = 260.
                arrowParams.setMargins(anchorCenterXPosition - xY[0] - arrowTop.getMeasuredWidth() / 2, 0, 0, 0);

            }
            break;

            // Above the anchor. The bubble's bottom edge sits 16dp above the anchor top. On
            // tablets the container gets a -10px bottom margin to overlap the arrow, and on phones
            // its height is fixed at 100dp.
            case TOP: {
                arrowTop.setVisibility(View.GONE);
                arrowBottom.setVisibility(View.VISIBLE);
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.GONE);
                if (isTablet) {
                    params.setMargins(0, 0, 0, -10);
                } else {
                    params.setMargins(0, 0, 0, 0);
                    params.height = DisplayUtils.dpToPx(context, 100);
                }
                rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The horizontal centring, clamping and arrow offset follow the same steps as the
                // BOTTOM case.
                int anchorCenterXPosition = anchorLocation[0] + anchor.getWidth() / 2;
                xY[0] = anchorCenterXPosition - rootView.getMeasuredWidth() / 2;
                xY[1] = anchorLocation[1] - rootView.getMeasuredHeight() - DisplayUtils.dpToPx(context, 16);

                if (xY[0] <= 0) {
                    xY[0] = 0;
                } else if ((xY[0] + rootView.getMeasuredWidth()) >= screenWidth) {
                    xY[0] = screenWidth - rootView.getMeasuredWidth();
                }

                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowBottom.getLayoutParams();
                arrowParams.setMargins(anchorCenterXPosition - xY[0] - arrowBottom.getMeasuredWidth() / 2, 0, 0, 0);
                arrowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            break;

            // To the right of the anchor. The container's left margin is the arrow width minus 8dp
            // on tablets or 5dp on phones, so the container overlaps the left arrow.
            case RIGHT: {//go RIGHT
                arrowTop.setVisibility(View.INVISIBLE);
                arrowBottom.setVisibility(View.INVISIBLE);
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.GONE);
                int i;
                if (isTablet) {
                    i = arrowLeft.getMeasuredWidth() - DisplayUtils.dpToPx(context, 8);
                    params.setMargins(i, 0, 0, 0);
                } else {
                    i = arrowLeft.getMeasuredWidth() - DisplayUtils.dpToPx(context, 5);
                    params.setMargins(i, 0, 0, 0);
                    params.height = DisplayUtils.dpToPx(context, 100);
                }
                rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bubble's x is the anchor's right edge, and its y first centres it on the
                // anchor's vertical centre.
                int anchorTopPosition = (anchorLocation[1] + anchor.getHeight() / 2);
                xY[0] = anchorLocation[0] + anchor.getWidth();
                xY[1] = anchorTopPosition - rootView.getMeasuredHeight() / 2;//center
                int arrowTopMargin;
                // An anchor whose top is at or above AppConfig.tabletPanelWidth pins the bubble's
                // top to that value. The arrow then targets the middle of the part of the anchor
                // below it: with a value of 100, an anchor top of 60 and a height of 80, anchorY =
                // (60+80-100)/2 = 20.
                if ((anchorLocation[1] <= AppConfig.tabletPanelWidth)) {
                    xY[1] = AppConfig.tabletPanelWidth;
                    int anchorY = (anchorLocation[1] + anchor.getMeasuredHeight() - AppConfig.tabletPanelWidth) / 2;
                    arrowTopMargin = anchorY - arrowLeft.getMeasuredHeight() / 2;
                } else if ((xY[1] + rootView.getMeasuredHeight()) >= screenHeight) {
                    arrowTopMargin = rootView.getMeasuredHeight()
                            - (screenHeight - anchorLocation[1]) / 2 - arrowLeft.getMeasuredHeight() / 2;
                    xY[1] = anchorLocation[1] + (screenHeight - anchorLocation[1]) / 2- rootView.getMeasuredHeight() / 2;
                } else {
                    // Normal case: the arrow margin lines the arrow up with the anchor's vertical
                    // centre.
                    arrowTopMargin = anchorTopPosition - xY[1] - arrowLeft.getMeasuredHeight() / 2;
                }

                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowLeft.getLayoutParams();
                arrowParams.setMargins(0, arrowTopMargin, 0, 0);

            }
            break;
            // To the left of the anchor. A -15px right margin pulls the container over the right
            // arrow. The bubble's right edge meets the anchor's left edge, and its y is centred on
            // the anchor and then clamped into [0, screenHeight - height].
            case LEFT:
            default: {//go LEFT
                arrowTop.setVisibility(View.INVISIBLE);
                arrowBottom.setVisibility(View.INVISIBLE);
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.VISIBLE);
                params.setMargins(0, 0, -15, 0);

                rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int anchorTopPosition = (anchorLocation[1] + anchor.getHeight() / 2);
                xY[0] = anchorLocation[0] - rootView.getMeasuredWidth();
                xY[1] = anchorTopPosition - rootView.getMeasuredHeight() / 2;//center
                if (xY[1] <= 0) {
                    xY[1] = 0;
                } else if ((xY[1] + rootView.getMeasuredHeight()) >= screenHeight) {
                    xY[1] = screenHeight - rootView.getMeasuredHeight();
                }
                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowRight.getLayoutParams();
                // The arrow margin uses the clamped y, so the arrow still points at the anchor
                // centre after clamping.
                int arrowTopMargin = anchorTopPosition - xY[1] - arrowRight.getMeasuredHeight() / 2;
                arrowParams.setMargins(0, arrowTopMargin, 0, 0);
            }
            break;
        }

        return xY;
    }

    /**
     * Launches playback at once for channels that MioTVUtils does not report as 4K. For 4K
     * channels it launches only when the user is both premium and guest; otherwise it shows a
     * prompt dialog chosen by the user's type.
     */
    private void showAccessDialog() {

        boolean test4K = MioTVUtils.is4KChannel(channel.getShortName());
        boolean isPremium = true;
        if (test4K) {
            // isPremium stays true only when isPremium() and isGuest() both return true. For
            // example, a premium, non-guest user makes the condition true and clears the flag.
            if (!AppConfig.currentUser.isPremium() || !AppConfig.currentUser.isGuest()) {
                isPremium = false;
            }
        }
        if (!test4K || isPremium) {
            launchPlayback();
        } else {

            // The numbers given to the prompt dialogs pick which message they show. The
            // phone-style dialog is used in the phone UI, and the tablet-style one otherwise.
            if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                if (!AppConfig.isTabletUi) {
                    //show dialog
                    PromptDialogView dialog = null;
                    dialog = new PromptDialogView(context, 26);
                    dialog.show2();
                } else {
                    PromptDialog dialog = null;
                    dialog = new PromptDialog(context, 26);
                    dialog.show3();
                }
            } else if (AppConfig.currentUser.isPremium()) {
                return;
            } else {
                if (!AppConfig.isTabletUi) {
                    //show dialog
                    PromptDialogView dialog = null;
                    dialog = new PromptDialogView(context, 23);
                    dialog.show2();
                } else {
                    PromptDialog dialog = null;
                    dialog = new PromptDialog(context, 23);
                    dialog.show3();
                }
            }

        }
    }

    /**
     * Decides whether the channel plays or which subscription prompt appears. isFound lets the
     * caller force playback when it has already matched the channel in AppConfig.channelInfoMap.
     */
    private void checkAccess(boolean isFound) {
        boolean isPackageContains = false;
        if (AppConfig.currentUser.getPackages() != null) {
            // Package names are matched case-insensitively against the channel short name. The
            // loop does not stop at the first match, so duplicates change nothing.
            final int packageLength = AppConfig.currentUser.getPackages().length;
            if (packageLength > 0) {
                for (int i = 0; i < packageLength; i++) {
                    if (AppConfig.currentUser.getPackages()[i].equalsIgnoreCase(channel.getShortName())) {
                        isPackageContains = true;
                    }
                }
            }
        }

        // Any one of three matches launches playback: a user package, the caller's flag, or
        // MioTVUtils.containsChannelName called with the channel id as a string.
        if (isPackageContains || isFound || MioTVUtils.containsChannelName(String.valueOf(channel.getId()))) {
            launchPlayback();
        } else {
            // Subscribed users never reach the subscription dialogs or the analytics event below,
            // because this branch always returns.
            if (AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe) {

                if (!MioTVUtils.isSubscribedExact(channel.getShortName())) {

                    MioTVUtils.showNonSubscribedDialog(context, R.string.non_subscreibed_msg);

                } else {
                    // getEmail() must not return null here. The continue dialog appears once:
                    // isSwipeEnabled is cleared first, so later taps go straight to
                    // showAccessDialog.
                    if (!AppConfig.currentUser.getEmail().equalsIgnoreCase("") && AppConfig.isSwipeEnabled) {
                        AppConfig.isSwipeEnabled = false;
                        final SubscriptionDialog dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE);
                        dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                            @Override
                            public void onClick() {
                                showAccessDialog();
                            }
                        });
                        dialog.show();
                    } else {
                        showAccessDialog();
                    }

                }

                return;
            }
            // Unsubscribed users get the subscribe dialog if verified and the extend dialog
            // otherwise. An analytics event is then logged with the channel thumbnail, or the
            // short name when the thumbnail is null.
            if (AppConfig.currentUser.isVerified()) {
                // show buy SUBSCRIPTION
                final SubscriptionDialog dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
                dialog.show();
            } else {
                // show buy SUBSCRIPTION
                final SubscriptionDialog dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
                dialog.show();
            }

            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.subscriptionIntent,
                    FirebaseEventBundles.getInstance()
                            .buildCallLetterBundle(channel.getThumbnail() != null ? channel.getThumbnail() : channel.getShortName()));
        }
    }

    @Override
    public void dismiss() {

        if (sharedPopupWindow != null) {
            sharedPopupWindow.dismiss();
        }

        super.dismiss();
    }

    /**
     * Public entry to the same checks as the device-play button, without its "highlight" exception
     * and analytics event. The parameter shadows the isTablet field.
     */
    public void playChannel(boolean isTablet) {
        // A null channel opens page or settings item 1 while no live stream is active. Otherwise
        // it shows a fixed message, and nothing is dismissed.
        if (channel == null) {
            if (!AppConfig.isLiveStreamActive) {
                if (isTablet) {
                    MioTVGO.instance.openSettingsItem(1);
                } else {
                    MioTVGOPhone.instance.showPage(1);
                }
            } else {
                MioTVUtils.showNonSubscribedMessage(context, "The channel is not available! Please call 5555.");
            }
            return;
        }

        if (!TextUtils.isEmpty(channel.getShortName())) {
            AnalyticsUtils.trackWatchTv(channel.getShortName(), channel.getId(), referrer);
        }

        dismiss();

        if (sharedPopupWindow != null) {
            sharedPopupWindow.dismiss();
        }

        boolean isPackageContains = false;

        // A channel counts as listed when an entry's getType() equals its id as a string. For
        // example, id 105 matches the type "105".
        for (Map.Entry<String, ChannelItem2> entry : AppConfig.channelInfoMap.entrySet()) {
            String value = entry.getValue().getType();
            if (Integer.toString(channel.getId()).equals(value)) {
                isPackageContains = true;
            }
        }

        // With no active live stream, only listed channels continue. The others send the user to
        // page or settings item 1.
        if (!AppConfig.isLiveStreamActive && !isPackageContains) {
            if (isTablet) {
                MioTVGO.instance.openSettingsItem(1);
            } else {
                MioTVGOPhone.instance.showPage(1);
            }
            return;
        }

        int i = MioTVUtils.getNetworkType(context);
        // On a network other than Wi-Fi, with network use not allowed, a dialog is shown instead
        // of playback. Its Settings button opens a settings page, and which screen and page number
        // it uses depends on the tablet-UI flag.
        if(i != ConnectivityManager.TYPE_WIFI && !AppConfig.isNetworkAvailable){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.show_settings_mobile_dialog);
            builder.setTitle("Vista Play");
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = null;
                    if(AppConfig.isTabletUi){
                        intent = new Intent();
                        intent.setClass(context, MeActivity.class);
                        intent.putExtra("page", 306);
                    }else{
                        intent = new Intent();
                        intent.setClass(context, MePhoneActivity.class);
                        intent.putExtra("page", 5);
                    }

                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (sharedPopupWindow != null) {
                        sharedPopupWindow.dismiss();
                    }
                }
            });
            builder.create().show();
        }else if (i == ConnectivityManager.TYPE_WIFI || AppConfig.isNetworkAvailable) {
                checkAccess(isPackageContains);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Add button to QuickAction popup.
     *
     * @param layout layout of the button
     */
    public void addButton(int layout) {
        // The inflated row must contain both detail_btn_tablet and detail_btn_tv, because
        // listeners are set on both without null checks.
        final View view = inflater.inflate(layout, null);

        final Button button_tablet = (Button) view.findViewById(R.id.detail_btn_tablet);
        final Button button_tv = (Button) view.findViewById(R.id.detail_btn_tv);
        // Plays on this device. The steps mirror playChannel, except that phones skip the page
        // switch when source is "highlight", and a watch analytics event is logged before
        // checkAccess.
        button_tablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channel == null) {
                    if (!AppConfig.isLiveStreamActive) {
                        if (isTablet) {
                            MioTVGO.instance.openSettingsItem(1);
                        } else {
                            MioTVGOPhone.instance.showPage(1);
                        }
                    } else {
                        MioTVUtils.showNonSubscribedMessage(context, "This channel is not available!Please call 5555.");
                    }
                    return;
                }

                if (!TextUtils.isEmpty(channel.getShortName())) {
                    AnalyticsUtils.trackWatchTv(channel.getShortName(), channel.getId(), referrer);
                }

                dismiss();

                if (sharedPopupWindow != null) {
                    sharedPopupWindow.dismiss();
                }

                boolean isFound = false;
                boolean isPackageContains = false;
                for (Map.Entry<String, ChannelItem2> entry : AppConfig.channelInfoMap.entrySet()) {
                    if (Integer.toString(channel.getId()).equals(entry.getValue().getType())) {
                        isPackageContains = true;
                    }
                }

                if (!AppConfig.isLiveStreamActive && !isPackageContains) {
                    if (isTablet) {
                        MioTVGO.instance.openSettingsItem(1);
                    } else if (!"highlight".equalsIgnoreCase(source)) {
                        MioTVGOPhone.instance.showPage(1);
                    }
                    return;
                }

                int networkType = MioTVUtils.getNetworkType(context);
                if (networkType != ConnectivityManager.TYPE_WIFI && !AppConfig.isNetworkAvailable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.show_settings_mobile_dialog);
                    builder.setTitle("Vista Play");
                    builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = null;
                            if (AppConfig.isTabletUi) {
                                intent = new Intent();
                                intent.setClass(context, MeActivity.class);
                                intent.putExtra("page", 306);
                            } else {
                                intent = new Intent();
                                intent.setClass(context, MePhoneActivity.class);
                                intent.putExtra("page", 5);
                            }

                            context.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (sharedPopupWindow != null) {
                                sharedPopupWindow.dismiss();
                            }
                        }
                    });
                    builder.create().show();
                } else if (networkType == ConnectivityManager.TYPE_WIFI || AppConfig.isNetworkAvailable) {
                    // This scan repeats the channelInfoMap match above, so isFound ends up equal
                    // to isPackageContains.
                    for (Map.Entry<String, ChannelItem2> entry : AppConfig.channelInfoMap.entrySet()) {
                        if (Integer.toString(channel.getId()).equals(entry.getValue().getType())) {
                            isFound = true;
                        }
                    }
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvWatchTv,
                            FirebaseEventBundles.getInstance()
                                    .buildEntryBundle(context, channel.getShortName(),
                                            AppConfig.isCasting ? "ChromeCast" : "Mob",
                                            FirebaseEventBundles.EventNameParts.watchTv));
                    checkAccess(isFound);
                }
            }
        });

        // Sends the channel number to MioTVUtils.registerDevice. Taps that
        // MioTVUtils.isDoubleClick reports as double clicks are skipped, and the bubble is
        // dismissed in every case.
        button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channel == null) {
                    MioTVUtils.showNonSubscribedMessage(context, "This channel is not available!Please call 5555.");
                } else if (!MioTVUtils.isDoubleClick()) {
                    MioTVUtils.registerDevice(context, String.valueOf(channel.getChannelNumber()));
                }

                dismiss();

                if (sharedPopupWindow != null) {
                    sharedPopupWindow.dismiss();
                }
            }
        });

        // The empty listener, together with setClickable, makes the row consume taps that miss
        // both buttons, so those taps do nothing.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        view.setFocusable(true);
        view.setClickable(true);

        // Rows stack in the container in the order they are added, and each one enlarges the size
        // measured by show.
        buttonContainer.addView(view);
    }

    /**
     * Show quickaction popup positioned around the anchor view, or hide it if
     * it is already showing.
     */
    public void show(View anchor) {
        // Acts as a toggle: a second call while the bubble is showing closes it and the overlay.
        if (!isShowing()) {
            if (showOverlay) {
                ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                sharedPopupWindow.setBackgroundDrawable(drawable);
                sharedPopupWindow.setTouchable(true);
                sharedPopupWindow.setFocusable(true);
                sharedPopupWindow.setOutsideTouchable(true);
                // The overlay goes up before the direction is computed, so it appears even when no
                // side fits and the bubble stays hidden.
                sharedPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }

            Direction mDirection = determineDirection(anchor);
            int[] xY = positionPopup(anchor, mDirection);

            if (xY != null) {
                // With NO_GRAVITY the offsets are screen coordinates from the top-left corner. The
                // anchor only supplies the window token.
                showAtLocation(anchor, Gravity.NO_GRAVITY, xY[0], xY[1]);
            }
        } else {

            if (sharedPopupWindow != null) {
                sharedPopupWindow.dismiss();
            }
            dismiss();
        }
    }

    /**
     * Starts the player. A null source uses the TV path with an access check. Any other source
     * uses the BPL path, where a favourite channel skips the check.
     */
    public void launchPlayback() {
        if (source == null) {
            // The flag is cleared before playIfChannelListed and read after it, so the access
            // check and launch are skipped only when it is true afterwards.
            AppConfig.isDownloadPaused = false;
            MioTVUtils.playIfChannelListed(context, "0", channel.getShortName(), channel.getId());
            if (!AppConfig.isDownloadPaused) {
                if (MioTVUtils.checkChannelAccess(context, "0", channel.getShortName(), channel.getId() + "", referrer)) {
                    PlayerLauncher.watchTvChannel(context, "0", channel.getShortName(), channel.getId() + "");
                }
            }
        } else {

            if (AppConfig.favoriteChannelList.size() > 0) {
                for (int i = 0; i < AppConfig.favoriteChannelList.size(); i++) {
                    // Each favourite's channel code must parse as an int, or parseInt throws
                    // NumberFormatException. The first matching id launches and returns.
                    int id = Integer.parseInt(AppConfig.favoriteChannelList.get(i).getChannelCode());
                    if (channel.getId() == id) {
                        PlayerLauncher.watchBplChannel(context, "0",
                                channel.getShortName(), channel.getId() + "", watchDetail);
                        return;
                    }
                }
            }

            // Non-favourite channels launch only when MioTVUtils.checkWatchAccess returns true.
            if (MioTVUtils.checkWatchAccess(context, "0",
                    channel.getShortName(), channel.getId() + "", watchDetail, referrer)) {

                PlayerLauncher.watchBplChannel(context, "0",
                        channel.getShortName(), channel.getId() + "", watchDetail);
            }
        }
    }

}
