/*
 * Shows the detail page for one scheduled program on a channel and acts on it: start time,
 * duration, synopsis, trailer, recording, reminders or live playback. onCreateView reads the
 * channel, program and source tag from the arguments. It then builds the layout through
 * createDetailView, which binds views, wires buttons, starts a background fetch of the channel's
 * schedule and fills in the program details. A single slot status from MioTVUtils.compareSlotTime
 * decides which action the main button offers. Reminder and recording state is read from the
 * shared maps and lists in AppConfig. release cancels the pending fetch.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.quickaction.QuickActionForProgramRecording;
import com.fennofen.miotvgo.quickaction.QuickActionPopup3;
import com.fennofen.miotvgo.tablet.adapter.ProgramListAdapter;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.view.TypefaceButton;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint({"ValidFragment", "NewApi"})
public class FragDetialNew extends CustomFragment {

    private Context context;
    private View rootView;
    private LinearLayout container;
    private ImageView posterImage;
    private TextView languageText, titleText, channelNameText, timeText, directorText,
            castText, yearText, synopsisText;
    private TypefaceTextView startTimeText;

    private ImageView watchNowIcon;
    private ImageView recordIcon;
    private ImageView trailerIcon;

    private LinearLayout watchNowLayout;
    private LinearLayout recordLayout;
    private LinearLayout trailerLayout;

    private Program program;
    private Channel channel;
    private ListView programList;
    private ProgressBar progressBar;

    private TypefaceButton watchNowButton, recordButton;
    private TextView whatsOnText;
    // Kept so that release can cancel the schedule download if the fragment goes away before it
    // finishes.
    private AsyncTask<Void, Void, String> loadTask;
    // Created lazily on the first reminder click and reused afterwards, so its content view and
    // button listeners are set up only once.
    QuickActionPopup3 quickActionPopup;
    // Holds the cancel button, delete button and options table of the reminder popup, so later
    // clicks can relabel and refill the popup without inflating it again.
    private ReminderViews reminderViews = new ReminderViews();
    // Stays "" if the start time cannot be parsed, and the time label is then set to that empty
    // text.
    private String dateText = "";

    // Reads the server's 24-hour start strings, used here for formatting times and for adding the
    // program duration to the start.
    DateTimeHelper dateFormat = new DateTimeHelper("yyyy-MM-dd HH:mm:ss");
    private String sourceTag = "";

    public FragDetialNew() {
    }

    // Arguments are read by position: Context, Channel, Program, then an optional source tag used
    // in the analytics event. A list shorter than three items throws; with exactly three,
    // sourceTag stays "". The channel, program and tag are kept in the fragment's arguments so that
    // the system can re-create the fragment; the context used is the host activity.
    public FragDetialNew(List<Object> list) {
        Bundle args = new Bundle();
        if (list.size() > 3) {
            args.putSerializable("BUNDLE_CHANNEL", (Channel) list.get(1));
            args.putSerializable("BUNDLE_PROGRAM", (Program) list.get(2));
            args.putString("BUNDLE_SOURCE", String.valueOf(list.get(3)));
        } else {
            args.putSerializable("BUNDLE_CHANNEL", (Channel) list.get(1));
            args.putSerializable("BUNDLE_PROGRAM", (Program) list.get(2));
        }
        setArguments(args);
    }

    // The order matters: bindViews must run first because every later step writes to the bound
    // views. Both setupButtons and populateDetails read program and channel, so onCreateView has
    // to set those before calling this.
    private View createDetailView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_program_detail, container, false);
        Logger.debug("Live TV Detail Page Loaded ");
        bindViews();
        setupButtons();
        loadPrograms();
        populateDetails();


        return rootView;
    }

    // Fetches the channel's schedule off the main thread by channel id. Only the categories of the
    // first parsed channel are shown in the list. If the response is null, empty or has no
    // categories, the list stays hidden once the spinner is removed.
    private void loadPrograms() {
        loadTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... arg0) {
                return RemoteApi.getChannelSchedule(String.valueOf(channel.getId()));
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                programList.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String result) {
                // The fragment may have been detached while the request ran. Stopping here avoids
                // touching views and creating an adapter without an activity.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (result == null) {
                    return;
                }

                super.onPostExecute(result);
                List<Channel> chList = ResponseParser.parseChannelList(result);

                if (chList != null && !chList.isEmpty() && chList.get(0).getCategories() != null && chList.get(0).getCategories().size() != 0) {
                    programList.setAdapter(new ProgramListAdapter(getActivity(), chList.get(0).getCategories()));
                    programList.setVisibility(View.VISIBLE);
                }
            }
        }.execute(null, null, null);
    }

    // Fills every text field from program and channel. It also picks the main button's look from
    // the slot status: positive offers a reminder, negative shows a disabled reminder, and zero
    // offers watch now.
    private void populateDetails() {
        DateTimeHelper difference = new DateTimeHelper();
        int slotStatus = MioTVUtils.compareSlotTime(program.getStartTime(), program.getEndTime());

        String startTime;
        try {
            startTime = AppConfig.displayDateFormat.format(AppConfig.serverDateFormat.parse(program.getStartTime()));
            // Status 0 shows a relative day label plus the clock time, while 1 and -1 show the
            // full display date. Any other value leaves the label untouched. A parse failure also
            // leaves it unset, because the parse runs before any setText.
            if (slotStatus != -1) {
                if (slotStatus == 0) {
                    startTimeText.setText(difference.getRelativeDayLabel(program.getStartTime()) + ", "
                            + dateFormat.formatTime(program.getStartTime()));
                } else if (slotStatus == 1) {
                    startTimeText.setText(startTime);
                }
            } else {
                startTimeText.setText(startTime);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        MioTVUtils.loadImage(context, posterImage, program.getCategory());

        if (!TextUtils.isEmpty(program.getTitle())) {

            titleText.setText(program.getTitle());
        }
        if (!TextUtils.isEmpty(channel.getName())) {
            channelNameText.setText("CH " + channel.getChannelNumber() + " - " + channel.getName());
            whatsOnText.setText(getResources().getString(R.string.channel_detial_whaton) + " "
                    + channel.getName() + "");
        }

        try {
            // The end time is the start plus the duration, which is taken to be in seconds (it is
            // also divided by 60 for minutes below). For example, a 20:00:00 start with a duration
            // of 5400 ends at 21:30.
            dateText = AppConfig.displayDateFormat.format(AppConfig.serverDateFormat.parse(program
                    .getStartTime()))
                    + " - " +

                    dateFormat.formatTime(dateFormat.addSeconds(program.getStartTime(),
                            program.getDuration()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeText.setText(dateText);
        if (!TextUtils.isEmpty(program.getDescription())) {
            synopsisText.setText(program.getDescription());
        }

        if (slotStatus > 0) {
            // Reminders are keyed by the program id as a string. An existing entry shows its
            // stored lead time on the button instead of the default label.
            if (AppConfig.reminderMap.get(Integer.toString(program.getId())) == null) {
                watchNowIcon.setImageResource(R.drawable.icon_reminder);
                watchNowButton.setText(getResources().getString(R.string.remind_me));
            } else {
                watchNowIcon.setImageResource(R.drawable.icon_reminder_set);
                Reminder5VO prg = AppConfig.reminderMap.get(Integer.toString(program.getId()));
                watchNowButton.setText(prg.getReminderTime() + " minutes before");
            }
            watchNowLayout.setBackgroundResource(R.drawable.btn_ok_normal_shape);
        } else if (slotStatus < 0) {
            watchNowButton.setText(getResources().getString(R.string.remind_me));
            watchNowIcon.setImageResource(R.drawable.icon_reminder);
            watchNowLayout.setBackgroundResource(R.drawable.btn_ok_disabled_shape);
        } else {
            watchNowButton.setText(getResources().getString(R.string.label_watchnow));
            watchNowIcon.setImageResource(R.drawable.icon_watchnow);
            watchNowLayout.setBackgroundResource(R.drawable.btn_ok_normal_shape);
        }

        // This rewrites the language on the shared program object itself, so later reads see the
        // friendly name. The language must be non-null here, since endsWith is called on it
        // directly.
        if (program.getLanguage().endsWith("US")) {
            program.setLanguage("English");
        } else if (program.getLanguage().endsWith("ZH")) {
            program.setLanguage("Mandarin");
        }

        // The duration is cut to whole minutes by integer division, so 5430 seconds shows as
        // "90min".
        String time = (program.getDuration() / 60) + "min - " + program.getSummary() +
                " - " + program.getLanguage();

        languageText.setText(time);

        if (!TextUtils.isEmpty(program.getSubtitle())) {
            directorText.setText(program.getSubtitle());
        }
        if (!TextUtils.isEmpty(program.getSourceId())) {
            castText.setText(program.getSourceId());
        }

        // The date label field is passed as the playback url for the trailer. When it is empty, no
        // click listener is attached and the icon is only dimmed to half opacity.
        if (!TextUtils.isEmpty(program.getDateLabel())) {
            trailerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent TrailerPlay = new Intent(context, MP4PlayerPhone.class);
                    TrailerPlay.putExtra("url", program.getDateLabel());
                    TrailerPlay.putExtra("isLandScape", "Y");
                    context.startActivity(TrailerPlay);
                }
            });
        } else {
            trailerIcon.setAlpha((float) 0.5);
        }
    }

    // Wires the record and watch-now controls and logs the detail-page analytics event. It works
    // out its own slot status, so it does not depend on populateDetails having run first.
    private void setupButtons() {
        final int slotStatus = MioTVUtils.compareSlotTime(program.getStartTime(), program.getEndTime());
        boolean showRecord = false;
        // Mark the record icon when this program is already among the recordings
        if (AppConfig.recordList != null && AppConfig.recordList.size() > 0) {
            // The !showRecord condition stops the outer loop once a match is found. The break
            // below only leaves the inner loop.
            for (int i = 0; i < AppConfig.recordList.size() && !showRecord; i++) {
                List<RecordItem> allRecords = AppConfig.recordList.get(i);
                if (allRecords != null) {
                    for (int j = 0; j < allRecords.size(); j++) {
                        RecordItem record = allRecords.get(j);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);

                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            // Record start times come as 12-hour English text with an AM/PM
                            // marker, so 08:30:00 PM becomes 20:30:00. They are reformatted to the
                            // server pattern so the string comparison with the program start is
                            // exact. A record that fails to parse is skipped.
                            String startTime = dateFormat.format(sdf.parse(record
                                    .getStartTime()));
                            if (program.getTitle().equals(record.getProgramName())
                                    && program.getStartTime().compareTo(
                                    startTime) == 0) {
                                showRecord = true;
                                recordIcon.setImageResource(R.drawable.icon_record);
                                break;
                            }
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }


        View.OnClickListener recordClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                QuickActionForProgramRecording mRecordQuickActionForProgram = new QuickActionForProgramRecording(context, program, true, recordIcon);
                mRecordQuickActionForProgram.setSource("Program");
                mRecordQuickActionForProgram.addActionView(R.layout.qa_recording_v5);
                mRecordQuickActionForProgram.toggle(recordLayout);
            }
        };


        // Record listeners are attached only when the program is not already recorded and its
        // status is not -1. A matched or -1 program's record controls therefore get no click
        // handler.
        if (!showRecord) {
            if (slotStatus == -1) {
                recordIcon.setImageResource(R.drawable.icon_record_gray);
            } else {
                recordButton.setOnClickListener(recordClickListener);
                recordIcon.setOnClickListener(recordClickListener);
                recordLayout.setOnClickListener(recordClickListener);
            }
        }

        View.OnClickListener watchNowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Positive status leads to the reminder popup. The else-if below can only be
                // reached with status 0, so clicks on a program with negative status do nothing.
                if (slotStatus > 0) {
                    // Reminder Part. Set up the reminder option.
                    int minuteDifference = 60;
                    try {
                        Date programStartTime = AppConfig.serverDateFormat.parse(program.getStartTime());
                        Date currentDate = new Date();

                        long different = programStartTime.getTime() - currentDate.getTime();

                        long secondsInMilli = 1000;

                        // Whole minutes until the start, truncated. A start 47 minutes 30 seconds
                        // away gives 47, which becomes 46 below and so 3 reminder options (15, 30
                        // and 45).
                        long timeDiff = different / secondsInMilli / 60;


                        //For less than 1 minute
                        if (timeDiff < 1) {
                            minuteDifference = 0;

                        } else if (timeDiff <= 61) {
                            minuteDifference = (int) ((different / secondsInMilli / 60) - 1);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (quickActionPopup == null) {
                        Boolean isOther = Boolean.TRUE;
                        quickActionPopup = new QuickActionPopup3(context, 1, isOther, true);
                        View view1 = LayoutInflater.from(context).inflate(
                                R.layout.qa_popup_vertical_reminder_item_sea, null);
                        reminderViews.cancelButton = (TypefaceButton) view1.findViewById(R.id.quick_action_cancel_btn);
                        reminderViews.optionsTable = (TableLayout) view1.findViewById(R.id.remind_me_table);
                        reminderViews.deleteButton = (TypefaceButton) view1.findViewById(R.id.quick_action_delete_btn);


                        // Pressing this button always deletes any reminder for the program and
                        // resets the button, whichever label it currently shows.
                        reminderViews.deleteButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Reminder5VO reminder = new Reminder5VO();
                                reminder.setStatus("Program");
                                reminder.setId(program.getId());
                                MioTVUtils.deleteReminder(reminder);
                                watchNowIcon.setImageResource(R.drawable.icon_reminder);
                                watchNowButton.setText(getResources().getString(R.string.remind_me));
                                quickActionPopup.dismiss();
                            }
                        });


                        reminderViews.cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                quickActionPopup.dismiss();
                            }
                        });
                        quickActionPopup.setContentView(view1);
                    }
                    // Re-evaluated on every click, because a reminder may have been set or deleted
                    // since the popup was built.
                    if (AppConfig.reminderMap.get(Integer.toString(program.getId())) != null) {
                        reminderViews.deleteButton.setText(getResources().getString(R.string.btn_delete));
                    } else {
                        reminderViews.deleteButton.setText(getResources().getString(R.string.btn_done));
                    }


                    int numItem = minuteDifference / 15;
                    buildReminderOptions(numItem, reminderViews.optionsTable);

                    // With under 15 minutes left, numItem is 0. The table is cleared but the popup
                    // is not shown.
                    if (numItem > 0) {
                        quickActionPopup.show(watchNowLayout);
                    }

                } else if (slotStatus >= 0) {


                    // Playable channels get the live quick action anchored on the button.
                    // Otherwise a subscribe prompt opens, unless a dialog is already showing, so
                    // prompts do not stack up.
                    if (MioTVUtils.canPlayChannel(channel.getChannelCode(), context)) {

                        QuickActionForLive channelQuickAction = new QuickActionForLive(context, channel, true, AnalyticsUtils.currentSource);
                        channelQuickAction.addButton(R.layout.qa_live_tv_or_tablet_v5);
                        channelQuickAction.setPageName("Program");
                        channelQuickAction.show(watchNowLayout);


                    } else if (!MioTVUtils.isDialogShowing()) {
                        MioTVUtils.showSubscribeDialog(context, String.valueOf(channel.getChannelNumber()));
                    }

                }
            }
        };

        watchNowButton.setOnClickListener(watchNowClickListener);
        watchNowIcon.setOnClickListener(watchNowClickListener);
        watchNowLayout.setOnClickListener(watchNowClickListener);



        //log event of epg detail
        Logger.debug(program.getTitle());
        FirebaseEventBundles firebaseEventBundles = FirebaseEventBundles.getInstance();
        // Logged each time the view is built, with "" standing in for a missing category.
        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.epgDetailPage, firebaseEventBundles.buildAssetBundle(sourceTag, channel.getChannelCode(), program.getTitle(), program.getSummary(), program.getCategory() != null ? program.getCategory() : ""));

    }


    private void bindViews() {
        posterImage = (ImageView) rootView.findViewById(R.id.pd_poster);
        watchNowIcon = (ImageView) rootView.findViewById(R.id.iv_channeldetial_watchnow);

        watchNowLayout = (LinearLayout) rootView.findViewById(R.id.ll_watchnow_btn);
        trailerLayout = (LinearLayout) rootView.findViewById(R.id.ll_trailer_btn);

        recordIcon = (ImageView) rootView.findViewById(R.id.iv_phonedetial_record);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_btn);

        trailerIcon = (ImageView) rootView.findViewById(R.id.iv_phonedetial_trailer);

        watchNowButton = (TypefaceButton) rootView.findViewById(R.id.btn_watchnow);
        recordButton = (TypefaceButton) rootView.findViewById(R.id.btn_record);

        languageText = (TextView) rootView.findViewById(R.id.movie_language);
        titleText = (TextView) rootView.findViewById(R.id.movie_title);
        yearText = (TextView) rootView.findViewById(R.id.movie_year);
        channelNameText = (TextView) rootView.findViewById(R.id.movie_name);
        timeText = (TextView) rootView.findViewById(R.id.movie_time);
        startTimeText = (TypefaceTextView) rootView.findViewById(R.id.movie_start_time);
        synopsisText = (TextView) rootView.findViewById(R.id.synopsis_detail);
        programList = (ListView) rootView.findViewById(R.id.lv_home_program);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_detiallist);


        directorText = (TextView) rootView.findViewById(R.id.tv_home_detail_director);
        castText = (TextView) rootView.findViewById(R.id.tv_home_detail_cast);
        whatsOnText = (TextView) rootView.findViewById(R.id.ttv_detial_whatson);
    }

    // Reminder lead times in minutes, in display order. The option count passed to
    // buildReminderOptions picks a prefix of this array.
    private String[] reminders = {"15", "30", "45", "60"};

    // Rebuilds the option rows from scratch each time, with a separator before every row except
    // the first. quickActionPopup must already exist, because its height is set at the end.
    // numItem must not exceed the four entries of reminders.
    private void buildReminderOptions(int numItem, TableLayout table) {

        table.removeAllViews();
        int padding = DisplayUtils.dpToPx(context, 5.0F);
        table.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < numItem; i++) {
            if (i > 0) {
                View line = LayoutInflater.from(context).inflate(R.layout.bg_line_layout1, null);
                table.addView(line);
            }

            TextView textView = new TypefaceTextView(context, null);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40.0F)));
            textView.setTextSize(18);
            textView.setTextColor(0xFF4F4D4E);
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "fonts/Linotype - AvenirLTStd-Book.otf"));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.quick_action_item_selected_bg);

            // This clears the background just set, so only the row matching an existing reminder's
            // lead time gets a highlight below.
            textView.setBackgroundResource(0);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    reminderViews.optionsTable.getChildCount();
                    for (int j = 0; j < reminderViews.optionsTable.getChildCount(); j++) {
                        View prevItem = reminderViews.optionsTable.getChildAt(j);
                        if (prevItem instanceof TextView) {
                            TextView prevText = (TextView) prevItem;
                        }
                    }
                    // Each row carries a fully built reminder in its tag. A click saves it,
                    // updates the main button and logs the reminder event.
                    Reminder5VO reminder = (Reminder5VO) arg0.getTag();
                    MioTVUtils.saveReminder(reminder, context);
                    watchNowIcon
                            .setImageResource(R.drawable.icon_reminder_set);
                    watchNowButton.setText(reminder.getReminderTime()
                            + " minutes before");
                    FirebaseEventBundles firebaseEventBundles = FirebaseEventBundles.getInstance();
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresReminderSet, firebaseEventBundles.buildContentBundle(channel.getChannelCode(), program.getTitle(), program.getSummary(), program.getCategory() != null ? program.getCategory() : ""));
                    quickActionPopup.dismiss();
                }
            });

            textView.setText(reminders[i] + " "
                    + context.getResources().getString(R.string.medal_medally_minutes_before));
            // The reminder stores the start time reformatted from the server pattern. It is left
            // unset if parsing fails. The channel id, as text, goes in the channel-name field.
            Reminder5VO rem = new Reminder5VO();
            rem.setReminderTime(reminders[i]);
            rem.setStatus("Program");
            rem.setId(program.getId());
            try {
                rem.setStartTime(AppConfig.reminderDateFormat.format(AppConfig.serverDateFormat.parse(program.getStartTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            rem.setProgramName(program.getTitle());
            rem.setChannelName(Integer.toString(program.getChannelId()));
            textView.setTag(rem);

            if (AppConfig.reminderMap.get(Integer.toString(program.getId())) != null) {
                Reminder5VO prg = AppConfig.reminderMap.get(Integer.toString(program.getId()));
                if (reminders[i].equals(prg.getReminderTime())) {
                    textView.setBackgroundResource(R.drawable.quick_action_item_selected_bg_middle);
                }
            }
            table.addView(textView);
        }

        // A single option gets a fixed popup height of 90. Passing null for any other count leaves
        // the height to the popup.
        if (numItem == 1) {
            quickActionPopup.setFixedHeight(90);
        } else {
            quickActionPopup.setFixedHeight(null);
        }
    }


    // Cancelling with interruption means onPostExecute will not run for the pending schedule
    // request after the views have been cleaned.
    @Override
    public void release() {
        ViewCleaner.clean(rootView);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated detail view is wrapped in a fresh LinearLayout built from the host activity.
        context = getActivity();
        // Arguments are read before createDetailView because its steps dereference channel and
        // program right away.
        channel = (Channel) getArguments().getSerializable("BUNDLE_CHANNEL");
        program = (Program) getArguments().getSerializable("BUNDLE_PROGRAM");
        sourceTag = getArguments().getString("BUNDLE_SOURCE", "");
        this.container = new LinearLayout(context);
        // The field container is set just above, but the inflater is given the method's container
        // parameter. With attachToRoot false, the result is then added to the new wrapper.
        rootView = createDetailView(inflater, container, savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(rootView, params);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not just on first creation.
        FirebaseTracker.getInstance().logScreen(getActivity(), "epg_main_detailpage", FragDetialNew.class.getSimpleName());
    }

}
