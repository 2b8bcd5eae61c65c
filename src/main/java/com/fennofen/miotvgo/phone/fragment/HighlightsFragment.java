/*
 * Shows one football fixture on a phone: a header with teams, score, kick-off details and action
 * buttons, then a prediction poll before kick-off or the sorted event timeline once play has
 * started, then the poll results. AsyncTasks merge the stored fixture row, remote poll counts,
 * highlight data and, during play, the competition table into the shared FixtureVO off the main
 * thread. renderContent then rebuilds contentLayout on the main thread. onResume starts a
 * three-minute reload timer and a half-second clock timer, onPause and onDestroy cancel both, and
 * pull-to-refresh restarts the reload. Taps open clip players, reminder and subscription dialogs,
 * or finish the activity with a result code.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.ClipAdPlayer;
import com.fennofen.miotvgo.phone.FootballClipPlayer;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.activity.DetailsFragmentPhoneActivity;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.DialogAccountSettingPhone;
import com.fennofen.miotvgo.quickaction.HighlightsPopup;
import com.fennofen.miotvgo.quickaction.QuickActionDialog;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PollVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint suppression covers the constructor that takes a FixtureVO. That constructor puts the
 * fixture into the arguments bundle, so an instance re-created through the empty constructor still
 * finds it in onCreateView.
 */
@SuppressLint("ValidFragment")
public class HighlightsFragment extends  Fragment {
    /**
     * Holds the header views that populateHeader looks up on every render, plus the two team rows.
     * Only the loadMatchData pass with its flag set fills the team rows, and they carry over
     * between renders because this holder object is reused rather than rebuilt.
     */
    class HeaderViewHolder {
        TextView homeInfo;
        TextView awayInfo;
        TextView scoreInfo;
        TextView minutesText;
        TextView penaltyScore;
        ImageView homeImage;
        ImageView awayImage;
        TeamVO homeTeam;
        TeamVO awayTeam;

        TextView timeInfo;
        TextView channelInfo;
        QuickActionDialog remindPopup;

        RelativeLayout remindMeButton;
        RelativeLayout watchLiveButton;
        TextView watchLiveText;
        public ImageView downloadIcon;
        public ImageView highlightIcon;
        public ImageView stadiumBg;
        TextView reminderText;
        public ImageView newsIcon;
    }

    /**
     * Views of the poll results section, bound again by populatePollResults every time it inflates
     * that section.
     */
    class PollResultsViewHolder {
        TextView homeWinPercent;
        TextView drawWinPercent;
        TextView awayWinPercent;
        TextView homePercent;
        TextView drawPercent;
        TextView awayPercent;
        TextView homeWinText;
        TextView awayWinText;
    }
    /**
     * The three vote buttons of the pre-match poll; each one submits its own status letter through
     * submitVote.
     */
    class PollViewHolder {
        TextView homeButton;
        TextView drawButton;
        TextView awayButton;
    }
    /**
     * Views of the reminder popup, bound once when the popup is first built in the remind button
     * handler. buildRemindOptions and updateRemindButton both use them and assume that binding has
     * already happened.
     */
    class RemindViewHolder {
        Button cancelButton;
        Button doneButton;
        Button deleteButton;
        TableLayout remindTable;
    }

    /**
     * Views of one timeline row; populateEvents creates a fresh holder for every event it walks.
     */
    class EventRowHolder {
        TextView timeText;
        TextView leftText;
        ImageView leftIcon;
        TextView centerText;
        ImageView rightIcon;
        TextView rightText;
        ImageButton actionButton;
    }

    /**
     * Root view returned by onCreateView; its pull gesture restarts the reload timer through
     * RefreshTask.
     */
    private PullToRefreshScrollView scrollView;
    /**
     * Display width in pixels, read once in onCreateView; the team logos are sized as a fraction
     * of it.
     */
    private int screenWidth;
    /**
     * Pixel height of a poll bar at 100 percent, converted from 200dp; bars for smaller shares
     * scale linearly below it.
     */
    private int pollBarMaxHeight;
    private Context context;
    private HeaderViewHolder headerViews = new HeaderViewHolder();
    private PollResultsViewHolder pollResultViews = new PollResultsViewHolder();
    private PollViewHolder pollViews = new PollViewHolder();
    private RemindViewHolder remindViews = new RemindViewHolder();
    /**
     * Reload timer and its task. A cancelled Timer or TimerTask cannot be scheduled again, so
     * every stop sets both to null and every start builds new ones.
     */
    private Timer refreshTimer ;
    /**
     * Ticks every half second while the fragment is resumed, so the elapsed match clock stays
     * current during play.
     */
    private Timer secondsTimer;
    private TimerTask refreshTask = null;
    private TimerTask secondsTimerTask;
    /**
     * The fixture being shown, read from the arguments in onCreateView and changed in place by the
     * background loads, the vote task and fetchMatchInfo.
     */
    private FixtureVO fixture;
    /**
     * Container that renderContent fills. Every render appends to it, so callers clear it first
     * when they want a fresh page.
     */
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    /**
     * Clip menu for timeline events. The event click handler builds it on first use and afterwards
     * only hands it a new event.
     */
    private HighlightsPopup quickActionMenu;
    private SQLiteDatabase database ;
    /**
     * Minutes-before choices for a reminder. An option's index selects its string here, and at
     * most four options are built because the minute count is capped at 60 and 60 / 15 = 4.
     */
    private String[] reminderMinuteOptions = {"15", "30", "45", "60"};
    /**
     * Whether the shown fixture has a saved reminder; it decides whether the delete button in the
     * reminder popup is visible.
     */
    private boolean reminderSet;
    /**
     * Turns a saved reminder's reminder time and match time back into a minute count for the
     * button label.
     */
    private DateTimeHelper dateFormatter = new DateTimeHelper("yyyy-MM-dd HH:mm:ss");
    /**
     * Result codes handed to setResult before the activity finishes: the news icon sends
     * RESULT_HIGHLIGHT and the download icon sends RESULT_CHANNEL.
     */
    public static int RESULT_HIGHLIGHT = 1;
    public static int RESULT_CHANNEL = 2;
    /**
     * Kept so that a later setupActionButtons call can cancel the previous lookup before it starts
     * another.
     */
    private AsyncTask<Void, Void, VideoVO> videoLoadTask;
    private AsyncTask<Void, Void, String> textLoadTask;

    /**
     * The event that starts a penalty shoot-out, picked out by populateEvents; the shoot-out
     * summary row's button opens clips for it.
     */
    private EventsVO penaltyStartEvent;
    /**
     * Channel looked up from the fixture's schedule id, shown as the channel number in the header.
     */
    private Channel liveChannel;

    /**
     * Score texts for the header: awards holds the main score and runtime the extra score.
     * loadMatchData builds them in its background pass and populateHeader reads them.
     */
    ProgramInfo matchInfo;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Shared by every timeline row button; the row's EventsVO arrives as the tapped view's tag.
     */
    OnClickListener eventClickListener = new OnClickListener() {
        // Fetches the camera clip token lists for an event off the main thread, then posts them
        // together with the tapped view to eventHandler.
        class LoadEventsThread extends Thread {
            EventsVO event;
            View view;

            public LoadEventsThread(EventsVO event, View view)
            {
                this.event = event;
                this.view = view;
            }

            public void run()
            {
                // The event's score field is used as the clip identifier, here and in the other
                // branch of onClick.
                List<String>[] lists = PlayerLauncher.getNonNullClipTokens(context, event.getScore());
                if (eventHandler != null)
                {
                    // obtainMessage takes a pooled Message; the payload travels in its obj field.
                    Message message = eventHandler.obtainMessage();
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.view = view;
                    eventMessage.lists = lists;
                    message.obj = eventMessage;
                    eventHandler.sendMessage(message);
                }
            }
        }
        // A no-argument Handler binds to the looper of the thread that creates it, here the one
        // constructing the fragment. Results are therefore handled there and not on
        // LoadEventsThread.
        private Handler eventHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                EventMessage eventMessage = (EventMessage) message.obj;
                List<String>[] lists = eventMessage.lists;
                View view = eventMessage.view;
                MioTVUtils.dismissProgressDialog();
                // The fetch can finish after the user has left, so a detached fragment or a
                // missing menu stops here, after the progress dialog has been dismissed.
                if (getActivity() == null || quickActionMenu == null) {return;}
                // The popup only opens while the activity still reports this page as current, so a
                // result that arrives after a page swipe is dropped.
                if (((DetailsFragmentPhoneActivity)getActivity()).currentPageName().equals("FragHightLightsPhone"))
                {    quickActionMenu.setCameras(lists);
                quickActionMenu.showAboveOrBelow(view);}
            }
        };
        public void onClick(View view)
        {
            EventsVO event = (EventsVO) view.getTag();
            // For venue type B the clip menu with its camera lists is shown; for every other venue
            // the clip is fetched and played directly.
            if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
                if (quickActionMenu == null) {
                    quickActionMenu = new HighlightsPopup(context, event, false, 0);
                } else {
                    quickActionMenu.setEvent(event);
                }
                MioTVUtils.showProgressDialog(context, "");
                new LoadEventsThread(event, view).start();
            } else {
                // While highlights need a login and the user is not logged in, the highlight popup
                // is shown instead of the clip.
                if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                    ((DetailsFragmentPhoneActivity) getActivity()).showHighlightPopup(1);
                    return;
                }
                // The clip id is copied into a final local so the anonymous task can read it.
                final String videoId = event.getScore();
                new AsyncTask<Void, Void, VideoVO>(){
                    @Override
                    protected VideoVO doInBackground(Void... arg0) {
                        String data = RemoteApi.getClip(videoId);
                        return ResponseParser.parseVideoResult(data);
                    }
                    @Override
                    protected void onPostExecute(VideoVO result) {
                        super.onPostExecute(result);
                        // In the parsed VideoVO, the duration field carries the stream URL and the
                        // genre field the playable flag. Only flag "1" together with a URL
                        // starting with "http" starts the player; otherwise the duration text is
                        // toasted as it stands.
                        String path = result.getDuration();
                        String getUrl = result.getGenre();
                        MioTVUtils.dismissProgressDialog();
                        if (getUrl != null && getUrl.equals("1") && path != null && path.toLowerCase().startsWith("http")) {
                            // Analytics is recorded only on the path that actually starts the clip
                            // player.
                            AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName, fixture.getRoundName(), AnalyticsUtils.clippingHighlightPage);
                            Intent intent = new Intent(context, FootballClipPlayer.class);
                            intent.putExtra("url", path);
                            intent.putExtra("isLandScape", "Y");
                            context.startActivity(intent);
                        }else{
                            Toast toast = Toast.makeText(context, path,
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                    @Override
                    protected void onPreExecute(){
                        super.onPreExecute();
                        // The dialog shown here is closed in onPostExecute on both outcomes.
                        MioTVUtils.showProgressDialog(context, null);
                    }
                }.execute(null, null, null);
            }

        }
        // Carries the tapped view and the fetched token lists from LoadEventsThread to
        // eventHandler through Message.obj.
        class EventMessage {
            List<String>[] lists;
            View view;
        }
    };

    /**
     * Runs on the main thread after submitVote's background work. An endDate of "0" in the poll is
     * read as a successful vote, and the page is then cleared and rebuilt so the form and results
     * show the new counts. Any other value only shows the failure toast.
     */
    private Handler voteHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String endDate = fixture.getPoll().getEndDate();
            boolean voteSucceeded = !TextUtils.isEmpty(endDate) && endDate.equals("0");
            if (getActivity() != null) {
                if (voteSucceeded) {
                    Toast.makeText(context, getResources().getString(R.string.msg_vote_success), Toast.LENGTH_SHORT).show();
                    contentLayout.removeAllViews();
                    renderContent();
                } else {
                    String failedText = getResources().getString(R.string.msg_vote_failed);
                    Toast.makeText(context, failedText, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Needed by the framework to re-create the fragment; the fixture then comes from the saved
     * arguments.
     */
    public HighlightsFragment() {
    }

    /**
     * Stores the fixture under the same key that onCreateView reads back.
     */
    public HighlightsFragment(FixtureVO fixture) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_FIXTURE", fixture);
        setArguments(args);
    }


    /**
     * Refreshes the elapsed-clock text on the main thread. The task does nothing in the
     * background; it exists so that onPostExecute runs on the UI thread when the seconds timer's
     * thread calls this. It relies on populateHeader having bound minutesText.
     */
    public void updateLiveTime(){

        AsyncTask<Void, Void, String> timeLoadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (getActivity() == null) {
                    return;
                }
                if(  fixture != null && fixture.isMatchInProgress() )
                {
                    // A dash is shown while the fixture has no elapsed clock yet.
                    headerViews.minutesText.setText(fixture.getElapsedClock() != null ? fixture.getElapsedClock() : "-");
                }


            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        timeLoadTask.execute((Void) null, (Void) null, (Void) null);
    }

    /**
     * Sets up the page: reads the fixture, inflates the pull-to-refresh root, measures the screen
     * and starts the first load with the flag that also reads both team rows from the database.
     * That first pass does not clear contentLayout. onResume's timer also starts a clearing load
     * at once.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
        scrollView = (PullToRefreshScrollView) inflater.inflate(R.layout.frag_highlights_phone, container, false);
        contentLayout = (LinearLayout) scrollView.findViewById(R.id.frag_highlights_content);
        this.inflater = inflater;
        context = scrollView.getContext();
        readScreenWidth();
        pollBarMaxHeight = DisplayUtils.dpToPx(context, 200);
        loadMatchData(true);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new RefreshTask().execute();
            }

        });

        // The screen name sent to analytics includes the current venue name.
        MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName +"/HightLights");
        return scrollView;
    }

    /**
     * Restarts the reload schedule after a pull gesture. The old timer and task are cancelled, and
     * a new daemon timer runs loadMatchData(false) at once and then every three minutes.
     */
    private class RefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {

            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }

            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            // Always true at this point, because the block above has just set the timer to null.
            if (refreshTimer == null) {
                refreshTimer = new Timer(true);
                refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        loadMatchData(false);

                    }
                };
                // A delay of 0 triggers the reload right away; 3 * 60 * 1000 is the three-minute
                // period in milliseconds.
                refreshTimer.schedule(refreshTask, 0, 3 * 60 * 1000);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // The pull indicator is released as soon as the timer is rescheduled, before the
            // reload itself has finished.
            scrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


    /**
     * Cancels both timers and tasks so that no background reload or clock tick runs after the
     * fragment is gone. The fields are set to null because cancelled ones cannot be reused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (secondsTimer != null) {
            secondsTimer.cancel();
            secondsTimer = null;
            Logger.debug("highlight cancel the timer for seconds...");

        }

        if (secondsTimerTask != null) {
            secondsTimerTask.cancel();
            secondsTimerTask = null;
            Logger.debug("highlight cancel the timer task for seconds...");

        }

    }

    /**
     * Stops the same timers as onDestroy, so reloads and clock ticks run only while the fragment
     * is resumed; onResume builds them again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        if (secondsTimer != null) {
            secondsTimer.cancel();
            secondsTimer = null;
            Logger.debug("highlight cancel the timer for seconds...");

        }

        if (secondsTimerTask != null) {
            secondsTimerTask.cancel();
            secondsTimerTask = null;
            Logger.debug("highlight cancel the timer task for seconds...");

        }


    }

    /**
     * Starts the three-minute reload, whose first run happens immediately, and the half-second
     * tick, which updates the match clock only while the fixture reports play in progress.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    loadMatchData(false);
                }
            };

            refreshTimer.schedule(refreshTask, 0, 3 * 60 * 1000);
        }


        // The tick task is only built when it is missing. After onPause, both it and its timer are
        // null, so a fresh pair is scheduled together.
        if (secondsTimerTask == null) {
            secondsTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (fixture != null && fixture.isMatchInProgress() )
                        updateLiveTime();
                }
            };
        }

        if (secondsTimer == null) {
            secondsTimer = new Timer(true);
            secondsTimer.schedule(secondsTimerTask, 0, 500);
            Logger.debug("Hightlight starts the timer for sec...");
        }

    }
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Turns the raw vote counts into whole percentages, stores them on the fixture as strings and
     * saves the fixture. Home votes, counted in totalVotes, land in extraScore; draw votes, in
     * yesVotes, land in awayTotalScore; away votes, in noVotes, land in homeTotalScore. With no
     * votes at all, nothing changes.
     */
    protected void updatePollPercentages() {
        int totalCount = fixture.getPoll().getNoVotes() + fixture.getPoll().getYesVotes() + fixture.getPoll().getTotalVotes();
        if (totalCount > 0) {
            // Each share defaults to "0", so a side with no votes stays at zero instead of being
            // rounded.
            String extra = "0", awayTotal = "0", homeTotal = "0";
            if (fixture.getPoll().getTotalVotes() > 0)
                extra = Math.round((double) fixture.getPoll().getTotalVotes() * 100 / totalCount) + "";

            if (fixture.getPoll().getYesVotes()  > 0)
                awayTotal = Math.round((double) fixture.getPoll().getYesVotes() * 100 / totalCount) + "";

            if (fixture.getPoll().getNoVotes() > 0)
                homeTotal = Math.round((double) fixture.getPoll().getNoVotes() * 100 / totalCount) + "";

            fixture.setExtraScore(extra);
            fixture.setAwayTotalScore(awayTotal);
            fixture.setHomeTotalScore(homeTotal);

            int draw = Integer.parseInt(fixture.getExtraScore());
            int away = Integer.parseInt(fixture.getAwayTotalScore());
            int home = Integer.parseInt(fixture.getHomeTotalScore());

            // Rounding can miss 100, and the draw share, stored in awayTotalScore, absorbs the
            // difference. Example: counts 1, 1, 1 give 33, 33, 33, which is 99, so awayTotalScore
            // becomes 100 - 33 - 33 = 34. Counts 3, 1, 1 give 60, 20, 20 and are left alone.
            if (away + draw + home > 0 && (away + draw + home) != 100) {
                fixture.setAwayTotalScore(Integer.toString( 100 - draw - home));
            }
            // Persists the percentages so that the next loadMatchData pass reads them back from
            // the stored fixture.
            DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(context), fixture);

        }
    }

    /**
     * Sets up the buttons of a finished match; populateHeader calls this only in its ended branch.
     * The download icon hands a venue-specific channel back to the caller, venue B looks up a
     * highlight stream, venue A shows the news icon, and every other venue looks up a highlight
     * clip.
     */
    private void setupActionButtons() {
        if (fixture.isMatchOver()) {
            headerViews.downloadIcon.setVisibility(View.VISIBLE);
            headerViews.downloadIcon.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // to close current view
                    if (getActivity() != null) {
                        // Each venue type takes its channel from a different AppConfig field; a
                        // venue that matches none keeps this new Channel.
                        Channel channel = new Channel();

                        if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
                            channel = AppConfig.lastChannel;
                        } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) {
                            channel = AppConfig.currentChannel;
                        }else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
                            channel = AppConfig.previousChannel ;
                        }else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)) {
                            channel = AppConfig.nextChannel;
                        }

                        // A channel without a name or a thumbnail is treated as absent, and the
                        // activity stays open.
                        if (channel.getName() == null || channel.getThumbnail() == null) {
                            Toast toast = Toast.makeText(context, "No channel found.",
                                    Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        // No intent data is attached; the result code alone tells the caller which
                        // action was chosen.
                        getActivity().setResult(RESULT_CHANNEL);
                        getActivity().finish();
                    }
                }
            });
        }

         if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB) || AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {

             if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {

                 // A lookup still running from an earlier render is cancelled, so its
                 // onPostExecute does not run and cannot set listeners on header views that have
                 // since been replaced.
                 if (textLoadTask != null && !textLoadTask.isCancelled()) {
                     textLoadTask.cancel(true);
                     textLoadTask = null;
                 }
                 textLoadTask = new AsyncTask<Void, Void, String>() {
                     @Override
                     protected String doInBackground(Void... arg0) {
                         // An empty lookup result ends the task with null, which hides the
                         // highlight icon.
                         String url = RemoteApi.getHbsJson(fixture.getRoundName());
                         if (TextUtils.isEmpty(url)) {
                             return null;
                         }
                         String responseText = ResponseParser.parseStreamUrl(url);
                         return responseText;
                     }

                     @Override
                     protected void onPostExecute(final String url) {
                         super.onPostExecute(url);
                         // A non-empty stream URL shows the icon and plays that URL. Otherwise the
                         // icon is hidden and its listener removed, so an old URL cannot be
                         // played.
                         if (!TextUtils.isEmpty(url)) {
                             headerViews.highlightIcon.setVisibility(View.VISIBLE);
                             headerViews.highlightIcon.setOnClickListener(new OnClickListener() {
                                 public void onClick(View v) {
                                     AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName, fixture.getRoundName(), AnalyticsUtils.highlightPage);
                                     MioTVUtils.openMp4Player(getActivity(), url);
                                 }
                             });
                         } else {
                             headerViews.highlightIcon.setVisibility(View.GONE);
                             headerViews.highlightIcon.setOnClickListener(null);
                         }
                     }
                 };
                 textLoadTask.execute((Void) null, (Void) null, (Void) null);
             }


             if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {

                 // The news icon appears only for finished matches and closes the activity with
                 // RESULT_HIGHLIGHT.
                 if(fixture.isMatchOver()) {
                     headerViews.newsIcon.setVisibility(View.VISIBLE);
                     headerViews.newsIcon.setOnClickListener(new OnClickListener() {
                         public void onClick(View v) {
                             getActivity().setResult(RESULT_HIGHLIGHT);
                             getActivity().finish();
                         }
                     });
                 }
             }
         }
        else {
             // Same cancellation as for the venue B lookup, applied here to the clip lookup of the
             // other venues.
             if(videoLoadTask != null && !videoLoadTask.isCancelled()){
                 videoLoadTask.cancel(true);
                 videoLoadTask = null;
             }
             videoLoadTask = new AsyncTask<Void, Void, VideoVO>(){
                 @Override
                 protected VideoVO doInBackground(Void... arg0) {
                     String data = RemoteApi.getVideoUrl(fixture.getRoundName());
                     return ResponseParser.parseVideoResult(data);
                 }
                 @Override
                 protected void onPostExecute(VideoVO videoVO) {
                     super.onPostExecute(videoVO);
                     // The progress dialog opened in onPreExecute is closed before the null
                     // checks, so it is dismissed even when the method returns early.
                     MioTVUtils.dismissProgressDialog();
                     if (context == null || videoVO == null)
                         return;
                     // As in the event click handler, duration carries the clip URL and genre "1"
                     // marks it playable.
                     String path = videoVO.getDuration();
                     String getUrl = videoVO.getGenre();
                     if (getUrl != null && getUrl.equals("1") && path != null && path.toLowerCase().startsWith("http")) {
                         headerViews.highlightIcon.setVisibility(View.VISIBLE);
                         headerViews.highlightIcon.setOnClickListener(new OnClickListener() {
                             public void onClick(View v) {
                                 AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName,  fixture.getRoundName(), AnalyticsUtils.highlightPage);
                                 // Same login gate as in the event click handler.
                                 if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                                     ((DetailsFragmentPhoneActivity) getActivity()).showHighlightPopup(1);
                                     return;
                                 }

                                 boolean isBlockedModelEnabled = MioTVUtils.matchesBlockedModel();

                                 Intent intent;
                                 // The ad-capable player is used only for the two venue types with
                                 // ads in their clips switched on, and never on blocked device models.
                                 if( !isBlockedModelEnabled &&
                                         ((AppConfig.showAdvertisementInBplClip && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) ||
                                         (AppConfig.showAdvertisementInUclClip && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)))){

                                     intent =  new Intent(context, ClipAdPlayer.class);
                                 }else{
                                     intent =  new Intent(context, MP4PlayerPhone.class);
                                 }

                                 // The player receives the clip URL, landscape mode, both team
                                 // logo names, the publish date as its title and the match id.
                                 intent.putExtra("url", path);
                                 intent.putExtra("isLandScape", "Y");
                                 intent.putExtra("hometeamid", fixture.getHomeTeam().getLogoName());
                                 intent.putExtra("awayteamid", fixture.getAwayTeam().getLogoName());
                                 intent.putExtra("title", videoVO.getPublishDate());
                                 intent.putExtra("matchId", fixture.getRoundName());
                                 context.startActivity(intent);
                             }
                         });
                     } else {
                         headerViews.highlightIcon.setVisibility(View.GONE);
                     }
                 }
                 @Override
                 protected void onPreExecute(){
                     super.onPreExecute();
                     MioTVUtils.showProgressDialog(context, null);
                 }
             }.execute(null, null, null);

         }

    }

    /**
     * Fills the reminder table with remindOptionsCount choices taken in order from
     * reminderMinuteOptions, with a divider view before every choice except the first. Tapping a
     * choice clears the other highlights, highlights the tapped one and stores its minute string
     * in the done button's tag; done does nothing while that tag is null. The popup views must
     * already be bound.
     */
    private void buildRemindOptions(int remindOptionsCount, TableLayout menuItemsTable) {
        menuItemsTable.removeAllViews();
        //enable delete button based on reminderSet
        updateRemindButton();

        int totalCount = remindOptionsCount;
        for (int i = 0; i < totalCount; i++) {

            if (i > 0) {
                View lineItem = LayoutInflater.from(context)
                        .inflate(R.layout.bg_line_layout1, null);
                menuItemsTable.addView(lineItem);
            }

            TypefaceTextView option = new TypefaceTextView(context, null);
            option.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40)));
            option.setTextSize(18);
            option.setTextColor(0xFF4F4D4E);
            option.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "fonts/Linotype - AvenirLTStd-Book.otf"));
            option.setGravity(Gravity.CENTER);
            option.setBackgroundResource(0);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemCount = remindViews.remindTable.getChildCount();
                    for (int j = 0; j < remindViews.remindTable.getChildCount(); j++) {
                        View itemView = remindViews.remindTable.getChildAt(j);
                        // Dividers share the table with the options, so only TypefaceTextView
                        // children have their background reset.
                        if (itemView instanceof TypefaceTextView) {
                            itemView.setBackgroundResource(0);
                        }
                    }
                    // The tag is the option's index among the options, not its child position in
                    // the table, so it indexes reminderMinuteOptions directly.
                    int index = (Integer) v.getTag();
                    v.setBackgroundResource(itemCount == 1 ? R.drawable.quick_action_item_selected_bg : index == 0 ? R.drawable.quick_action_item_selected_bg_first :
                                    index == itemCount - 1 ? R.drawable.quick_action_item_selected_bg_last :
                                            R.drawable.quick_action_item_selected_bg_middle);
                    remindViews.doneButton.setTag(reminderMinuteOptions[index]);
                }
            });
            option.setText(reminderMinuteOptions[i] + " " + context.getResources().getString(R.string.medal_medally_minutes_before));
            option.setTag(i);
            menuItemsTable.addView(option);
        }
    }

    /**
     * Width in raw pixels of the default display, used to size the team logos; this needs the
     * fragment to be attached to its activity.
     */
    private void readScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    /**
     * Reloads match data in the background and then rebuilds the page on the main thread. With
     * showLoading true, which only onCreateView passes, it also loads the team rows and does not
     * clear contentLayout first. With false, it clears contentLayout before rendering.
     */
    private void loadMatchData(final boolean showLoading) {
        AsyncTask<Boolean, Void, Boolean> dataLoadTask = new AsyncTask<Boolean, Void, Boolean>() {
            boolean isLogin = false;
            @Override
            protected Boolean doInBackground(Boolean... arg0 ) {
                // The flag arrives as the task parameter and is kept in a field so that
                // onPostExecute can read it.
                if (arg0 != null) {
                    isLogin = arg0[0];
                }
                if (fixture != null){
                    if( isLogin)
                    {
                        // Database access in these tasks is synchronized on databaseLocker,
                        // because timer, pull and vote tasks can run at the same time.
                        synchronized (databaseLocker) {
                            SQLiteDatabase database = DatabaseHelper.getDatabase(context);
                            headerViews.homeTeam = DatabaseHelper.getTeam(database, fixture.getHomeTeam().getLogoName());
                            headerViews.awayTeam = DatabaseHelper.getTeam(database, fixture.getAwayTeam().getLogoName());
                        }
                    }
                    synchronized (databaseLocker) {
                        // The round name is parsed as the fixture's numeric id. Only the poll
                        // percentages and the refresh stamp are copied from the stored row, so
                        // values saved by earlier passes or sessions carry over.
                        FixtureVO fixtureVO = DatabaseHelper.getFixtureById(DatabaseHelper.getDatabase(context),
                                Integer.parseInt(fixture.getRoundName()));
                        if (fixtureVO != null) {
                            fixture.setMatchMinute(fixtureVO.getMatchMinute());
                            fixture.setExtraScore(fixtureVO.getExtraScore());
                            fixture.setAwayTotalScore(fixtureVO.getAwayTotalScore());
                            fixture.setHomeTotalScore(fixtureVO.getHomeTotalScore());
                        }

                    }

                    // Before kick-off, the poll gets a default id and question, the round name and
                    // the language code, and the voter answer from the server is parsed into it.
                    if (fixture.hasNotStarted()) {
                        PollVO poll = fixture.getPoll();
                        if (TextUtils.isEmpty(poll.getPollId())) {
                            poll.setPollId(fixture.getRoundName());
                        }
                        if (TextUtils.isEmpty(poll.getQuestion())) {
                            poll.setQuestion(AppConfig.languageCode);
                        }

                        // update voter information
                        String data = RemoteApi.getPollResults(poll, fixture.getVenueName());
                        ResponseParser.parseVoterAnswer(data, poll);
                    }

                    // refresh the poll counts when they were never loaded or are older than 15 minutes
                    boolean needToUpdate = TextUtils.isEmpty(fixture.getMatchMinute());
                    if (!needToUpdate) {
                        // matchMinute holds the epoch milliseconds of the last poll refresh.
                        // Example: a stamp of 1000000 and a clock of 1900001 give 900001 ms, just
                        // over the 900000 ms limit, so the counts are fetched again. This method
                        // does not renew the stamp; submitVote does.
                        long deltaMillis = new Date().getTime() - Long.parseLong(fixture.getMatchMinute());
                        if (deltaMillis > 15L * 60 * 1000)
                            needToUpdate = true;
                    }
                    if (needToUpdate) {
                        String data = RemoteApi.getMatchAnalysis(fixture.getRoundName(), fixture.getVenueName());

                        ResponseParser.parsePollCounts(data, fixture.getPoll());

                        updatePollPercentages();
                    }



                    // Highlight data is fetched and parsed into the fixture on every pass,
                    // whatever the match state.
                    String highlightData = RemoteApi.getMatchHighlights(fixture.getRoundName());
                    ResponseParser.fillFixtureDetails(null, highlightData, null, fixture);

                    // matchInfo is replaced on each pass; only a match in progress takes its score
                    // from the competition table.
                    matchInfo = new ProgramInfo();
                    if (fixture.isMatchInProgress()) {
                        matchInfo = fetchMatchInfo();
                    }

                    // For an ended match, or when the table gave no score, the score is rebuilt
                    // from the team positions and regular scores, as in fetchMatchInfo. Example:
                    // positions 1 and 0 with regular scores 2 and 1 give "3 : 1". If a position is
                    // not numeric, the parse fails and the plain "position : position" text stays.
                    if(fixture.isMatchEnded() || TextUtils.isEmpty(matchInfo.getAwards())){
                        matchInfo.setAwards(fixture.getHomeTeam().getPosition() + " : " + fixture.getAwayTeam().getPosition());
                        if(!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore()) && !TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())){
                            try {
                                int home = Integer.parseInt(fixture.getHomeTeam().getPosition()) + Integer.parseInt(fixture.getHomeRegularScore());
                                int away = Integer.parseInt(fixture.getAwayTeam().getPosition()) + Integer.parseInt(fixture.getAwayRegularScore());
                                matchInfo.setAwards(home + " : " + away);
                            }catch (Exception e){}
                        }


                        // When both extra scores are digits they go into runtime; populateHeader
                        // then shows them as the main score and moves awards to the smaller line.
                        if(!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore()) && !TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())){
                            matchInfo.setRuntime( fixture.getHomeExtraScore() + " : " + fixture.getAwayExtraScore());
                        }
                    }
                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                // The load can outlive the view, so a detached fragment skips rendering.
                if (getActivity() == null) {
                    return;
                }
                if (result) {
                    // Without this clear, renderContent would append a second copy of every
                    // section.
                    if (!isLogin)
                        contentLayout.removeAllViews();
                    renderContent();
                }
            }
        };
        dataLoadTask.execute(showLoading);
    }

    /**
     * Shows the delete button only when a reminder exists; INVISIBLE still keeps the button's
     * space in the layout.
     */
    private void updateRemindButton() {
        remindViews.deleteButton.setVisibility( reminderSet ? View.VISIBLE : View.INVISIBLE );
    }

    /**
     * Finds this fixture in the competition table by comparing each entry's title with the round
     * name. It then copies status, periods, times and the half-time, regular and extra scores onto
     * the fixture and builds the score texts. Any exception ends the search and returns what has
     * been built so far. A null or unmatched table gives an empty ProgramInfo.
     */
    private ProgramInfo fetchMatchInfo()
    {
        ProgramInfo matchInfo = new ProgramInfo();

        try {
            String data = RemoteApi.getCompetitionTable(context, fixture.getVenueName());

            List<ProgramInfo> matchList = ResponseParser.parseMatchScores(data);
            if (matchList == null) return matchInfo;

            for (int i = 0; i < matchList.size(); i++) {
                ProgramInfo match = matchList.get(i);
                if (match.getTitle().equals(fixture.getRoundName())) {

                    // Only an entry with a non-empty home position value is written back to the
                    // database.
                    boolean needUpdateMatchStart = !TextUtils.isEmpty(match.getSubtitle());

                    // The table reuses ProgramInfo's generic fields: subtitle and genre carry the
                    // two positions, rating the status, and the rest through poster carry periods,
                    // times and scores.
                    fixture.getHomeTeam().setPosition(match.getSubtitle());
                    fixture.getAwayTeam().setPosition(match.getGenre());
                    fixture.setMatchStatus( match.getRating() );
                    fixture.setPeriod(match.getDuration());
                    fixture.setPeriodStartFrom( match.getDirector() );
                    fixture.setActualStartTime( match.getCast() );
                    fixture.setActualEndTime( match.getCountry() );
                    fixture.setHomeExtraScore( match.getLanguage() );
                    fixture.setAwayExtraScore( match.getYear() );
                    fixture.setHomeHalfTimeScore( match.getNetwork() );
                    fixture.setAwayHalfTimeScore( match.getSynopsis() );
                    fixture.setHomeRegularScore( match.getTrailer() );
                    fixture.setAwayRegularScore( match.getPoster() );

                    matchInfo.setAwards(fixture.getHomeTeam().getPosition() + " : " + fixture.getAwayTeam().getPosition());
                    if(!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore()) && !TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())){
                        try {
                            int home = Integer.parseInt(fixture.getHomeTeam().getPosition()) + Integer.parseInt(fixture.getHomeRegularScore());
                            int away = Integer.parseInt(fixture.getAwayTeam().getPosition()) + Integer.parseInt(fixture.getAwayRegularScore());
                            matchInfo.setAwards(home + " : " + away);
                        }catch (Exception e){}
                    }


                    if(!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore()) && !TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())){
                        matchInfo.setRuntime( fixture.getHomeExtraScore() + " : " + fixture.getAwayExtraScore());
                    }

                    if( needUpdateMatchStart)
                    {
                        synchronized (databaseLocker) {
                            // A failed update is only logged; the fixture in memory keeps the new
                            // values.
                            database = DatabaseHelper.getDatabase(context);
                            try{
                                DatabaseHelper.updateFixture(database, fixture);
                            }catch( Exception error ){
                                Logger.error(error.getMessage());
                            }
                        }
                    }

                    // Only the first matching entry is used.
                    break;
                }
            }
        } catch (Exception e) {
        }
        return matchInfo;
    }

    /**
     * Appends the page sections to contentLayout in a fixed order: the header, then the poll form
     * before kick-off or the event timeline afterwards, then the poll results. Since it appends,
     * callers that want a fresh page clear contentLayout first.
     */
    private void renderContent() {
        // The loading wheel from the root layout is hidden on the first render and stays hidden on
        // later ones.
        ProgressBar progressWheel = (ProgressBar) scrollView.findViewById(R.id.hight_lights_progressbar);
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
        populateHeader();

        if (fixture.hasNotStarted()) {
            populatePollForm();
        } else {
            populateEvents();
        }

        populatePollResults();
    }

    /**
     * Sends the user's pick, "H", "D" or "A", in the background. On success, which the parsed poll
     * marks with an endDate of "0", the matching local count grows by one, the percentages are
     * recomputed, the refresh stamp is set to now and saved, and the voter answer is fetched
     * again. voteHandler then checks the same marker.
     */
    private void submitVote(final String arg) {
        AsyncTask<String, Void, Boolean> updateVoteTask = new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... arg) {
                String status = "";
                if (arg != null && arg.length > 0) {
                    status = arg[0];
                }
                // An empty status or a missing fixture skips the request but still reaches
                // voteHandler, which then reports on whatever endDate the poll already holds.
                if (fixture != null && !TextUtils.isEmpty(status)) {
                    PollVO poll = fixture.getPoll();
                    if (TextUtils.isEmpty(poll.getPollId())) {
                        poll.setPollId(fixture.getRoundName());
                    }
                    if (TextUtils.isEmpty(poll.getQuestion())) {
                        poll.setQuestion(AppConfig.languageCode);
                    }
                    poll.setStatus(status);

                    String data = RemoteApi.submitPollVote(poll, fixture.getVenueName());

                    ResponseParser.parseMatchPoll(data, poll);
                    if (!TextUtils.isEmpty(fixture.getPoll().getEndDate()) && fixture.getPoll().getEndDate().equals("0")) {
                        // add one to total
                        if ("H".equals(status)) {
                            fixture.getPoll().setTotalVotes(
                                    fixture.getPoll().getTotalVotes() + 1);
                        }
                        // Draw votes go to yesVotes and away votes to noVotes, the same fields
                        // that updatePollPercentages reads for the draw and away shares.
                        if ("D".equals(status)) {
                            fixture.getPoll().setYesVotes(
                                    fixture.getPoll().getYesVotes() + 1);
                        }
                        if ("A".equals(status)) {
                            fixture.getPoll().setNoVotes(
                                    fixture.getPoll().getNoVotes() + 1);
                        }
                        // The bumped counts feed the percentages right away, so the page that
                        // voteHandler rebuilds already includes this vote.
                        updatePollPercentages();

                        // Stamps the refresh time, in epoch milliseconds, that loadMatchData
                        // compares against 15 minutes.
                        long refreshTimeMillis = (new Date().getTime()) ;
                        fixture.setMatchMinute(Long.toString(refreshTimeMillis));
                        synchronized (databaseLocker) {
                            DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(context),
                                    fixture);
                        }

                        data = RemoteApi.getPollResults(poll, fixture.getVenueName());
                        ResponseParser.parseVoterAnswer(data, poll);
                    }
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (getActivity() == null) {
                    return;
                }
                if (result) {
                    // An empty message is enough, because voteHandler reads the outcome from the
                    // fixture and not from the message.
                    Message msg = new Message();
                    voteHandler.sendMessage(msg);
                }

            }
        };
        updateVoteTask.execute(arg);
    }

    /**
     * Inflates the header into contentLayout and fills it. Inflating with a root attaches the
     * layout and returns that root, so these lookups search all of contentLayout and would return
     * the first match if an older header were still attached. It then picks the button set for the
     * match state and installs the reminder or watch-live handlers.
     */
    private void populateHeader() {
        View view = inflater.inflate(R.layout.highlights_header_phone, contentLayout);

        headerViews.homeInfo = (TextView) view.findViewById(R.id.match_home_info);
        headerViews.awayInfo = (TextView) view.findViewById(R.id.match_away_info);
        headerViews.scoreInfo = (TextView) view.findViewById(R.id.match_score_info);
        headerViews.minutesText = (TextView) view.findViewById(R.id.match_minutes);
        headerViews.penaltyScore = (TextView) view.findViewById(R.id.match_score_penalty);
        headerViews.homeImage = (ImageView) view.findViewById(R.id.match_home_image);
        headerViews.awayImage = (ImageView) view.findViewById(R.id.match_away_image);

        headerViews.timeInfo = (TextView) view.findViewById(R.id.match_info_time);
        headerViews.channelInfo = (TextView) view.findViewById(R.id.match_info_channel);

        headerViews.watchLiveButton = (RelativeLayout) view.findViewById(R.id.watch_live_btn);
        headerViews.downloadIcon  = (ImageView) view.findViewById(R.id.download_icon);
        headerViews.newsIcon = (ImageView) view.findViewById(R.id.btn_news);
        headerViews.highlightIcon  = (ImageView) view.findViewById(R.id.play_highligh_icon);
        headerViews.watchLiveText  = (TextView) view.findViewById(R.id.watch_live_text);
        headerViews.remindMeButton = (RelativeLayout) view.findViewById(R.id.remind_me_btn);
        headerViews.reminderText = (TextView) view.findViewById(R.id.reminder_text_pad);
        headerViews.stadiumBg = (ImageView) view.findViewById(R.id.match_stadium_bg);

        // display the Stadium image blur if it's upcoming or else sharp.
        if(fixture != null && fixture.getCompetition() != null && !TextUtils.isEmpty(fixture.getCompetition())){
            // The competition value names the stadium image; an empty value leaves the background
            // as the layout defines it.
            String stadiumName = fixture.getCompetition() + ".png";
            if( fixture.hasNotStarted() ){
                MioTVUtils.loadImage(context, headerViews.stadiumBg, "https://media.example/Football/Stadiums/Blur/" + stadiumName);
            }else{
                MioTVUtils.loadImage(context, headerViews.stadiumBg,
                        "https://media.example/Football/Stadiums/Sharp/" + stadiumName);
            }
        }



        RelativeLayout.LayoutParams homeLayout = (RelativeLayout.LayoutParams) headerViews.homeImage.getLayoutParams();
        // Logos are square, at a quarter of the screen width, or a sixth for venue type A. A
        // screen 1080 pixels wide gives 270 or 180 pixels.
        int widthRatio = 4;
        if( AppConfig.defaultVenueName.equalsIgnoreCase(AppConfig.sportsTypeIdA) ){
            widthRatio = 6;
        }

        homeLayout.height = screenWidth / widthRatio;
        homeLayout.width = screenWidth / widthRatio;
        headerViews.homeImage.setLayoutParams(homeLayout);
        RelativeLayout.LayoutParams awayLayout = (RelativeLayout.LayoutParams) headerViews.awayImage.getLayoutParams();
        awayLayout.height = screenWidth / widthRatio;
        awayLayout.width = screenWidth / widthRatio;
        headerViews.awayImage.setLayoutParams(awayLayout);

        // Team rows are loaded only by the flagged first load pass. Without them, no logo is
        // requested and the names fall back to a blank.
        if (headerViews != null && headerViews.homeTeam != null) {
            MioTVUtils.loadImage(context, headerViews.homeImage, AppConfig.teamIconsUrl
                    + headerViews.homeTeam.getLogoImage());
        }
        if (headerViews != null && headerViews.awayTeam != null) {
            MioTVUtils.loadImage(context, headerViews.awayImage, AppConfig.teamIconsUrl
                    + headerViews.awayTeam.getLogoImage());
        }
        if (headerViews.homeTeam != null && headerViews.homeTeam.getName() != null && !TextUtils.isEmpty(headerViews.homeTeam.getName())) {
            headerViews.homeInfo.setText(headerViews.homeTeam.getName());
        }else{
            headerViews.homeInfo.setText(" ");
        }

        if (headerViews.awayTeam != null && headerViews.awayTeam.getName() != null && !TextUtils.isEmpty(headerViews.awayTeam.getName())) {
            headerViews.awayInfo.setText(headerViews.awayTeam.getName());
        }else{
            headerViews.awayInfo.setText(" ");
        }
        // With no extra score, the main score is shown alone. With one, the extra score takes the
        // main line and the regular score moves to the smaller line. Example: awards "3 : 3" and
        // runtime "4 : 2" show "4 : 2" large and "3 : 3" small. An empty awards value leaves both
        // views untouched.
        String scoreTitle = matchInfo.getAwards();
        String penaltyScore = matchInfo.getRuntime();
        if (!TextUtils.isEmpty(scoreTitle)) {
            if (TextUtils.isEmpty(penaltyScore)) {
                headerViews.scoreInfo.setText(scoreTitle);
                headerViews.penaltyScore.setVisibility(View.GONE);
            } else {
                headerViews.penaltyScore.setText(scoreTitle);
                headerViews.penaltyScore.setVisibility(View.VISIBLE);
                headerViews.scoreInfo.setText(penaltyScore);
            }
        }

        // Only a numeric schedule id is used as a channel id; otherwise liveChannel keeps whatever
        // it held before.
        if (!TextUtils.isEmpty(fixture.getScheduleId()) && TextUtils.isDigitsOnly(fixture.getScheduleId()))
            liveChannel = ChannelDao.getChannelById(context, Integer.parseInt(fixture.getScheduleId()), false);

        headerViews.timeInfo.setText(fixture.formatDateTimeHeader());
        headerViews.channelInfo.setText(liveChannel != null ? "CH "
                + liveChannel.getChannelNumber() : "");
        //setup event handlers
        reminderSet = false;
        // Each render resets the reminder state and the button text, and the not-started branch
        // below restores them from the saved reminders.
        headerViews.reminderText.setText(R.string.remind_me_btn_text);
        // The first matching state picks the buttons: watch live during play once a channel is
        // set, remind before kick-off, and the ended set after the match.
        if(fixture.isMatchInProgress() && fixture.getChannel() !=null){
            headerViews.remindMeButton.setVisibility(View.GONE);
            headerViews.downloadIcon.setVisibility(View.GONE);
            headerViews.highlightIcon.setVisibility(View.GONE);
            headerViews.watchLiveButton.setVisibility(View.VISIBLE);
            headerViews.watchLiveText.setText("Watch Live");
        }else if (fixture.hasNotStarted()) {
            headerViews.downloadIcon.setVisibility(View.GONE);
            headerViews.highlightIcon.setVisibility(View.GONE);
            headerViews.remindMeButton.setVisibility(View.VISIBLE);
            headerViews.watchLiveButton.setVisibility(View.GONE);

            //rebind the saved reminder time
            int matchId = Integer.parseInt(fixture.getRoundName());
            String startDate, endDate;
            // Saved reminders are keyed by the numeric match id. The label shows the minutes
            // between reminder time and match time; a reminder half an hour before kick-off shows
            // 30.
            if(AppConfig.wcReminderMap.containsKey(matchId)){
                reminderSet = true;
                startDate = AppConfig.wcReminderMap.get(matchId).getReminderTime();
                endDate = AppConfig.wcReminderMap.get(matchId).getMatchTime();
                String minutesBefore = String.valueOf(dateFormatter.minutesBetween(startDate, endDate));
                headerViews.reminderText.setText(minutesBefore + "minutes");
            }

        }else if (fixture.isMatchEnded()) {
            Logger.verbose("isPostGame");
            headerViews.remindMeButton.setVisibility(View.GONE);
            headerViews.watchLiveButton.setVisibility(View.GONE);
            setupActionButtons();
        }

        if (fixture.hasNotStarted()) {
            // Before kick-off, the reminder popup is built once, lazily, and offers only the lead
            // times that still fit before the match.
            headerViews.remindMeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // minutes left until kick-off, capped at 60
                    int minute = 60;
                    // The match date is parsed in a fixed time zone, not the device's. Less than
                    // one minute left gives 0, up to 61 minutes gives one less than the minutes
                    // left, and more keeps 60. A parse failure also keeps 60.
                    try {
                        SimpleDateFormat aSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        aSdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                        Date localTime = aSdf.parse(fixture.getMatchDate());
                        Date currentTime = new Date();
                        long deltaMillis = (localTime.getTime() - currentTime.getTime());
                        long deltaMin     = deltaMillis / 1000 / 60;

                        if (deltaMin < 1)
                        {
                            minute = 0;
                        }
                        else if( deltaMin<= 61 )
                        {
                            minute = (int)((deltaMillis / 1000 / 60) - 1);
                        }

                    }catch(ParseException ex){
                        ex.printStackTrace();
                    }


                    // The popup and its handlers are built on the first tap and reused afterwards;
                    // the reminder table is rebuilt on every tap.
                    if (headerViews.remindPopup == null) {
                        headerViews.remindPopup = new QuickActionDialog(context, 1, false);

                        View layout = inflater.inflate(R.layout.highlights_remind_layout_phone_v5, null);
                        remindViews.cancelButton = (Button) layout.findViewById(R.id.quick_action_cancel_btn);
                        remindViews.doneButton   = (Button) layout.findViewById(R.id.quick_action_done_btn);
                        remindViews.remindTable  = (TableLayout) layout.findViewById(R.id.remind_me_table);
                        remindViews.deleteButton = (Button) layout.findViewById(R.id.quick_action_delete_btn);
                        remindViews.deleteButton .setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                //delete the reminder
                                MioTVUtils.cancelWorldCupReminder(fixture);
                                reminderSet = false;
                                headerViews.remindPopup.dismiss();
                                headerViews.reminderText.setText(R.string.remind_me_btn_text);
                                updateRemindButton();
                            }
                        });
                        remindViews.cancelButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the tag means a later tap on done without a new choice
                                // does nothing.
                                remindViews.doneButton.setTag(null);
                                headerViews.remindPopup.dismiss();
                            }
                        });
                        remindViews.doneButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (remindViews.doneButton.getTag() == null) {
                                    return;
                                }
                                // The tag holds the chosen minutes string, such as "30", which is
                                // stored with the reminder and shown on the button.
                                String minutesBefore = remindViews.doneButton.getTag().toString();
                                MioTVUtils.addWorldCupReminder(fixture, minutesBefore, context);
                                remindViews.doneButton.setTag(null);
                                headerViews.reminderText.setText(minutesBefore + "minutes");
                                headerViews.remindPopup.dismiss();
                                reminderSet = true;
                                updateRemindButton();
                            }
                        });
                        headerViews.remindPopup.setContentView(layout);
                    }
                    // Each full 15 minutes left adds one option. Example: 40 minutes to kick-off
                    // gives minute 39 and 39 / 15 = 2 options, 15 and 30. Nine minutes gives 0
                    // options and the popup stays closed. More than 61 minutes gives all four.
                    buildRemindOptions(minute / 15, remindViews.remindTable);
                    if (minute >= 15) {
                        headerViews.remindPopup.show(v);
                    }
                }
            });
        } else if (fixture.isMatchInProgress()) {
            // During play the clock text is shown, and the seconds timer keeps it current.
            headerViews.minutesText.setVisibility(View.VISIBLE);

            // create a channel object for the live channel
            if( !TextUtils.isEmpty(fixture.getScheduleId()) && TextUtils.isDigitsOnly(fixture.getScheduleId()) )
                fixture.setChannel(ChannelDao.getChannelById( context, Integer.parseInt(fixture.getScheduleId()), false ));

            // With no channel the user only gets a toast, and this render installs no watch
            // handler.
            if (fixture.getChannel() == null) {
                Toast toast = Toast.makeText(context, "The live channel is not available for now.\nPlease try again later.",
                        Toast.LENGTH_LONG);
                toast.show();
            } else {
                Channel vo = fixture.getChannel();

                // a match with a free channel entry is played on that channel for users not subscribed to the live one
                boolean changeChannelID = false;
                // A free entry is used when live streaming is on but the user lacks the live
                // channel, or when live streaming is off. A subscribed user with live streaming on
                // keeps the live channel.
                if (AppConfig.channelInfoMap.containsKey(fixture.getRoundName())) {

                    if( AppConfig.isLiveStreamActive && !MioTVUtils.isSubscribedChannel( fixture.getChannel().getShortName() ) ){

                        ChannelItem2 channelItem = AppConfig.channelInfoMap
                                .get(fixture.getRoundName());

                        changeChannelID = true;
                    } else if ( !AppConfig.isLiveStreamActive ) {
                        changeChannelID = true;
                    }

                    if( changeChannelID ){

                        // The free channel takes its id from the entry's type, parsed as an
                        // integer, and its short name from the entry's genre.
                        headerViews.watchLiveText.setText("Watch Free");
                        vo = new Channel();
                        ChannelItem2 channelItem = AppConfig.channelInfoMap
                                .get(fixture.getRoundName());
                        vo.setId(Integer.parseInt(channelItem.getType()));
                        vo.setShortName(channelItem.getGenre());
                    }
                }

                // changeChannelID is passed as the listener's subscribed flag, telling it that the
                // free channel was picked.
                headerViews.watchLiveButton.setOnClickListener(new WatchLiveClickListener(vo, headerViews.watchLiveButton, fixture, changeChannelID));
            }

        }
    }

    /**
     * Handles the watch-live tap for one channel and fixture. It packs the fixture into a
     * BPLWatchDetailVO and checks in order: an unsubscribed user with live streaming on gets a
     * subscription dialog; a user with an email while the swipe flag is set gets a one-time
     * continue dialog; anyone else with live streaming on or on the free channel goes to
     * watchLiveChannel. Otherwise the account dialog opens.
     */
    class WatchLiveClickListener implements OnClickListener {
        Channel channel;
        View view;
        FixtureVO fixture;
        /**
         * Set from changeChannelID in populateHeader: true when the free channel replaced the live
         * one.
         */
        boolean subscribed;

        public WatchLiveClickListener(Channel channel, View view, FixtureVO fixture, boolean subscribed)
        {
            this.channel     = channel;
            this.view        = view;
            this.fixture     = fixture;
            this.subscribed = subscribed;
        }

        public void onClick(View view) {
            BPLWatchDetailVO match = new BPLWatchDetailVO();
            // The detail object's generic fields carry the match: rating the minutes since
            // kick-off, year the numeric match id, description and image URL the team logo names,
            // language and subtitle the team names.
            match.setRating(fixture.getMinutesSinceKickoff());
            match.setTitle("WORLDCUP");
            match.setYear(Integer.parseInt(fixture.getRoundName()));
            match.setDescription(fixture.getHomeTeam().getLogoName());
            match.setImageUrl(fixture.getAwayTeam().getLogoName());
            match.setLanguage(fixture.getHomeTeam().getName());
            match.setSubtitle(fixture.getAwayTeam().getName());
            match.setWatched(subscribed);

            if (AppConfig.isLiveStreamActive || subscribed) {
                if (AppConfig.isLiveStreamActive) {
                    if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
                        SubscriptionDialog subscriptionDialog = null;
                        // A verified user is offered a subscription; an unverified one gets the
                        // extend state.
                        if (AppConfig.currentUser.isVerified()) {
                            subscriptionDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
                        } else {
                            subscriptionDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
                        }
                        subscriptionDialog.show();
                        return;
                    }

                    // The swipe flag is cleared before the dialog shows, so this prompt appears
                    // once until some other code sets the flag again.
                    if(!AppConfig.currentUser.getEmail().equalsIgnoreCase("") && AppConfig.isSwipeEnabled ){
                        AppConfig.isSwipeEnabled = false;
                        final SubscriptionDialog stream = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE );
                        stream.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener(){
                            @Override
                            public void onClick() {
                                watchLiveChannel(channel, match);
                            }
                        });
                        stream.show();
                        return;
                    }
                }

                watchLiveChannel(channel, match);

            } else {
                (new DialogAccountSettingPhone(getActivity())).showAccountDialog();
            }
        }
    }
    /**
     * Checks access to the channel. Only when the check passes does it record the analytics event
     * and start playback, with the same id string, short name and program passed to both calls.
     */
    public void watchLiveChannel(Channel channel, BPLWatchDetailVO program) {
        if (MioTVUtils.checkWatchAccess(context, "0", channel.getShortName(), channel.getId() + "", program, AnalyticsUtils.matchDetailBanner)) {
            AnalyticsUtils.trackWatchLiveSports(AppConfig.defaultVenueName, MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName),  MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName), AnalyticsUtils.matchDetailBanner, channel.getShortName());
            PlayerLauncher.watchBplChannel(context, "0", channel.getShortName(), channel.getId() + "", program);
        }
    }

    /**
     * Builds the three vote buttons before kick-off. A poll with a non-empty description gets no
     * form. The home and away buttons show the team city and a one-dp border in the team's shirt
     * color, with a fixed fallback color when none is known.
     */
    private void populatePollForm() {
        if (!TextUtils.isEmpty(fixture.getPoll().getDescription()))
            return;
        View view = inflater.inflate(R.layout.highlights_poll_layout_phone, contentLayout);

        pollViews.homeButton = (TextView) view.findViewById(R.id.poll_home_btn);
        pollViews.drawButton = (TextView) view.findViewById(R.id.poll_draw_btn);
        pollViews.awayButton = (TextView) view.findViewById(R.id.poll_away_btn);
        pollViews.homeButton.setText(fixture.getHomeTeam().getCity());
        pollViews.awayButton.setText(fixture.getAwayTeam().getCity());
        Integer homeColor = fixture.getHomeTeam().getShirtColor(
                true);
        Integer awayColor;
        // The away border uses getShirtColor(true) instead of false when the away team's secondary
        // RGB equals the home team's primary RGB.
        if (!TextUtils.isEmpty(fixture.getAwayTeam().getSecondaryColorRgb()) && !TextUtils.isEmpty(fixture.getHomeTeam().getPrimaryColorRgb()) && fixture.getAwayTeam().getSecondaryColorRgb().equals(fixture.getHomeTeam().getPrimaryColorRgb())) {
            awayColor = fixture.getAwayTeam().getShirtColor( true ) ;
        }
        else {
            awayColor = fixture.getAwayTeam().getShirtColor( false );
        }
        int strokeWidth = DisplayUtils.dpToPx(context, 1);
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.poll_item_home_bg);
        drawable.setStroke(strokeWidth,
                (homeColor == null ? Integer
                        .valueOf(Color.rgb(113, 119, 144)) : homeColor).intValue());
        pollViews.homeButton.setBackgroundDrawable(drawable);
        drawable = (GradientDrawable) getResources().getDrawable(R.drawable.poll_item_away_bg);
        drawable.setStroke(strokeWidth,
                (awayColor == null ? Integer
                        .valueOf(Color.rgb(118, 6, 18)) : awayColor).intValue());
        pollViews.awayButton.setBackgroundDrawable(drawable);
        pollViews.homeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                submitVote("H");
            }
        });
        pollViews.drawButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                submitVote("D");
            }
        });
        pollViews.awayButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                submitVote("A");
            }
        });
    }

    /**
     * Inflates the result bars and sets their heights from the stored percentages. Following the
     * fields updatePollPercentages writes, homePercent shows extraScore, drawPercent shows
     * awayTotalScore and awayPercent shows homeTotalScore, and each bar's height follows the same
     * field.
     */
    private void populatePollResults() {
        View view = inflater.inflate(R.layout.highlights_poll_results_phone, contentLayout);
        pollResultViews.homeWinPercent = (TextView) view.findViewById(R.id.poll_home_win_percent);
        pollResultViews.drawWinPercent = (TextView) view.findViewById(R.id.poll_draw_win_percent);
        pollResultViews.awayWinPercent = (TextView) view.findViewById(R.id.poll_away_win_percent);
        pollResultViews.homePercent = (TextView) view.findViewById(R.id.poll_home_percent);
        pollResultViews.drawPercent = (TextView) view.findViewById(R.id.poll_draw_percent);
        pollResultViews.awayPercent = (TextView) view.findViewById(R.id.poll_away_percent);

        pollResultViews.homeWinText = (TextView) view.findViewById(R.id.poll_home_win_text);
        pollResultViews.awayWinText = (TextView) view.findViewById(R.id.poll_away_win_text);
        Integer homeColor = fixture.getHomeTeam()
                .getShirtColor(true);
        Integer awayColor;
        if (!TextUtils.isEmpty(fixture.getHomeTeam().getPrimaryColorRgb()) && !TextUtils.isEmpty(fixture.getAwayTeam().getSecondaryColorRgb()) && fixture.getAwayTeam().getSecondaryColorRgb().equals(fixture.getHomeTeam().getPrimaryColorRgb())) {
            awayColor = fixture.getAwayTeam()
                    .getShirtColor( true );
        }
        else {
            awayColor = fixture.getAwayTeam()
                    .getShirtColor( false );
        }
        // Missing shirt colors fall back to the same fixed colors the poll form uses.
        if( homeColor != null ){
            pollResultViews.homeWinPercent.setBackgroundColor(homeColor);
        }else{
            pollResultViews.homeWinPercent.setBackgroundColor(Color.parseColor("#FF717790"));
        }

        if( awayColor != null ){
            pollResultViews.awayWinPercent.setBackgroundColor(awayColor);
        }else{
            pollResultViews.awayWinPercent.setBackgroundColor(Color.parseColor("#FF760612"));
        }



        int draw = Integer.parseInt(fixture.getExtraScore());
        int away = Integer.parseInt(fixture.getExtraScore());
        int home = Integer.parseInt(fixture.getHomeTotalScore());

        if (draw + away + home > 0
                && (draw + away + home) != 100) {
            fixture.setAwayTotalScore(Integer.toString(100 - away - home));
        }

        String extraPercent = fixture.getExtraScore() + "%";
        String awayPercent = fixture.getAwayTotalScore() + "%";
        String homePercent = fixture.getHomeTotalScore() + "%";

        // A share of zero leaves its bar at zero height. Otherwise the height is that share of
        // pollBarMaxHeight, rounded; with a 400-pixel maximum, 34 percent gives 136 pixels.
        int homeBarHeight = 0;
        int drawBarHeight = 0;
        int awayBarHeight = 0;
        if (Integer.parseInt(fixture.getExtraScore()) > 0)
            homeBarHeight = (int) Math.round(pollBarMaxHeight * 1.0 * Integer.parseInt(fixture.getExtraScore()) / 100);
        if (Integer.parseInt(fixture.getAwayTotalScore()) > 0)
            drawBarHeight = (int) Math.round(pollBarMaxHeight * 1.0 * Integer.parseInt(fixture.getAwayTotalScore()) / 100);
        if (Integer.parseInt(fixture.getHomeTotalScore()) > 0)
            awayBarHeight = (int) Math.round(pollBarMaxHeight * 1.0 * Integer.parseInt(fixture.getHomeTotalScore()) / 100);

        pollResultViews.homePercent.setText(extraPercent);
        pollResultViews.drawPercent.setText(awayPercent);
        pollResultViews.awayPercent.setText(homePercent);
        pollResultViews.homeWinText.setText(fixture.getHomeTeam().getCity());
        pollResultViews.awayWinText.setText(fixture.getAwayTeam().getCity());
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) pollResultViews.homeWinPercent.getLayoutParams();
        layout.height = homeBarHeight;
        pollResultViews.homeWinPercent.setLayoutParams(layout);
        layout = (RelativeLayout.LayoutParams) pollResultViews.drawWinPercent.getLayoutParams();
        layout.height = drawBarHeight;
        pollResultViews.drawWinPercent.setLayoutParams(layout);
        layout = (RelativeLayout.LayoutParams) pollResultViews.awayWinPercent.getLayoutParams();
        layout.height = awayBarHeight;
        pollResultViews.awayWinPercent.setLayoutParams(layout);
    }

    /**
     * Lock for the database blocks in this class. Because it is a static string literal, it is
     * shared by every instance of this fragment, and by any other code that synchronizes on an
     * equal literal, since string literals are interned.
     */
    private static final String databaseLocker = "VS_DB";
    /**
     * Appends a summary row, such as half-time, full-time or the final result, to the timeline.
     * Rows other than "FIN" get a 20dp spacer before them, a margin on every side and the type as
     * the time label. "FIN" rows have no spacer and no top margin, an empty time label and a
     * widened center text. Only a "P" row with a known shoot-out start and a live channel keeps
     * its clip button.
     */
    private void addEventItem(String type, String text, LinearLayout layout) {
        int margin = DisplayUtils.dpToPx(context, 2);
        if (!type.equals("FIN")) {
            TextView space = new TextView(context);
            space.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            space.setHeight(DisplayUtils.dpToPx(context, 20));
            layout.addView(space);
        }
        LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.highlights_match_event_item_phone, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(
                context, 40));
        if (!type.equals("FIN")) {
            params.setMargins(margin, margin, margin, margin);
        } else {
            params.setMargins(margin, 0, margin, margin);
        }
        item.setLayoutParams(params);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setBackgroundColor(Color.parseColor("#FF242424"));

        TextView timeText = (TextView) item.findViewById(R.id.highlights_match_event_time);
        TextView centerText = (TextView) item.findViewById(R.id.highlights_match_event_center_text);
        centerText.setText(text);
        ImageButton actionButton = (ImageButton) item.findViewById(R.id.highlights_match_event_btn1);
        if (type.equals("P") && penaltyStartEvent!= null && fixture.getChannel() !=null) {
            actionButton.setTag(penaltyStartEvent);
            actionButton.setOnClickListener(eventClickListener);
        } else {
            actionButton.setVisibility(View.GONE);
        }

        if (!type.equals("FIN")) {
            timeText.setText(type);
        } else {
            timeText.setText("");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) centerText.getLayoutParams();
            layoutParams.weight = 20;
            centerText.setLayoutParams(layoutParams);
        }

        layout.addView(item);
    }

    /**
     * Builds the event timeline below the header. eventRoot is contentLayout itself, because
     * inflating with a root returns the root, so rows are appended straight to the page. A first
     * pass tallies the final goals and finds the shoot-out start. A second pass builds one row per
     * event, turns period markers into summary rows and counts the score back down as scoring rows
     * are listed.
     */
    private void populateEvents() {
        LinearLayout eventRoot = (LinearLayout) inflater.inflate(R.layout.highlights_match_event_phone, contentLayout);

        // update the title layout of event item
        RelativeLayout titleLayout = (RelativeLayout) eventRoot.findViewById(R.id.highlights_match_event_title_rl);

        List<EventsVO> eventList = fixture.getEvents();

        // The title shows only when there are events; a null list leaves the section without rows.
        if(eventList !=null && eventList.size()>0){
            titleLayout.setVisibility(View.VISIBLE);
        }

        if (eventList == null) {
            return;
        }
        // Sorting uses EventsVO's own ordering and changes the fixture's list in place.
        Collections.sort(eventList);
        // tally the final score; the rows below count it down as each goal is listed
        int homeGoal = 0;
        int awayGoal = 0;
        // Goals, penalties and shoot-out kicks count for the team whose logo name matches the
        // event's player name. An own goal counts for the other side, and shoot-out misses are not
        // counted.
        for (EventsVO event : eventList) {
            if (event.getEventType().equals("GOAL") || event.getEventType().equals("PENALTY")
                    || event.getEventType().equals("SHOOTOUT")) {
                if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    homeGoal += 1;
                } else if (event.getPlayerName().equals(fixture.getAwayTeam().getLogoName())) {
                    awayGoal += 1;
                }
            } else if (event.getEventType().equals("OWN GOAL")) {
                if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    awayGoal += 1;
                } else if (event.getPlayerName().equals(fixture.getAwayTeam().getLogoName())) {
                    homeGoal += 1;
                }
            }
           // If several shoot-out starts appear, the last one in sorted order is kept.
           if (event.getEventType().equals("START PK SHOOT-OUT")) {
                penaltyStartEvent = event;
                Logger.info("gyp event, id: "+ penaltyStartEvent.getScore() +",time:"+penaltyStartEvent.getTimestamp());
            }
        }

        List<EventsVO> allEvents = eventList;
        EventsVO tmpEvent = null;
        boolean showEvent = true;
        String time = "";
        String centerText = "";
        int margin = DisplayUtils.dpToPx(context, 2);
        // A row is built for every event, but showEvent decides whether that row is added; summary
        // events add a summary row instead, and unknown events add nothing.
        for (int i = 0; i < allEvents.size(); i++) {
            showEvent = true;
            centerText = "";
            tmpEvent = allEvents.get(i);

            EventRowHolder rowHolders = new EventRowHolder();
            LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.highlights_match_event_item_phone, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(
                    context, 60));
            params.setMargins(margin, 0, margin, margin);
            item.setLayoutParams(params);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setBackgroundColor(Color.parseColor("#FF242424"));

            rowHolders.timeText = (TextView) item.findViewById(R.id.highlights_match_event_time);
            rowHolders.leftText = (TextView) item.findViewById(R.id.highlights_match_event_left_text);
            rowHolders.leftIcon = (ImageView) item.findViewById(R.id.highlights_match_event_left_pic);
            rowHolders.centerText = (TextView) item.findViewById(R.id.highlights_match_event_center_text);
            rowHolders.rightIcon = (ImageView) item.findViewById(R.id.highlights_match_event_right_pic);
            rowHolders.rightText = (TextView) item.findViewById(R.id.highlights_match_event_right_text);
            rowHolders.actionButton = (ImageButton) item.findViewById(R.id.highlights_match_event_btn1);

            // The apostrophe marks minutes; penalties and period starts overwrite this label
            // below.
            time = tmpEvent.getMinute() + "\'";
            // A scoring row shows the counters before the scoring side's counter is lowered, so
            // each row reads as the score just after that goal when newer events come first.
            // Example: a final 2 : 1 whose latest goal was the home side's lists "2 : 1", then "1
            // : 1", then "1 : 0".
            if (tmpEvent.getEventType().equals("GOAL")) {
                centerText = homeGoal + " : " + awayGoal;
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    homeGoal--;
                } else {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    awayGoal--;
                }
            } else if (tmpEvent.getEventType().equals("SHOOTOUT")) {
                // Shoot-out kicks count like goals but never show the clip button.
                centerText = homeGoal + " : " + awayGoal;
                rowHolders.actionButton.setVisibility(View.GONE);
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    homeGoal--;
                } else {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    awayGoal--;
                }
            } else if (tmpEvent.getEventType().equals("SHOOTOUT MISS")) {
                // A missed shoot-out kick shows the current counters without changing them.
                centerText = homeGoal + " : " + awayGoal;
                rowHolders.actionButton.setVisibility(View.GONE);
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_missedpenalty));
                } else {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_missedpenalty));
                }
            } else if (tmpEvent.getEventType().equals("OWN GOAL")) {
                // An own goal by the home side is drawn on the away side and lowers the away
                // counter, mirroring the first pass.
                centerText = homeGoal + " : " + awayGoal;
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.match_events_own_goal));
                    awayGoal--;
                } else {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.match_events_own_goal));
                    homeGoal--;
                }
            } else if (tmpEvent.getEventType().equals("YELLOW")) {
                // Cards show no score text; only the side and the icon change.
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellowcard));
                } else {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellowcard));
                }
            } else if (tmpEvent.getEventType().equals("2ND YELLOW")) {
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_2cards));
                } else {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_2cards));
                }
            } else if (tmpEvent.getEventType().equals("RED")) {
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redcard));
                } else {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redcard));
                }
            } else if (tmpEvent.getEventType().equals("PENALTY")) {
                // Penalty goals use the same counting as goals and take "P" as their time label.
                centerText = homeGoal + " : " + awayGoal;
                if (tmpEvent.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
                    rowHolders.leftText.setText(tmpEvent.getTeam());
                    rowHolders.leftText.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setVisibility(View.VISIBLE);
                    rowHolders.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    homeGoal--;
                } else {
                    rowHolders.rightText.setText(tmpEvent.getTeam());
                    rowHolders.rightText.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setVisibility(View.VISIBLE);
                    rowHolders.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    awayGoal--;
                }
                time = "P";
            } else if (tmpEvent.getEventType().equals("MATCH ENDED")) {
                // The result text compares the counters as they stand when this event is reached;
                // the event's own row is replaced by a "FIN" summary row.
                if (homeGoal > awayGoal) {
                    addEventItem("FIN", "" + fixture.getHomeTeam().getName() + " Wins!", eventRoot);
                } else if (homeGoal < awayGoal) {
                    addEventItem("FIN", "" + fixture.getAwayTeam().getName() + " Wins!", eventRoot);
                } else {
                    addEventItem("FIN", "" + "Match Drawn", eventRoot);
                }
                showEvent = false;
            } else if (tmpEvent.getEventType().equals("END PK SHOOT-OUT")) {
                // Period-end events become summary rows with the running score: P for the
                // shoot-out, ET 1 and ET 2 for extra time, then FT and HT.
                addEventItem("P", homeGoal + " : " + awayGoal, eventRoot);
                showEvent = false;
            } else if (tmpEvent.getEventType().equals("END 1ST HALF EXTRA")) {
                addEventItem("ET 1", homeGoal + " : " + awayGoal, eventRoot);
                showEvent = false;
            } else if (tmpEvent.getEventType().equals("END 2ND HALF EXTRA")) {
                addEventItem("ET 2", homeGoal + " : " + awayGoal, eventRoot);
                showEvent = false;
            } else if (tmpEvent.getEventType().equals("END 2ND HALF")) {
                addEventItem("FT", homeGoal + " : " + awayGoal, eventRoot);
                showEvent = false;
            } else if (tmpEvent.getEventType().equals("END 1ST HALF")) {
                addEventItem("HT", homeGoal + " : " + awayGoal, eventRoot);
                showEvent = false;
            } else if (tmpEvent.getEventType().equals("START 1ST HALF")
                    || tmpEvent.getEventType().equals("START 2ND HALF")
                    || tmpEvent.getEventType().equals("WARM UP")
                    || tmpEvent.getEventType().equals("START PK SHOOT-OUT")
                    || tmpEvent.getEventType().equals("START 1ST HALF EXTRA")
                    || tmpEvent.getEventType().equals("START 2ND HALF EXTRA")) {
                // Center the 1st half in start of the match
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowHolders.centerText.getLayoutParams();
                // Start markers span the row with the widened center text, get no time label and
                // hide the clip button.
                layoutParams.weight = 20;
                rowHolders.centerText.setLayoutParams(layoutParams);

                rowHolders.actionButton.setVisibility(View.GONE);
                time = "";
                centerText = tmpEvent.getEventType().equals("START 1ST HALF") ? "1st Half Begins" :
                            tmpEvent.getEventType().equals("START 2ND HALF") ? "2nd Half Begins" :
                            tmpEvent.getEventType().equals("WARM UP") ? "Warm Up" :
                            tmpEvent.getEventType().equals("START PK SHOOT-OUT") ? "Penalty Shootout Begins" :
                            tmpEvent.getEventType().equals("START 1ST HALF EXTRA") ? "Extra Time 1 Begins" :
                            tmpEvent.getEventType().equals("START 2ND HALF EXTRA") ? "Extra Time 2 Begins" :
                            "";
            } else {
                // Any other event type gets its row built but not added to the timeline.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowHolders.centerText.getLayoutParams();
                layoutParams.weight = 20;
                rowHolders.centerText.setLayoutParams(layoutParams);
                rowHolders.actionButton.setVisibility(View.GONE);
                centerText = tmpEvent.getEventType() + tmpEvent.getMinute() + tmpEvent.getTeam();
                showEvent = false;
            }
            rowHolders.timeText.setText(time);
            rowHolders.centerText.setText(centerText);
            // Every row's button carries its event, but a button left GONE cannot be tapped; debug
            // mode makes the button visible on every row.
            rowHolders.actionButton.setTag(tmpEvent);
            rowHolders.actionButton.setOnClickListener(eventClickListener);
            if (AppConfig.isDebugMode) {
                rowHolders.actionButton.setVisibility(View.VISIBLE);
                rowHolders.actionButton.setTag(tmpEvent);
                rowHolders.actionButton.setOnClickListener(eventClickListener);
            }
            if (showEvent) {
                eventRoot.addView(item);
            }
        }

    }
}
