/*
 * Shows a popup beside an anchor view that offers to record one programme or its series, and sends
 * the chosen request to a remote service. A caller constructs it, adds the button layout with
 * addActionView, may set the source, and then calls toggle. computeDirection picks a side and
 * stores the anchor's screen location. computePosition then uses that location to choose the
 * visible arrow, the margins and the top-left screen coordinates, and showAtLocation displays the
 * popup. A button tap runs scheduleRecording, which reports the result by toast and, on success,
 * changes the record icon; the context and a secondary full-screen popup are static and shared by
 * every instance.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickActionForProgramRecording extends PopupWindow {

    String programName;
    String channelName;
    private ImageView recordIcon;

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Overwritten by each constructor, so callbacks and dp conversions in any instance use the
     * context passed most recently.
     */
    private static Context appContext;
    private Display display;
    private LayoutInflater inflater;
    private ViewGroup contentRoot;
    private LinearLayout itemContainer;
    /**
     * Read only in toggle, where it decides whether gridPopup is shown before this popup.
     */
    private boolean showGridPopup;
    /**
     * A full-screen popup rebuilt by every constructor and shared by all instances; this popup's
     * dismiss, its touch interceptor and toggle all close it.
     */
    protected static PopupWindow gridPopup;
    private ImageView arrowTop;
    private ImageView arrowBottom;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private int screenWidth;
    private int screenHeight;
    private BitmapDrawable backgroundDrawable;

    private Program program;

    private String source = "";
    /**
     * Changes the item margins for TOP and RIGHT placement, and in RIGHT placement it skips the
     * fixed 100 dp height.
     */
    private boolean compactMode;


    /**
     * Filled anew on each recording request that passes the flag check.
     */
    private String recordingKey;
    private MiotvApiService responseType;
    private String sessionId;
    private String profileId;

    public QuickActionForProgramRecording(final Context context, Program program, boolean compactMode, final ImageView recordicon) {
        super(context);
        this.appContext = context;
        this.compactMode = compactMode;
        this.program = program;
        this.recordIcon = recordicon;

        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Its size bounds the side-fitting tests in computeDirection.
        display = windowManager.getDefaultDisplay();
        inflater=
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPopup();
        initViews(context);
    }

    private void initPopup(){
        // An outside touch closes both popups and is consumed. Any other touch only closes
        // gridPopup and returns false, so the popup still handles it and its buttons keep working.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    if (gridPopup != null) {
                        gridPopup.dismiss();
                    }
                    return true;
                }
                if (gridPopup != null) {
                    gridPopup.dismiss();
                }
                return false;
            }
        });

        setFocusable(true);
        setTouchable(true);
        // Outside-touchable is what lets ACTION_OUTSIDE reach the interceptor above.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.quickaction);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initViews(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentRoot =
                (ViewGroup) inflater.inflate(R.layout.quickaction_vertical_v5, null);
        itemContainer =
                (LinearLayout) contentRoot.findViewById(R.id.layout_quickaction);
        arrowTop =
                (ImageView) contentRoot.findViewById(R.id.arrow_top);
        arrowBottom =
                (ImageView) contentRoot.findViewById(R.id.arrow_bottom);
        arrowLeft =
                (ImageView) contentRoot.findViewById(R.id.arrow_left);
        arrowRight =
                (ImageView) contentRoot.findViewById(R.id.arrow_right);

        // Inflated without a parent, so the root gets explicit wrap-content params here.
        contentRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentRoot);
        ViewGroup mPopView = (ViewGroup) inflater.inflate(R.layout.gridview_pop, null,true);
        gridPopup = new PopupWindow(mPopView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
    }

    /**
     * Filled by computeDirection and read by computePosition, so the two must run in that order,
     * as toggle does.
     */
    private int[] anchorLocation;
    private Direction computeDirection(View anchor) {
        anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Measured before placing, so the fit tests use the popup's real size.
        contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int quickactionWidth = contentRoot.getMeasuredWidth();
        int quickactionHeight = contentRoot.getMeasuredHeight();
        // Each test asks whether the whole popup fits on that side within the screen. Example: an
        // anchor top of 100 with a popup height of 150 fails TOP, because 100 - 150 is not
        // positive.
        boolean canShowOnTop = anchorLocation[1] - quickactionHeight > 0;
        boolean canShowOnBottom = anchorLocation[1] + anchor.getHeight()
                + quickactionHeight < screenHeight;
        boolean canShowOnRight = anchorLocation[0] + anchor.getWidth()
                + quickactionWidth < screenWidth;
        boolean canShowOnLeft = anchorLocation[0] - quickactionWidth > 0;
        Direction direction = null;
        // In effect TOP wins whenever it fits, BOTTOM applies only when TOP does not fit, and LEFT
        // only when neither fits vertically and the right side is too tight. In any other case the
        // direction stays null unless the source is EPG, so computePosition returns null and
        // toggle shows nothing.
        if (!canShowOnTop && canShowOnBottom) {
            direction = Direction.BOTTOM;
        } else if (canShowOnTop && !canShowOnBottom || canShowOnTop) {
            direction = Direction.TOP;
        } else if (canShowOnLeft && !canShowOnRight) {
            direction = Direction.LEFT;
        }
        // the EPG screen always shows the popup to the right of the anchor
        if(compactMode){
            if("EPG".equalsIgnoreCase(source)){
                direction=Direction.RIGHT;
            }else if("Program".equalsIgnoreCase(source)){
            }
        }else{
            if("EPG".equalsIgnoreCase(source)){
                direction=Direction.RIGHT;
            }else if("Program".equalsIgnoreCase(source)){
            }
        }
        return direction;
    }

    /**
     * b true requests a series recording, false a single programme. The request is sent only when
     * both flags are set. Otherwise item 1 of the settings opens in the tablet UI, else phone page
     * 1.
     */
    private void scheduleRecording(boolean b) {
        if (AppConfig.isLiveStreamActive && AppConfig.isVodPlaying) {
            // A new service instance is built for every request.
            responseType = ApiClient.createSecureService(appContext, AppConfig.apiPathUrl, MiotvApiService.class);
            sessionId = AppConfig.currentUser.getToken();
            profileId = AppConfig.accountInfo.getIptvNo();
            Channel channel = ChannelDao.getChannelById(appContext, program.getChannelId(), false);
            Date date = null;
            try {
                // The start time is reformatted with a shift by DateTimeHelper before parsing; a
                // parse failure is only printed and leaves date null.
                date = AppConfig.isoDateTimeFormat.parse(DateTimeHelper.formatShifted(program.getStartTime(), -8));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
            // The key is the channel number, an underscore, yyyy-MM-dd, T, HH:mm:ss and then Z,
            // formatted in the device's default time zone. For example, channel 7 gives a key
            // starting with "7_".
            recordingKey = channel.getChannelNumber() + "_" + simpleDateFormat.format(date) + "T" + simpleTimeFormat.format(date) + "Z";

            channelName = channel.getShortName();
            // Falls back to the channel's short name for the analytics event below.
            programName = program.getTitle()!=null?program.getTitle():channel.getShortName();

            // Both callbacks of either request dismiss this dialog, on success, failure and error
            // alike.
            MioTVUtils.showProgressDialog(appContext, null);
            // The same body is posted for both kinds of recording; only the client method differs.
            String str = ApiClient.getInstance().buildLoginBody(profileId, sessionId, recordingKey);
            if (b) {
                RemoteServiceClient.getInstance().setRecordingSeries(responseType, (str), new MessageCallback() {
                    @Override
                    public void onMessage(String message) {
                        MioTVUtils.dismissProgressDialog();
                        // Any message other than "success", in any letter case, counts as a
                        // failure and leaves the icon unchanged.
                        if ("success".equalsIgnoreCase(message)) {
                            Toast.makeText(appContext, "Recordings save.", Toast.LENGTH_LONG).show();
                            recordIcon.setImageResource(R.drawable.icon_record);
                        } else
                            Toast.makeText(appContext, "Recordings fail.", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MioTVUtils.dismissProgressDialog();
                        Toast.makeText(appContext, "Recordings fail.", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                RemoteServiceClient.getInstance().setRecordingProgram(responseType, (str), new MessageCallback() {
                    @Override
                    public void onMessage(String message) {
                        MioTVUtils.dismissProgressDialog();
                        if ("success".equalsIgnoreCase(message)) {
                            Toast.makeText(appContext, "Recordings save.", Toast.LENGTH_LONG).show();
                            recordIcon.setImageResource(R.drawable.icon_record);

                        } else
                            Toast.makeText(appContext, "Recordings fail.", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MioTVUtils.dismissProgressDialog();
                        Toast.makeText(appContext, "Recordings fail.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Logged as soon as the request is dispatched, whatever its outcome; a null summary or
            // title becomes an empty string.
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.epgRemoteRecording,
                    FirebaseEventBundles.getInstance().buildContextContentBundle(appContext, channelName, programName,
                            (program.getSummary() != null ? program.getSummary() : ""),
                            (program.getTitle() != null ? program.getTitle() : "")));
        } else {
            if (AppConfig.isTabletUi) {
                MioTVGO.instance.openSettingsItem(1);
            } else {
                MioTVGOPhone.instance.showPage(1);
            }
        }
    }

    private int[] computePosition(View anchor, Direction direction) {
        // The background is set even when no direction was found; an empty BitmapDrawable is used
        // when backgroundDrawable is null.
        setBackgroundDrawable(null==backgroundDrawable? new BitmapDrawable() : backgroundDrawable);
        if (direction == null) {
            return null;
        }
        // Holds the popup's top-left corner in screen pixels. Each branch shows one arrow, sets
        // the container margins and re-measures, because the margins change the size, before
        // computing the position.
        int[] result = new int[2];
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();

        switch (direction) {
            case TOP:
                arrowTop.setVisibility(View.GONE);
                arrowBottom.setVisibility(View.VISIBLE);
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.GONE);
                if(compactMode){
                    itemParams.setMargins(0, 0, 0, -10);
                }else{
                    itemParams.setMargins(0, 0, 0, 0);
                }
                contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Centres the popup on the anchor's middle and keeps it on screen. Example: an
                // anchor at x 100 with width 80 gives xPos2 140, so a 200 px popup lands at 40. An
                // anchor at x 10 with width 40 gives xPos2 30 and a position of -70, which is
                // clamped to 0.
                int xPos2 = anchorLocation[0] + anchor.getWidth() / 2;
                result[0] = xPos2 - contentRoot.getMeasuredWidth() / 2;
                // Leaves a 16 dp gap above the anchor.
                result[1] = anchorLocation[1] - contentRoot.getMeasuredHeight() - DisplayUtils.dpToPx(appContext, 16.0F);

                if (result[0] > 0) {
                    if (result[0] + contentRoot.getMeasuredWidth() >= screenWidth) {
                        result[0] = screenWidth - contentRoot.getMeasuredWidth();
                    }
                } else {
                    result[0] = 0;
                }
                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowBottom.getLayoutParams();
                arrowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // This margin keeps the arrow under the anchor's centre even after clamping. In
                // the clamped example, a 20 px arrow gets 30 - 0 - 10 = 20.
                int rightMargin2 = xPos2 - result[0] - arrowBottom.getMeasuredWidth() / 2;
                arrowParams.setMargins(rightMargin2, 0, 0, 0);
                break;

            case BOTTOM:
                arrowTop.setVisibility(View.VISIBLE);
                arrowBottom.setVisibility(View.INVISIBLE);
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.GONE);
                // Makes room for the top arrow, overlapping it by 2 dp.
                itemParams.setMargins(0, arrowTop.getMeasuredHeight()-DisplayUtils.dpToPx(appContext, 2.0F), 0, 0);
                contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                xPos2 = anchorLocation[0] + anchor.getWidth() / 2;
                result[0] = xPos2 - contentRoot.getMeasuredWidth() / 2;
                result[1] = anchorLocation[1] + anchor.getHeight();
                if (result[0] > 0) {
                    if (result[0] + contentRoot.getMeasuredWidth() >= screenWidth) {
                        result[0] = screenWidth - contentRoot.getMeasuredWidth();
                    }
                } else {
                    result[0] = 0;
                }
                arrowParams = (RelativeLayout.LayoutParams) arrowTop.getLayoutParams();
                rightMargin2 = xPos2 - result[0] - arrowTop.getMeasuredWidth() / 2;
                arrowParams.setMargins(rightMargin2, 0, 0, 0);
                break;

            case LEFT:
                arrowTop.setVisibility(View.INVISIBLE);
                arrowBottom.setVisibility(View.INVISIBLE);
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.VISIBLE);
                itemParams.setMargins(0, 0, -15, 0);
                contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The vertical counterpart of TOP: the popup is centred on the anchor's middle and
                // clamped to 0..screenHeight - popup height.
                int yPos = anchorLocation[1] + anchor.getHeight() / 2;
                result[0] = anchorLocation[0] - contentRoot.getMeasuredWidth();
                result[1] = yPos - contentRoot.getMeasuredHeight() / 2;
                if (result[1] > 0) {
                    if (result[1] + contentRoot.getMeasuredHeight() >= screenHeight) {
                        result[1] = screenHeight - contentRoot.getMeasuredHeight();
                    }
                } else {
                    result[1] = 0;
                }
                arrowParams = (RelativeLayout.LayoutParams) arrowRight.getLayoutParams();
                int topMargin1 = yPos - result[1] - arrowRight.getMeasuredHeight() / 2;
                arrowParams.setMargins(0, topMargin1, 0, 0);
                break;

            case RIGHT:
                arrowTop.setVisibility(View.INVISIBLE);
                arrowBottom.setVisibility(View.INVISIBLE);
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.GONE);
                if(compactMode){
                    itemParams.setMargins(arrowLeft.getMeasuredWidth()-DisplayUtils.dpToPx(appContext, 8.0F), 0, 0, 0);
                }else{
                    itemParams.setMargins(arrowLeft.getMeasuredWidth() - DisplayUtils.dpToPx(appContext, 5.0F), 0, 0, 0);
                    // Non-compact placement also fixes the container at 100 dp, replacing any
                    // value from setContainerHeight.
                    itemParams.height = DisplayUtils.dpToPx(appContext, 100.0F);
                }
                contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                yPos = anchorLocation[1] + anchor.getHeight() / 2;
                result[0] = anchorLocation[0] + anchor.getWidth();
                result[1] = yPos - contentRoot.getMeasuredHeight() / 2;
                // keep the popup below the top panel, or centre it in the space left at the bottom
                if(anchorLocation[1]<= AppConfig.tabletPanelWidth){
                    // The arrow aims at the part of the anchor below tabletPanelWidth. Example: an
                    // anchor top of 50, height 150 and threshold 100 give topMargin (50 + 150 -
                    // 100) / 2 = 50.
                    result[1] = AppConfig.tabletPanelWidth;
                    int topMargin=( anchorLocation[1] +anchor.getMeasuredHeight()- AppConfig.tabletPanelWidth)/2;
                    topMargin1 = topMargin-arrowLeft.getMeasuredHeight() / 2;
                }else if(result[1] + contentRoot.getMeasuredHeight() >= screenHeight){
                    topMargin1 = contentRoot.getMeasuredHeight()-(screenHeight-anchorLocation[1])/2 - arrowLeft.getMeasuredHeight() / 2;
                    result[1] = anchorLocation[1] + (screenHeight-anchorLocation[1])/2- contentRoot.getMeasuredHeight()/2;
                } else {
                    // In the normal case the arrow sits at the anchor's vertical centre.
                    int topMargin=yPos - result[1];
                    topMargin1 = topMargin-arrowLeft.getMeasuredHeight() / 2;
                }
                arrowParams = (RelativeLayout.LayoutParams) arrowLeft.getLayoutParams();
                arrowParams.setMargins(0, topMargin1, 0, 0);
                break;
        }

        return result;
    }

    /**
     * Also closes gridPopup whenever this popup is dismissed.
     */
    @Override
    public void dismiss() {
        if (gridPopup != null) {
            gridPopup.dismiss();
        }
        super.dismiss();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Must be called before toggle so that measuring includes the buttons. When the program is not
     * a favourite, the series button is hidden and the container shrinks from 120 to 60 dp.
     */
    public void addActionView(int resId) {
        final View view = inflater.inflate(resId, null);
        Button buttonSchedule =
                (Button) view.findViewById(R.id.detail_btn_programme);
        final Button buttonSeriesRecording =
                (Button) view.findViewById(R.id.detail_btn_series);
        int height = 120;
        if (!program.isFavorite()) {
            buttonSeriesRecording.setVisibility(View.GONE);
            height = 60;
        }
        setContainerHeight(height);

        buttonSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleRecording(false);
            }
        });
        buttonSeriesRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleRecording(true);
            }
        });
        // A no-op listener on the inflated view, which is also made clickable, so taps between the
        // buttons stop here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.setFocusable(true);
        view.setClickable(true);

        itemContainer.addView(view);
    }

    /**
     * Opens the popup when it is hidden and closes it otherwise. When opening, gridPopup is shown
     * first if requested; with no direction, this popup itself does not appear.
     */
    public void toggle(View anchor){
        if(!isShowing()){
            if (showGridPopup) {
            ColorDrawable colorDrawable=new ColorDrawable(Color.TRANSPARENT);
            gridPopup.setBackgroundDrawable(colorDrawable);
            gridPopup.setTouchable(true);
            gridPopup.setFocusable(true);
            gridPopup.setOutsideTouchable(true);
            gridPopup.showAtLocation(contentRoot, Gravity.CENTER, 0, 0);
            }
            int[] xyPos = computePosition(anchor, computeDirection(anchor));
            if(xyPos!=null){
                // NO_GRAVITY makes x and y offsets from the window's top-left, matching the screen
                // coordinates from getLocationOnScreen.
                showAtLocation(anchor, Gravity.NO_GRAVITY, xyPos[0], xyPos[1]);
            }
        }else{
            if (gridPopup != null) {
                gridPopup.dismiss();
            }
            dismiss();
        }
    }

    public void setContainerHeight(Integer height) {
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();
        // Null means wrap content; any other value is treated as dp and converted through
        // DisplayUtils.
        itemParams.height = null == height ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtils.dpToPx(appContext, height.intValue());
        itemContainer.setLayoutParams(itemParams);
    }
}
