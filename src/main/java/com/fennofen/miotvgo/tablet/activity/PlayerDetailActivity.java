/*
 * Shows a player profile panel sized to three quarters of the screen, filled from a PlayerVO
 * passed in the intent. onCreate blanks the text fields, then an AsyncTask runs off the main
 * thread to look up the player's team in the local database and to fetch and parse the player's
 * goals through RemoteApi. populateViews then fills the profile and builds one row per goal,
 * separated by thin gray spacers. For goals whose isOwnGoal is true, the row's button fetches
 * video info, then either opens MP4PlayerPhone or shows a toast; when highlights require login, it
 * opens an account setup dialog through showDialog instead. The static instance and currentDialog
 * fields are shared with these callbacks and dialogs.
 */
package com.fennofen.miotvgo.tablet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fennofen.miotvgo.tablet.view.AccountSetupView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName:PlayerDetailActivity
 * @PackageName:com.fennofen.miotvgo.tablet.activity
 */

public class PlayerDetailActivity extends Activity {

    /**
     * Static and shared by all instances. showDialog dismisses whatever dialog is stored here
     * before opening a new one, so only one dialog from this class is shown at a time.
     */
    public static Dialog currentDialog = null;
    /**
     * Set in onCreate and used as the Context in async callbacks, image loads and dialogs.
     */
    public static PlayerDetailActivity instance;
    /**
     * Used only by createGoalSpacer as the spacer height in dp, which makes the dividers 1dp tall.
     */
    private int videoAction = 1;
    private TextView playerNameView, numberPositionView, nationalityView, ageView, dobView, heightView,
            weightView, highlightTitleView;
    private ImageView photoView, nationalFlagView;
    private ImageButton closeButton;
    private LinearLayout goalsContainer, goalItemView;
    /**
     * inputDateFormat parses a goal's getTime2 string and displayDateFormat rewrites it for the
     * row label. Locale.ENGLISH fixes the digits and month names whatever the device language is.
     * Both are used only from populateViews on the main thread.
     */
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    private SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    /**
     * Null when the intent has no extras or no "BUNDLE_PLAYER_VO" entry; populateViews then leaves
     * the profile fields blank.
     */
    private PlayerVO player;

    /**
     * Written by the background task and read in populateViews. It stays null when player is null
     * or when the parser returns null.
     */
    private List<PlayerGoalsVO> goals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            player = (PlayerVO) bundle.get("BUNDLE_PLAYER_VO");
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.screen_rl);

        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        // A 1280x800 px screen gives a 960x600 panel; integer division drops any remainder.
        rl_params.width = ((3 * screenWidth) / 4);
        ;
        rl_params.height = ((3 * screenHeight) / 4);
        ;
        rl.setLayoutParams(rl_params);

        LinearLayout ll_root = (LinearLayout) findViewById(R.id.LinearLayout1);

        RelativeLayout.LayoutParams ll_params = (RelativeLayout.LayoutParams) ll_root.getLayoutParams();
        // The inner layout is 40dp narrower and shorter than the panel. At density 2.0 that is
        // 80px, giving 880x520 in the example above.
        ll_params.width = rl_params.width - DisplayUtils.dpToPx(this, 40);
        ll_params.height = rl_params.height - DisplayUtils.dpToPx(this, 40);
        ll_root.setLayoutParams(ll_params);


        playerNameView = (TextView) findViewById(R.id.player_detail_player_name);
        numberPositionView = (TextView) findViewById(R.id.player_detail_number_position);
        nationalityView = (TextView) findViewById(R.id.player_detail_nationality);
        ageView = (TextView) findViewById(R.id.player_detail_age);
        dobView = (TextView) findViewById(R.id.player_detail_dob);
        heightView = (TextView) findViewById(R.id.player_detail_height);
        weightView = (TextView) findViewById(R.id.player_detail_weight);

        highlightTitleView = (TextView) findViewById(R.id.player_detail_title_highlight);

        photoView = (ImageView) findViewById(R.id.player_detail_photo);
        nationalFlagView = (ImageView) findViewById(R.id.player_detail_national_flag);

        closeButton = (ImageButton) findViewById(R.id.player_detail_close);

        goalsContainer = (LinearLayout) findViewById(R.id.player_detail_goals_list);


        MioTVUtils.trackScreen("/androidtablet/football/player rankings/details");

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Runs off the main thread, so the database and network calls do not block the UI;
                // this method only writes fields and never touches views.
                SQLiteDatabase db = DatabaseHelper.getDatabase(getApplicationContext());

                if (player != null) {
                    // The team is looked up by the player's jersey value; populateViews loads the
                    // flag image only when this returns non-null.
                    player.setTeam(DatabaseHelper.getTeam(db, player.getJersey()));

                    // The goals request uses the player id and the configured default venue name,
                    // and the raw response is parsed into PlayerGoalsVO items.
                    String response = RemoteApi.getPlayerGoals(instance, player.getPlayerId(), AppConfig.defaultVenueName);
                    goals = ResponseParser.parsePlayerGoals(instance, response);
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread after doInBackground finishes, so
                // populateViews can touch views and sees the fields written in the background.
                populateViews();
            }

            protected void onPreExecute() {
                super.onPreExecute();

                // onPreExecute runs on the main thread before the background work and blanks the
                // text views while loading. The number/position field keeps only its "  /  "
                // separator.
                playerNameView.setText("");
                numberPositionView.setText("" + "  /  " + "");
                nationalityView.setText("" + "");
                ageView.setText("");
                dobView.setText("");
                heightView.setText("");
                weightView.setText("");
            }
        };
        // Each onCreate starts its own load, so a recreated activity fetches everything again.
        asyncTask.execute(null, null, null);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen to FirebaseTracker on every resume, separately from the path reported
        // once in onCreate.
        FirebaseTracker.getInstance().logScreen(this, "sports_playerrankings_player", PlayerDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private View createGoalSpacer() {
        View viewSpace = new View(this);
        viewSpace.setPadding(0, 0, 0, DisplayUtils.dpToPx(this, 10));
        // A full-width view, videoAction dp tall, with a gray background; it serves as a
        // horizontal divider between goal rows.
        viewSpace.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils
                .dpToPx(this, videoAction)));
        viewSpace.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        return viewSpace;
    }

    private void populateViews() {

        if (player != null) {
            playerNameView.setText(player.getDisplayNickname());
            // The nationality field shows player.getPhotoUrl(). The next line joins getDisplayName
            // and getCountryCode around a slash.
            nationalityView.setText(player.getPhotoUrl());
            numberPositionView.setText("  " + "" + player.getDisplayName() + "  /  " + player.getCountryCode());
            ;

            // The photo URL is the configured players image base plus the player's photo path. The
            // callback rounds the bitmap with makeRoundBitmap and uses AppConfig.placeholderBitmap
            // when the delivered bitmap is null.
            Glide.with(this).load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap().
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bmp != null) {
                                photoView.setImageBitmap(MioTVUtils.makeRoundBitmap(bmp));
                            } else {
                                photoView.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                            }
                        }
                    });

            photoView.setVisibility(View.VISIBLE);
            if (player.getTeam() != null) {
                MioTVUtils.loadImage(instance, nationalFlagView, AppConfig.teamIconsUrl + player.getTeam().getLogoImage());
            }
            ageView.setText(player.getAge());
            dobView.setText(player.getFormattedBirthDate());
            // Height and weight get their unit suffixes only when non-empty; otherwise they stay
            // blank from onPreExecute.
            if (!TextUtils.isEmpty(player.getHeight())) {
                heightView.setText(player.getHeight() + " cm");
            }
            if (!TextUtils.isEmpty(player.getWeight())) {
                weightView.setText(player.getWeight() + " kg");
            }
        }

        // Without parsed goals, the profile is shown with no goals list.
        if (goals == null) {
            return;
        }

        // A leading divider is added only when there is at least one goal. With the divider after
        // each row, n goals produce n rows and n + 1 dividers.
        if (goals.size() > 0) {
            goalsContainer.addView(createGoalSpacer());
        }

        for (int i = 0; i < goals.size(); i++) {
            PlayerGoalsHolder holder = new PlayerGoalsHolder();
            holder.goal = goals.get(i);
            goalItemView = (LinearLayout) LayoutInflater.from(
                    getApplicationContext()).inflate(R.layout.player_detail_goals, null);

            // Each goal row is full width and 60dp tall.
            LinearLayout.LayoutParams params_item = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getApplicationContext(), 60));
            goalItemView.setLayoutParams(params_item);

            if (i >= 0) {
                RelativeLayout counter = (RelativeLayout) goalItemView
                        .findViewById(R.id.player_detail_goal_left);
                LinearLayout.LayoutParams counterParams = (LinearLayout.LayoutParams) counter
                        .getLayoutParams();
                counterParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(getApplicationContext(), 1));
                // A width of 0 lets the row split its width by weight. With weights 2 and 12, the
                // left cell gets 2/14 (about 14%) and the right cell gets 12/14.
                counterParams.width = 0;
                counterParams.weight = (float) 2.0;
                counter.setLayoutParams(counterParams);

                counter = (RelativeLayout) goalItemView
                        .findViewById(R.id.player_detail_goal_right);
                counterParams = (LinearLayout.LayoutParams) counter.getLayoutParams();
                // The 1dp margins leave thin gaps between the two cells and below them.
                counterParams.setMargins(DisplayUtils.dpToPx(getApplicationContext(), 1), 0, 0, DisplayUtils.dpToPx(getApplicationContext(), 1));
                counterParams.width = 0;
                counterParams.weight = (float) 12.0;// 12
                counter.setLayoutParams(counterParams);
            }
            holder.yearText = (TextView) goalItemView
                    .findViewById(R.id.player_detail_goal_num);
            holder.sportIntroText = (TextView) goalItemView
                    .findViewById(R.id.player_detail_goal_date);
            holder.actionButton = (ImageButton) goalItemView
                    .findViewById(R.id.player_detail_goal_button1);

            holder.photoView = (ImageView) goalItemView
                    .findViewById(R.id.player_detail_goal_home_national_flag);
            holder.titleText = (TextView) goalItemView
                    .findViewById(R.id.player_detail_goal_home_team_name);

            holder.logoView = (ImageView) goalItemView
                    .findViewById(R.id.player_detail_goal_away_national_flag);
            holder.nameText = (TextView) goalItemView
                    .findViewById(R.id.player_detail_goal_away_team_name);


            holder.descText = (TextView) goalItemView
                    .findViewById(R.id.player_detail_goal_score);

            // Only goals whose isOwnGoal is true get a clickable action button, tagged with
            // getPlayerName(); every other row hides the button.
            if (holder.goal.isOwnGoal()) {
                holder.actionButton.setTag(holder.goal.getPlayerName());
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read back and passed to getVideoInfo through the EventsVO
                        // score field. An empty or null tag makes the click do nothing.
                        final String score = (String) v.getTag();
                        if (TextUtils.isEmpty(score)) {
                            return;
                        }

                        final EventsVO event = new EventsVO();
                        event.setScore(score);

                        // When highlights need a login ("Y") and the user is not logged in, this shows the account
                        // setup dialog instead of fetching a video.
                        if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                            showDetailDialog(1);
                        } else {
                            final String eventId = event.getScore();
                            AsyncTask<Void, Void, VideoVO> asyncTask = new AsyncTask<Void, Void, VideoVO>() {
                                @Override
                                protected VideoVO doInBackground(Void... params) {
                                    // Runs in the background; the parsed VideoVO is delivered to
                                    // onPostExecute.
                                    String response = RemoteApi.getVideoInfo(eventId);
                                    return ResponseParser.parseVideoResult(response);
                                }

                                protected void onPostExecute(VideoVO video) {
                                    super.onPostExecute(video);
                                    // The stream address comes from getDuration() and the type
                                    // from getGenre(). The progress dialog is dismissed before
                                    // either branch runs.
                                    String streamURL = video.getDuration();
                                    String genre = video.getGenre();

                                    MioTVUtils.dismissProgressDialog();

                                    // Playback starts only when genre is exactly "1" and the
                                    // address begins with "http", ignoring case, so "https" also
                                    // passes. Every other case shows the address text in a toast.
                                    if (genre != null && genre.equals("1")) {
                                        if (streamURL != null && streamURL.toLowerCase().startsWith("http")) {
                                            Intent intent = new Intent(instance, MP4PlayerPhone.class);
                                            intent.putExtra("url", streamURL);
                                            intent.putExtra("isLandScape", "Y");
                                            instance.startActivity(intent);
                                        } else {
                                            Toast.makeText(instance, streamURL, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(instance, streamURL, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Shows a progress dialog with a null message before the
                                    // request; onPostExecute dismisses it.
                                    MioTVUtils.showProgressDialog(instance, null);
                                }
                            };
                            asyncTask.execute(null, null, null);
                        }
                    }
                });
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }

            // Rows are numbered downward, so 3 goals show the labels 3, 2, 1.
            holder.yearText.setText(String.valueOf(goals.size() - i));
            try {
                // If getTime2 cannot be parsed, the exception is ignored and the goal's type keeps
                // its earlier value, which the label then shows.
                Date date = inputDateFormat.parse(holder.goal.getTime2());
                holder.goal.setType(displayDateFormat.format(date));
            } catch (Exception ex) {
            }
            holder.sportIntroText.setText(holder.goal.getType());
            String desc = "";
            // The "team : opponent" text is built from both sides' getPosition values, and only
            // when both are non-blank; otherwise the field is empty.
            if (holder.goal.getTeam().getPosition() != null && holder.goal.getTeam().getPosition().trim().length() > 0 && holder.goal.getOpponent().getPosition() != null && holder.goal.getOpponent().getPosition().trim().length() > 0) {
                desc = holder.goal.getTeam().getPosition() + " : " + holder.goal.getOpponent().getPosition();
            }
            holder.descText.setText(desc);

            MioTVUtils.loadImage(instance, holder.photoView,
                    AppConfig.teamIconsUrl + holder.goal.getTeam().getLogoImage());

            MioTVUtils.loadImage(instance, holder.logoView,
                    AppConfig.teamIconsUrl + holder.goal.getOpponent().getLogoImage());


            String desc1 = holder.goal.getTeam().getName();
            // A name whose trimmed length exceeds 1000 is cut to its first 997 characters plus
            // "...". For example, a 1200-character name becomes exactly 1000 characters.
            if (desc1 != null && desc1.trim().length() > 1000) {
                desc1 = desc1.substring(0, 1000 - 3) + "...";
            }
            holder.titleText.setText(desc1);

            String desc2 = holder.goal.getOpponent().getName();
            if (desc2 != null && desc2.trim().length() > 1000) {
                desc2 = desc2.substring(0, 1000 - 3) + "...";
            }
            holder.nameText.setText(desc2);


            // Each row is followed by its own divider.
            goalsContainer.addView(goalItemView);
            goalsContainer.addView(createGoalSpacer());
        }
    }


    /**
     * Returns the default display's size in pixels as {width, height}, read through WindowManager.
     */
    public int[] getScreenSize() {
        int[] size = new int[2];
        Point p = new Point();
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display d = w.getDefaultDisplay();
        d.getSize(p);
        size[0] = p.x;
        size[1] = p.y;
        return size;
    }

    public void showDialog(View view, boolean isFullScreen, boolean isShowKeyboard, boolean isWrapContent) {
        int[] size = getScreenSize();
        // Non-fullscreen dialogs that do not wrap their content get 62.5% of the screen width and
        // 87.5% of its height; on a 1280x800 screen that is 800x700.
        int width = (int) (size[0] * 0.625f);
        int height = (int) (size[1] * 0.875f);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(width, height);

        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        // Fullscreen dialogs use the platform's no-title fullscreen theme and ignore the computed
        // size. The others use MyDialogStyle and are sized by layoutParam unless isWrapContent is
        // true.
        if (isFullScreen) {
            currentDialog = new Dialog(instance,
                    android.R.style.Theme_NoTitleBar_Fullscreen);
            currentDialog.setContentView(view);
        } else {
            currentDialog = new Dialog(instance, R.style.MyDialogStyle);
            if (!isWrapContent) {
                currentDialog.setContentView(view, layoutParam);
            } else {
                currentDialog.setContentView(view);
            }
        }

        // SOFT_INPUT_STATE_VISIBLE asks for the soft keyboard to be shown when the dialog gets
        // focus.
        if (isShowKeyboard) {
            currentDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Touches outside do not close the dialog, but the back key still cancels it.
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setCancelable(true);
        currentDialog.show();
    }

    /**
     * Only action 1 does anything. It builds an AccountSetupView and shows it as a sized,
     * non-fullscreen dialog without the keyboard; any other value shows nothing.
     */
    public void showDetailDialog(int action) {
        AccountSetupView accountSetupView = null;
        if (action == 1) {
            accountSetupView = new AccountSetupView(instance, false, "playerdetail");
            showDialog(accountSetupView, false, false, false);
        }
    }

}
