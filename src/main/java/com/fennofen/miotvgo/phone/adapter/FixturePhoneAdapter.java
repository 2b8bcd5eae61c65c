/*
 * Fills a phone list with two kinds of rows taken from one shared list: FixtureVO match rows and
 * String[] header rows holding a date and an optional group name. getView first resets every
 * optional subview on a recycled row. It then shows the match as upcoming (with a reminder popup),
 * in play (elapsed minutes and a watch banner) or ended (scores with extra-time and penalty
 * icons), plus either poll percentages or channel details depending on showChannelInfo. When a
 * row's cached poll is stale and has no status, PollUpdateThread fetches counts in the background,
 * turns them into percentages, saves the fixture and posts its position to updateHandler, which
 * refreshes the list. The reminder popup is built on the first tap and then reused by every row
 * through remindViews.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ChannelPlayGuard;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Row count and row objects come straight from the list passed to the constructor; positions given
 * to click listeners, the handler and the poll thread all index into that same list.
 */
@SuppressLint("SimpleDateFormat")
public class FixturePhoneAdapter extends BaseAdapter {
    /**
     * Pattern given to dateFormatter, whose minutesBetween compares a stored reminder time with
     * the match time.
     */
    private static final String DATE_EXTRACTION_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Reminder popup, created by the first tap on an upcoming match and reused afterwards; its
     * buttons are reached through remindViews.
     */
    private com.fennofen.miotvgo.quickaction.QuickActionDialog quickActionPopup;
    /**
     * Channel chosen for the most recently bound live banner; every bind overwrites it, so each
     * banner listener captures its own copy in a final local.
     */
    Channel watchChannel;
    private Activity activity = null;
    private List<Object> items;
    private LayoutInflater inflater;

    private com.fennofen.miotvgo.tablet.utils.DateTimeHelper dateFormatter = new com.fennofen.miotvgo.tablet.utils.DateTimeHelper(DATE_EXTRACTION_FORMAT);
    ResultCallback callback;
    private RemindViews remindViews = new RemindViews();
    /**
     * Labels for the reminder options, indexed by option position; at most four are requested
     * because the minute budget is capped at 60 and divided by 15.
     */
    private String[] reminderMinutes = {"15", "30", "45", "60"};
    /**
     * When true, rows show channel name and number instead of poll percentages, and tapping a
     * match does not call the callback.
     */
    private boolean showChannelInfo = false;
    /**
     * Built with the no-argument Handler constructor, so messages from PollUpdateThread are
     * handled on the thread that created the adapter. It refreshes the list only if the posted
     * position still holds a FixtureVO, since header rows have no poll.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PositionMessage posMsg = (PositionMessage) msg.obj;
            Object item = items.get(posMsg.position);
            if (item instanceof FixtureVO) {
                FixturePhoneAdapter.this.notifyDataSetChanged();
            }
        }
    };

    /**
     * With a null activity only showChannelInfo is stored, leaving items and inflater null, so
     * getCount reports zero and getView returns the convert view untouched.
     */
    public FixturePhoneAdapter(Activity activity, List<Object> fixtureItems, ResultCallback callback, boolean showChannelInfo) {
        this.activity = activity;
        this.showChannelInfo = showChannelInfo;
        if (activity != null) {
            items = fixtureItems;
            inflater = LayoutInflater.from(activity);
            this.callback = callback;
        }
    }

    /**
     * Shows the popup's delete button only when a reminder is stored for this round; the round
     * name must be numeric because it is parsed into the wcReminderMap key.
     */
    private void updateDeleteButton(String roundName) {
        if (TextUtils.isEmpty(roundName) || !com.fennofen.miotvgo.tablet.utils.AppConfig.wcReminderMap.containsKey(Integer.parseInt(roundName))) {
            remindViews.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            remindViews.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the shared reminder table with number options, each a copy carrying the match's
     * round, date and teams plus its option index in matchNumber. Tapping an option clears the
     * other highlights, writes the chosen minutes into the copy's league name and puts the copy on
     * the done button's tag for the done listener to read. The delete button's tag is pointed at
     * the current match so a deletion targets it.
     */
    private void populateReminderOptions(int number, TableLayout optLayout, FixtureVO match_obj) {
        FixtureVO option;
        optLayout.removeAllViews();
        updateDeleteButton(match_obj.getRoundName());
        for (int i = 0; i < number; i++) {
            option = new FixtureVO();
            option.setRoundName(match_obj.getRoundName());
            option.setMatchDate(match_obj.getMatchDate());
            option.setHomeTeam(match_obj.getHomeTeam());
            option.setAwayTeam(match_obj.getAwayTeam());
            // A separator view goes between options, so once there are two or more options the
            // table has more children than options.
            if (i > 0) {
                View line = LayoutInflater.from(activity).inflate(R.layout.bg_line_layout1, null);
                optLayout.addView(line);
            }
            TypefaceTextView textView = new TypefaceTextView(activity, null);
            textView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 40.0F)));
            textView.setTextSize(18);
            textView.setTextColor(0xFF4F4D4E);
            textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FixtureVO tmpObj = (FixtureVO) v.getTag();
                    // count is the table's full child count, separators included; together with
                    // the option index it picks the single, first, last or middle highlight.
                    int count = FixturePhoneAdapter.this.remindViews.remindTable.getChildCount();
                    for (int j = 0; j < FixturePhoneAdapter.this.remindViews.remindTable.getChildCount(); j++) {
                        View subView = FixturePhoneAdapter.this.remindViews.remindTable.getChildAt(j);
                        if (subView instanceof TypefaceTextView) {
                            subView.setBackgroundResource(0);
                        }
                    }
                    int index = tmpObj.getMatchNumber();
                    v.setBackgroundResource(count == 1 ? R.drawable.quick_action_item_selected_bg : index == 0 ? R.drawable.quick_action_item_selected_bg_first : index == count - 1 ? R.drawable.quick_action_item_selected_bg_last : R.drawable.quick_action_item_selected_bg_middle);
                    // Example: tapping the second option (index 1) stores "30" in the copy's
                    // league name, which the done listener passes on as the reminder minutes.
                    tmpObj.setLeagueName(FixturePhoneAdapter.this.reminderMinutes[index]);
                    FixturePhoneAdapter.this.remindViews.doneButton.setTag(tmpObj);
                }
            });
            textView.setText(reminderMinutes[i] + " " + activity.getResources().getString(R.string.medal_medally_minutes_before));
            option.setMatchNumber(i);
            textView.setTag(option);
            remindViews.deleteButton.setTag(match_obj);
            optLayout.addView(textView);
        }
    }

    /**
     * Fetches the full channel list and plays the first entry whose channel number equals the
     * given channel's; when no number matches, nothing is played.
     */
    @SuppressWarnings("unchecked")
    private void openChannel(final Channel channel) {
        // The channel list comes from the shared cast client, and the result is cast to a list of
        // Channel.
        AppConfig.castClient.loadChannels(new com.fennofen.miotvgo.api2.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List<Channel> channelList = (List<Channel>) result;
                Channel chnObj = null;
                for (int i = 0; i < channelList.size(); i++) {
                    if (channelList.get(i).getChannelNumber() == channel.getChannelNumber()) {
                        chnObj = channelList.get(i);
                        break;
                    }
                }
                if (chnObj != null) {
                    new ChannelPlayGuard(activity, chnObj, null, null, "FixturePhoneAdapter").play();
                }
            }

            // A failed load is ignored, so the tap has no effect.
            @Override
            public void onFailure(Object result) {
            }
        });
    }

    /**
     * Returns zero when the constructor left items null.
     */
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the position itself as an Integer, not the list element, which is available through
     * getItems().
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row: header rows show the date and optional group name, match rows choose between
     * the upcoming, in-play and ended layouts and may start a background poll fetch.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // inflater is null only when the adapter was built without an activity.
        if (inflater == null)
            return convertView;
        ViewHolder viewHolder;
        View rowView = convertView;
        // New rows inflate the layout once and cache every subview in a ViewHolder kept as the
        // row's tag; recycled rows reuse that holder.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.frag_fixture_item_phone, null);
            // LINEAR LAYOUT
            viewHolder.matchLayout = (LinearLayout) rowView.findViewById(R.id.match_ll);
            // RELATIVE LAYOUT
            viewHolder.groupLayout = (RelativeLayout) rowView.findViewById(R.id.group_rl);
            viewHolder.matchDate = (TextView) rowView.findViewById(R.id.match_date);
            viewHolder.groupName = (TextView) rowView.findViewById(R.id.group_name);

            viewHolder.homeScore = (TextView) rowView.findViewById(R.id.home_score);
            viewHolder.homeIcon = (ImageView) rowView.findViewById(R.id.home_icon);
            viewHolder.homeName = (TextView) rowView.findViewById(R.id.home_team_name);
            viewHolder.homePenaltyIcon = (ImageView) rowView.findViewById(R.id.home_p_icon);
            viewHolder.homeAetIcon = (ImageView) rowView.findViewById(R.id.home_aet_icon);

            viewHolder.awayScore = (TextView) rowView.findViewById(R.id.away_score);
            viewHolder.awayIcon = (ImageView) rowView.findViewById(R.id.away_icon);
            viewHolder.awayName = (TextView) rowView.findViewById(R.id.away_team_name);
            viewHolder.awayPenaltyIcon = (ImageView) rowView.findViewById(R.id.away_p_icon);
            viewHolder.awayAetIcon = (ImageView) rowView.findViewById(R.id.away_aet_icon);

            viewHolder.liveBanner = (RelativeLayout) rowView.findViewById(R.id.live_banner);
            viewHolder.watchLiveText = (TextView) rowView.findViewById(R.id.watch_live_text);

            viewHolder.postText = (TextView) rowView.findViewById(R.id.match_detail_post);
            viewHolder.inText = (TextView) rowView.findViewById(R.id.match_detail_in);
            viewHolder.preLayout = (LinearLayout) rowView.findViewById(R.id.match_detail_pre);

            viewHolder.preTime = (TextView) rowView.findViewById(R.id.match_detail_pre_time);
            viewHolder.remindNoLayout = (RelativeLayout) rowView.findViewById(R.id.match_detail_pre_remind_no);
            viewHolder.remindYesLayout = (LinearLayout) rowView.findViewById(R.id.match_detail_pre_has_remind);
            viewHolder.remindTime = (TextView) rowView.findViewById(R.id.match_detail_pre_remind_time);

            viewHolder.pollLayout = (LinearLayout) rowView.findViewById(R.id.poll_result_ll);
            viewHolder.channelLayout = (LinearLayout) rowView.findViewById(R.id.rlChannelDetail);
            viewHolder.pollHome = (TextView) rowView.findViewById(R.id.poll_home);
            viewHolder.pollAway = (TextView) rowView.findViewById(R.id.poll_away);
            viewHolder.pollDraw = (TextView) rowView.findViewById(R.id.poll_draw);

            //Channel stuff
            viewHolder.channelName = (TextView) rowView.findViewById(R.id.tvChannelName);
            viewHolder.channelId = (TextView) rowView.findViewById(R.id.tvChannelId);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        final Object obj = items.get(position);
        if (obj instanceof FixtureVO) {
            viewHolder.groupLayout.setVisibility(View.GONE);
            viewHolder.matchLayout.setVisibility(View.VISIBLE);
            // SET MATCH INFORMATION
            final FixtureVO fixture = (FixtureVO) obj;
            // The listener captures this row's fixture and position. Both team external ids must
            // be non-empty numbers of zero or more, otherwise the tap does nothing; a non-numeric
            // id makes parseInt throw.
            viewHolder.matchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(fixture.getHomeTeam().getExternalId()) && Integer.parseInt(fixture.getHomeTeam().getExternalId()) >= 0
                            && !TextUtils.isEmpty(fixture.getAwayTeam().getExternalId()) && Integer.parseInt(fixture.getAwayTeam().getExternalId()) >= 0) {
                        AppConfig.isStatsLoaded = true;
                        if (!showChannelInfo) {
                            callback.onResult(fixture, 115);
                        }
                        // Stored even when showChannelInfo suppressed the callback.
                        AppConfig.pendingDownloadIndex = position;
                    }
                }
            });
            viewHolder.homeName.setText(fixture.getHomeTeam().getName());
            MioTVUtils.loadImage(activity, viewHolder.homeIcon, AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
            viewHolder.awayName.setText(fixture.getAwayTeam().getName());
            MioTVUtils.loadImage(activity, viewHolder.awayIcon, AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
            // Each optional subview is hidden first because a recycled row may still show views
            // from the match it displayed before; the branches below switch on only what this
            // match needs.
            viewHolder.postText.setVisibility(View.GONE);
            viewHolder.inText.setVisibility(View.GONE);
            viewHolder.preLayout.setVisibility(View.GONE);
            viewHolder.pollLayout.setVisibility(View.GONE);
            viewHolder.channelLayout.setVisibility(View.GONE);
            viewHolder.homeScore.setVisibility(View.GONE);
            viewHolder.awayScore.setVisibility(View.GONE);
            viewHolder.liveBanner.setVisibility(View.GONE);
            viewHolder.homePenaltyIcon.setVisibility(View.GONE);
            viewHolder.homeAetIcon.setVisibility(View.GONE);
            viewHolder.awayPenaltyIcon.setVisibility(View.GONE);
            viewHolder.awayAetIcon.setVisibility(View.GONE);
            // The poll figures live in three score fields of the fixture: extraScore,
            // awayTotalScore and homeTotalScore. They are read as integers, turned into rounded
            // percentages of their sum and written back in place, so later binds repeat the step
            // on percentages that already sum to 100 and come out unchanged.
            if (!showChannelInfo) {
                int ed, as, hs, total;
                ed = Integer.parseInt(fixture.getExtraScore());
                as = Integer.parseInt(fixture.getAwayTotalScore());
                hs = Integer.parseInt(fixture.getHomeTotalScore());
                total = ed + as + hs;
                String ht, aw, drw;
                // A share stays "0" when there are no votes at all or when its own count is zero.
                ht = aw = drw = "0";
                if (total > 0) {
                    if (ed > 0) {
                        double doubleValue = ed;
                        ht = "" + ((Math.round((doubleValue * 100) / total)));
                    }
                    if (as > 0) {
                        double doubleValue = as;
                        aw = "" + Math.round((doubleValue * 100) / total);
                    }
                    if (hs > 0) {
                        double doubleValue = hs;
                        drw = "" + Math.round((doubleValue * 100) / total);
                    }
                }
                fixture.setExtraScore(ht);
                fixture.setAwayTotalScore(aw);
                fixture.setHomeTotalScore(drw);
                ed = Integer.parseInt(fixture.getExtraScore());
                as = Integer.parseInt(fixture.getAwayTotalScore());
                hs = Integer.parseInt(fixture.getHomeTotalScore());
                total = ed + as + hs;
                // keep the three percentages summing to 100 after rounding
                if (total > 0 && total != 100) {
                    // Example: counts 1, 1, 1 give 33, 33 and 33, which sum to 99, so
                    // awayTotalScore becomes 100 - 33 - 33 = 34; only awayTotalScore absorbs the
                    // rounding gap.
                    int newTotal = 100 - ed - hs;
                    fixture.setAwayTotalScore(Integer.toString(newTotal));
                }
                viewHolder.channelLayout.setVisibility(View.GONE);
                viewHolder.pollLayout.setVisibility(View.VISIBLE);
                // The home-win label shows extraScore, the away-win label homeTotalScore and the
                // draw label awayTotalScore, which PollUpdateThread fills from the total, no and
                // yes vote counts respectively.
                viewHolder.pollHome.setText(String.format(activity.getResources().getString(R.string.label_home_win), fixture.getHomeTeam().getShortName(), fixture.getExtraScore() + "%"));
                viewHolder.pollAway.setText(String.format(activity.getResources().getString(R.string.label_away_win), fixture.getAwayTeam().getShortName(), fixture.getHomeTotalScore() + "%"));
                viewHolder.pollDraw.setText(String.format(activity.getResources().getString(R.string.label_draw), fixture.getAwayTotalScore() + "%"));
            } else {
                viewHolder.pollLayout.setVisibility(View.GONE);
                viewHolder.channelLayout.setVisibility(View.VISIBLE);
                // In channel mode the name view shows the fixture's match id, and the number view
                // shows "CH " plus the channel number, or stays blank when there is no channel.
                viewHolder.channelName.setText(fixture.getMatchId());
                viewHolder.channelId.setText(fixture.getChannel() == null ? "" : "CH " + fixture.getChannel().getChannelNumber());
            }
            // Started matches show both scores and a status line chosen by isFinished; the in-play
            // live banner is also offered from here.
            if (fixture.isStarted()) {
                viewHolder.postText.setVisibility(View.VISIBLE);
                viewHolder.homeScore.setVisibility(View.VISIBLE);
                viewHolder.awayScore.setVisibility(View.VISIBLE);
                // Each displayed score is the team's position value plus its regular and extra
                // scores, with a missing or non-digit regular or extra value counted as zero. If
                // the position is not digits, that raw text is shown instead of a sum. Example:
                // position "1", regular "2" and no extra score show 3.
                int homeRegularScore = 0, homeExtraScore = 0;
                if (!TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {
                    homeRegularScore = Integer.parseInt(fixture.getHomeRegularScore());
                }
                if (!TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
                    homeExtraScore = Integer.parseInt(fixture.getHomeExtraScore());
                }
                if (!TextUtils.isEmpty(fixture.getHomeTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getHomeTeam().getPosition())) {
                    int homeTeamPenalty = Integer.parseInt(fixture.getHomeTeam().getPosition());
                    viewHolder.homeScore.setText("" + (homeTeamPenalty + homeRegularScore + homeExtraScore));
                } else {
                    viewHolder.homeScore.setText(fixture.getHomeTeam().getPosition());
                }
                int awayRegularScore = 0, awayExtraScore = 0;
                if (!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore())) {
                    awayRegularScore = Integer.parseInt(fixture.getAwayRegularScore());
                }
                if (!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore())) {
                    awayExtraScore = Integer.parseInt(fixture.getAwayExtraScore());
                }
                if (!TextUtils.isEmpty(fixture.getAwayTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getAwayTeam().getPosition())) {
                    int awayTeamPenalty = Integer.parseInt(fixture.getAwayTeam().getPosition());
                    viewHolder.awayScore.setText("" + (awayTeamPenalty + awayRegularScore + awayExtraScore));
                } else {
                    viewHolder.awayScore.setText(fixture.getAwayTeam().getPosition());
                }
                // isFinished selects the match_abandoned string; otherwise match_postponed is
                // shown.
                if (fixture.isFinished()) {
                    viewHolder.postText.setText(activity.getString(R.string.match_abandoned));
                } else {
                    viewHolder.postText.setText(activity.getString(R.string.match_postponed));
                }
                viewHolder.postText.setTextSize(14);
                // The banner appears only while the match is in progress and its channel exists
                // and is live; watchChannel starts as the fixture's own channel.
                if (fixture.isMatchInProgress()) {
                    if (fixture.getChannel() != null && fixture.getChannel().isLive()) {
                        viewHolder.liveBanner.setVisibility(View.VISIBLE);
                        viewHolder.watchLiveText.setText("Watch Live");
                        watchChannel = fixture.getChannel();
                        // If the round has a free-stream entry, the free stream is offered unless
                        // live streaming is active and the user subscribes to the channel. The
                        // free channel's id comes from the entry's channel id, which must be numeric.
                        if (AppConfig.channelInfoMap.containsKey(fixture.getRoundName())) {
                            // Without active live streaming the free stream is always chosen; with
                            // it, only when the user lacks a subscription to the channel's short
                            // name.
                            boolean isBlackOut = true;
                            if (AppConfig.isLiveStreamActive) {
                                isBlackOut = !MioTVUtils.isSubscribedChannel(fixture.getChannel().getShortName());
                            }
                            if (isBlackOut) {
                                viewHolder.watchLiveText.setText("Watch Free");
                                watchChannel = new Channel();
                                ChannelItem2 info = AppConfig.channelInfoMap.get(fixture.getRoundName());
                                // The replacement channel takes its id from the entry's id and its
                                // short name from the entry's genre; a non-numeric id makes
                                // parseInt throw during binding.
                                watchChannel.setId(Integer.parseInt(info.getId()));
                                watchChannel.setShortName(info.getGenre());
                            }
                        }
                        // Captured in a final local because the next bind reassigns watchChannel;
                        // the click listener compares it by identity with the fixture's channel to
                        // tell the two cases apart.
                        final Channel bannerChannel = watchChannel;
                        viewHolder.liveBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plays the watchChannel chosen above. The fixture's own channel
                                // is looked up by number; the free channel is played directly.
                                if (bannerChannel == fixture.getChannel()) {
                                    openChannel(fixture.getChannel());
                                } else {
                                    new ChannelPlayGuard(activity, bannerChannel, null, null, "FixturePhoneAdapter").play();
                                }
                            }
                        });
                    }
                }
            } else {
                // Upcoming matches show the kick-off time and a reminder control; tapping it works
                // out how many 15-minute reminder slots still fit before kick-off.
                if (fixture.hasNotStarted()) {
                    viewHolder.preLayout.setVisibility(View.VISIBLE);
                    viewHolder.preLayout.setTag(fixture);
                    viewHolder.preLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the fixture set on this view at bind time, so a recycled
                            // row's listener reads the fixture it now shows.
                            FixtureVO tag = (FixtureVO) v.getTag();
                            if (tag != null) {
                                int min;
                                // Match dates are parsed as UK time with milliseconds; a date in
                                // another shape lands in the catch with a 60-minute budget.
                                java.text.SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("Europe/London"));
                                java.util.Date strDate;
                                try {
                                    strDate = simpleDateFormat.parse(tag.getMatchDate());
                                    java.util.Date currentDate = new java.util.Date();
                                    long diff = strDate.getTime() - currentDate.getTime();
                                    // Integer division drops partial seconds and minutes, so 59.9
                                    // minutes left counts as 59.
                                    long diffInMinutes = (((diff / 1000) / 60));
                                    // reminder slots are limited by the minutes left before kick-off
                                    min = 60;
                                    // Budget rules: under one minute gives 0; up to 61 minutes
                                    // gives the minutes left minus one; anything later keeps 60.
                                    // Example: 50 minutes left gives 49, and 49 / 15 = 3 options
                                    // (15, 30, 45); 10 minutes left gives 9 and no options.
                                    if (diffInMinutes < 1) {
                                        min = 0;
                                    } else if (diffInMinutes <= 61) {
                                        min = (int)((diff / 1000) / 60) - 1;
                                    }
                                } catch (ParseException e) {
                                    min = 60;
                                    e.printStackTrace();
                                }
                                // The dialog is built only on the first tap; later taps reuse the
                                // same dialog and listeners, and populateReminderOptions retargets
                                // the delete button and refills the table.
                                if (quickActionPopup == null) {
                                    quickActionPopup = new com.fennofen.miotvgo.quickaction.QuickActionDialog(activity, 1, false);
                                    View contentView = inflater.inflate(R.layout.highlights_remind_layout_phone_v5, null);
                                    remindViews.cancelButton = (Button) contentView.findViewById(R.id.quick_action_cancel_btn);
                                    remindViews.doneButton = (Button) contentView.findViewById(R.id.quick_action_done_btn);
                                    remindViews.remindTable = (TableLayout) contentView.findViewById(R.id.remind_me_table);
                                    remindViews.deleteButton = (Button) contentView.findViewById(R.id.quick_action_delete_btn);
                                    remindViews.deleteButton.setTag(tag);
                                    // Cancels the reminder for the fixture on the delete tag and
                                    // redraws the list so the row's reminder state updates.
                                    remindViews.deleteButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (view.getTag() != null) {
                                                MioTVUtils.cancelWorldCupReminder((FixtureVO) view.getTag());
                                                quickActionPopup.dismiss();
                                                FixturePhoneAdapter.this.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    // Clearing the done tag drops a highlighted but unconfirmed
                                    // choice.
                                    remindViews.cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            remindViews.doneButton.setTag(null);
                                            quickActionPopup.dismiss();
                                        }
                                    });
                                    // Acts only after an option was tapped, because the option
                                    // listener is what puts a fixture copy on this tag.
                                    remindViews.doneButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (view.getTag() != null) {
                                                FixtureVO fixtureVO = (FixtureVO) view.getTag();
                                                // The copy's league name holds the chosen minutes
                                                // written by the option listener.
                                                MioTVUtils.addWorldCupReminder(fixtureVO, fixtureVO.getLeagueName(), activity);
                                                remindViews.doneButton.setTag(null);
                                                quickActionPopup.dismiss();
                                                notifyDataSetChanged();
                                                // Logs a reminder-set event titled with the two team
                                                // names, using a channel short name as the id, or a
                                                // blank id when there is no channel.
                                                String id = fixture.getChannel() != null ? fixture.getChannel().getShortName() : "";
                                                String title = fixtureVO.getHomeTeam().getName() + " vs " + fixtureVO.getAwayTeam().getName();
                                                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresReminderSet,
                                                        FirebaseEventBundles.getInstance().buildContentBundle(id, title, FirebaseEventBundles.ParamKeys.sportsValue, ""));
                                            }
                                        }
                                    });
                                    quickActionPopup.setContentView(contentView);
                                }
                                // The option count is min / 15, so 0 to 4 options; the table is
                                // refilled either way, but the dialog opens only when at least one
                                // option fits.
                                populateReminderOptions(min / 15, remindViews.remindTable, tag);
                                if (min >= 15) {
                                    quickActionPopup.show(v);
                                }
                            }
                        }
                    });
                    viewHolder.preTime.setText(fixture.formatTime());
                    // A stored reminder switches the row to show the minutes between the reminder
                    // time and the match time; the round name must be numeric because it keys
                    // wcReminderMap.
                    if (AppConfig.wcReminderMap.containsKey(Integer.parseInt(fixture.getRoundName()))) {
                        String startTime = AppConfig.wcReminderMap.get(Integer.parseInt(fixture.getRoundName())).getReminderTime();
                        String endTime = AppConfig.wcReminderMap.get(Integer.parseInt(fixture.getRoundName())).getMatchTime();
                        String remindTime = String.valueOf(dateFormatter.minutesBetween(startTime, endTime));
                        viewHolder.remindTime.setText(remindTime + "\n" + " mins");
                        viewHolder.remindNoLayout.setVisibility(View.GONE);
                        viewHolder.remindYesLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.remindNoLayout.setVisibility(View.VISIBLE);
                        viewHolder.remindYesLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.homeScore.setVisibility(View.VISIBLE);
                    viewHolder.awayScore.setVisibility(View.VISIBLE);
                    if (fixture.isMatchEnded() && fixture.isStarted()) {
                        viewHolder.homeScore.setText("-");
                        viewHolder.awayScore.setText("-");
                        viewHolder.postText.setText(activity.getString(R.string.match_postponed));
                        viewHolder.postText.setTextSize(14);
                    } else {
                        // Matches that are neither started nor upcoming get the ended label and
                        // the summed scores from updateScores.
                        viewHolder.postText.setText(activity.getString(R.string.match_ended));
                        viewHolder.postText.setTextSize(16);
                        updateScores(viewHolder, fixture);
                    }
                }
                // Runs for non-started matches after the branch above. An in-progress match hides
                // the upcoming panel and shows elapsed minutes with an apostrophe, so 67 becomes
                // 67', plus the same live or free banner rules as the started branch.
                if (fixture.isMatchInProgress()) {
                    viewHolder.preLayout.setVisibility(View.GONE);
                    viewHolder.inText.setVisibility(View.VISIBLE);
                    viewHolder.homeScore.setVisibility(View.VISIBLE);
                    viewHolder.awayScore.setVisibility(View.VISIBLE);
                    viewHolder.inText.setText(fixture.getElapsedMinutes() + "'");
                    if (fixture.getChannel() != null && fixture.getChannel().isLive()) {
                        viewHolder.liveBanner.setVisibility(View.VISIBLE);
                        viewHolder.watchLiveText.setText("Watch Live");
                        watchChannel = fixture.getChannel();
                        if (AppConfig.channelInfoMap.containsKey(fixture.getRoundName())) {
                            boolean isBlackOut = true;
                            if (AppConfig.isLiveStreamActive) {
                                isBlackOut = !MioTVUtils.isSubscribedChannel(fixture.getChannel().getShortName());
                            }
                            if (isBlackOut) {
                                viewHolder.watchLiveText.setText("Watch Free");
                                watchChannel = new Channel();
                                ChannelItem2 info = AppConfig.channelInfoMap.get(fixture.getRoundName());
                                watchChannel.setId(Integer.parseInt(info.getId()));
                                watchChannel.setShortName(info.getGenre());
                            }
                        }
                        final Channel bannerChannel = watchChannel;
                        viewHolder.liveBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bannerChannel == fixture.getChannel()) {
                                    openChannel(fixture.getChannel());
                                } else {
                                    new ChannelPlayGuard(activity, bannerChannel, null, null, "FixturePhoneAdapter").play();
                                }
                            }
                        });
                    }
                    updateScores(viewHolder, fixture);
                } else if (fixture.isMatchEnded()) {
                    // Ended matches mark which side led. When a regular-time score exists, the
                    // higher side gets the extra-time icon, with ties going to home; a missing or
                    // "-" score counts as zero.
                    viewHolder.postText.setVisibility(View.VISIBLE);
                    viewHolder.homeScore.setVisibility(View.VISIBLE);
                    viewHolder.awayScore.setVisibility(View.VISIBLE);
                    if (fixture.hasRegularScore()) {
                        final int homeScr = fixture.getHomeRegularScore() == null || fixture.getHomeRegularScore().equalsIgnoreCase("-") ? 0
                                : Integer.parseInt(fixture.getHomeRegularScore());
                        final int awayScr = fixture.getAwayRegularScore() == null || fixture.getAwayRegularScore().equalsIgnoreCase("-") ? 0
                                : Integer.parseInt(fixture.getAwayRegularScore());
                        if (homeScr >= awayScr) {
                            viewHolder.homeAetIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.awayAetIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    // When an extra score exists, the home extra-time icon is hidden and the
                    // penalty icon goes to the side with the higher extra score, again home on
                    // ties.
                    if (fixture.hasExtraScore()) {
                        viewHolder.homeAetIcon.setVisibility(View.GONE);
                        final int homeScr = fixture.getHomeExtraScore() == null || fixture.getHomeExtraScore().equalsIgnoreCase("-") ? 0
                                : Integer.parseInt(fixture.getHomeExtraScore());
                        final int awayScr = fixture.getAwayExtraScore() == null || fixture.getAwayExtraScore().equalsIgnoreCase("-") ? 0
                                : Integer.parseInt(fixture.getAwayExtraScore());
                        if (homeScr >= awayScr) {
                            viewHolder.homePenaltyIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.awayPenaltyIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // refresh the poll when the cached one is older than 15 minutes or has no result yet
            boolean updateFromServer = true;
            // matchMinute is read as a millisecond timestamp and compared with the current time;
            // 15 * 60 * 1000 = 900000 ms. An empty value counts as stale.
            if (!TextUtils.isEmpty(fixture.getMatchMinute())) {
                updateFromServer = (new java.util.Date().getTime() - Long.parseLong(fixture.getMatchMinute())) > (15 * 60 * 1000);
            }
            // A fetch starts only when the data is stale and the poll has no status yet.
            // PollUpdateThread sets the status to "C", so once it has run, later binds skip the
            // fetch while that status stays.
            if (updateFromServer && (fixture.getPoll().getStatus() == null || fixture.getPoll().getStatus().trim().length() < 1)) {
                new PollUpdateThread(position, fixture).start();
            }
        } else if (obj instanceof String[]) {
            // Header rows hide the match-only views that a recycled match row may still show.
            viewHolder.groupLayout.setVisibility(View.VISIBLE);
            viewHolder.matchLayout.setVisibility(View.GONE);
            viewHolder.pollLayout.setVisibility(View.GONE);
            viewHolder.channelLayout.setVisibility(View.GONE);
            viewHolder.liveBanner.setVisibility(View.GONE);
            // group[0] is the date text; the group name is set only when a second element exists.
            String[] group = (String[]) obj;
            viewHolder.matchDate.setText(group[0]);
            if (group.length > 1) {
                viewHolder.groupName.setText(group[1]);
            }
        }
        return rowView;
    }

    /**
     * The same list instance that was given to the constructor.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Same sum as the started branch: position plus regular plus extra for each team, with a
     * non-digit regular or extra value counted as zero and a non-digit position shown as is.
     * Example: away position "0", regular "1", extra "1" shows 2.
     */
    public void updateScores(ViewHolder holder, FixtureVO fixture) {
        int score = 0, extra = 0;
        if (!TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore()))
            score = Integer.parseInt(fixture.getHomeRegularScore());
        if (!TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore()))
            extra = Integer.parseInt(fixture.getHomeExtraScore());
        if (!TextUtils.isEmpty(fixture.getHomeTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getHomeTeam().getPosition())) {
            int penalty = Integer.parseInt(fixture.getHomeTeam().getPosition());
            holder.homeScore.setText((penalty + score + extra) + "");
        } else
            holder.homeScore.setText(fixture.getHomeTeam().getPosition());
        // Reset so the away side does not inherit the home values.
        score = extra = 0;
        if (!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore()))
            score = Integer.parseInt(fixture.getAwayRegularScore());
        if (!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore()))
            extra = Integer.parseInt(fixture.getAwayExtraScore());
        if (!TextUtils.isEmpty(fixture.getAwayTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getAwayTeam().getPosition())) {
            int penalty = Integer.parseInt(fixture.getAwayTeam().getPosition());
            holder.awayScore.setText((penalty + score + extra) + "");
        } else
            holder.awayScore.setText(fixture.getAwayTeam().getPosition());
    }

    /**
     * Cached subviews of one row, stored as the row's tag so rebinding skips the lookups.
     */
    class ViewHolder {
        public LinearLayout matchLayout;
        public RelativeLayout groupLayout;
        public RelativeLayout liveBanner;
        public ImageView homeIcon;
        public ImageView awayIcon;
        public ImageView homePenaltyIcon;
        public ImageView awayPenaltyIcon;
        public ImageView homeAetIcon;
        public ImageView awayAetIcon;
        public TextView homeName;
        public TextView awayName;
        public TextView homeScore;
        public TextView awayScore;
        public TextView postText;
        public TextView inText;
        public TextView matchDate;
        public TextView groupName;
        public TextView remindTime;
        public TextView preTime;
        public TextView watchLiveText;
        public LinearLayout preLayout;
        public RelativeLayout remindNoLayout;
        public LinearLayout remindYesLayout;
        public LinearLayout pollLayout;
        public TextView pollHome;
        public TextView pollAway;
        public TextView pollDraw;
        public TextView channelName;
        public TextView channelId;
        public LinearLayout channelLayout;
    }

    /**
     * Handles into the one shared reminder popup, filled when the popup is first built;
     * populateReminderOptions and the option listeners read them, so they are usable only after
     * that first tap.
     */
    class RemindViews {
        Button cancelButton;
        Button doneButton;
        Button deleteButton;
        TableLayout remindTable;
    }

    /**
     * Fetches match analysis for one fixture off the UI thread and stores the vote counts in its
     * poll. It changes the fixture object directly, then saves it and asks updateHandler to redraw
     * the list.
     */
    class PollUpdateThread extends Thread {
        int position;
        FixtureVO fixture;

        public PollUpdateThread(int position, FixtureVO fixture) {
            this.position = position;
            this.fixture = fixture;
        }

        @Override
        public void run() {
            // getMatchAnalysis receives the round name and the default venue name; parsePollCounts
            // writes the counts into the fixture's poll.
            com.fennofen.miotvgo.tablet.utils.ResponseParser.parsePollCounts(
                    com.fennofen.miotvgo.tablet.utils.RemoteApi.getMatchAnalysis(fixture.getRoundName(), com.fennofen.miotvgo.tablet.utils.AppConfig.defaultVenueName),
                    fixture.getPoll());
            // Setting a status stops getView from starting another fetch for this fixture.
            fixture.getPoll().setStatus("C");
            int f, e, d, total;
            // Total, yes and no votes go into d, e and f, and their percentages into extraScore,
            // awayTotalScore and homeTotalScore, the fields read by the home-win, draw and
            // away-win labels.
            d = fixture.getPoll().getTotalVotes();
            e = fixture.getPoll().getYesVotes();
            f = fixture.getPoll().getNoVotes();
            String ed, as, hs;
            ed = as = hs = "0";
            // Example: total 6, yes 2, no 2 give a sum of 10, so the shares are 60, 20 and 20; no
            // adjustment follows because they already sum to 100.
            total = f + e + d;
            if (total > 0) {
                if (d > 0) {
                    double doubleValue = d;
                    ed = "" + ((Math.round((doubleValue * 100) / total)));
                }
                if (e > 0) {
                    double doubleValue = e;
                    as = "" + ((Math.round((doubleValue * 100) / total)));
                }
                if (f > 0) {
                    double doubleValue = f;
                    hs = "" + ((Math.round((doubleValue * 100) / total)));
                }
            }
            fixture.setExtraScore(ed);
            fixture.setAwayTotalScore(as);
            fixture.setHomeTotalScore(hs);
            d = Integer.parseInt(fixture.getExtraScore());
            e = Integer.parseInt(fixture.getAwayTotalScore());
            f = Integer.parseInt(fixture.getHomeTotalScore());
            total = d + e + f;
            // As in getView, awayTotalScore absorbs any rounding gap.
            if (total > 0 && total != 100) {
                int newTotal = 100 - d - f;
                fixture.setAwayTotalScore(newTotal + "");
            }
            // A failed save is only logged; the refresh message is still sent.
            try {
                // Locks on a string literal, which Java interns, so every block that synchronizes
                // on the same literal shares this lock.
                synchronized ("VS_DB") {
                    DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(activity), fixture);
                }
            } catch (Exception exce) {
                Logger.debug("FixturePhoneAdapter " + exce.getMessage());
            }
            if (updateHandler != null) {
                // Only the row position travels in the message; the handler looks the row up again
                // in items.
                Message message = updateHandler.obtainMessage();
                PositionMessage posMsg = new PositionMessage();
                posMsg.position = position;
                message.obj = posMsg;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Message payload carrying the list position whose poll was updated.
     */
    class PositionMessage {
        int position;
    }

}
