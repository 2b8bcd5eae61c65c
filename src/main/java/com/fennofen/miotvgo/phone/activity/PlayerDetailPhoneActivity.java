/*
 * Displays one player's profile header and a list of goal rows, where a row's play button can
 * fetch and open a video clip. onCreate reads the player from the intent extras and binds views.
 * It then starts a background task that attaches a team from the local database, fetches the
 * profile from the remote API, and parses and sorts the goals. Back on the main thread, populateUi
 * fills the header and inflates one row per goal. A clip tap either opens the account-setup dialog
 * through showPlayerDetailDialog and displayDialog, or loads clip metadata in the background and
 * starts the MP4 player. The static instance field, set in onCreate, is the context that Glide,
 * the dialogs, the Toasts and the player Intent all use.
 */
package com.fennofen.miotvgo.phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.utils.AppInitializer;
import com.fennofen.miotvgo.phone.view.AccountSetupView;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.object.PlayerGoalsVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows a player's details and the list of their goals with video highlights.
 */
public class PlayerDetailPhoneActivity extends Activity {

    /**
     * Set from the intent extra in onCreate; the background load replaces its team before
     * populateUi reads it.
     */
    private PlayerVO player;
    /**
     * Assigned only on the background thread and read in populateUi after onPostExecute;
     * Collections.sort uses PlayerGoalsVO's natural order to decide the row order.
     */
    private List<PlayerGoalsVO> goals;
    private TextView playerNameText;
    private TextView numberPositionText;
    private TextView nationalityText;
    private TextView ageText;
    private TextView dobText;
    private TextView heightText;
    private TextView weightText;
    private TextView highlightTitle;
    private ImageView photoView;
    private ImageView nationalFlagView;
    private ImageButton closeButton;
    private LinearLayout goalsContainer;
    /**
     * Holds the row most recently inflated; each loop pass in populateUi overwrites it.
     */
    private LinearLayout goalRow;
    /**
     * Parses the goal time string; displayDateFormat then renders it as day, three-letter month,
     * year. Locale.ENGLISH keeps month names in English whatever the device locale.
     */
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    /**
     * The one dialog this screen keeps; displayDialog dismisses it before building a new one, so
     * at most one is on screen.
     */
    private Dialog dialog;
    /**
     * Set in onCreate; a later instance of this screen overwrites it, so every use points at the
     * newest one.
     */
    public static PlayerDetailPhoneActivity instance;
    /**
     * Width in pixels of the default display, read in onCreate and used as the fixed width of each
     * goal row.
     */
    int screenWidth;

    /**
     * Holds view references for a single goal row.
     */
    class GoalViewHolder {
        /**
         * The goal this row displays; populateUi overwrites its type with the formatted date.
         */
        PlayerGoalsVO goal;
        TextView goalNumText;
        TextView dateText;
        ImageButton playButton;
        ImageView homeFlagView;
        TextView homeTeamText;
        ImageView awayFlagView;
        TextView awayTeamText;
        TextView scoreText;
    }

    /** Thickness (dp) of horizontal dividers between rows. */
    private int dividerHeight = 1;


    /**
     * Creates a thin horizontal separator view between rows.
     */
    private View createDivider() {
        View divider = new View(this);
        divider.setPadding(0, 0, 0, DisplayUtils.dpToPx(this, 10));
        // Full parent width, dividerHeight dp tall, filled with the gray color.
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(this, dividerHeight)));
        divider.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        return divider;
    }

    /**
     * Shows a dialog with the given content view, optionally fullscreen.
     */
    private void displayDialog(View contentView, boolean isFullScreen, boolean showKeyboard, boolean noTitle, int w, int h) {
        // Only applied when the dialog is neither fullscreen nor noTitle.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(w, h);
        // Dismissing first keeps an older dialog from staying on screen after its reference is
        // replaced.
        if(dialog != null) {
            dialog.dismiss();
        }
        if (isFullScreen) {
            // Fullscreen dialogs fill the window and ignore w and h.
            dialog = new Dialog(PlayerDetailPhoneActivity.instance, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(contentView, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog = new Dialog(PlayerDetailPhoneActivity.instance, R.style.MyDialogStyle);
            // With noTitle false the w×h params are applied; with noTitle true the content view's
            // own params decide the size.
            if (!noTitle) {
                dialog.setContentView(contentView, params);
            } else {
                dialog.setContentView(contentView);
            }
        }
       if(showKeyboard)
          dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Touching outside does not close the dialog, but the Back key still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Populates header fields and appends goal rows to the container.
     */
    private void populateUi() {

        // Populate player header
        if(player != null) {
            // Header fields are filled only when a player was passed in.
            playerNameText.setText(player.getName());
            nationalityText.setText(player.getNationality());
            // A number of 10 and a position of "Forward" give "  10  /  Forward", the same padding
            // as the placeholder set in onPreExecute.
            numberPositionText.setText("  " + player.getNumber() + "  /  " + player.getPosition());
            // Glide loads asynchronously; the bitmap is made round before display, and the shared
            // placeholder is used when no bitmap arrives.
            Glide.with(instance)
                    .load(AppConfig.playersImageUrl + player.getPhotoPath())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> transition) {
                            if (bmp != null) {
                                photoView.setImageBitmap(MioTVUtils.makeRoundBitmap(bmp));
                            } else {
                                photoView.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                            }
                        }
                    });
            // Shown at once, while the image itself arrives later in onResourceReady.
            photoView.setVisibility(View.VISIBLE);
            // The team comes from DatabaseHelper.getTeam in the background load; without one, the
            // flag view is left untouched.
            if (player.getTeam() != null) {
                MioTVUtils.loadImage(instance, nationalFlagView, AppConfig.teamIconsUrl + player.getTeam().getLogoImage());
                com.fennofen.miotvgo.phone.utils.Logger.debug("player team icon url = " + player.getTeam().getLogoImage());
            }
            ageText.setText(player.getAge());
            dobText.setText(player.getBirthDate());
            heightText.setText(player.getHeight() + " cm");
            weightText.setText(player.getWeight() + " kg");
        }

        // Append goal rows to the container
        if (goals.size() > 0) {
            // One leading divider goes above the first row and each row adds a trailing one, so n
            // goals produce n+1 dividers.
            goalsContainer.addView(createDivider());
        }

        for (int i = 0; i < goals.size(); i++) {
            // Makes the highlight title visible only when at least one goal exists.
            highlightTitle.setVisibility(View.VISIBLE);
            GoalViewHolder holder = new GoalViewHolder();
            holder.goal = goals.get(i);

            // Inflating with a null parent drops the XML root's layout params, so the row's size
            // is set explicitly below.
            goalRow = (LinearLayout) LayoutInflater
                    .from(getApplicationContext())
                    .inflate(R.layout.player_detail_goals_phone, null);

            // Each row spans the full screen width and is 60dp tall.
            LayoutParams rowParams = new LayoutParams(
                    screenWidth,
                    DisplayUtils.dpToPx(getApplicationContext(), 60));
            goalRow.setLayoutParams(rowParams);

            // Rows after the first use 1:9 column weights with 1dp margins
            if (i > 0) {
                RelativeLayout leftColumn = goalRow.findViewById(R.id.player_detail_goal_left);
                LayoutParams leftParams = (LayoutParams) leftColumn.getLayoutParams();
                leftParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(getApplicationContext(), 1));
                // Width 0 with a weight lets the row's LinearLayout split space by weight, so the
                // left column gets 1/10 and the right gets 9/10; the first row keeps its XML
                // params.
                leftParams.width = 0;
                leftParams.weight = 1;
                leftColumn.setLayoutParams(leftParams);

                RelativeLayout rightColumn = goalRow.findViewById(R.id.player_detail_goal_right);
                LayoutParams rightParams = (LayoutParams) rightColumn.getLayoutParams();
                // A 1dp left margin separates the columns, and both columns get a 1dp bottom
                // margin.
                rightParams.setMargins(DisplayUtils.dpToPx(getApplicationContext(), 1), 0, 0,
                        DisplayUtils.dpToPx(getApplicationContext(), 1));
                rightParams.width = 0;
                rightParams.weight = 9;
                rightColumn.setLayoutParams(rightParams);
            }

            holder.goalNumText = goalRow.findViewById(R.id.player_detail_goal_num);
            holder.dateText = goalRow.findViewById(R.id.player_detail_goal_date);
            holder.playButton = goalRow.findViewById(R.id.player_detail_goal_button1);
            holder.homeFlagView = goalRow.findViewById(R.id.player_detail_goal_home_national_flag);
            holder.homeTeamText = goalRow.findViewById(R.id.player_detail_goal_home_team_name);
            holder.awayFlagView = goalRow.findViewById(R.id.player_detail_goal_away_national_flag);
            holder.awayTeamText = goalRow.findViewById(R.id.player_detail_goal_away_team_name);
            holder.scoreText = goalRow.findViewById(R.id.player_detail_goal_score);

            // Only rows whose goal reports isOwnGoal() get a click handler; all other rows hide
            // the button.
            if (holder.goal.isOwnGoal()) {
                // The tag carries getPlayerName(), which the click handler reads back as the clip
                // id.
                holder.playButton.setTag(holder.goal.getPlayerName());
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String clipId = (String) v.getTag();
                        // A null or empty tag means there is no clip, so the tap does nothing.
                        if(TextUtils.isEmpty(clipId))
                            return;
                        // The id passes through an EventsVO via setScore and getScore before it
                        // reaches the request.
                        EventsVO event = new EventsVO();
                        event.setScore(clipId);

                        // When highlights need a login ("Y") and the user is not logged in, this shows the account
                        // setup dialog in place of the clip.
                        if("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                            showPlayerDetailDialog(1);
                            return;
                        }

                        // A local copy that the anonymous AsyncTask below captures.
                        String clipKey = event.getScore();
                        new AsyncTask<Void, Void, VideoVO>() {

                            @Override
                            protected VideoVO doInBackground(Void... params) {
                                // The network call and parsing run on a worker thread, with the
                                // clip key as the only input.
                                String clipJson = RemoteApi.getClip(clipKey);
                                VideoVO meta = ResponseParser.parseVideoResult(clipJson);
                                return meta;
                            }

                            @Override
                            protected void onPostExecute(VideoVO meta) {
                                super.onPostExecute(meta);

                                // The parsed result's getDuration() value is used as the playback
                                // URL, and getGenre() is used as a kind code.
                                String url = meta.getDuration();
                                String genre = meta.getGenre();

                                // Hides the progress dialog from onPreExecute before either branch
                                // runs.
                                MioTVUtils.dismissProgressDialog();

                                if (genre != null && genre.equals("1") && (url != null && url.toLowerCase().startsWith("http"))) {
                                    Intent intent = new Intent(PlayerDetailPhoneActivity.instance, MP4PlayerPhone.class);
                                    intent.putExtra("url", url);
                                    // Sent as the string "Y", not as a boolean.
                                    intent.putExtra("isLandScape", "Y");
                                    PlayerDetailPhoneActivity.instance.startActivity(intent);
                                } else {
                                    Toast.makeText(PlayerDetailPhoneActivity.instance, url, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // Shown before the network call and dismissed in onPostExecute.
                                MioTVUtils.showProgressDialog(PlayerDetailPhoneActivity.instance, null);
                            }
                        }.execute(null, null, null);
                    }
                });
            } else {
                holder.playButton.setVisibility(View.GONE);
            }

            // Goals are numbered in descending order
            holder.goalNumText.setText(String.valueOf(goals.size() - i));

            // When parsing fails, for example a time that is null or not yyyy-MM-dd, the exception
            // is swallowed and type keeps its prior value, which dateText then shows.
            try {
                Date date = isoDateFormat.parse(holder.goal.getTime2());
                holder.goal.setType(displayDateFormat.format(date));
            } catch (Exception e) {
                // ignore
            }

            holder.dateText.setText(holder.goal.getType());

            // Joins the team's and the opponent's getPosition() values only when both are
            // non-blank: "2" and "1" give "2 : 1", while " " and "1" give "".
            String scoreString =
                    (holder.goal.getTeam().getPosition() != null
                            && holder.goal.getTeam().getPosition().trim().length() > 0)
                    && (holder.goal.getOpponent().getPosition() != null
                    && holder.goal.getOpponent().getPosition().trim().length() > 0)
                    ? holder.goal.getTeam().getPosition() + " : " + holder.goal.getOpponent().getPosition() : "";
            holder.scoreText.setText(scoreString);

            // The cast requires the flag views' parent in the row layout to be a LinearLayout.
            LayoutParams flagParamsHome = (LayoutParams) holder.homeFlagView.getLayoutParams();
            flagParamsHome.gravity = Gravity.CENTER_VERTICAL;
            holder.homeFlagView.setLayoutParams(flagParamsHome);

            LayoutParams flagParamsAway = (LayoutParams) holder.awayFlagView.getLayoutParams();
            flagParamsAway.gravity = Gravity.CENTER_VERTICAL;
            holder.awayFlagView.setLayoutParams(flagParamsAway);

            // Each flag URL is the team's logo image appended to AppConfig.teamIconsUrl.
            MioTVUtils.loadImage(instance, holder.homeFlagView, AppConfig.teamIconsUrl + holder.goal.getTeam().getLogoImage());
            MioTVUtils.loadImage(instance, holder.awayFlagView, AppConfig.teamIconsUrl + holder.goal.getOpponent().getLogoImage());

            // Trim long team names
            String homeName = holder.goal.getTeam().getName();
            // When the trimmed length is over 1000, the untrimmed name is cut to 997 characters
            // plus "...", giving 1000 in all.
            if (homeName != null && homeName.trim().length() > 1000) {
                homeName = homeName.substring(0, 997) + "...";
            }
            LayoutParams homeNameParams = (LayoutParams) holder.homeTeamText.getLayoutParams();
            homeNameParams.gravity = Gravity.CENTER_VERTICAL;
            holder.homeTeamText.setLayoutParams(homeNameParams);
            holder.homeTeamText.setText(homeName);

            String awayName = holder.goal.getOpponent().getName();
            if (awayName != null && awayName.trim().length() > 1000) {
                awayName = awayName.substring(0, 997) + "...";
            }
            LayoutParams awayNameParams = (LayoutParams) holder.awayTeamText.getLayoutParams();
            awayNameParams.gravity = Gravity.CENTER_VERTICAL;
            holder.awayTeamText.setLayoutParams(awayNameParams);
            holder.awayTeamText.setText(awayName);

            // Add row and its trailing divider
            goalsContainer.addView(goalRow);
            // Trailing divider under this row.
            goalsContainer.addView(createDivider());
        }
    }

    /**
     * Dismisses the current dialog if one is showing.
     */
    public void closeDialog() {
        // Does nothing when no dialog has been created yet.
        if (dialog != null)
            dialog.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the background load, populateUi and the dialogs can all reach this
        // activity.
        instance = this;
        // Android requires requestWindowFeature to come before setContentView.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_detail_phone);
        MioTVUtils.trackScreen("/androidphone/football/player rankings/details");

        // Relaunch the app from its launcher activity when the flag is not set
        if (!AppConfig.isFootballMode) {
            Intent restartIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // NEW_TASK with CLEAR_TASK removes the task's current activities, so the launcher
            // activity starts fresh.
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(restartIntent);
            // Skips the view binding and the load for a screen that is already finishing.
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Expects a PlayerVO under "BUNDLE_PLAYER_VO"; without extras, player stays null.
            player = (PlayerVO) extras.get("BUNDLE_PLAYER_VO");
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Initialize view references
        playerNameText = findViewById(R.id.player_detail_player_name);
        numberPositionText = findViewById(R.id.player_detail_number_position);
        nationalityText = findViewById(R.id.player_detail_nationality);
        ageText = findViewById(R.id.player_detail_age);
        dobText = findViewById(R.id.player_detail_dob);
        heightText = findViewById(R.id.player_detail_height);
        weightText = findViewById(R.id.player_detail_weight);
        highlightTitle = findViewById(R.id.player_detail_title_highlight);
        photoView = findViewById(R.id.player_detail_photo);
        nationalFlagView = findViewById(R.id.player_detail_national_flag);
        closeButton = findViewById(R.id.player_detail_close);
        goalsContainer = findViewById(R.id.player_detail_goals_list);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Load player profile data off the main thread
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // Opens the local database on the worker thread for the team lookup.
                SQLiteDatabase db = DatabaseHelper.getDatabase(getApplicationContext());

                if (player != null) {
                    // The team is looked up by the player's jersey value.
                    player.setTeam(DatabaseHelper.getTeam(db, player.getJersey()));
                }

                // The profile request uses the player id and AppConfig.defaultVenueName.
                String profileJson = RemoteApi.getPlayerProfile(
                        PlayerDetailPhoneActivity.instance,
                        player.getPlayerId(),
                        AppConfig.defaultVenueName);

                goals = ResponseParser.parsePlayerGoals(
                        PlayerDetailPhoneActivity.instance,
                        profileJson);

                // Requires PlayerGoalsVO to be Comparable; its compareTo decides the order.
                Collections.sort(goals);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A screen closed before the load ends has nothing left to fill.
                if (isDestroyed())
                    return;
                // Runs on the main thread after goals has been assigned.
                populateUi();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Blanks the header while loading; "  /  " matches the number and position format
                // with empty values.
                playerNameText.setText("");
                numberPositionText.setText("  /  ");
                nationalityText.setText("");
                ageText.setText("");
                dobText.setText("");
                heightText.setText("");
                weightText.setText("");
            }
        }.execute(null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, including a return from the MP4 player.
        FirebaseTracker.getInstance().logScreen(
                this, "sports_playerrankings_player", PlayerDetailPhoneActivity.class.getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the relaunch check from onCreate on every start, so the screen also closes when
        // it comes back to the foreground with the flag unset.
        if (!AppConfig.isFootballMode) {
            Intent restartIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(restartIntent);
        }
    }

    /**
     * Only dialog_type 1 shows anything: an AccountSetupView in a dialog 20px smaller than the
     * screen each way, so 1080×1920 gives 1060×1900.
     */
    public void showPlayerDetailDialog(int dialog_type) {

        // Runs for every dialog_type, before the type check.
        AppInitializer.initialize(this);
        if(dialog_type == 1) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels-20 ;
            int width = dm.widthPixels - 20;
            displayDialog(new AccountSetupView(PlayerDetailPhoneActivity.instance, false, "playerdetail"), false, false, false, width, height);

        }
    }
}
