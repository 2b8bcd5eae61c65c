/*
 * Shows one program's detail page on a phone. It shows the program's time, poster, text fields,
 * reminder, record and trailer buttons, and below them a schedule view for the program's channel
 * that is fetched in the background. onCreateView binds the layout's views, then setupActions
 * wires the record and reminder buttons, then loadChannelInfo starts the schedule request, then
 * bindProgramDetails fills the labels and icons. Reminder and recording state are read from the
 * shared AppConfig.reminder5Map (keyed by program id as a string) and AppConfig.recordItemGroups.
 * The reminder popup is built on first use and reused for later taps. release cancels the pending
 * schedule request.
 */
package com.fennofen.miotvgo.phone.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.view.ChannelDetailView;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.quickaction.QuickActionForProgramRecording;
import com.fennofen.miotvgo.quickaction.QuickActionPopup3;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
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

/**
 * The constructors that take arguments are why ValidFragment is suppressed; if the fragment is
 * recreated through the empty constructor, channel and program stay null and onCreateView sends
 * the user back to screen 0.
 */
@SuppressLint({"ValidFragment","NewApi"})
public class FragChannelDetialPhone extends CustomFragment {
    // The inflated page; it is set in onCreateView and every view lookup in bindViews depends on
    // it.
    private View rootView;
    private Context context;
    private Channel channel;
    private Program program;
    private ImageView posterView;
    private TextView languageText, titleText, channelNameText,timeText,synopsisText,directorText,castText,reminderText,whatsOnText;
    private ImageView  reminderIcon,recordIcon,trailerIcon;
    // Holds the formatted start-to-end label; it stays empty if the start time cannot be parsed.
    private String timeRangeText = "";
    // Used to format times as 12-hour clock and to add the program duration, in seconds, to the
    // start time.
    DateTimeHelper timeFormatter = new DateTimeHelper("yyyy-MM-dd HH:mm:ss");
    private LinearLayout contentLayout;
    // Created on the first tap of a future program's reminder button and reused after that, so its
    // buttons keep the listeners attached the first time.
    QuickActionPopup3 reminderPopup;
    // Keeps references to the reminder popup's two buttons and option table so that later taps and
    // option rows can reach them without inflating again.
    private ButtonTableHolder holder = new ButtonTableHolder();
    // Reminder lead times in minutes, in the order they appear as rows; buildReminderOptions shows
    // a prefix of this array, so it never asks for more than four.
    private String[] reminderOptions = {"15", "30", "45", "60"};
    // Kept so that release can cancel a schedule request that is still running.
    private AsyncTask<Void, Void, String> channelTask;
    private TypefaceTextView startTimeText;
    // Only set by the four-argument constructor; it is passed as-is into the detail-page analytics
    // event and is null otherwise.
    private String source;

    public FragChannelDetialPhone() {
    }

    public FragChannelDetialPhone(Context context, Channel channel, Program object) {
        this.channel = channel;
        this.program = object;
        this.context = context;
    }

    public FragChannelDetialPhone(Context context, Channel channel, Program object,String source) {
        this.channel = channel;
        this.program = object;
        this.context = context;
        this.source = source;
    }
    // Fetches the channel's current schedule off the main thread and appends a ChannelDetailView
    // built from the first parsed channel's categories.
    private void loadChannelInfo() {
        // Without a channel there is nothing to request, so it goes back to screen 0.
        if (channel == null) {
            MioTVGOPhone.openScreen(0, null);
            return;
        }
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return RemoteApi.getCurrentSchedule(String.valueOf(channel.getId()));
            }

            @Override
            protected void onPostExecute(String value) {
                // The fragment may have been detached while the request ran; without an activity
                // the views and context must not be touched, so the result is dropped. A null
                // response is also dropped.
                if (getActivity() == null) {
                    return;
                } else if (value == null) {
                    return;
                }
                super.onPostExecute(value);
                List<Channel> channelList = ResponseParser.parseChannelList2(value);
                // The view is added only when the first parsed channel has at least one category;
                // an empty or unparsable list leaves the content area unchanged.
                if (channelList != null && !channelList.isEmpty() && channelList.get(0).getCategories() != null && channelList.get(0).getCategories().size() != 0) {
                    ChannelDetailView channelDetailViews = new ChannelDetailView(context, channelList.get(0).getCategories());
                    contentLayout.addView(channelDetailViews);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }

    // Fills the page's text, poster and reminder icon from program and channel, using the slot
    // comparison to choose how the start time and the reminder button look.
    private void bindProgramDetails() {
        int whichAvailable;
        DateTimeHelper helper = new DateTimeHelper();

        // The inline comments treat -1 as past, 0 as on air now and 1 as future; the button logic
        // below tests the sign of this value.
        whichAvailable = MioTVUtils.compareSlotTime(program.getStartTime(), program.getEndTime());
        try {
            // bind program time label
            String epgDateStr = AppConfig.fullWeekdayTimeFormat.format(AppConfig.isoDateTimeFormat.parse(program.getStartTime()));

            // Past and future programs both show the full weekday format, while a program on air
            // now gets a relative day label plus a 12-hour time, as in "Today, 11:00 PM". A parse
            // failure leaves the label unset.
            if (whichAvailable == -1)
                // program is in past
                startTimeText.setText(epgDateStr);
            else if (whichAvailable == 0)
                // program is being to watch now
                // show like Today, 11:00 PM
                startTimeText.setText(helper.getRelativeDayLabel(program.getStartTime()) + ", " + timeFormatter.formatTime12h(program.getStartTime()));
            else if (whichAvailable == 1)
                startTimeText.setText(epgDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        MioTVUtils.loadImage(context, posterView, program.getCategory());
        if (!TextUtils.isEmpty(program.getTitle()))
            titleText.setText(program.getTitle());
        // The channel number label and the "what's on" label are only set when the channel has a
        // name.
        if (!TextUtils.isEmpty(channel.getName())) {
            channelNameText.setText("CH " + channel.getChannelNumber() + " - " + channel.getName());
            whatsOnText.setText(getResources().getString(R.string.channel_detial_whaton) + " " + channel.getName());
        }


        try {
            // The end time is the start time plus getDuration seconds. For example, a start at
            // 22:00 with a duration of 5400 ends at 23:30, so the label ends in "11:30 PM".
            timeRangeText = AppConfig.fullWeekdayTimeFormat.format(AppConfig.isoDateTimeFormat.parse(program.getStartTime()))
                    + " - " + timeFormatter.formatTime12h(timeFormatter.addSeconds(program.getStartTime(),
                    program.getDuration()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeText.setText(timeRangeText);
        if (!TextUtils.isEmpty(program.getDescription()))
            synopsisText.setText(program.getDescription());
        // what button value to display
        if (whichAvailable > 0) //future
        {
            reminderText.setText(getResources().getString(R.string.remind_me));
            // For a future program the icon shows whether a reminder already exists for this
            // program id. If one exists, the label shows its stored lead time, for example "30
            // mins".
            if (AppConfig.reminder5Map.get(Integer.toString(program.getId())) == null) {
                // if there is no reminder set for this button, and
                // reminder button for this tile should allow to set reminder
                reminderIcon.setImageResource(R.drawable.icon_reminder2);
               reminderText.setText(getResources().getString(R.string.remind_me));
            } else {
                reminderIcon.setImageResource(R.drawable.icon_reminder_set);
                Reminder5VO reminder5VO = AppConfig.reminder5Map.get(Integer.toString(program.getId()));
                if (reminder5VO != null)
                    reminderText.setText(reminder5VO.getStatus() + " mins");
            }
            reminderIcon.setBackgroundResource(R.drawable.bg_circle_red);
        }
        else if (whichAvailable < 0) //past
        {
            // Past programs get a disabled background, and the click listener from setupActions
            // does nothing for them.
            reminderIcon.setImageResource(R.drawable.icon_reminder2);
            reminderText.setText(getResources().getString(R.string.remind_me));
            reminderIcon.setBackgroundResource(R.drawable.bg_circle_disabled_red);
        } else // now
        {
            reminderText.setText(getResources().getString(R.string.label_watchnow));
            reminderIcon.setImageResource(R.drawable.icon_watchnow);
            reminderIcon.setBackgroundResource(R.drawable.bg_circle_red);
        }

        // This overwrites the program's language on the shared Program object, so a later read
        // sees "English" or "Mandarin" instead of the code ending in US or ZH.
        if (program.getLanguage().endsWith("US"))
            program.setLanguage("English");
        else if (program.getLanguage().endsWith("ZH"))
            program.setLanguage("Mandarin");
        // Duration is in seconds and is cut to whole minutes. For example, 5400 with summary
        // "Drama" and language "English" gives "90min - Drama - English".
        String str = program.getDuration() / 60 + "min" + " - "
                + program.getSummary() + " - "
                + program.getLanguage();
        languageText.setText(str);
        if (!TextUtils.isEmpty(program.getSubtitle()))
            directorText.setText(program.getSubtitle());

        if (!TextUtils.isEmpty(program.getSourceId()))
            castText.setText(program.getSourceId());

        // The date label value is passed to the MP4 player as its url extra in landscape mode.
        // When it is empty, no listener is attached and the trailer icon is only dimmed.
        if (!TextUtils.isEmpty(program.getDateLabel())) {
            trailerIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View view) {
                    final Intent i = new Intent(context,MP4PlayerPhone.class);
                    i.putExtra("url",program.getDateLabel());
                    i.putExtra("isLandScape","Y");
                    context.startActivity(i);
                }
            });
        } else {
            trailerIcon.setAlpha(0.5F);
        }
    }

    // Sets the record button from the recording list, attaches the reminder/watch-now click
    // handler and logs the detail page view. It runs before bindProgramDetails and computes the
    // slot comparison on its own.
    private void setupActions() {
        int whichAvailable = MioTVUtils.compareSlotTime(program.getStartTime(), program.getEndTime());

        // for recording status
        boolean done = false;
        // A program counts as already recorded when some record item has the same title and the
        // same start time once that start time is converted to the program's format.
        if (AppConfig.recordItemGroups != null && AppConfig.recordItemGroups.size() > 0) {
            for (int indexGroup = 0; indexGroup < AppConfig.recordItemGroups.size() && !done; indexGroup++) {
                List<RecordItem> itemList = AppConfig.recordItemGroups.get(indexGroup);
                if (itemList != null) {
                    for (int i = 0; i < itemList.size(); i++) {
                        RecordItem temp = itemList.get(i);
                        try {
                            // Record items store their start as "MM/dd/yyyy hh:mm:ss a".
                            // Converting to "yyyy-MM-dd HH:mm:ss" lets a plain string comparison
                            // with the program's start time work. An item whose time cannot be
                            // parsed is skipped.
                            SimpleDateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            String startTime = myFormat.format(originalFormat.parse(temp.getStartTime()));

                            if (program.getTitle().equals(temp.getProgramName())) {
                                if (program.getStartTime().compareTo(startTime) == 0) {
                                    done = true;
                                    recordIcon.setImageResource(R.drawable.icon_record);
                                    done = true;
                                    // The break only leaves the inner loop; the outer loop stops
                                    // because its condition checks done.
                                    break;
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A recorded program keeps its icon with no click handler. A past one is greyed out with
        // no handler. Any other program opens the recording quick action anchored to the record
        // icon.
        if (!done) {
            if (whichAvailable == -1) {
                recordIcon.setImageResource(R.drawable.icon_record_gray);
            } else {
                recordIcon.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View view) {
                        QuickActionForProgramRecording qaForRecording = new QuickActionForProgramRecording(context, program, false, recordIcon);
                        qaForRecording.addActionView(R.layout.qa_recording_v5);
                        qaForRecording.toggle(recordIcon);
                    }
                });
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // For a future program, the number of reminder rows comes from the minutes left
                // before the start. For 50 minutes left, remindMinutes is 49 and 49 / 15 gives 3
                // rows (15, 30, 45). More than 61 minutes gives 60 and all 4 rows. Under 16
                // minutes gives 0 rows, and the popup is not shown.
                if (whichAvailable > 0) {
                    // If the start time cannot be parsed, this default of 60 stays and all four
                    // options are offered.
                    int remindMinutes = 60;
                    Date startTimeInMiliSecondsDate;

                    try {
                        startTimeInMiliSecondsDate = AppConfig.isoDateTimeFormat.parse(program.getStartTime());
                        Date currentTime = new Date();
                        long diff = startTimeInMiliSecondsDate.getTime() - currentTime.getTime();
                        long differenceMins = (diff) / 1000 / 60;

                        if (differenceMins >= 1) {
                            if (differenceMins <= 61) {

                                remindMinutes = (int) ((diff) / 1000 / 60 - 1);
                            } else {
                                remindMinutes = 60;
                            }
                        } else {
                            remindMinutes = 0;
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The popup's layout and button listeners are only set up once; later taps
                    // reuse them and only refresh the second button's text and the option rows.
                    if (reminderPopup == null) {
                        reminderPopup = new QuickActionPopup3(context, 1, false, true);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View popupView = inflater.inflate(R.layout.qa_popup_vertical_reminder_item_sea, null);
                        RelativeLayout reminder_bottom = (RelativeLayout) popupView.findViewById(R.id.rl_cancel_btns);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reminder_bottom.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        reminder_bottom.setLayoutParams(params);
                        holder.firstButton = (TypefaceButton) popupView.findViewById(R.id.quick_action_cancel_btn);
                        holder.tableLayout = (TableLayout) popupView.findViewById(R.id.remind_me_table);

                        holder.secondButton = (TypefaceButton) popupView.findViewById(R.id.quick_action_delete_btn);

                        // Whatever its label reads, this button cancels the reminder identified by
                        // the "Program" extra and this program's id, then resets the icon and
                        // label to the unset state.
                        holder.secondButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Reminder5VO reminderToDelete = new Reminder5VO();
                                reminderToDelete.setExtra("Program");
                                reminderToDelete.setChannelName(Integer.toString(program.getId()));
                                MioTVUtils.cancelReminder(reminderToDelete);
                                reminderIcon.setImageResource(R.drawable.icon_reminder2);
                                reminderText.setText(getResources().getString(R.string.remind_me));
                                reminderPopup.dismiss();
                            }
                        });
                        // attach cancel button action
                        holder.firstButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                reminderPopup.dismiss();
                            }
                        });

                        reminderPopup.setContentView(popupView);
                    }

                    // The second button reads Delete when a reminder already exists for this
                    // program and Done otherwise.
                    if (AppConfig.reminder5Map.get(Integer.toString(program.getId())) != null)
                        holder.secondButton.setText(getResources().getString(R.string.btn_delete));
                    else
                        holder.secondButton.setText(getResources().getString(R.string.btn_done));

                    buildReminderOptions(remindMinutes / 15, holder.tableLayout);
                    if (remindMinutes / 15 > 0)
                        reminderPopup.show(view);

                } else if (whichAvailable >= 0) {
                    // When the channel is not available, the device is registered for the channel
                    // number instead of opening the live quick action. isDoubleClick filters out
                    // repeated taps.
                    if (MioTVUtils.isChannelAvailable(channel.getShortName(), context)) {
                        QuickActionForLive qaForLive = new QuickActionForLive(context, channel, false, AnalyticsUtils.tvGuide);
                        qaForLive.addButton(R.layout.qa_live_tv_or_tablet_v5_for_phone);
                        qaForLive.setPageName("Program");
                        qaForLive.show(view);
                    } else {
                        if (!MioTVUtils.isDoubleClick())
                            MioTVUtils.registerDevice(context, String.valueOf(channel.getChannelNumber()));
                    }
                }
            }
        };

        reminderIcon.setOnClickListener(clickListener);
        // Logged once per view creation. The image URL falls back to an empty string, and source
        // may be null.
        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.epgDetailPage,FirebaseEventBundles.getInstance().buildAssetBundle(source, channel.getShortName(), program.getTitle(), program.getSummary(), program.getImageUrl() != null ? program.getImageUrl() : ""));
    }

    // Looks up every view the other methods write to; it must run before setupActions and
    // bindProgramDetails.
    private void bindViews() {

        posterView = (ImageView)rootView.findViewById(R.id.pd_poster);
        reminderIcon = (ImageView) rootView.findViewById(R.id.iv_phonedetial_whatchnow);
        reminderText = (TextView)rootView.findViewById(R.id.tv_phonedetial_whatchnow);
        recordIcon = (ImageView) rootView.findViewById(R.id.iv_phonedetial_record);
        trailerIcon = (ImageView)rootView.findViewById(R.id.iv_phonedetial_trailer);
        languageText = (TextView)rootView.findViewById(R.id.movie_language);
        titleText = (TextView)rootView.findViewById(R.id.movie_title);
        startTimeText = (TypefaceTextView) rootView.findViewById(R.id.movie_start_time);
        channelNameText = (TextView)rootView.findViewById(R.id.movie_name);
        timeText = (TextView)rootView.findViewById(R.id.movie_time);
        synopsisText = (TextView)rootView.findViewById(R.id.synopsis_detail);
        directorText = (TextView)rootView.findViewById(R.id.tv_phone_detail_director);
        castText = (TextView)rootView.findViewById(R.id.tv_phone_detail_cast);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.phone_detial_content_view);
        whatsOnText = (TextView)rootView.findViewById(R.id.ttv_detial_whatson_phone);
    }
    @Override	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.program_detial_phone, container, false);

        bindViews();
        // Views are bound before the program check. With no program or channel, the user is sent to
        // screen 0 and no view is returned.
        if (program == null || channel == null)
        {
            MioTVGOPhone.openScreen(0,null);
            return null;
        }

        setupActions();

        loadChannelInfo();
        bindProgramDetails();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view each time the fragment resumes, not just when it is first created.
        FirebaseTracker.getInstance().logScreen(getActivity(),"epg_main_detailpage",FragChannelDetialPhone.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    // Rebuilds the reminder table with one row per lead time from the start of reminderOptions.
    // location is at most 4, since the caller divides at most 60 minutes by 15. Each row is tagged
    // with a ready-made Reminder5VO for this program.
    private void buildReminderOptions(int location, TableLayout tlTable) {
        // Old rows are removed first because the same table is reused on each tap of the reminder
        // button.
        tlTable.removeAllViews();
        int innerPadding = DisplayUtils.dpToPx(context, 5.0F);
        tlTable.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

        for (int i = 0; i < location; i++) {
            // A separator line goes between rows, but not above the first one.
            if (i > 0)
                tlTable.addView(LayoutInflater.from(context).inflate(R.layout.bg_line_layout1, null));

            TypefaceTextView tView = new TypefaceTextView(context, null);
            tView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40.0F)));
            tView.setTextSize(18);
            tView.setTextColor(0xFF4F4D4E);
            tView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
            tView.setGravity(Gravity.CENTER);
            tView.setBackgroundResource(0);
            // Tapping a row saves the reminder from that row's tag, shows its lead time on the
            // reminder label, logs the event and closes the popup.
            tView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    TextView tView;
                    holder.tableLayout.getChildCount();
                    for (int i = 0; i < holder.tableLayout.getChildCount(); i++) {
                        View child = holder.tableLayout.getChildAt(i);
                        if (child instanceof TextView) {
                            tView = (TextView) child;
                        }
                    }
                    Reminder5VO reminder = (Reminder5VO) v.getTag();
                    MioTVUtils.addReminder(reminder,context);
                    reminderIcon.setImageResource(R.drawable.icon_reminder_set);
                    reminderText.setText(reminder.getStatus() + " mins");
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresReminderSet,FirebaseEventBundles.getInstance().buildContentBundle(channel.getShortName(), program.getTitle(), program.getSummary(), program.getImageUrl() != null ? program.getImageUrl() : ""));
                    reminderPopup.dismiss();

                }
            });
            tView.setText(reminderOptions[i] + " " + context.getResources().getString(R.string.medal_medally_minutes_before));

            // The reminder is keyed by the "Program" extra and the program id. It carries the
            // start time in millisecond format, the title, and the program's channel id stored as
            // the reminder time. If the start time cannot be parsed, it has no start time.
            Reminder5VO reminder = new Reminder5VO();
            reminder.setStatus(reminderOptions[i]);
            reminder.setExtra("Program");
            reminder.setChannelName(Integer.toString(program.getId()));
            try {
                reminder.setStartTime(AppConfig.millisDateFormat.format(AppConfig.isoDateTimeFormat.parse(program.getStartTime())));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            reminder.setProgramName(program.getTitle());
            reminder.setReminderTime(Integer.toString(program.getChannelId()));
            tView.setTag(reminder);

            // If a reminder already exists for this program, the row with the same lead time is
            // shown as selected.
            if (AppConfig.reminder5Map.get(Integer.toString(program.getId())) != null) {
                Reminder5VO reminder5VO = AppConfig.reminder5Map.get(Integer.toString(program.getId()));
                if (reminderOptions[i].equals(reminder5VO.getStatus())) {
                    tView.setBackgroundResource(R.drawable.quick_action_item_selected_bg_middle);
                }
            }
            tlTable.addView(tView);
        }
        // A single row gets a fixed popup height of 90; with more rows the fixed height is
        // cleared.
        if (location == 1)
            reminderPopup.setFixedHeight(90);
        else
            reminderPopup.setFixedHeight(null);
    }

    // Clears the page's views and cancels the schedule request so its result is not delivered
    // after release.
    @Override
    public void release() {
        ViewCleaner.clean(this.rootView);
        if (channelTask != null) {
            channelTask.cancel(true);
        }
    }
}
