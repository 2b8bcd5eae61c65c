/*
 * Shows a full-screen, non-cancelable subscription dialog whose buttons and text depend on a state
 * chosen at construction. show() builds the view and the Dialog that the handlers and redeem flows
 * later dismiss, so it must run before any of them. In the subscribe state the negative button
 * starts the Redeem* listener chain, whose confirm step stores the API services here and whose
 * result calls redeemConsumed or redeemExtended. Both refresh the token, update shared AppConfig
 * flags, check in at home when possible and close both dialogs.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api.ServiceCaller;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.view.WebViewDialog;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

public class SubscriptionDialog extends LinearLayout {
    Context context;
    /**
     * The three state values match the literal cases -1, 0 and 1 in changeStateTo and in the
     * positive-button analytics switch; any other value sets up no state.
     */
    public static int STATE_SUBSCRIBE = -1;
    public static int STATE_CONTINUE = 0;
    public static int STATE_EXTEND = 1;
    /**
     * Created anew by each show() and null until then, so every handler that dismisses it relies
     * on show() having run.
     */
    Dialog dialog;
    private int state;
    private LinearLayout closeLayout;
    private Button btnPositive, btnNegative;
    private ImageView logo;
    private TextView tvDescription;

    private OnContinueListener onContinueListener;
    MiotvApiService subscriptionRequest;
    ServiceApi accountInfo;
    /**
     * Set in createView and written only by redeemExtended.
     */
    private SharedPreferences prefs;
    /**
     * Set by the redeem flows from networkType and read by checkInAtHome for the session body.
     */
    private String connectionType;
    private int networkType;

    public SubscriptionDialog(Context context, int state) {
        super(context);
        this.context = context;
        this.state = state;
    }

    /**
     * Only setupSubscribeState makes the close button visible again, which is why its handler
     * reports notYetRedeemed.
     */
    private void findViews(View view) {
        closeLayout = (LinearLayout) view.findViewById(R.id.btn_close);
        closeLayout.setVisibility(View.INVISIBLE);
        btnPositive = (Button) view.findViewById(R.id.btn_positive);
        btnNegative = (Button) view.findViewById(R.id.btn_negative);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        logo = (ImageView) view.findViewById(R.id.iv_logo);
    }

    /**
     * Layout choice depends on AppConfig.isTabletUi at the moment show() runs. The order matters:
     * views must be found before changeStateTo sets their text and listeners, and prefs must be
     * set before redeemExtended writes to it.
     */
    private View createView() {
        View view;
        if (AppConfig.isTabletUi) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_subscription_tablet, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_subscription, null);
        }
        prefs = context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
        findViews(view);
        changeStateTo(state);
        setListeners();
        return view;
    }

    /**
     * Handles a pass already consumed. It refreshes the token with the current connection type
     * and, on a valid login, checks in, copies the user's roles into AppConfig.sportsTeamIds,
     * marks live streaming active and refreshes the account icons.
     */
    final void redeemConsumed(ActionDialog actionDialog) {
        this.networkType = MioTVUtils.getNetworkType(context);
        // 1 = Wi-Fi, 0 = mobile data
        if (networkType == 1) {
            connectionType = "wifi";
        } else if (networkType == 0) {
            connectionType = "cellular";
        }

        // For a network type other than 1 or 0, connectionType keeps its earlier value, which is
        // null on the first call; networkType is kept in a field because checkInAtHome reads it
        // inside the callback.
        String requestBody = ApiClient.getInstance().buildModeBody("2", connectionType);
        ServiceCaller.getInstance().refreshToken(accountInfo, requestBody, new MessageCallback() {
            @Override
            public void onMessage(String responseBody) {
                if (SessionHelper.getInstance().validateLogin(responseBody)) {
                    checkInAtHome();
                    AppConfig.sportsTeamIds = AppConfig.currentUser.getRoles();
                    AppConfig.isLiveStreamActive = true;
                    // In the phone UI the phone screen's icons are refreshed, otherwise the
                    // tablet indicators.
                    if (!AppConfig.isTabletUi) {
                        MioTVGOPhone.refreshAccountIcons();
                    } else {
                        MioTVGO.updateSubscriptionIndicators();
                    }
                } else {
                    Toast.makeText(context, "Refresh Account Failed.", Toast.LENGTH_LONG).show();

                }
                // Both dialogs close whether or not the login was valid; onError closes neither.
                actionDialog.dismiss();
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * After a valid login, both redeem flows check in at home; the check-in only runs on Wi-Fi
     * with an active home pass.
     */
    private void checkInAtHome() {
        // Example: networkType 0 (mobile) returns at once, even when the user has a home pass.
        if (networkType != 1 || !AppConfig.currentUser.isInHomePass()) {
            return;
        }
        // The session body carries the pending channel title and the connection type set by the
        // calling redeem flow.
        String requestBody = ApiClient.getInstance().buildSessionBody("2", AppConfig.pendingChannelTitle, connectionType);
        ServiceCaller.getInstance().homeCheckIn(accountInfo, requestBody, new MessageCallback() {
            @Override
            public void onMessage(String responseBody) {
                ResponseParser.parseCheckInResponse(responseBody);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Handles a newly extended pass. It works like redeemConsumed, but on a valid login it also
     * sets AppConfig.isEpisodeLocked, saves that flag as pass_extension_used and confirms with a
     * toast.
     */
    final void redeemExtended(ActionDialog actionDialog) {
        this.networkType = MioTVUtils.getNetworkType(context);
        // 1 = Wi-Fi, 0 = mobile data
        if (networkType == 1) {
            connectionType = "wifi";
        } else if (networkType == 0) {
            connectionType = "cellular";
        }

        String requestBody = ApiClient.getInstance().buildModeBody("2", connectionType);
        ServiceCaller.getInstance().refreshToken(accountInfo, requestBody, new MessageCallback() {
            @Override
            public void onMessage(String responseBody) {
                if (SessionHelper.getInstance().validateLogin(responseBody)) {
                    checkInAtHome();

                    AppConfig.isLiveStreamActive = true;
                    AppConfig.isEpisodeLocked = true;
                    // prefs comes from createView, so this needs show() to have run on this
                    // instance.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("pass_extension_used", AppConfig.isEpisodeLocked);
                    editor.apply();
                    AppConfig.sportsTeamIds = AppConfig.currentUser.getRoles();

                    Toast.makeText(context, "Extended Successfully", Toast.LENGTH_LONG).show();
                    if (!AppConfig.isTabletUi) {
                        MioTVGOPhone.refreshAccountIcons();
                    } else {
                        MioTVGO.updateSubscriptionIndicators();
                    }
                } else {
                    Toast.makeText(context, "Refresh Account Failed.", Toast.LENGTH_LONG).show();

                }
                // Runs on either login outcome, so a failed refresh still closes the prompt and
                // the dialog.
                actionDialog.dismiss();
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * A state outside -1, 0 and 1 keeps the inflated layout's texts and gives the negative button
     * no handler.
     */
    private void changeStateTo(int state) {
        switch (state) {
            case -1:
                setupSubscribeState();
                break;
            case 0:
                setupContinueState();
                break;
            case 1:
                setupBackState();
                break;
        }
    }

    /**
     * The positive button behaves the same in all states apart from its analytics label; the
     * negative button is wired per state in changeStateTo.
     */
    private void setListeners() {
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription dialog closes first, so the tariff-plan web view replaces it on
                // screen.
                dialog.dismiss();
                // An unknown state leaves the label empty and tracks no price-plan view, but the
                // web view still opens.
                String eventName = "";
                switch (state) {
                    case -1:
                        eventName = AnalyticsUtils.notYetRedeemed;
                        AnalyticsUtils.trackViewPricePlan(eventName);
                        break;
                    case 0:
                        eventName = AnalyticsUtils.duringFreePreview;
                        AnalyticsUtils.trackViewPricePlan(eventName);
                        break;
                    case 1:
                        eventName = AnalyticsUtils.freePassExpired;
                        AnalyticsUtils.trackViewPricePlan(eventName);
                        break;
                }
                WebViewDialog tariffPlanDialog = new WebViewDialog(context, AppConfig.tariffPlansUrl);
                tariffPlanDialog.show();

                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.subscription7DaysTrial,
                        FirebaseEventBundles.getInstance().buildCallLetterBundle(""));

            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackFreePassClosed(AnalyticsUtils.notYetRedeemed);
                dialog.dismiss();
            }
        });
    }

    /**
     * Used for state 1: the negative button reads BACK and only closes the dialog, and the
     * description shows the username.
     */
    private void setupBackState() {
        btnNegative.setText("BACK");
        btnPositive.setText(AppConfig.subscriptionButtonText);
        tvDescription.setText(AppConfig.currentUser.getUsername());
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackFreePassClosed(AnalyticsUtils.freePassExpired);

                dialog.dismiss();
            }
        });
    }

    /**
     * Used for state 0: the negative button reports the free-preview close, runs
     * onContinueListener if one is set, then closes the dialog.
     */
    private void setupContinueState() {
        btnPositive.setText(AppConfig.subscriptionButtonText);
        btnNegative.setText(AppConfig.continueButtonText);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackFreePassClosed(AnalyticsUtils.duringFreePreview);
                // The field is read at click time, so the listener may be registered before or
                // after show().
                if (onContinueListener != null) {
                    onContinueListener.onClick();
                }
                dialog.dismiss();
            }
        });
        tvDescription.setText(AppConfig.currentUser.getSessionId());
    }

    /**
     * Used for state -1: it shows the close button and the user's phone, and the negative button
     * opens the redeem prompt.
     */
    private void setupSubscribeState() {
        closeLayout.setVisibility(View.VISIBLE);
        tvDescription.setText(AppConfig.currentUser.getPhone());
        btnPositive.setText(AppConfig.subscriptionButtonText);
        btnNegative.setText(AppConfig.extendFreeButtonText);
        btnNegative.setOnClickListener(new RedeemClickListener(this));

    }

    public void setOnContinueButtonClickListener(OnContinueListener listener) {
        onContinueListener = listener;
    }

    public interface OnContinueListener {
        public void onClick();
    }

    /**
     * Each call inflates a new view and replaces the dialog field, so handlers from an earlier
     * call dismiss the newest dialog.
     */
    public void show() {
        View view = createView();

        dialog = new Dialog(context, R.style.tourDialogTheme);
        dialog.setContentView(view, new LayoutParams(AppConfig.screenWidthPx, AppConfig.screenHeightPx));
        // With cancel off, the back key does not close the dialog, which leaves that to the
        // dismiss calls in the handlers.
        dialog.setCancelable(false);
        dialog.show();
    }
}
