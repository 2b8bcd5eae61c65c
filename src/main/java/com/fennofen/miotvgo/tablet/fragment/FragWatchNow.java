/*
 * Builds a tablet screen that shows channels with their current and upcoming programmes, plus a
 * banner ad. onCreateView loads the ad, binds the container views and starts loadChannels. The
 * background task in loadChannels fetches and parses the schedule into channelList. Then, on the
 * UI thread, it fills a first row with up to three channels and a second row with three slots.
 * Each programme entry comes from createItemView. Entries after the first open one shared reminder
 * popup, and populateReminderOptions rebuilds its option list on each open. Reminder state is read
 * from AppConfig.reminder5Map, keyed by the programme's code, and is changed through MioTVUtils.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.quickaction.QuickActionPopup3;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.utils.ChannelPlayGuard;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.TypefaceButton;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FragWatchNow extends Fragment {

    private Context context;
    /**
     * Public banner ad view; its size and ad request are set once in onCreateView.
     */
    public PublisherAdView adView;
    /**
     * Written by the background step of loadChannels and read in its onPostExecute; it stays null
     * until the first load finishes.
     */
    private List<Channel> channelList;
    private ProgressBar progressBar;
    private View rootView;
    /**
     * Overwritten for every channel built in loadChannels, so after loading these two fields refer
     * to the last channel's views.
     */
    private TextView channelNameText;
    private ImageView channelImage;
    /**
     * The first and second rows, which receive channels 0 to 2 and 3 to 5 respectively.
     */
    private LinearLayout watchNowLayout;
    private LinearLayout watchNowLayout2;
    /**
     * Shown in place of the rows when the parsed schedule is null or empty.
     */
    private LinearLayout messageLayout;
    /**
     * One popup is shared by every programme item. It is created on the first bell click and
     * reused after that.
     */
    private QuickActionPopup3 quickActionPopup;
    /**
     * Holds the views inside the shared popup. At each bell click, icon and the right button's tag
     * are re-pointed, so the popup's callbacks act on the item clicked last.
     */
    private VideoRowHolder reminderPopupViews;
    /**
     * Lead times offered as reminder options. Option i uses entry i, so a popup never offers more
     * than four options.
     */
    private String[] reminderMinutes;


    public FragWatchNow() {
        this.reminderPopupViews = new VideoRowHolder();
        this.reminderMinutes = new String[] { "15", "30", "45", "60"};
    }

    /**
     * Inflates one programme entry, where index is its position in the channel's list. Entry 0 is
     * styled as showing now, with the bell hidden and no click handler. Entry 1 is labelled up
     * next, and later entries are labelled later. From stats it takes the code (the reminder key),
     * the name, the start time from getLogo and the end time from getScore.
     */
    private View createItemView(final TeamStats stats, int index) {
        final ScoreItemHolder holder = new ScoreItemHolder();
        View item = LayoutInflater.from(this.context).inflate(R.layout.frag_watchnow_item, null);
        holder.title = (TextView) item.findViewById(R.id.text_show_time);
        holder.separator = item.findViewById(R.id.watchnow_line);
        holder.subtitle = (TextView) item.findViewById(R.id.text_programname);
        holder.score = (TextView) item.findViewById(R.id.text_time);
        holder.image = (ImageView) item.findViewById(R.id.image_bell);
        holder.frame = (FrameLayout) item.findViewById(R.id.frame_bell);
        holder.container = (LinearLayout) item.findViewById(R.id.watch_item_ll);
        item.setTag(holder);
        if (index == 0) {
            holder.title.setText(R.string.medal_medally_showing_now);
            holder.title.setTextColor(Color.parseColor("#ebe013"));
            holder.subtitle.setTextColor(Color.parseColor("#ebe013"));
            holder.subtitle.setTextSize(23.0f);
            holder.score.setTextColor(Color.parseColor("#ebe013"));
            holder.image.setVisibility(View.GONE);
            holder.frame.setVisibility(View.GONE);
            holder.separator.setVisibility(View.INVISIBLE);
        } else {
            holder.title.setTextColor(Color.parseColor("#c0c2c4"));
            holder.subtitle.setTextColor(Color.parseColor("#c0c2c4"));
            holder.subtitle.setTextSize(20.0f);
            holder.score.setTextColor(Color.parseColor("#c0c2c4"));
            holder.frame.setVisibility(View.VISIBLE);

            if (index == 1) {
                holder.title.setText(R.string.medal_medally_up_next);
            } else {
                holder.title.setText(R.string.medal_medally_later);
            }
        }
        // The bell reflects whether a reminder already exists under this programme's code.
        if (AppConfig.reminder5Map.get(stats.getCode()) != null) {
            holder.image.setImageResource(R.drawable.icon_reminder_set);
        } else {
            holder.image.setImageResource(R.drawable.icon_reminder);
        }
        holder.subtitle.setText(stats.getName());
        // If either time fails to parse, the catch leaves the label empty rather than showing half
        // a range.
        String fromScrTime = "";
        try {
            Date startTime = AppConfig.millisDateFormat.parse(stats.getLogo());
            Date endTime = AppConfig.millisDateFormat.parse(stats.getScore());
            fromScrTime = AppConfig.timeAmPmFormat.format(startTime) + "-" + AppConfig.timeAmPmFormat.format(endTime);
        } catch (Exception exp) {
        }
        holder.score.setText(fromScrTime);
        if (index > 0) {
            holder.frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The frame's first child is the icon that is updated when a reminder is set
                    // or cancelled; it is null if the frame has no child.
                    View child = ((FrameLayout) view).getChildAt(0);
                    ImageView clockIcon = null;
                    if (child != null)
                        clockIcon = (ImageView) child;
                    // Minutes left until the programme starts, capped at 60
                    int reminderRemainDuration = 60;
                    try {
                        Date startTime = AppConfig.millisDateFormat.parse(stats.getLogo());
                        Date now = new Date();
                        long startTimeMillis = startTime.getTime();
                        long currentTimeMillis = now.getTime();
                        // Integer division truncates, and then one minute is subtracted. For
                        // example, a start 45 min 30 s away gives diffMin 45 and a duration of 44,
                        // so there are two options (15 and 30). Starts less than a minute away, or
                        // already past, give 0. Starts more than 61 minutes away keep 60, which
                        // means all four options.
                        long diff = startTimeMillis - currentTimeMillis;
                        long diffMin = (diff / 1000) / 60;
                        if (diffMin < 1)
                            reminderRemainDuration = 0;
                        else if (diffMin <= 61)
                            reminderRemainDuration = (int) (((diff / 1000) / 60) - 1);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The popup and its button listeners are built only once. The listeners
                    // therefore read the current item from reminderPopupViews and from the button
                    // tag, not from this closure.
                    if (quickActionPopup == null) {
                        quickActionPopup = new QuickActionPopup3(context, 1, Boolean.valueOf(true), false);
                        View popupView = LayoutInflater.from(context).inflate(R.layout.qa_popup_vertical_reminder_item_sea, null);
                        reminderPopupViews.leftButton = (TypefaceButton) popupView.findViewById(R.id.quick_action_cancel_btn);
                        reminderPopupViews.table = (TableLayout) popupView.findViewById(R.id.remind_me_table);
                        reminderPopupViews.rightButton = (TypefaceButton) popupView.findViewById(R.id.quick_action_delete_btn);
                        reminderPopupViews.rightButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag is set just before the popup opens, so this is the
                                // last-clicked programme. The cancel key is its code with extra
                                // "Program", which matches the reminders built in
                                // populateReminderOptions.
                                TeamStats reminderStats = (TeamStats) view.getTag();
                                Reminder5VO reminder = new Reminder5VO();
                                reminder.setExtra("Program");
                                reminder.setChannelName(reminderStats.getCode());
                                MioTVUtils.cancelReminder(reminder);
                                reminderPopupViews.icon.setImageResource(R.drawable.icon_reminder);
                                quickActionPopup.dismiss();
                            }
                        });
                        reminderPopupViews.leftButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                quickActionPopup.dismiss();
                            }
                        });
                        quickActionPopup.setContentView(popupView);
                    }
                    // Must be re-pointed on every click, before the options are rebuilt and the
                    // popup is shown.
                    reminderPopupViews.icon = clockIcon;
                    reminderPopupViews.rightButton.setTag(stats);

                    // The right button reads delete when a reminder already exists for this
                    // programme, and done otherwise.
                    if (AppConfig.reminder5Map.get(stats.getCode()) != null) {
                        reminderPopupViews.rightButton.setText(context.getResources().getString(R.string.btn_delete));
                    } else {
                        reminderPopupViews.rightButton.setText(context.getResources().getString(R.string.btn_done));
                    }
                    // One option per 15 minutes left before the start
                    populateReminderOptions(reminderRemainDuration / 15, reminderPopupViews.table, stats);
                    // The popup opens only when at least 15 minutes remain after the subtraction.
                    // The table is rebuilt either way.
                    if (reminderRemainDuration / 15 > 0) {
                        quickActionPopup.show(view);
                    }
                }
            });
        } else {
            // The showing-now entry gets no bell action.
            holder.frame.setOnClickListener(null);
        }
        return item;
    }

    /**
     * Fetches and parses the schedule off the UI thread, then builds the channel views in
     * onPostExecute. Each channel's getLogoUrl value is passed to Integer.parseInt as the id for
     * ChannelDao, so it must be numeric.
     */
    private void loadChannels() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // progressBar must already be bound, which is why onCreateView calls bindViews
                // before this method.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {
                String responseStr = RemoteApi.getChannelSchedule();
                // Assigned on the background thread. AsyncTask guarantees that onPostExecute runs
                // after doInBackground has returned, so the read there sees the value.
                channelList = ResponseParser.parseChannelList(responseStr);
                return responseStr;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The fragment may have been detached during the load; in that case nothing is
                // drawn.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // For a null or empty list only the message is shown, and neither row is built.
                if (channelList == null || channelList.isEmpty()) {
                    messageLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // First row holds up to three channels
                for (int i = 0; i < channelList.size() && i < 3; i++) {
                    Channel channel = channelList.get(i);
                    Channel mioChannel = ChannelDao.getChannelById(context,
                            Integer.parseInt(channel.getLogoUrl()), false);
                    LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.frag_watch_now_include, null);
                    ImageView ftaImage = (ImageView) row.findViewById(R.id.fta_text);
                    ImageView nftaImage = (ImageView) row.findViewById(R.id.non_fta_img);
                    ftaImage.setVisibility(View.GONE);
                    nftaImage.setVisibility(View.VISIBLE);
                    // The fta image replaces the non-fta image when any channelInfoMap entry has a
                    // genre equal to this channel's name. The loop stops at the first match.
                    for (Map.Entry<String, ChannelItem2> entry : AppConfig.channelInfoMap.entrySet()) {
                        if (mioChannel.getName().equals(entry.getValue().getGenre())) {
                            ftaImage.setVisibility(View.VISIBLE);
                            nftaImage.setVisibility(View.GONE);
                            break;
                        }
                    }
                    channelImage = (ImageView) row.findViewById(R.id.watchnow_image);
                    channelNameText = (TextView) row.findViewById(R.id.watchnow_channelname);
                    // The picture is loaded by the schedule's channel code, while the label uses
                    // the channel number from ChannelDao.
                    MioTVUtils.loadImage(context, channelImage, channelList.get(i).getChannelCode());
                    channelImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click logs the watch event to AnalyticsUtils and Firebase, then
                            // starts playback of the looked-up channel through ChannelPlayGuard.
                            String defaultVenueName = AppConfig.defaultVenueName;
                            AnalyticsUtils.trackWatchLiveSports(defaultVenueName,
                                    MioTVUtils.isCompetitionSubscribed(defaultVenueName),
                                    MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName),
                                    AnalyticsUtils.sportsWatchNowItem, mioChannel.getShortName());
                            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsFoxsportsPlay,
                                    FirebaseEventBundles.getInstance().buildKeyedBundle(7, mioChannel.getShortName()));
                            new ChannelPlayGuard(context, mioChannel, null, null, AnalyticsUtils.sportsWatchNowItem).play();
                        }
                    });
                    channelNameText.setText(getString(R.string.medal_medally_ch) + " " + mioChannel.getChannelNumber());
                    // Each category becomes one programme item, and its position k decides its
                    // styling in createItemView.
                    List<TeamStats> sportsList = channelList.get(i).getCategories();
                    if (sportsList != null && !sportsList.isEmpty()) {
                        for (int k = 0; k < sportsList.size(); k++) {
                            View itemView = createItemView(sportsList.get(k), k);
                            row.addView(itemView);
                        }
                    }
                    watchNowLayout.addView(row);
                    watchNowLayout.setVisibility(View.VISIBLE);
                }
                // Second row always gets three slots; missing channels leave invisible placeholders
                if (channelList.size() > 3) {
                    for (int i = 3; i < 6; i++) {
                        LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.frag_watch_now_include,
                                null);
                        // With four channels, slot 3 is filled and slots 4 and 5 are added as
                        // INVISIBLE. Unlike GONE, INVISIBLE still reserves their space.
                        if (i < channelList.size()) {
                            Channel channel = channelList.get(i);
                            final Channel mioChannel = ChannelDao.getChannelById(context,
                                    Integer.parseInt(channel.getLogoUrl()), false);
                            ImageView ftaImage = (ImageView) row.findViewById(R.id.fta_text);
                            ImageView nftaImage = (ImageView) row.findViewById(R.id.non_fta_img);
                            ftaImage.setVisibility(View.GONE);
                            nftaImage.setVisibility(View.VISIBLE);

                            for (Map.Entry<String, ChannelItem2> entry : AppConfig.channelInfoMap.entrySet()) {
                                if (mioChannel.getName().equals(entry.getValue().getGenre())) {
                                    ftaImage.setVisibility(View.VISIBLE);
                                    nftaImage.setVisibility(View.GONE);
                                    break;
                                }
                            }
                            channelImage = (ImageView) row.findViewById(R.id.watchnow_image);
                            channelNameText = (TextView) row.findViewById(R.id.watchnow_channelname);
                            MioTVUtils.loadImage(context, channelImage, channelList.get(i).getChannelCode());
                            channelImage.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String defaultVenueName = AppConfig.defaultVenueName;
                                    AnalyticsUtils.trackWatchLiveSports(defaultVenueName,
                                            MioTVUtils.isCompetitionSubscribed(defaultVenueName),
                                            MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName),
                                            AnalyticsUtils.sportsWatchNowItem,
                                            mioChannel.getShortName());
                                    new ChannelPlayGuard(context, mioChannel, null, null, AnalyticsUtils.sportsWatchNowItem).play();
                                    // Unlike the first row, this row logs after playback starts.
                                    // It uses an entry bundle whose mode is "ChromeCast" when
                                    // AppConfig.isBackgroundSyncing is set and "Mob" otherwise.
                                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsFoxsports,
                                            FirebaseEventBundles.getInstance().buildEntryBundle(context, mioChannel != null ? mioChannel.getShortName() : "", AppConfig.isBackgroundSyncing ? "ChromeCast" : "Mob", FirebaseEventBundles.EventNames.sportsFoxsports));
                                }
                            });
                            channelNameText.setText(getString(R.string.medal_medally_ch) + " " + mioChannel.getChannelNumber());
                            List<TeamStats> sportsList = channelList.get(i).getCategories();
                            if (sportsList != null && !sportsList.isEmpty()) {
                                for (int k = 0; k < sportsList.size(); k++) {
                                    View itemView = createItemView(sportsList.get(k), k);
                                    row.addView(itemView);
                                }
                            }
                            watchNowLayout2.addView(row);
                            watchNowLayout2.setVisibility(View.VISIBLE);

                        } else {
                            row.setVisibility(View.INVISIBLE);
                            watchNowLayout2.addView(row);
                        }
                    }

                }
            }
        }.execute(null, null, null);
    }

    /**
     * Needs rootView to be inflated already; onCreateView calls it right after inflating.
     */
    private void bindViews() {
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.watch_progressbar);
        this.watchNowLayout = (LinearLayout) this.rootView.findViewById(R.id.watch_now_include_ll);
        this.watchNowLayout2 = (LinearLayout) this.rootView.findViewById(R.id.watch_now_include_ll2);
        this.messageLayout = (LinearLayout) this.rootView.findViewById(R.id.watchnow_msg_ll);
    }

    /**
     * Rebuilds the popup's options for one programme: optionCount buttons, one per reminderMinutes
     * entry, with line views between them. Each button carries a ready Reminder5VO in its tag, so
     * a click only passes that object to MioTVUtils.addReminder. optionCount must not exceed four;
     * createItemView caps it at 60/15. quickActionPopup must already exist, because its height is
     * set at the end.
     */
    private void populateReminderOptions(int optionCount, TableLayout reminderOptionLayout, final TeamStats stats) {
        // The same table serves every item, so old options are removed first.
        reminderOptionLayout.removeAllViews();
        int padding = DisplayUtils.dpToPx(this.context, 5.0f);
        reminderOptionLayout.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < optionCount; i++) {
            if (i > 0) {
                // A separator is added before every option except the first.
                View border = LayoutInflater.from(this.context).inflate(R.layout.bg_line_layout1, null);
                reminderOptionLayout.addView(border);
            }
            TextView button = new TypefaceTextView(this.context, null);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 40.0f)));
            button.setTextSize(18);
            button.setTextColor(-11580082);
            Typeface avenirBook = Typeface.createFromAsset(this.context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf");
            button.setTypeface(avenirBook);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(0);
            // A click adds the reminder from the tag, marks the last-clicked bell as set and
            // closes the popup.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    reminderPopupViews.table.getChildCount();
                    for (int i = 0; i < reminderPopupViews.table.getChildCount(); i++) {
                        View child = reminderPopupViews.table.getChildAt(i);
                        if (child instanceof TextView) {
                            TextView textView = (TextView) child;
                        }
                    }
                    MioTVUtils.addReminder((Reminder5VO) view.getTag(), context);
                    reminderPopupViews.icon.setImageResource(R.drawable.icon_reminder_set);
                    quickActionPopup.dismiss();
                }
            });
            button.setText(this.reminderMinutes[i] + " "
                    + this.context.getResources().getString(R.string.medal_medally_minutes_before));
            // The reminder uses the programme code as its channel name, getLogo as the start time,
            // getDetail as the reminder time, and the option's minutes as its status.
            Reminder5VO reminder = new Reminder5VO();
            reminder.setStatus(this.reminderMinutes[i]);
            reminder.setExtra("Program");
            reminder.setChannelName(stats.getCode());
            reminder.setStartTime(stats.getLogo());
            reminder.setProgramName(stats.getName());
            reminder.setReminderTime(stats.getDetail());
            button.setTag(reminder);
            // Highlights the option that matches an existing reminder's lead time; for example, a
            // stored status of "30" highlights the second button.
            if (AppConfig.reminder5Map.get(stats.getCode()) != null) {
                Reminder5VO reminder1 = AppConfig.reminder5Map.get(stats.getCode());
                if (this.reminderMinutes[i].equals(reminder1.getStatus())) {
                    button.setBackgroundResource(R.drawable.quick_action_item_selected_bg_middle);
                }
            }
            reminderOptionLayout.addView(button);
        }
        // With a single option the popup height is fixed at 90; otherwise null is passed.
        if (optionCount == 1) {
            quickActionPopup.setFixedHeight(90);
        } else {
            quickActionPopup.setFixedHeight(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, because the adapters, inflaters and the loader all use this context.
        this.context = getActivity();
        this.rootView = inflater.inflate(R.layout.frag_watch_now, container, false);
        this.adView = (PublisherAdView) rootView.findViewById(R.id.adView);
        // A 1024 by 90 ad is requested each time the view is created. A click logs the ad unit id
        // to Firebase.
        this.adView.setAdSizes(new AdSize(1024, 90));
        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        this.adView.loadAd(adRequest);
        adView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick,
                        FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "sports_foxsports"));
            }
        });
        // bindViews must come before loadChannels, because the loader's onPreExecute uses
        // progressBar.
        bindViews();
        loadChannels();
        return this.rootView;
    }


    @Override
    public void onDestroy() {
        // The view tree is released before the fragment's own teardown.
        releaseViews();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is logged to Firebase on every resume, not only on first display.
        FirebaseTracker.getInstance().logScreen(getActivity(), "sports_foxsports", FragWatchNow.class.getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cleans the whole view tree through ViewCleaner and drops the root reference. The fragment's
     * views must be recreated by onCreateView before they are used again.
     */
    public void releaseViews() {
        ViewCleaner.clean(this.rootView);
        this.rootView = null;
    }
}
