/*
 * Binds a list of channels to rows that show the channel number, the channel icon and the program
 * airing now, and runs one shared reminder popup that opens from the upcoming-program alarm icons.
 * getView fills each recycled row and wires its taps. Expanding a row goes through
 * ExpandClickListener and ProgramLoadTask, which fill the next and later slots and call back into
 * minutesUntil and showReminderPopup. The popup and its view references are built once and reused,
 * so each showReminderPopup call repoints them at the current anchor and program before rebuilding
 * the option rows. The time formats are package-visible so ProgramLoadTask can share them.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alsavio.WatchTVPlayer;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.quickaction.QuickActionPopup3;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.view.TypefaceButton;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChannelListAdapter2 extends BaseAdapter {

    private Activity activity = null;
    /**
     * Backing list, read by position in getCount, getItem, getItemId and the row click handlers;
     * it must be non-null whenever the list view queries the adapter.
     */
    private List<Channel> channels = null;
    private LayoutInflater inflater;
    /**
     * Id of the channel being watched: its row is labelled and tinted, and tapping that row starts
     * nothing.
     */
    private int currentChannelId = 0;
    /**
     * Minute offsets offered as reminder choices, in display order. Each string also becomes a
     * reminder's status and is compared with a stored reminder's status to mark the chosen option.
     */
    private String[] reminderOptions = {"15", "30", "45", "60"};
    /**
     * A single holder reused by every popup opening; its icon is repointed to the tapped alarm so
     * the set and delete handlers update the right icon.
     */
    private ReminderPopupViews popupViews = new ReminderPopupViews();
    /**
     * Created on the first showReminderPopup call and reused afterwards.
     */
    private QuickActionPopup3 popup;

    /**
     * Used only by ProgramLoadTask to parse schedule start and end stamps. The two output formats
     * print a range such as "14:00 - 15:30 PM", because the AM/PM format still uses the 24-hour
     * field.
     */
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat timeAmPmFormat = new SimpleDateFormat("HH:mm a");

    public ChannelListAdapter2(final Activity activity, final List<Channel> channels,
                               int currentChannelId) {
        this.activity = activity;
        this.channels = channels;

        // When no activity is given the inflater stays null, and getView looks it up again.
        if (this.activity != null) {
            this.inflater = LayoutInflater.from(activity);
        }
        this.currentChannelId = currentChannelId;

        AppConfig.deviceCategory.equals("Mob");
    }

    /**
     * Returns how many minutes ahead a reminder may be set for the program whose start stamp is in
     * getLogo. The result is 0 when the program starts in under a minute, one less than the
     * minutes left when that is at most 61, and 60 for anything later. E.g. 47 minutes away gives
     * 46, 120 minutes gives 60, and an unparseable stamp also leaves 60.
     */
    final int minutesUntil(final TeamStats programData) {
        int minutes = 60;

        try {
            final Date chosenD = AppConfig.millisDateFormat.parse(programData.getLogo());
            final Date nowD = new Date();
            final long diff = chosenD.getTime() - nowD.getTime();
            // Integer division truncates, so a start 59 seconds ahead counts as 0 minutes and
            // gives 0.
            final long diffMin = diff / 1000 / 60;

            // Only allow reminders for one hour in advance.
            if (diffMin < 1) {
                minutes = 0;
            } else if (diffMin <= 61) {
                minutes = (int) ((diff / 1000 / 60) - 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Setup the bottom section for choosing the reminder time.
     */
    private void populateReminderRows(final int optionCount, final TableLayout box, final TeamStats data) {
        // The table is shared across programs, so it is cleared and rebuilt on every opening.
        box.removeAllViews();

        int paddingJ = DisplayUtils.dpToPx(activity, 5);
        box.setPadding(paddingJ, paddingJ, paddingJ, paddingJ);

        // optionCount must not exceed reminderOptions' length of 4, or the loop reads past the
        // array; minutesUntil caps at 60, giving at most 4.
        for (int i = 0; i < optionCount; i++) {

            // A divider goes between options, never above the first.
            if (i > 0) {
                View line = inflater.inflate(R.layout.bg_line_layout1, null);
                box.addView(line);
            }

            TextView textView = new TypefaceTextView(activity, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(activity, 40));
            textView.setLayoutParams(params);
            textView.setTextSize(18);
            textView.setTextColor(0xFF4F4D4E);
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/Linotype - AvenirLTStd-Book.otf");
            textView.setTypeface(typeface);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(0);

            // Reads the reminder from the tapped row's tag, stores it, and logs a reminder-set
            // analytics event labelled with the reminder time. It then marks the popup's current
            // anchor icon active and closes the popup.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Reminder5VO reminder = (Reminder5VO) v.getTag();
                    MioTVUtils.addReminder(reminder, activity);
                    FloatBaseApplication.firebaseAnalytics.logEvent(
                            FirebaseEventBundles.EventNames.featuresReminderSet,
                            FirebaseEventBundles
                                    .getInstance().buildContentBundle(
                                    "CH-"
                                            + reminder.getReminderTime(),
                                    reminder.getProgramName(), "",
                                    reminder.getProgramName() != null ? reminder.getProgramName() : ""));

                    popupViews.icon.setImageResource(R.drawable.icon_alarm_active);
                    popup.dismiss();
                }
            });
            textView.setText(reminderOptions[i] + " " + activity.getResources()
                    .getString(R.string.medal_medally_minutes_before));

            // Each option carries its own reminder object: the status is the minute offset, and
            // the program's code, start stamp, name and detail fill the channel name, start time,
            // program name and reminder time.
            Reminder5VO reminder = new Reminder5VO();
            reminder.setStatus(reminderOptions[i]);
            reminder.setExtra("Program");
            reminder.setChannelName(data.getCode());
            reminder.setStartTime(data.getLogo());
            reminder.setProgramName(data.getName());
            reminder.setReminderTime(data.getDetail());

            textView.setTag(reminder);
            // If this option already has a reminder set, then highlight it as selected.
            if (AppConfig.reminder5Map.get(data.getCode()) != null) {
                Reminder5VO reminderTempVO = AppConfig.reminder5Map.get(data.getCode());
                if (reminderOptions[i].equals(reminderTempVO.getStatus())) {
                    textView.setBackgroundResource(R.drawable.quick_action_item_selected_bg_middle);
                }
            }
            box.addView(textView);
        }

        // A single option gets a fixed popup height of 90; any other count passes null to the
        // popup.
        if (optionCount == 1) {
            popup.setFixedHeight(90);
        } else {
            popup.setFixedHeight(null);
        }
    }

    /**
     * The popup menu on each program.
     */
    final void showReminderPopup(final ImageView anchor, final TeamStats programData) {
        // The first call builds the popup, inflates its content and wires the delete and cancel
        // buttons; later calls reuse all of it. Tablet and non-tablet layouts pass different
        // constructor arguments.
        if (popup == null) {
            if (!AppConfig.isTabletUi) {
                popup = new QuickActionPopup3(activity, 1, Boolean.FALSE,
                        Boolean.TRUE, false);
            } else {
                popup = new QuickActionPopup3(activity, 1, Boolean.TRUE, false);
            }

            View view = LayoutInflater.from(activity).inflate(
                    R.layout.qa_popup_vertical_reminder_item_sea, null);

            RelativeLayout dispelAlarmRl = (RelativeLayout) view.findViewById(R.id.rl_cancel_btns);

            popupViews.cancelButton = (TypefaceButton) view.findViewById(R.id.quick_action_cancel_btn);
            popupViews.reminderTable = (TableLayout) view.findViewById(R.id.remind_me_table);
            popupViews.deleteButton = (TypefaceButton) view.findViewById(R.id.quick_action_delete_btn);
            // Reads the program from the button's own tag, which is reset on every opening,
            // removes the reminder keyed by that program's code, and restores the plain alarm
            // icon.
            popupViews.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final TeamStats programData = (TeamStats) v.getTag();
                    final Reminder5VO reminderTempVO = new Reminder5VO();
                    reminderTempVO.setExtra("Program");
                    reminderTempVO.setChannelName(programData.getCode());
                    MioTVUtils.deleteReminder(reminderTempVO);

                    popupViews.icon.setImageResource(R.drawable.icon_alarm);

                    popup.dismiss();
                }
            });

            popupViews.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    popup.dismiss();
                }
            });

            popup.setContentView(view);
        }

        // Repointed on every call, so the handlers wired at creation act on the icon and program
        // of the most recent opening.
        popupViews.icon = anchor;
        popupViews.deleteButton.setTag(programData);

        // The bottom button reads Delete when this program already has a reminder and Done
        // otherwise; both labels run the same delete handler.
        if (AppConfig.reminder5Map.get(programData.getCode()) != null) {
            popupViews.deleteButton.setText(activity.getResources()
                    .getString(R.string.btn_delete));
        } else {
            popupViews.deleteButton.setText(activity.getResources().getString(R.string.btn_done));
        }

        int minutes = minutesUntil(programData);
        // One option per 15 minutes: 46 minutes gives 3.
        int optionCount = minutes / 15;

        // The table is rebuilt even when there are no options, but the popup appears only with at
        // least one option, so nothing shows for programs under 15 minutes away.
        populateReminderRows(optionCount, popupViews.reminderTable, programData);
        if (optionCount > 0) {
            popup.show(anchor);
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(final int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the channel's own id rather than its position.
        return channels.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Holder reuse: a new row inflates the layout and caches its child views in a tagged
        // ChannelViewHolder, while a recycled row reads back the cached holder.
        ChannelViewHolder holder;

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new ChannelViewHolder();

            convertView = inflater.inflate(R.layout.channel_list_item, null);

            holder.channelIcon = (ImageView) convertView.findViewById(R.id.channelIcon);
            holder.nowLayout = (RelativeLayout) convertView.findViewById(R.id.now);
            holder.expandLayout = (FrameLayout) convertView.findViewById(R.id.expandLayout);
            holder.upcomingContainer = (LinearLayout) convertView.findViewById(R.id.upcoming_container);
            holder.currentDesc = (TextView) convertView.findViewById(R.id.currentProgrammeDesc);
            holder.currentTitle = (TextView) convertView.findViewById(R.id.currentProgrammeTitle);
            holder.currentTime = (TextView) convertView.findViewById(R.id.currentProgrammeTime);
            holder.nextTitle = (TextView) convertView.findViewById(R.id.nextProgrammeTitle);
            holder.nextTime = (TextView) convertView.findViewById(R.id.nextProgrammeTime);
            holder.laterTitle = (TextView) convertView.findViewById(R.id.laterProgrammeTitle);
            holder.laterTime = (TextView) convertView.findViewById(R.id.laterProgrammeTime);
            holder.channelNumber = (TextView) convertView.findViewById(R.id.channelNumber);
            holder.stbIcon = (ImageView) convertView.findViewById(R.id.iv_stb);
            holder.nextReminder = (ImageView) convertView.findViewById(R.id.nextReminder);
            holder.laterReminder = (ImageView) convertView.findViewById(R.id.laterReminder);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.loading_upcoming);
            holder.expandButton = (ImageView) convertView.findViewById(R.id.expand);

            convertView.setTag(holder);

        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        // Expand state lives only in the view, so every bound row starts collapsed.
        holder.expandLayout.setVisibility(View.GONE);
        final Channel c = channels.get(position);

        // New listeners are created on every bind, so a recycled row's handlers refer to its
        // current channel and holder.
        holder.expandButton.setOnClickListener(new ExpandClickListener(this, holder, c));
        // The row position is stored as a tag and read back on tap to look up the channel.
        holder.nowLayout.setTag(position);
        // Registers the device with the channel's number unless MioTVUtils reports actions as
        // blocked.
        holder.stbIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!MioTVUtils.isActionBlocked()) {
                    if (channels != null)
                        MioTVUtils.registerDevice(activity, String.valueOf(
                                channels.get(position).getChannelNumber()));
                }
            }
        });

        // For any channel other than the current one, a tap checks the subscription and then
        // either shows a message or starts playback. It then logs a watch event, labelled
        // ChromeCast while background syncing is on and Mob otherwise, whether or not playback
        // started.
        holder.nowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MioTVUtils.trackChannelSelect(activity, "1", c.getShortName(), c.getId());
                int position = (Integer) v.getTag();
                Channel channel = channels.get(position);
                if (currentChannelId != channel.getId()) {
                    // check subscribe TV channel
                    if (!MioTVUtils.isAllowedChannel(c.getShortName(), channel.getId())) {
                        MioTVUtils.showMessage(activity, R.string.non_subscreibed_msg);
                    } else {
                        PlayerLauncher.watchTvChannelAlternate(activity, "1",
                                channel.getShortName(),channel.getId() +"");
                    }

                    FloatBaseApplication.firebaseAnalytics.logEvent(
                            FirebaseEventBundles.EventNames.liveTvWatchTv,
                            FirebaseEventBundles
                                    .getInstance().buildEntryBundle(
                                    activity,
                                    channel.getShortName(),
                                    (AppConfig.isBackgroundSyncing) ? "ChromeCast"
                                            : "Mob",
                                    FirebaseEventBundles.EventNames.liveTvWatchTv));
                }
            }
        });

        // Text and colours are reset first so a recycled row keeps no earlier channel's values or
        // highlight.
        holder.currentTitle.setText("");
        holder.currentTime.setText("");
        holder.currentDesc.setText("");
        holder.currentDesc.setTextColor(activity.getResources().getColor(R.color.white));
        holder.currentTitle.setTextColor(activity.getResources().getColor(R.color.white));
        holder.currentTime.setTextColor(activity.getResources().getColor(R.color.white));

        if (c != null) {
            if (currentChannelId == c.getId()) {
                holder.currentDesc.setText("YOU ARE WATCHING");
                holder.currentDesc.setTextColor(activity.getResources().getColor(R.color.channel_deltail_yellow));
                holder.currentTitle.setTextColor(activity.getResources().getColor(R.color.channel_deltail_yellow));
                holder.currentTime.setTextColor(activity.getResources().getColor(R.color.channel_deltail_yellow));
            }

            holder.channelNumber.setText("" + c.getChannelNumber());
            MioTVUtils.loadImage(this.activity, holder.channelIcon, c
                    .getChannelIcon());
            // Picks the first program whose start is before now and whose end (start plus duration
            // times 1000 ms) is after now; programs with unparseable start times are skipped. E.g.
            // a 20:00 start with duration 3600 is chosen at any moment strictly between 20:00 and
            // 21:00.
            if (c.getPrograms().size() > 0) {
                Program firstPlayingProgram = null;
                for (int k = 0; k < c.getPrograms().size(); k++) {
                    Program pgm = c.getPrograms().get(k);
                    try {
                        Date start = AppConfig.dateTimeFormat.parse(pgm
                                .getStartTime());

                        long startTime = start.getTime();
                        long endTime = startTime + (pgm.getDuration() * 1000);
                        long nowTime = new Date().getTime();
                        if (nowTime > startTime && nowTime < endTime)
                            firstPlayingProgram = pgm;
                        else
                            continue;
                        break;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // When nothing is airing, the activity, which must be a WatchTVPlayer, is asked to
                // reload EPG data, and the row is returned with blank program fields.
                if (firstPlayingProgram == null) {
                    ((WatchTVPlayer) activity).loadEpgChannels();
                    return convertView;
                }
                // The start is parsed again to print the range, e.g. a 20:00 start with duration
                // 1800 shows "20:00 - 20:30 PM".
                Date start;
                try {
                    start = AppConfig.dateTimeFormat
                            .parse(firstPlayingProgram.getStartTime());
                    long startTime = start.getTime();
                    long endTime = startTime
                            + (firstPlayingProgram.getDuration() * 1000);
                    holder.currentTitle.setText(firstPlayingProgram.getTitle());
                    holder.currentTime.setText(timeFormat.format(startTime)
                            + " - "
                            + timeAmPmFormat.format(endTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

        return convertView;
    }

    /**
     * Only updates the field; rows pick up the change the next time they are bound.
     */
    public void setCurrentChannel(final int channelId) {
        currentChannelId = channelId;
    }

    /**
     * Cached child views of one row. ExpandClickListener and ProgramLoadTask also use it to fill
     * the expand section, the upcoming titles and times, and the reminder icons.
     */
    class ChannelViewHolder {
        public ImageView channelIcon;
        public RelativeLayout nowLayout;
        public FrameLayout expandLayout;
        public LinearLayout upcomingContainer;
        public TextView currentDesc;
        public TextView currentTitle;
        public TextView currentTime;
        public TextView nextTitle;
        public TextView nextTime;
        public TextView laterTitle;
        public TextView laterTime;
        public TextView channelNumber;
        public ImageView nextReminder;
        public ImageView laterReminder;
        public ImageView expandButton;
        private ImageView stbIcon;
        public ProgressBar loadingBar;
    }

    /**
     * Views of the shared reminder popup, kept so each opening can relabel, refill and repoint
     * them.
     */
    class ReminderPopupViews {
        TypefaceButton cancelButton;
        TypefaceButton deleteButton;
        TableLayout reminderTable;
        ImageView icon;
    }
}
