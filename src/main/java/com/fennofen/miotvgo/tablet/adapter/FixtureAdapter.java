/*
 * Binds a mixed list of fixture objects and String[] date/group headers to the rows of a tablet
 * fixture list. Each row shows teams, scores and match state, plus either poll percentages or
 * channel details depending on channelMode. Row taps go to the FragFixtures fragment in the
 * content frame, while reminder areas open a quick-action dialog built by one of two nested
 * listener classes; these add or cancel reminders and push a status text back to that fragment.
 * When a fixture's poll data is stale, a background thread fetches vote counts and turns them into
 * percentages stored in the fixture's score fields. It then saves the fixture to the database and
 * posts to the adapter's Handler, which refreshes the list on the Handler's thread.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNames;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.ParamKeys;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionDialog;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.fragment.FragFixtures;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter for a list whose entries are either FixtureVO rows or String[] header rows; one row
 * layout serves both, with its sections toggled per entry type.
 */
@SuppressLint("SimpleDateFormat")
public class FixtureAdapter extends BaseAdapter {

    /**
     * Host activity, used for resources, the fragment manager, image loading and dialog building,
     * so every bind and click assumes it is non-null.
     */
    Activity activity = null;

    /**
     * Shared with getItems callers and read by index in the Handler; entries of any type other
     * than FixtureVO or String[] leave a recycled row's views as its last bind set them, apart
     * from the background reset.
     */
    private List<Object> items;

    /**
     * Null when the adapter was built without an activity, which makes getView hand back the
     * convert view unchanged.
     */
    LayoutInflater inflater;

    /**
     * Only used to compute the minutes between a stored reminder time and its match time for the
     * reminder badge.
     */
    private DateTimeHelper dateFormat = new DateTimeHelper("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Reminder lead times offered in the dialogs; an option's table tag is its index here, and at
     * most four options are built because the available time never exceeds 60.
     */
    String[] minuteOptions = new String[]{ "15", "30", "45", "60"};
    
    /**
     * When true, rows show channel name and number instead of poll percentages, and the percentage
     * normalisation in getView is skipped.
     */
    private boolean channelMode = false;

    /**
     * Items and inflater are stored only when an activity is given; with a null activity getCount
     * returns 0 and getView does nothing, though channelMode is still kept.
     */
    public FixtureAdapter(Activity activity, List<Object> items,
						  boolean channelMode) {
        this.activity = activity;
        this.channelMode = channelMode;

        if (null != activity) {
            this.items = items;
            inflater = LayoutInflater.from(activity);
        }
    }

    /**
     * Pushes reminder status text such as "30 minutes" or "Set Reminder" to the fragment in
     * R.id.contentFrame; nothing happens if that frame holds some other fragment.
     */
    final void notifyFixtures(String message) {
        Fragment fixturesFragment = activity
                .getFragmentManager().findFragmentById(R.id.contentFrame);
        if (fixturesFragment != null
                && fixturesFragment instanceof FragFixtures) {
            FragFixtures nextFragment = (FragFixtures) fixturesFragment;
            nextFragment.setReminderText(message);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter; PercentUpdateThread posts here so that notifyDataSetChanged runs on
     * that thread, not on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            MessageHolder fixtureIndexHolder = (MessageHolder) msg.obj;
            // The index comes from the bind that started the thread; the list is refreshed only if
            // that slot still holds a fixture.
            Object object = items.get(fixtureIndexHolder.position);
            if (object instanceof FixtureVO) {

                notifyDataSetChanged();
            }
        }

    };

    /**
     * Returns the live list the adapter renders, not a copy, so changes made through it appear on
     * the next notifyDataSetChanged.
     */
    public List<Object> getItems() {

        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the list entry; callers who want
        // the fixture must read it through getItems().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row once and caches its views in a FixtureViewHolder tag. Each bind resets the
     * row, then fills it either as a fixture (click handlers, background, teams, poll or channel
     * section, score and state section, optional poll refresh) or as a date/group header.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (null == inflater) {
            return convertView;
        }
        View view = convertView;
        FixtureViewHolder holder = null;

        // New rows are inflated without a parent; recycled rows reuse the holder stored as their
        // tag.
        if (convertView == null) {
            holder = new FixtureViewHolder();
            view = inflater.inflate(R.layout.frag_fixture_item, null);

            holder.wholeSection = (LinearLayout) view.findViewById(R.id.whole_section);
            holder.matchLayout = (LinearLayout) view
                    .findViewById(R.id.match_ll);
            holder.groupLayout = (RelativeLayout) view
                    .findViewById(R.id.group_rl);
            holder.verticalWhiteView = view
                    .findViewById(R.id.vertical_white_view);
            holder.matchDate = (TextView) view.findViewById(R.id.match_date);
            holder.groupName = (TextView) view.findViewById(R.id.group_name);

            holder.homeScore = (TextView) view.findViewById(R.id.home_score);
            holder.homeIcon = (ImageView) view.findViewById(R.id.home_icon);
            holder.homeTeamName = (TextView) view
                    .findViewById(R.id.home_team_name);
            holder.homePenaltyIcon = (ImageView) view.findViewById(R.id.home_p_icon);
            holder.homeAetIcon = (ImageView) view.findViewById(R.id.home_aet_icon);
            holder.awayScore = (TextView) view.findViewById(R.id.away_score);
            holder.awayIcon = (ImageView) view.findViewById(R.id.away_icon);
            holder.awayTeamName = (TextView) view
                    .findViewById(R.id.away_team_name);
            holder.awayPenaltyIcon = (ImageView) view.findViewById(R.id.away_p_icon);
            holder.awayAetIcon = (ImageView) view.findViewById(R.id.away_aet_icon);

            holder.matchDetailPost = (TextView) view
                    .findViewById(R.id.match_detail_post);

            holder.matchDetailIn = (TextView) view
                    .findViewById(R.id.match_detail_in);
            holder.matchDetailInLayout = (LinearLayout) view.findViewById(R.id.match_detail_in_ll);

            holder.matchDetailPre = (LinearLayout) view
                    .findViewById(R.id.match_detail_pre);

            holder.matchDetailPreTime = (TextView) view
                    .findViewById(R.id.match_detail_pre_time);

            holder.remindNoLayout = (RelativeLayout) view
                    .findViewById(R.id.match_detail_pre_remind_no);

            holder.remindYesLayout = (LinearLayout) view
                    .findViewById(R.id.match_detail_pre_has_remind);

            holder.remindTime = (TextView) view
                    .findViewById(R.id.match_detail_pre_remind_time);

            holder.pollResultLayout = (LinearLayout) view
                    .findViewById(R.id.poll_result_ll);
            
            holder.channelDetailLayout = (LinearLayout) view.findViewById(R.id.rlChannelDetail);
            holder.pollHome = (TextView) view.findViewById(R.id.poll_home);
            holder.pollAway = (TextView) view.findViewById(R.id.poll_away);
            holder.pollDraw = (TextView) view.findViewById(R.id.poll_draw);

            holder.channelName = (TextView) view.findViewById(R.id.tvChannelName);
            holder.channelId = (TextView) view.findViewById(R.id.tvChannelId);

            view.setTag(holder);

        } else {
            holder = (FixtureViewHolder) view.getTag();
        }

        // A recycled row keeps whatever its previous item set, so the background and divider are
        // reset before the item type is checked.
        holder.wholeSection.setBackgroundColor(this.activity.getResources().getColor(R.color.black));
        holder.verticalWhiteView.setVisibility(View.GONE);

        final Object object = items.get(position);
        if (object instanceof FixtureVO) {

            holder.groupLayout.setVisibility(View.GONE);
            holder.matchLayout.setVisibility(View.VISIBLE);
            // The click listeners below capture this reference, so each one acts on the fixture
            // bound now, not on a later item the recycled row may show.
            final FixtureVO fixture = (FixtureVO) object;

            // Taps are ignored unless both teams have a non-empty external id that parses to a
            // non-negative integer; Integer.parseInt throws if an id is not numeric text. A "Live"
            // status, in any case, opens the fixture through onFixtureSelected. Any other status
            // first clears the playback and trial flags and then calls selectFixture.
            holder.matchLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(fixture.getHomeTeam().getExternalId()) && Integer.parseInt(fixture.getHomeTeam().getExternalId()) >= 0
                            && !TextUtils.isEmpty(fixture.getAwayTeam().getExternalId()) && Integer.parseInt(fixture.getAwayTeam().getExternalId()) >= 0) {
                        // The cast assumes the content frame holds FragFixtures at the moment of
                        // the click.
                        FragFixtures fixturesFragment = ((FragFixtures) activity.getFragmentManager().findFragmentById(R.id.contentFrame));
                        if (fixture != null && fixture.getMatchStatus() != null && fixture.getMatchStatus().equalsIgnoreCase("Live")) {
                            fixturesFragment.onFixtureSelected(fixture, position);
                        } else {
                        	fixturesFragment.matchPlaybackActive = false;
                        	AppConfig.isTrialActive = false;
                            fixturesFragment.selectFixture(position);
                        }
                    }
                }
            });

            // Unlike the match area, the channel area makes no team id check, so channel-mode rows
            // stay clickable for fixtures without team ids.
            holder.channelDetailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragFixtures fixturesFragment = ((FragFixtures) activity.getFragmentManager().findFragmentById(R.id.contentFrame));
                    if (fixture.getMatchStatus() != null && fixture.getMatchStatus().equalsIgnoreCase("Live")) {
                        fixturesFragment.onFixtureSelected(fixture, position);
                    } else {
                    	fixturesFragment.matchPlaybackActive = false;
                    	AppConfig.isTrialActive = false;
                        fixturesFragment.selectFixture(position);
                    }
                }
            });
            
            // Poll taps apply the same team id check but call selectFixture directly, leaving the
            // playback and trial flags untouched whatever the match status.
            holder.pollResultLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(fixture.getHomeTeam().getExternalId()) && Integer.parseInt(fixture.getHomeTeam().getExternalId()) >= 0
                            && !TextUtils.isEmpty(fixture.getAwayTeam().getExternalId()) && Integer.parseInt(fixture.getAwayTeam().getExternalId()) >= 0) {
                        FragFixtures fixturesFragment = ((FragFixtures) activity.getFragmentManager().findFragmentById(R.id.contentFrame));
                        fixturesFragment.selectFixture(position);
                    }
                }
            });

            // Featured fixtures get a fixed lighter background and all others the black resource,
            // which also undoes a featured colour left on a recycled row.
            if (fixture.isFeatured()) {
                holder.wholeSection.setBackgroundColor(Color.parseColor("#2A2A2A"));
            } else {
                holder.wholeSection.setBackgroundColor(this.activity.getResources().getColor(R.color.black));
            }
            holder.verticalWhiteView.setVisibility(View.GONE);

            holder.homeTeamName.setText(fixture.getHomeTeam().getName());
            // Team logos load from AppConfig.teamIconsUrl with the logo image name appended.
            MioTVUtils.loadImage(activity, holder.homeIcon, AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());

            holder.awayTeamName.setText(fixture.getAwayTeam().getName());
            MioTVUtils.loadImage(activity, holder.awayIcon, AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());

            // Every state-dependent section is hidden here, so the branches below only have to
            // reveal what applies.
            holder.matchDetailPost.setVisibility(View.GONE);
            holder.matchDetailInLayout.setVisibility(View.GONE);
            holder.matchDetailPre.setVisibility(View.GONE);
            holder.pollResultLayout.setVisibility(View.GONE);
            holder.channelDetailLayout.setVisibility(View.GONE);
            holder.homeScore.setVisibility(View.GONE);
            holder.awayScore.setVisibility(View.GONE);
            holder.homePenaltyIcon.setVisibility(View.GONE);
            holder.homeAetIcon.setVisibility(View.GONE);
            holder.awayPenaltyIcon.setVisibility(View.GONE);
            holder.awayAetIcon.setVisibility(View.GONE);
            
            // In poll mode the three score fields hold vote shares; they are turned into whole
            // percentages of their sum and written back into the fixture. All three must be
            // integer text, or parseInt throws. Example: extra 2, away 1, home 1 gives a total of
            // 4 and values 50, 25, 25. A zero total stores "0" in all three.
            if (!channelMode) {
	            int extra = Integer.parseInt(fixture.getExtraScore());
	            int away = Integer.parseInt(fixture.getAwayTotalScore());
	            int home = Integer.parseInt(fixture.getHomeTotalScore());
	            
	            int total = extra + away + home;
	            
	            if (total > 0) {
	            	double tmp;
	            	if (extra > 0) {
		            	tmp = (double)extra * 100;
		            	tmp = tmp / (double)total;
		            	extra = (int)Math.round(tmp);
		            	fixture.setExtraScore(extra+"");
	            	} else {
	            		extra = 0;
	            		fixture.setExtraScore(extra+"");
	            	}
	            	
	            	if (away > 0) {
	                    tmp = (double)away * 100;
	                    tmp = tmp / (double)total;
	                    away = (int)Math.round(tmp);
	                    fixture.setAwayTotalScore(away+"");
	            	} else {
	            		away = 0;
	            		fixture.setAwayTotalScore(away+"");
	            	}
	            	
	            	if (home > 0) {
	                    tmp = (double)home * 100;
	                    tmp = tmp / (double)total;
	                    home = (int)Math.round(tmp);
	                    fixture.setHomeTotalScore(home+"");
	            	} else {
	            		home = 0;
	            		fixture.setHomeTotalScore(home+"");
	            	}
	            } else {
	            	fixture.setExtraScore("0");
	            	fixture.setAwayTotalScore("0");
	            	fixture.setHomeTotalScore("0");
	            }
	            
	            // Rounding can leave the sum off 100, and the remainder is folded into the away
	            // field. Example: 1, 1, 1 round to 33 each for a sum of 99, so away becomes 100 -
	            // 33 - 33 = 34. Values that already sum to 100 pass through unchanged on later
	            // binds.
	            extra = Integer.parseInt(fixture.getExtraScore());
	            away = Integer.parseInt(fixture.getAwayTotalScore());
	            home = Integer.parseInt(fixture.getHomeTotalScore());
	            
	            total = away + extra + home;
	            
	            if (total > 0 && total != 100) {
	            	away = 100 - extra - home;
	            	fixture.setAwayTotalScore(Integer.toString(away));
	            }
	            // The home-win text takes the extra field, the away-win text the home total and
	            // the draw text the away total. With PercentUpdateThread's storage, that gives the
	            // totalVotes share, the noVotes share and the yesVotes share respectively.
	            holder.pollHome.setText(String.format(activity.getResources().getString(R.string.label_home_win), fixture.getHomeTeam().getShortName(), fixture.getExtraScore() + "%"));
	            holder.pollAway.setText(String.format(activity.getResources().getString(R.string.label_away_win), fixture.getAwayTeam().getShortName(), fixture.getHomeTotalScore() + "%"));
	            holder.pollDraw.setText(String.format(activity.getResources().getString(R.string.label_draw), fixture.getAwayTotalScore() + "%"));
	            
	            
	            holder.channelDetailLayout.setVisibility(View.GONE);
	            holder.pollResultLayout.setVisibility(View.VISIBLE);
            } else {
            	holder.pollResultLayout.setVisibility(View.GONE);
            	holder.channelDetailLayout.setVisibility(View.VISIBLE);
            	
            	// Channel mode puts the match id in the channel name view and "CH " plus the
            	// channel number in the id view, or empty text when the fixture has no channel.
            	holder.channelName.setText(fixture.getMatchId());
            	holder.channelId.setText(fixture.getChannel() != null ? "CH " + fixture.getChannel().getChannelNumber() : "");
            }

            // Started fixtures show both scores and a status text, which reads abandoned when
            // isFinished() is true and postponed otherwise.
            if (fixture.isStarted()) {
                holder.matchDetailPost.setVisibility(View.VISIBLE);
                holder.homeScore.setVisibility(View.VISIBLE);
                holder.awayScore.setVisibility(View.VISIBLE);

                // Each side's score is its team position value plus its regular and extra scores,
                // each counted only when it is all digits. Example: position "1", regular "2",
                // extra "-" gives 1 + 2 + 0 = "3". A non-numeric position is shown as raw text,
                // and the other parts are then ignored.
                int hRegTime = 0;
                if (!TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {
                    hRegTime = Integer.parseInt(fixture.getHomeRegularScore());
                }

                int hExTime = 0;
                if (!TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
                    hExTime = Integer.parseInt(fixture.getHomeExtraScore());
                }

                if (!TextUtils.isEmpty(fixture.getHomeTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getHomeTeam().getPosition())) {
                    int homeScore = Integer.parseInt(fixture.getHomeTeam().getPosition());
                    holder.homeScore.setText((homeScore + hRegTime + hExTime) + "");
                } else {
                    holder.homeScore.setText(fixture.getHomeTeam().getPosition());
                }

                int aRegTime = 0;
                if (!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore())) {
                    aRegTime = Integer.parseInt(fixture.getAwayRegularScore());
                }

                int aExTime = 0;
                if (!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore())) {
                    aExTime = Integer.parseInt(fixture.getAwayExtraScore());
                }

                if (!TextUtils.isEmpty(fixture.getAwayTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getAwayTeam().getPosition())) {
                    int awayScore = Integer.parseInt(fixture.getAwayTeam().getPosition());
                    holder.awayScore.setText((awayScore + aRegTime + aExTime) + "");
                } else {
                    holder.awayScore.setText(fixture.getAwayTeam().getPosition());
                }

                holder.matchDetailPost.setText((fixture.isFinished()) ? this.activity.getString(R.string.match_abandoned) : this.activity.getString(R.string.match_postponed));
                holder.matchDetailPost.setTextSize(13);
            } else {
                // Upcoming fixture: shows the kickoff time and one of two reminder widgets.
                if (fixture.hasNotStarted()) {

                    holder.matchDetailPre.setVisibility(View.VISIBLE);

                    holder.matchDetailPreTime.setText(fixture.formatTime());

                    // The reminder map is keyed by the round name parsed as an integer, so
                    // getRoundName() must be numeric text. With a stored reminder, the badge shows
                    // the minutesBetween result above "mins" and opens the dialog that includes a
                    // delete button; otherwise the set-reminder area opens the dialog without one.
                    if (AppConfig.wcReminderMap.containsKey(Integer.parseInt(fixture.getRoundName()))) {
                    
                    	String remindStartTime = AppConfig.wcReminderMap.get(Integer.parseInt(fixture.getRoundName())).getReminderTime();
                        String remindEndTime = AppConfig.wcReminderMap.get(Integer.parseInt(fixture.getRoundName())).getMatchTime();
                        String remindTimeDiff = String.valueOf(dateFormat.minutesBetween(remindStartTime, remindEndTime));
                    	
                        holder.remindTime.setText(remindTimeDiff + "\n" + " mins");
                        holder.remindNoLayout.setVisibility(View.GONE);
                        holder.remindYesLayout.setVisibility(View.VISIBLE);

                        holder.remindYesLayout.setOnClickListener(new RemindDialogListener(this, fixture));
                    } else {
                        holder.remindNoLayout.setVisibility(View.VISIBLE);

                        holder.remindNoLayout.setOnClickListener(new RemindDialogAlt(this, fixture));
                        holder.remindYesLayout.setVisibility(View.GONE);
                    }

                } else {
                    // Neither started nor upcoming: both scores show, normally with the ended
                    // label and the sums from setEndedScores. If the fixture reports both ended
                    // and started, they show dashes and the postponed label instead.
                    holder.homeScore.setVisibility(View.VISIBLE);
                    holder.awayScore.setVisibility(View.VISIBLE);
                    if (fixture.isMatchEnded() && fixture.isStarted()) {
                        holder.homeScore.setText("-");
                        holder.awayScore.setText("-");
                        holder.matchDetailPost.setText(this.activity.getString(R.string.match_postponed));
                        holder.matchDetailPost.setTextSize(14);
                    } else {
                        holder.matchDetailPost.setText(this.activity.getString(R.string.match_ended));
                        holder.matchDetailPost.setTextSize(16);
                        setEndedScores(holder, fixture);
                    }
                }

                // These checks run after the block above, so an in-progress fixture adds the
                // elapsed-minute badge and overwrites the scores again through setEndedScores.
                if (fixture.isMatchInProgress()) {

                    holder.matchDetailInLayout.setVisibility(View.VISIBLE);
                    holder.matchDetailIn.setVisibility(View.VISIBLE);
                    holder.homeScore.setVisibility(View.VISIBLE);
                    holder.awayScore.setVisibility(View.VISIBLE);
                    // Elapsed minutes get a trailing apostrophe, e.g. 67 gives "67'".
                    holder.matchDetailIn.setText(fixture.getElapsedMinutes() + "'");
                    setEndedScores(holder, fixture);
                } else if (fixture.isMatchEnded()) {
                    holder.matchDetailPost.setVisibility(View.VISIBLE);
                    holder.homeScore.setVisibility(View.VISIBLE);
                    holder.awayScore.setVisibility(View.VISIBLE);
                    // The extra-time marker goes beside the side with the higher regular score,
                    // counting "-" or null as 0; a tie marks the home side. Example: 1-1 marks
                    // home, 0-2 marks away.
                    if (fixture.hasRegularScore()) {
                        int ht = 0;
                        int at = 0;

                        if (fixture.getHomeRegularScore() != null && !fixture.getHomeRegularScore().equalsIgnoreCase("-")) {
                            ht = Integer.parseInt(fixture.getHomeRegularScore());
                        }

                        if (fixture.getAwayRegularScore() != null && !fixture.getAwayRegularScore().equalsIgnoreCase("-")) {
                            at = Integer.parseInt(fixture.getAwayRegularScore());
                        }

                        ImageView iv = (ht >= at) ? holder.homeAetIcon : holder.awayAetIcon;
                        iv.setVisibility(View.VISIBLE);
                    }

                    // When extra scores exist, the home extra-time marker is hidden. A penalty
                    // marker then goes to the side with the higher-or-equal extra score, with the
                    // same "-" and null handling.
                    if (fixture.hasExtraScore()) {
                        holder.homeAetIcon.setVisibility(View.GONE);
                        int ht = 0;
                        int at = 0;
                        if (fixture.getHomeExtraScore() != null && !fixture.getHomeExtraScore().equalsIgnoreCase("-")) {
                            ht = Integer.parseInt(fixture.getHomeExtraScore());
                        }

                        if (fixture.getAwayExtraScore() != null && !fixture.getAwayExtraScore().equalsIgnoreCase("-")) {
                            at = Integer.parseInt(fixture.getAwayExtraScore());
                        }

                        ImageView iv = (ht >= at) ? holder.homePenaltyIcon : holder.awayPenaltyIcon;
                        iv.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            // Poll counts are refetched when the stored timestamp is missing or older than 15 minutes
            boolean requestPoll = !TextUtils.isEmpty(fixture.getMatchMinute()) && ((new Date().getTime() - Long.parseLong(fixture.getMatchMinute())) <= 900000L) ? false : true;
            // A fetch also needs a blank poll status; once a fetch completes the status is "C",
            // which stops further threads for that fixture unless the status is cleared. getPoll()
            // must be non-null here.
            if (requestPoll && (fixture.getPoll().getStatus() == null || fixture.getPoll().getStatus().trim().length() < 1)) {
            	new PercentUpdateThread(position, fixture).start();
            }
        } else if (object instanceof String[]) {

            // Header rows take the date from index 0 and the group name from index 1 when present,
            // and hide both match-specific sections.
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.matchLayout.setVisibility(View.GONE);
            holder.pollResultLayout.setVisibility(View.GONE);
            holder.channelDetailLayout.setVisibility(View.GONE);
            String[] groups = (String[]) object;
            holder.matchDate.setText(groups[0]);
            if (groups.length > 1) {
                holder.groupName.setText(groups[1]);
            }
        }

        return view;
    }

	/**
	 * Uses the same summing as the started branch: each score is the team position value plus the
	 * all-digit regular and extra scores, and a non-numeric position is shown as is. Called for
	 * ended and in-progress rows.
	 */
	public void setEndedScores(FixtureViewHolder holder, FixtureVO fixture) {
		int hRegTime = 0;
		if (!TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {
			hRegTime = Integer.parseInt(fixture.getHomeRegularScore());
		}

		int hExTime = 0;
		if (!TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
			hExTime = Integer.parseInt(fixture.getHomeExtraScore());
		}

		if (!TextUtils.isEmpty(fixture.getHomeTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getHomeTeam().getPosition())) {
			int homeScore = Integer.parseInt(fixture.getHomeTeam().getPosition());
			holder.homeScore.setText((homeScore + hRegTime + hExTime) + "");
		} else {
			holder.homeScore.setText(fixture.getHomeTeam().getPosition());
		}

		int aRegTime = 0;
		if (!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore())) {
			aRegTime = Integer.parseInt(fixture.getAwayRegularScore());
		}

		int aExTime = 0;
		if (!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore())) {
			aExTime = Integer.parseInt(fixture.getAwayExtraScore());
		}

		if (!TextUtils.isEmpty(fixture.getAwayTeam().getPosition()) && TextUtils.isDigitsOnly(fixture.getAwayTeam().getPosition())) {
			int awayScore = Integer.parseInt(fixture.getAwayTeam().getPosition());
			holder.awayScore.setText((awayScore + aRegTime + aExTime) + "");
		} else {
			holder.awayScore.setText(fixture.getAwayTeam().getPosition());
		}
	}

    /**
     * Carries a row index from PercentUpdateThread to the Handler in Message.obj.
     */
    class MessageHolder {
        int position;
    }

    /**
     * Click handler for fixtures with no stored reminder: builds a quick-action dialog with the
     * delete button hidden, listing the lead times that still fit before kickoff.
     */
    class RemindDialogAlt implements OnClickListener {
        FixtureVO fixture;
        FixtureAdapter adapter;
        
        RemindDialogAlt(FixtureAdapter adapter, FixtureVO fixture) {
            this.adapter = adapter;
            this.fixture = fixture;
        }

        @Override
        public void onClick(final View view) {
            
            // Defaults to 60 minutes, which also applies when the match date cannot be parsed.
            // Less than one minute left gives 0 (no options), and up to 61 minutes left gives the
            // whole minutes minus one. Example: 40 minutes away gives 39, and 39 / 15 = 2 options,
            // 15 and 30; more than 61 minutes keeps 60 and four options.
            int availableTime = 60;
            try {
                // The match date string must include milliseconds and is read as Europe/London
                // time; a string that fails to parse throws ParseException, which is caught and
                // leaves the 60-minute default.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                TimeZone timeZoneGMT = TimeZone.getTimeZone("Europe/London");
                format.setTimeZone(timeZoneGMT);
                Date matchDate = format.parse(fixture.getMatchDate());
                Date currentDate = new Date();
                long diffMillis = matchDate.getTime() - currentDate.getTime();
                long diffInMin = diffMillis / (60 * 1000);
                if (diffInMin < 1) {
                    availableTime = 0;
                } else if (diffInMin <= 61) {
                    availableTime = (int) ((diffMillis / 1000) / 60) - 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // One ReminderViews per dialog, shared by its minute, confirm and cancel listeners;
            // the done button's tag holds the chosen minutes.
            final ReminderViews views = new ReminderViews();
            
            final QuickActionDialog quickAction = new QuickActionDialog(adapter.activity, 1, Boolean.TRUE);
            View remindLayoutV = adapter.inflater.inflate(R.layout.highlights_remind_layout_v5, null);
            views.cancelButton = (Button) remindLayoutV.findViewById(R.id.quick_action_cancel_btn);
            views.doneButton = (Button) remindLayoutV.findViewById(R.id.quick_action_done_btn);
            views.reminderTable = (TableLayout) remindLayoutV.findViewById(R.id.remind_me_table);
            
            views.deleteButton = (Button) remindLayoutV.findViewById(R.id.quick_action_delete_btn);
            views.deleteButton.setOnClickListener(new SetReminderListener(this, quickAction));
            
            // Cancel clears the selection, so a later confirm on this dialog does nothing.
            views.cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    views.doneButton.setTag(null);
                    quickAction.dismiss();
                }
            });
            
            views.doneButton.setOnClickListener(new ConfirmReminderListener(this, views, quickAction));
            quickAction.setContentView(remindLayoutV);

            views.reminderTable.removeAllViews();
            if (views.deleteButton != null) {
                views.deleteButton.setVisibility(View.INVISIBLE);
            }

            // A divider row goes before every option but the first, so the table's children
            // alternate option, divider, option; each option's tag is its index into
            // minuteOptions.
            int numOfOptions = availableTime / 15;
            
            for (int i = 0; i < numOfOptions; i++) {
                if (i > 0) {
                    View x = LayoutInflater.from(adapter.activity).inflate(R.layout.bg_line_layout1, null);
                    views.reminderTable.addView(x);
                }
                
                TypefaceTextView tv;
                tv = new TypefaceTextView(adapter.activity, null);
                tv.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(adapter.activity, 40f)));
                tv.setTextSize(18);
                tv.setTextColor(0xff4F4D4E);
                tv.setTypeface(Typeface.createFromAsset(adapter.activity.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(new MinuteSelectListener(this, views));
                tv.setText(adapter.minuteOptions[i] + " " + adapter.activity.getResources().getString(R.string.medal_medally_minutes_before));
                tv.setTag(i);
                views.reminderTable.addView(tv);
            }
            quickAction.show(view);
        }
        
        /**
         * Highlights the tapped option and stores its minutes in the done button's tag; only
         * TypefaceTextView children are cleared, so divider rows keep their background.
         */
        class MinuteSelectListener  implements  View.OnClickListener {
            RemindDialogAlt owner;
            
            ReminderViews views;
            
            MinuteSelectListener(RemindDialogAlt owner, ReminderViews views) {
                this.owner = owner;
                this.views = views;
            }

            @Override
            public void onClick(View v) {
                int childCount = views.reminderTable.getChildCount();
                for (int x = 0; x < views.reminderTable.getChildCount(); x++) {
                    View subView = views.reminderTable.getChildAt(x);
                    if (subView instanceof TypefaceTextView) {
                        subView.setBackground(null);
                        subView.setBackgroundResource(0);
                    }
                }

                // The tag is the option index set when the table was built, and the drawable is
                // chosen by comparing it with the table's child count, dividers included. A table
                // with a single child uses the plain selected drawable; index 0 in a larger table
                // uses the first-item drawable.
                int pos = (Integer) v.getTag();

                int selectedDrawable = R.drawable.quick_action_item_selected_bg;

                if (childCount == 1) {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg;
                } else if (pos == 0) {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg_first;
                } else if (pos == (childCount - 1)) {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg_last;
                } else {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg_middle;
                }

                v.setBackgroundResource(selectedDrawable);
                // Example: tapping the option tagged 1 stores "30".
                views.doneButton.setTag(owner.adapter.minuteOptions[(Integer) v.getTag()]);
            }
        }
        
        /**
         * Wired to the delete button, which this dialog hides. A click cancels the fixture's
         * reminder, sets the fragment text to "Set Reminder" and then dismisses.
         */
        class SetReminderListener implements View.OnClickListener {
            RemindDialogAlt owner;
            QuickActionDialog quickAction;
            
            SetReminderListener(RemindDialogAlt owner, QuickActionDialog quickAction) {
                this.owner = owner;
                this.quickAction = quickAction;
            }

            @Override
            public void onClick(View view) {
                MioTVUtils.cancelWorldCupReminder(owner.fixture);
                owner.adapter.notifyFixtures("Set Reminder");
                quickAction.dismiss();
            }
            
        }
        
        /**
         * Attached to the done button, so the view passed in is that button and its tag is the
         * selected minutes; with nothing selected the click does nothing. Confirming adds the
         * reminder, clears the selection, shows e.g. "30 minutes" in the fragment and then closes
         * the dialog.
         */
        class ConfirmReminderListener  implements  View.OnClickListener {
            RemindDialogAlt owner;
            ReminderViews views;
            QuickActionDialog quickAction;
            
            ConfirmReminderListener(RemindDialogAlt owner, ReminderViews views, QuickActionDialog quickAction) {
                this.owner = owner;
                this.views = views;
                this.quickAction = quickAction;
            }

            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    String selectedTime = views.doneButton.getTag().toString();
                    MioTVUtils.addWorldCupReminder(owner.fixture, selectedTime, owner.adapter.activity);
                    views.doneButton.setTag(null);
                    owner.adapter.notifyFixtures(selectedTime + " minutes");
                    quickAction.dismiss();
                }
            }
        }
    }
    
    /**
     * Click handler for fixtures that already have a reminder: builds the same dialog as
     * RemindDialogAlt, but with the delete button visible, and its confirm also logs an analytics
     * event.
     */
    class RemindDialogListener implements View.OnClickListener {
    	
        FixtureVO fixture;
        FixtureAdapter adapter;

        RemindDialogListener(FixtureAdapter adapter, FixtureVO fixture) {
            this.adapter = adapter;
            this.fixture = fixture;
        }

        @Override
        public void onClick(final View view) {

        	// Follows the same lead-time rule as RemindDialogAlt, so a match 40 minutes away
        	// likewise yields two options, 15 and 30.
        	int availableTime = 60;
        	try {
        		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        		TimeZone timeZoneGMT = TimeZone.getTimeZone("Europe/London");
        		format.setTimeZone(timeZoneGMT);
				Date matchDate = format.parse(fixture.getMatchDate());
				Date currentDate = new Date();

				long diffMillis = matchDate.getTime() - currentDate.getTime();

				long diffInMin = diffMillis / (60 * 1000);
				
				if (diffInMin < 1) {
					availableTime = 0;
				} else if (diffInMin <= 61) {
					availableTime = (int) ((diffMillis / 1000) / 60) - 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
        	
            final ReminderViews views = new ReminderViews();

            final QuickActionDialog quickAction = new QuickActionDialog(adapter.activity, 1, Boolean.TRUE);
            View remindLayoutV = adapter.inflater.inflate(R.layout.highlights_remind_layout_v5, null);
            views.cancelButton = (Button) remindLayoutV.findViewById(R.id.quick_action_cancel_btn);
            views.doneButton = (Button) remindLayoutV.findViewById(R.id.quick_action_done_btn);
            views.reminderTable = (TableLayout) remindLayoutV.findViewById(R.id.remind_me_table);

            views.deleteButton = (Button) remindLayoutV.findViewById(R.id.quick_action_delete_btn);

            views.deleteButton.setOnClickListener(new SetReminderListener(this, quickAction));

            views.cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    views.doneButton.setTag(null);
                    quickAction.dismiss();
                }
            });
            views.doneButton.setOnClickListener(new ConfirmReminderListener(this, views, quickAction));
            quickAction.setContentView(remindLayoutV);

            // The table is emptied before refilling, and the delete button is shown because there
            // is a stored reminder to cancel.
            views.reminderTable.removeAllViews();
            if (views.deleteButton != null) {
                views.deleteButton.setVisibility(View.VISIBLE);
            }
            
            int numOfOptions = availableTime / 15;
            for (int i = 0; i < numOfOptions; i++) {
                if (i > 0) {
                    View x = LayoutInflater.from(adapter.activity).inflate(R.layout.bg_line_layout1, null);
                    views.reminderTable.addView(x);
                }
                
                TypefaceTextView tv;
                tv = new TypefaceTextView(adapter.activity, null);
                tv.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(adapter.activity, 40f)));
                tv.setTextSize(18);
                tv.setTextColor(0xff4F4D4E);
                tv.setTypeface(Typeface.createFromAsset(adapter.activity.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(new  MinuteSelectListener(this, views));
                tv.setText(adapter.minuteOptions[i] + " " + adapter.activity.getResources().getString(R.string.medal_medally_minutes_before));
                tv.setTag(i);
                views.reminderTable.addView(tv);
            }
            
            quickAction.show(view);
        }
    
        /**
         * Cancels the stored reminder and dismisses the dialog, then has the fragment show "Set
         * Reminder".
         */
        class SetReminderListener implements View.OnClickListener {
            RemindDialogListener owner;
            QuickActionDialog quickAction;
            
            SetReminderListener(RemindDialogListener owner, QuickActionDialog quickAction) {
                this.owner = owner;
                this.quickAction = quickAction;
            }

            @Override
            public void onClick(View view) {
                MioTVUtils.cancelWorldCupReminder(owner.fixture);
                quickAction.dismiss();
                owner.adapter.notifyFixtures("Set Reminder");
            }
            
        }
        
        /**
         * Here the dialog is dismissed before the fragment is told the minutes. A reminder-set
         * event then goes to Firebase Analytics with the channel name (empty without a channel),
         * "Home vs Away" team names and the sports value.
         */
        class ConfirmReminderListener  implements  View.OnClickListener {
            RemindDialogListener owner;
            ReminderViews views;
            QuickActionDialog quickAction;
            
            ConfirmReminderListener(RemindDialogListener owner, ReminderViews views, QuickActionDialog quickAction) {
                this.owner = owner;
                this.views = views;
                this.quickAction = quickAction;
            }

            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    String selectedTime = views.doneButton.getTag().toString();
                    MioTVUtils.addWorldCupReminder(owner.fixture, selectedTime, owner.adapter.activity);
                    views.doneButton.setTag(null);
                    quickAction.dismiss();
                    owner.adapter.notifyFixtures(selectedTime + " minutes");
                    FloatBaseApplication.firebaseAnalytics.logEvent(EventNames.featuresReminderSet, FirebaseEventBundles.getInstance().buildContentBundle(owner.fixture.getChannel() != null ? owner.fixture.getChannel().getName() : "", owner.fixture.getHomeTeam().getName() + " vs " + owner.fixture.getAwayTeam().getName(), ParamKeys.sportsValue, ""));
                }
            }
        }
        
        /**
         * Same selection logic as RemindDialogAlt's minute listener, bound to this dialog's views.
         */
        class MinuteSelectListener  implements  View.OnClickListener {
            RemindDialogListener owner;
            
            ReminderViews views;
            
            MinuteSelectListener(RemindDialogListener owner, ReminderViews views) {
                this.owner = owner;
                this.views = views;
            }

            @Override
            public void onClick(View v) {
                int childCount = views.reminderTable.getChildCount();
                for (int x = 0; x < views.reminderTable.getChildCount(); x++) {
                    View subView = views.reminderTable.getChildAt(x);
                    if (subView instanceof TypefaceTextView) {
                        subView.setBackground(null);
                        subView.setBackgroundResource(0);
                    }
                }

                int pos = (Integer) v.getTag();

                int selectedDrawable = R.drawable.quick_action_item_selected_bg;

                if (childCount == 1) {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg;
                } else if (pos == 0) {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg_first;
                } else if (pos == (childCount - 1)) {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg_last;
                } else {
                    selectedDrawable = R.drawable.quick_action_item_selected_bg_middle;
                }

                v.setBackgroundResource(selectedDrawable);
                views.doneButton.setTag(owner.adapter.minuteOptions[(Integer) v.getTag()]);
            }
        }
    }

    
    /**
     * Holds one dialog's buttons and option table, so the nested listeners can reach them after
     * the dialog is built.
     */
    class ReminderViews {
        Button cancelButton;
        Button doneButton;
        Button deleteButton;
        TableLayout reminderTable;
    }

    /**
     * Worker that refreshes one fixture's poll and then the list. It fetches match analysis by
     * round name and the default venue, parses the vote counts into the poll and marks it "C",
     * stores the vote shares as percentages in the score fields, saves the fixture and posts the
     * row index to the Handler.
     */
    class PercentUpdateThread extends Thread {

        int fixtureIndex;

        FixtureVO fixture;

        public PercentUpdateThread(int fixtureIndex, FixtureVO fixture) {

            this.fixtureIndex = fixtureIndex;
            this.fixture = fixture;
        }

        @Override
        public void run() {
            // Network and parsing run on this thread, off the UI thread; the status becomes "C"
            // after parsing whatever was parsed, and that is what stops getView from starting
            // another fetch.
            ResponseParser.parsePollCounts(RemoteApi.getMatchAnalysis(fixture.getRoundName(), AppConfig.defaultVenueName), fixture.getPoll());
            fixture.getPoll().setStatus("C");
            int extra = 0;
            int away = 0;
            int home = 0;
            
            
            // totalVotes goes to the extra field, yesVotes to away and noVotes to home, each as a
            // rounded percentage of the three's sum. Example: 3, 1, 1 gives 60, 20, 20. A zero sum
            // stores 0 in all three.
            int total = fixture.getPoll().getNoVotes() + fixture.getPoll().getYesVotes() + fixture.getPoll().getTotalVotes();
            
            if (total > 0) {
            	double tmp;
            	if (fixture.getPoll().getTotalVotes() > 0) {
	            	tmp = (double)fixture.getPoll().getTotalVotes() * 100;
	            	tmp = tmp / (double)total;
	            	extra = (int)Math.round(tmp);
            	}
            	
            	if (fixture.getPoll().getYesVotes() > 0) {
                    tmp = (double)fixture.getPoll().getYesVotes() * 100;
                    tmp = tmp / (double)total;
                    away = (int)Math.round(tmp);
            	}
            	
            	if (fixture.getPoll().getNoVotes() > 0) {
                    tmp = (double)fixture.getPoll().getNoVotes() * 100;
                    tmp = tmp / (double)total;
                    home = (int)Math.round(tmp);
            	}
            }
            	
            
            fixture.setExtraScore(extra+"");
            fixture.setAwayTotalScore(away+"");
            fixture.setHomeTotalScore(home+"");
            
            extra = Integer.parseInt(fixture.getExtraScore());
            away = Integer.parseInt(fixture.getAwayTotalScore());
            home = Integer.parseInt(fixture.getHomeTotalScore());
            
            // Same remainder rule as getView: 1, 1, 1 gives 33 each, and away becomes 34.
            total = away + extra + home;
            
            if (total > 0 && total != 100) {
            	away = 100 - extra - home;
            	fixture.setAwayTotalScore(Integer.toString(away));
            }
            
            try {
                // Locks on the interned "VS_DB" literal, so this write is serialised with any code
                // in the process that synchronizes on the same literal; failures are only logged.
                synchronized ("VS_DB") {
                    DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(activity), fixture);
                }
                
            } catch (Exception e) {
                Logger.debug("FixtureAdapter = " + e.getMessage());
            }
            
            // Posting through the Handler moves the list refresh onto the Handler's thread; the
            // message carries the index captured at bind time.
            if (handler != null) {

                Message msg = handler.obtainMessage();
                MessageHolder holder = new MessageHolder();
                holder.position = fixtureIndex;
                msg.obj = holder;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Views of one inflated row, looked up once and kept as the row's tag for reuse.
     */
    class FixtureViewHolder {

        public LinearLayout wholeSection;
        public LinearLayout matchLayout;
        public RelativeLayout groupLayout;
        public View verticalWhiteView;
        public TextView matchDate;
        public TextView groupName;

        public TextView homeScore;
        public ImageView homeIcon;
        public TextView homeTeamName;

        public ImageView homePenaltyIcon;
        public ImageView homeAetIcon;

        public TextView awayScore;
        public ImageView awayIcon;
        public TextView awayTeamName;

        public ImageView awayPenaltyIcon;
        public ImageView awayAetIcon;

        public TextView matchDetailPost;

        public TextView matchDetailIn;
        public LinearLayout matchDetailInLayout;

        public LinearLayout matchDetailPre;

        public TextView matchDetailPreTime;

        public RelativeLayout remindNoLayout;
        public LinearLayout remindYesLayout;
        public TextView remindTime;

        public LinearLayout pollResultLayout;
        
        public LinearLayout channelDetailLayout;
        
        public TextView pollHome;

        public TextView pollAway;

        public TextView pollDraw;
        
        public TextView channelName;
        
        public TextView channelId;

    }
}
