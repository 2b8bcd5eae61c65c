/*
 * Shows a match's details inside the fixtures screen. Before kick-off it shows a home/draw/away
 * poll with vote buttons; afterwards it shows a timeline of match events; in both cases it shows a
 * bar chart of poll percentages. onCreateView wires the scroll view to the parent FragFixtures
 * and, unless the venue's menu is tagged EPG, calls loadData. Its background task refreshes teams,
 * stored percentages, poll counts and highlight events into the shared fixture, then onPostExecute
 * rebinds the parent and calls refreshContent to rebuild the views. A vote goes through
 * submitVote, which updates counts and the database off the main thread and then posts to
 * refreshHandler for the rebuild, while tapping an event row's button fetches clip details and
 * launches FootballClipPlayer.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.FootballClipPlayer;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PollVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomScrollView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows one fixture passed through the constructor; the suppression covers that non-default
 * constructor, and a fragment recreated through the no-argument one has no fixture and gets no
 * view.
 */
@SuppressLint("ValidFragment")
public class FragHighlight extends Fragment  {
	/**
	 * Caches the three vote buttons of the poll layout so showPollVote can set their text, borders
	 * and click handlers.
	 */
	class PollVoteHolder {
		TextView homeButton, drawButton, awayButton;
	}
	/**
	 * Caches the chart views filled by showPollResults: three coloured bars, three percentage
	 * labels and two team name labels.
	 */
	class PollResultsHolder {
		TextView homeWinPercent, drawWinPercent, awayWinPercent, 
		homePercent, drawPercent, awayPercent, homeWinText, awayWinText;
	}
	/**
	 * Views of one event row, looked up fresh for every event in populateEvents.
	 */
	class EventRowHolder {
		TextView time, leftText, centerText, rightText;
		ImageView leftPic, rightPic;
		ImageButton button;
		
	}
    
    /** objects */
    private Activity activity;
    /**
     * Inflater handed to onCreateView; populateEvents, showPollVote and showPollResults use it to
     * attach their layouts to contentLayout.
     */
    private LayoutInflater inflater;
    /**
     * This scroll view is also handed to the parent FragFixtures, which installs its own touch
     * listener on it.
     */
    private CustomScrollView scrollView;
    /**
     * The START PK SHOOT-OUT event remembered by populateEvents' first pass; addEventItem puts it
     * on a P row's button, so it must be set before those rows are built.
     */
    private EventsVO pkStartEvent;
    private com.fennofen.miotvgo.quickaction.HighlightsPopup highlightsPopup;
    /**
     * Fixture shown here, read and changed by the background tasks in loadData and submitVote and
     * by savePollPercentages.
     */
    private FixtureVO fixture;
    /**
     * Teams loaded from the database when loadData runs with loadTeam true; showPollVote and
     * showPollResults read homeTeam's shirt colour, so that load must have run first.
     */
    private TeamVO homeTeam, awayTeam;
    /**
     * Score texts for the parent's header, built in loadData's background task and read in its
     * onPostExecute.
     */
    private ProgramInfo programInfo;
    
    /**
     * Holders are reused on each rebuild; their fields are overwritten with the newly inflated
     * views.
     */
    private PollResultsHolder pollResultsHolder = new PollResultsHolder(); 
	private PollVoteHolder pollVoteHolder = new PollVoteHolder();
    
    /** variables */
    private int maxBarHeight;
    
    
    /**
     * Cancelled and cleared together with timerTask in onPause and onDestroy.
     */
    private Timer timer;
	private SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private TimerTask timerTask = null; 
	
    /**
     * Message area shown instead of content for an EPG venue; refreshContent hides it once content
     * is built.
     */
    private LinearLayout msgLayout;
    private TextView msgText;
    private View rootView;
    /**
     * First child of the scroll view. Every section built here is appended to it, so it is cleared
     * before a rebuild.
     */
    private LinearLayout contentLayout;
    


    /**
     * No-argument constructor the framework uses to recreate the fragment; fixture stays null, so
     * onCreateView returns no view.
     */
    public FragHighlight(){
    	
    }
    
    /**
     * The fixture needs home and away teams, a poll and an integer round name, because loadData
     * parses the round name as the fixture id.
     */
    public FragHighlight(FixtureVO fixture) {
    	this.fixture = fixture;
    }
    
    
    
    /**
     * Appends a summary row for a period marker. timeTxt is the left label (HT, FT, ET 1, ET 2, P
     * or FIN) and eventTxt the centre text. A FIN row gets an empty time label and a centre weight
     * of 20, so the result text spans the row. Every other label gets its centre text in 23sp
     * bold. The play button stays only on a P row, and only when a shootout start event was found
     * and the fixture has a channel; its tag is then that start event, so a tap fetches the
     * shootout start's clip.
     */
    private void addEventItem(String timeTxt, String eventTxt, LinearLayout finLayout) {
		int padding = DisplayUtils.dpToPx(activity, 2);
		int defaultItemHeight = DisplayUtils.dpToPx(activity, 60);
		
		LinearLayout eventView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.highlights_match_event_item, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultItemHeight);
		lp.setMargins(padding, 0, padding, 0);
		eventView.setLayoutParams(lp);
		eventView.setOrientation(LinearLayout.HORIZONTAL);
		eventView.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView time = (TextView) eventView.findViewById(R.id.highlights_match_event_time);
        TextView centerText = (TextView) eventView.findViewById(R.id.highlights_match_event_center_text);
        centerText.setText(eventTxt);
        
        if (!timeTxt.equals("FIN")) {
        	centerText.setTextSize(23);
        	centerText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        	
        }
        
        ImageButton button = (ImageButton) eventView.findViewById(R.id.highlights_match_event_btn1);
        if ( !(timeTxt.equals("P") && pkStartEvent != null && fixture.getChannel() != null)) {
        	button.setVisibility(View.GONE);
        } else {
        	button.setTag(pkStartEvent);
        	button.setOnClickListener(eventClickListener);
        }
        
        if (!timeTxt.equals("FIN")) {
        	time.setText(timeTxt);	
        } else {
        	time.setText("");
	        LinearLayout.LayoutParams cplp = (LinearLayout.LayoutParams) centerText.getLayoutParams();
        	cplp.weight = 20.0f;
        	centerText.setLayoutParams(cplp);
        }
        
        finLayout.addView(eventView);
    }
    
    
    /**
     * Builds the event timeline in two passes over the sorted events. The first pass totals each
     * side's goals and remembers the shootout start event. The second pass builds a row per event;
     * each scoring row shows the current counters and then takes its goal off, so the counters
     * step back toward 0 : 0 during the walk. Period markers become summary rows through
     * addEventItem, showing the counters at that point of the walk. A null event list returns
     * after only the title layout is attached.
     */
    private void populateEvents() {
        // Inflating with a parent attaches the layout to contentLayout and returns contentLayout
        // itself, so every row below is appended to contentLayout after the title section.
        LinearLayout finLayout = (LinearLayout) inflater.inflate(R.layout.highlights_match_event, contentLayout);
        
        RelativeLayout titleRl = (RelativeLayout) finLayout.findViewById(R.id.highlights_match_event_title_rl);
        
        EventRowHolder erh;
        
        List<EventsVO> events = fixture.getEvents();
        
        
        // The title is made visible only when there is at least one event; an empty list adds no
        // rows and leaves the title as the layout sets it.
        if (events != null && events.size() > 0) {
        	titleRl.setVisibility(View.VISIBLE);
        }
        
        
        if (events == null) {
        	return;
        }
        
        // sort the events
        Collections.sort(events);
        
		
		// Goals, penalties and shootout goals count for the side whose logo name equals the
		// event's player name, and own goals count for the other side. Events matching neither
		// team are not counted. Example: a home goal, an away own goal and an away penalty give 2
		// : 1.
		int score1 = 0; int score2 = 0;
		for (EventsVO ev : events) {
			if (ev.getEventType().equals("GOAL") || ev.getEventType().equals("PENALTY") || ev.getEventType().equals("SHOOTOUT")) {
				if (ev.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
					score1++;
				} else if (ev.getPlayerName().equals(fixture.getAwayTeam().getLogoName())) {
					score2++;
				}
			} else if (ev.getEventType().equals("OWN GOAL")) {
				// Player logo name actually indicates other team for own goals
				if (ev.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
					score2++;
				} else if (ev.getPlayerName().equals(fixture.getAwayTeam().getLogoName())) {
					score1++;
				}
			}
			
			// If several shootout start events exist, the last one in the sorted list is kept.
			if (ev.getEventType().equals("START PK SHOOT-OUT")) { pkStartEvent = ev; }
		}
        

        int padding = DisplayUtils.dpToPx(activity, 2);
        int horizontalSpacingPadding = DisplayUtils.dpToPx(activity, 20);
		
        // Every event first gets a one-dp dark grey separator with 20dp side margins, including
        // events whose own row is then skipped.
        for (int i = 0; i < events.size(); i++) {
            EventsVO event = events.get(i);

            
            LinearLayout.LayoutParams sepLp;
             
            sepLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 1));
            sepLp.setMargins(horizontalSpacingPadding, 0, horizontalSpacingPadding, 0);
            
            View v = new View(activity);
            v.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            
            finLayout.addView(v, sepLp);
            
            
	        // Each row is inflated without a parent and given a full-width 60dp height with 2dp
	        // side margins here.
	        erh = new EventRowHolder();
			LinearLayout eventView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.highlights_match_event_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 60));
			lp.setMargins(padding, 0, padding, 0);
			eventView.setLayoutParams(lp);
			eventView.setOrientation(LinearLayout.HORIZONTAL);
			eventView.setGravity(Gravity.CENTER_VERTICAL);
			
			
	        erh.time = (TextView) eventView.findViewById(R.id.highlights_match_event_time);
	        erh.leftText = (TextView) eventView.findViewById(R.id.highlights_match_event_left_text);
	        erh.leftPic = (ImageView) eventView.findViewById(R.id.highlights_match_event_left_pic);
	        erh.centerText = (TextView) eventView.findViewById(R.id.highlights_match_event_center_text);
	        erh.rightText = (TextView) eventView.findViewById(R.id.highlights_match_event_right_text);
	        erh.rightPic = (ImageView) eventView.findViewById(R.id.highlights_match_event_right_pic);
	        erh.button = (ImageButton) eventView.findViewById(R.id.highlights_match_event_btn1);
			
			
			// event minute
			String minute = event.getMinute() + "'";
			
			// The centre text stays empty for cards.
			String eventCenter = "";
			

			// Cleared to false for events that are replaced by a summary row or dropped.
			boolean show = true;
			// The row shows the counters as they stand, then removes this goal. Example: with
			// final counters 2 : 1 and a home goal, the row reads 2 : 1 and the counters become 1
			// : 1 for the next scoring row. A goal whose player name is not the home logo name is
			// drawn and subtracted on the away side.
			if (event.getEventType().equals("GOAL")) {
			 	
		        eventCenter = score1 + " : " + score2;
		        if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
		        	erh.leftText.setText(event.getTeam());
		        	erh.leftText.setVisibility(View.VISIBLE);
		        	erh.leftPic.setVisibility(View.VISIBLE);
		        	erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
		        	score1--;
		        } else {
		        	erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
		        	score2--;
		        }
		        
			} else if (event.getEventType().equals("SHOOTOUT")) {
				eventCenter = score1 + " : " + score2;
		        erh.button.setVisibility(View.GONE);
		        if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
		        	erh.leftText.setText(event.getTeam());
		        	erh.leftText.setVisibility(View.VISIBLE);
		        	
		        	erh.leftPic.setVisibility(View.VISIBLE);
		        	erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
		        	score1--;
		        } else {
		        	erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
		        	score2--;
		        }
		        
			} else if (event.getEventType().equals("SHOOTOUT MISS")) {
				eventCenter = score1 + " : " + score2;
		        erh.button.setVisibility(View.GONE);
				if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
					erh.leftText.setText(event.getTeam());
					erh.leftText.setVisibility(View.VISIBLE);
					
					erh.leftPic.setVisibility(View.VISIBLE);
					erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_missedpenalty));
					
					
				} else {
					erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_missedpenalty));
					
				}
			} else if (event.getEventType().equals("OWN GOAL")) {
				eventCenter = score1 + " : " + score2;
				
				
				// Player logo name actually indicates other team for own goals
		        if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
		        	erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.match_events_own_goal));
		        	score2--;
		        } else {
		        	erh.leftText.setText(event.getTeam());
		        	erh.leftText.setVisibility(View.VISIBLE);
		        	
		        	erh.leftPic.setVisibility(View.VISIBLE);
		        	erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.match_events_own_goal));
		        	score1--;
		        }
				
			} else if (event.getEventType().equals("YELLOW")) {
		        if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
				
		        	erh.leftText.setText(event.getTeam());
		        	erh.leftText.setVisibility(View.VISIBLE);
		        	
		        	erh.leftPic.setVisibility(View.VISIBLE);
		        	erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellowcard));
		        } else {
		        	erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellowcard));
		        }
			} else if (event.getEventType().equals("2ND YELLOW")) {
		        if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
				
		        	erh.leftText.setText(event.getTeam());
		        	erh.leftText.setVisibility(View.VISIBLE);
		        	
		        	erh.leftPic.setVisibility(View.VISIBLE);
		        	erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_2cards));
		        } else {
		        	erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_2cards));
		        }
			} else if (event.getEventType().equals("RED")) {
		        if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
				
		        	erh.leftText.setText(event.getTeam());
		        	erh.leftText.setVisibility(View.VISIBLE);
		        	
		        	erh.leftPic.setVisibility(View.VISIBLE);
		        	erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_redcard));
		        } else {
		        	erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_redcard));
		        }
			}  else if (event.getEventType().equals("PENALTY")) {
				eventCenter = score1 + " : " + score2;
		        
		        if (event.getPlayerName().equals(fixture.getHomeTeam().getLogoName())) {
		        	erh.leftText.setText(event.getTeam());
		        	erh.leftText.setVisibility(View.VISIBLE);
		        	
		        	erh.leftPic.setVisibility(View.VISIBLE);
		        	erh.leftPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
		        	score1--;
		        } else {
		        	erh.rightText.setText(event.getTeam());
		        	erh.rightText.setVisibility(View.VISIBLE);
		        	
		        	erh.rightPic.setVisibility(View.VISIBLE);
		        	erh.rightPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
		        	score2--;
		        }
		        minute = "P";
		        
			} else if (event.getEventType().equals("MATCH ENDED")) {
				String time = "FIN"; 
				String resultText = "";
				if (score1 > score2) {
					resultText += ""+fixture.getHomeTeam().getName()+" Wins!";
				} else if (score1 < score2) {
					resultText += ""+fixture.getAwayTeam().getName()+" Wins!";
				} else {
					resultText += "Match Drawn";
				}
				
				addEventItem(time, resultText, finLayout);
				
				
				show = false;
				
			} else if(event.getEventType().equals("END PK SHOOT-OUT")) {
				
				String time = "P"; 
				
				String timestamp = score1 + " : " + score2;
				addEventItem(time, timestamp, finLayout);
				
				
				show = false;
				
			} else if (event.getEventType().equals("END 1ST HALF EXTRA")) {
				
				String time = "ET 1"; 
				
				String timestamp = score1 + " : " + score2;
				addEventItem(time, timestamp, finLayout);
				
				show = false;
				
			} else if (event.getEventType().equals("END 2ND HALF EXTRA")) {
				
				String time = "ET 2"; 
				
				String timestamp = score1 + " : " + score2;
				addEventItem(time, timestamp, finLayout);
				
				show = false;
				
			} else if (event.getEventType().equals("END 2ND HALF")) {
				
				String time = "FT"; 
				
				String timestamp = score1 + " : " + score2;
				addEventItem(time, timestamp, finLayout);
				
				
				show = false;
				
			} else if (event.getEventType().equals("END 1ST HALF")) {
				
				String time = "HT"; 
				
				String timestamp = score1 + " : " + score2;
				addEventItem(time, timestamp, finLayout);
				
				show = false;
				
			} else if (event.getEventType().equals("START 1ST HALF") || event.getEventType().equals("START 2ND HALF")
				|| event.getEventType().equals("WARM UP") || event.getEventType().equals("START PK SHOOT-OUT")
				|| event.getEventType().equals("START 1ST HALF EXTRA") || event.getEventType().equals("START 2ND HALF EXTRA")) {
				
		        // Start markers widen the centre text to weight 20, hide the button and clear the
		        // minute label, so the row shows only a fixed caption.
		        LinearLayout.LayoutParams cplp = (LinearLayout.LayoutParams) erh.centerText.getLayoutParams();
	        	cplp.weight = 20.0f;
	        	erh.centerText.setLayoutParams(cplp);
				
				erh.button.setVisibility(View.GONE);
				
				if (event.getEventType().equals("START 1ST HALF")) {
					eventCenter = "1st Half Begins";
					
				} else if (event.getEventType().equals("START 2ND HALF")) {
					eventCenter = "2nd Half Begins";
				} else if (event.getEventType().equals("WARM UP")) {
					eventCenter = "Warm Up";
				} else if (event.getEventType().equals("START PK SHOOT-OUT")) {
					eventCenter = "Penalty Shootout Begins";
				} else if (event.getEventType().equals("START 1ST HALF EXTRA")) {
					eventCenter = "Extra Time 1 Begins";
				} else if (event.getEventType().equals("START 2ND HALF EXTRA")) {
					eventCenter = "Extra Time 2 Begins";
				}
				minute = "";
			} else {
		        // Any other event type gets a centre text built, but the row is not added because
		        // show is cleared.
		        LinearLayout.LayoutParams cplp = (LinearLayout.LayoutParams) erh.centerText.getLayoutParams();
	        	cplp.weight = 20.0f;
	        	erh.centerText.setLayoutParams(cplp);
				
				erh.button.setVisibility(View.GONE);
				
				eventCenter = event.getEventType() + event.getMinute() + event.getTeam();
				
				show = false;
			}
	        
	        
	        // The button gets the event as its tag even when hidden, because eventClickListener
	        // reads the clip id from that tag.
	        erh.time.setText(minute); 
	        erh.centerText.setText(eventCenter);
	        erh.button.setTag(event);
	        erh.button.setOnClickListener(eventClickListener);
	        
	        // In debug mode every row's button is shown, including start markers, so any event's
	        // clip can be requested.
	        if (AppConfig.isDebugMode) {
	        	erh.button.setVisibility(View.VISIBLE);
	        	erh.button.setTag(event);
	        	erh.button.setOnClickListener(eventClickListener);
	        }
	        
	        if (show) {
	        	finLayout.addView(eventView);	
	        }
	        
        }
    }
    
    /**
     * A row tap goes one of three ways. For the venue matching sportsTypeIdB it plays the clip
     * directly. When highlights need a login and the user is not logged in it opens settings item 1.
     * Otherwise it fetches clip details and launches the player.
     */
    View.OnClickListener eventClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final EventsVO event = (EventsVO) v.getTag();
			
			// Both the direct-play path and the detail fetch take the clip id from the event's
			// score field.
			if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
				playClip(event.getScore());
			} else if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
				MioTVGO.instance.openSettingsItem(1);
			} else {
				final String id = event.getScore();
				String type = event.getEventType();
				
				// The lookup runs off the main thread; onPreExecute shows a progress dialog and
				// onPostExecute dismisses it.
				new AsyncTask<Void, Void, VideoVO>() {
	    			@Override
	    			protected VideoVO doInBackground(Void... params) {
	    				String result = RemoteApi.getClip(id);
	    				
	    				VideoVO vo = ResponseParser.parseVideoResult(result);
	    				return vo;
	    			}
	    			
	    			@Override
	    			protected void onPostExecute(VideoVO result) {
	    				super.onPostExecute(result);
	    				// The parsed result carries the clip URL in its duration field and a
	    				// status in its genre field. Only status "1" with a URL starting with
	    				// http, in any case, launches the player; otherwise the duration text is
	    				// shown in a toast.
	    				String duration = result.getDuration();
	    				String status = result.getGenre();
	    				
	    				MioTVUtils.dismissProgressDialog();
	    				
	    				if (status != null && status.equals("1") && duration != null && duration.toLowerCase().startsWith("http")){
	    					
	    					// The view is tracked and logged with the venue name and the fixture's
	    					// round name before the player starts.
	    					AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName, fixture.getRoundName(),
	    							AnalyticsUtils.clippingHighlightPage);
	    					
	    					FloatBaseApplication.firebaseAnalytics.logEvent(
	    							FirebaseEventBundles.EventNames.sportsWatchClippings, 
	    							FirebaseEventBundles.getInstance()
	    							.buildMatchBundle(getActivity(),AppConfig.defaultVenueName, 
	    									fixture.getRoundName(), id));
	    					
	    					Intent intent = new Intent(activity, FootballClipPlayer.class);
	    					intent.putExtra("url", duration);
	    					intent.putExtra("isLandScape", "Y");
	    					// The player's team ids and title come from the result's rating,
	    					// stream URL and publish date fields.
	    					intent.putExtra("hometeamid", result.getRating());
	    					intent.putExtra("awayteamid", result.getStreamUrl());
	    					intent.putExtra("title", result.getPublishDate());
	    					
	    					activity.startActivity(intent);
	    				} else {
	    					Toast.makeText(activity, duration, Toast.LENGTH_SHORT).show();
	    				}
	    			}
	    			
	    			@Override
	    			protected void onPreExecute() {
	    				super.onPreExecute();
	    				MioTVUtils.showProgressDialog(activity, null);
	    			}
	    		}.execute(null, null, null);
			}
		}
		
		final Handler eventClickHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ClickPayload payload = (ClickPayload) msg.obj;
				
				List<String>[] cameras = payload.lists;
				View v = payload.view;
				MioTVUtils.dismissProgressDialog();

				if (getActivity() != null && highlightsPopup != null) {
					highlightsPopup.setCameras(cameras);
					highlightsPopup.showFromHeader(v);
				}
			}
		};

		class ClickPayload {
			List<String>[] lists;
			View view;
		}
	};
	
	/**
	 * Recalculates the poll percentages from the vote counts and stores them with the fixture in the database.
	 */
	protected void savePollPercentages() {
		// Each share defaults to 0 and is computed only for a side with votes.
		String homePercentage = "" + 0;
		String drawPercentage = "" + 0;
		String awayPercentage = "" + 0;
		
		// totalVotes is the home count, yesVotes the draw count and noVotes the away count,
		// matching submitVote. With zero votes nothing is written or saved. Example: 3 home, 1
		// draw and 2 away give 6 votes and shares of 50, 17 and 33.
		int ttv = fixture.getPoll().getNoVotes()
				+ fixture.getPoll().getYesVotes()+fixture.getPoll().getTotalVotes();
		
		if (ttv > 0) {
			if (fixture.getPoll().getTotalVotes() > 0)
	            homePercentage = "" + Math.round(fixture.getPoll().getTotalVotes() * 100.0 / ttv);
	        if (fixture.getPoll().getYesVotes() > 0)
	            drawPercentage = "" + Math.round(fixture.getPoll().getYesVotes() * 100.0 / ttv);
	        if (fixture.getPoll().getNoVotes() > 0)
	            awayPercentage = "" + Math.round(fixture.getPoll().getNoVotes() * 100.0 / ttv);
					
			// The three stored values are parsed as integers, so each must hold a whole-number
			// string or parseInt throws NumberFormatException.
			int checkTotal = Integer.parseInt(fixture.getExtraScore()) 
					+ Integer.parseInt(fixture.getAwayTotalScore()) 
					+ Integer.parseInt(fixture.getHomeTotalScore());
			
			// If the three stored percentages do not add up to 100, adjust the draw share
			if (checkTotal > 0 && checkTotal != 100) {
				fixture.setAwayTotalScore("" + (100 - Integer.parseInt(fixture.getExtraScore())
						- Integer.parseInt(fixture.getHomeTotalScore())));
			}
			
			
			// The home share is stored through setExtraScore, the draw share through
			// setAwayTotalScore and the away share through setHomeTotalScore; showPollResults
			// reads them back the same way.
			fixture.setExtraScore(homePercentage);
			fixture.setAwayTotalScore(drawPercentage);
			fixture.setHomeTotalScore(awayPercentage);
			
			// update fixture in database
			synchronized ("VS_DB") {
				// The lock is the VS_DB string literal, which the language interns to one object.
				// Every block in this file that locks on it runs its database call one at a time
				// with the others.
				DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(this.activity), fixture);
			}
		}
	}
	
	/**
	 * Plays a clip without a status check. The background task returns only the duration field,
	 * and a value starting with http opens the player in landscape. Anything else, including null,
	 * shows a fixed unavailable message.
	 */
	private void playClip(final String id) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = RemoteApi.getClip(id);
				VideoVO vo = ResponseParser.parseVideoResult(result);
				return vo.getDuration();
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				MioTVUtils.dismissProgressDialog();
				
				if (result != null && result.toLowerCase().startsWith("http")){
					Intent intent = new Intent(activity, FootballClipPlayer.class);
					intent.putExtra("url", result);
					intent.putExtra("isLandScape", "Y");
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, "The video clip is currently not available, please try again later.", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				MioTVUtils.showProgressDialog(activity, null);
			}
		}.execute(null, null, null);
    }

	/**
	 * Returns null, so no view, when there is no fixture or the content frame does not hold
	 * FragFixtures; the layout inflated first is then discarded.
	 */
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,  final Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.frag_highlights, container, false);
		scrollView = (CustomScrollView) rootView.findViewById(R.id.highlight_sv);
		contentLayout = (LinearLayout) scrollView.getChildAt(0);
		msgLayout = (LinearLayout) rootView.findViewById(R.id.highlights_msg_ll);
		msgText = (TextView)rootView.findViewById(R.id.tvMsgNoHighlights);
		
		Fragment curFragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
		
		if (fixture == null || curFragment == null || !(curFragment instanceof FragFixtures)) {
			return null;
		}
		
		FragFixtures curFragFixture = (FragFixtures) getFragmentManager().findFragmentById(R.id.contentFrame);
		// The parent receives this scroll view and installs its own touch listener on it.
		scrollView.setOnTouchListener(curFragFixture.playerTouchListener); 
		curFragFixture.scrollView = scrollView;

		// inflater and activity are set here, before loadData, because its tasks and the builders
		// they call read them.
		this.inflater = inflater;
		activity = getActivity();
		
		loadDisplayMetrics();
		// Bars are at most 260dp tall; showPollResults scales each share against this height.
		maxBarHeight = DisplayUtils.dpToPx(activity, 260);
		
		// For a venue whose menu is tagged EPG, a no-highlights message is shown and no data is
		// loaded.
		if(isEpgMenuAvailable())
		{
			rootView.findViewById(R.id.hight_lights_progressbar).setVisibility(View.GONE);
			msgLayout.setVisibility(View.VISIBLE);
			msgText.setText(getString(R.string.msg_no_highlights_epg));
		}
		else
		{
			loadData(true);
		}
		
		return rootView;
	}
	
	/**
	 * Stops the timer and its task and clears both fields, so a later cancel call skips them.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The screen view is logged each time the fragment resumes.
		FirebaseTracker.getInstance().logScreen(getActivity(), "sports_matchdetails_highlight", FragHighlight.class.getSimpleName());
	}
	
	@Override
	public void onStart() {
		super.onStart();		
	}
	
	/**
	 * Refreshes the fixture in a background task and then rebuilds the view. loadTeam true is the
	 * first load from onCreateView and also reloads both teams from the database. false clears
	 * contentLayout before rebuilding, for a refresh of a view that is already filled.
	 */
	public void loadData(final boolean loadTeam) {
		new AsyncTask<Boolean, Void, Boolean>() {
			// The task's own loadTeam field shadows the parameter and is set from params[0], the
			// value passed to execute.
			boolean loadTeam = false;
			
			@Override
			protected Boolean doInBackground(Boolean... params) {
				if (params != null) {
					loadTeam = params[0];
				}
				
				if (fixture != null) {
					// get the teams
					if (loadTeam) {
						synchronized ("VS_DB") {
							SQLiteDatabase database = DatabaseHelper.getDatabase(activity);
							homeTeam = DatabaseHelper.getTeam(database,
									fixture.getHomeTeam().getLogoName());
							awayTeam = DatabaseHelper.getTeam(database,
									fixture.getAwayTeam().getLogoName());
						}
					}
					
					// load latest fixture info from database
					int fixtureId = Integer.parseInt(fixture.getRoundName());
					// The round name is parsed as the fixture id, so it must be an integer string.
					FixtureVO f = null;
					synchronized ("VS_DB") {
						f = DatabaseHelper.getFixtureById(DatabaseHelper.getDatabase(activity), fixtureId);
					}
					// When the database holds the fixture, its match minute stamp and three stored
					// percentages replace the values in memory.
					if (f != null) {
						// copy latest info from database
						fixture.setMatchMinute(f.getMatchMinute());
						fixture.setExtraScore(f.getExtraScore());
						fixture.setAwayTotalScore(f.getAwayTotalScore());
						fixture.setHomeTotalScore(f.getHomeTotalScore());

					}
					
					// Before kick-off, the poll gets default id and question values from the round
					// name and language code, then the voter's answer is fetched from the server.
					if (fixture.hasNotStarted()) {
						PollVO poll = fixture.getPoll();
						if (TextUtils.isEmpty(poll.getPollId())) {
							poll.setPollId(fixture.getRoundName());
						}
						if (TextUtils.isEmpty(poll.getQuestion())) {
							poll.setQuestion(AppConfig.languageCode);
						}
						String pollResult = RemoteApi.getPollResults(poll, fixture.getVenueName());
						ResponseParser.parseVoterAnswer(pollResult, poll);
					}
					
					// refresh the poll counts when none were stored or they are older than 15 minutes
					if (TextUtils.isEmpty(fixture.getMatchMinute())
							|| new Date().getTime() - Long.parseLong(fixture.getMatchMinute()) > 900000L) {
						// Reached when the match minute stamp is empty or more than 900000 ms (15
						// minutes) old; the stamp is a millisecond time written by submitVote and
						// must parse as a long. Example: a vote 10 minutes ago leaves 600000 ms,
						// so the counts are not fetched again.
						String pollResults = RemoteApi.getMatchAnalysis
								(fixture.getRoundName(), fixture.getVenueName());
						ResponseParser.parsePollCounts(pollResults, fixture.getPoll());
						savePollPercentages();
					}
					
					// Highlights are always fetched. The percentages are recomputed from the
					// current counts before the events are filled into the fixture.
					String highlights = RemoteApi.getMatchHighlights(fixture.getRoundName());
					savePollPercentages();
					ResponseParser.fillFixtureDetails(null,
							highlights, null, fixture);
	    		
					// The score texts are built only while the content frame still holds
					// FragFixtures.
					if (getActivity() != null) {
						Fragment curFragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
						if (fixture != null && curFragment != null && curFragment instanceof FragFixtures) {
							FragFixtures parentFragment = (FragFixtures) curFragment;
							
				    		programInfo = new ProgramInfo();
				    		// A match in progress takes its score texts from the parent's score
				    		// list.
				    		if (fixture.isMatchInProgress()) {
				    			programInfo = parentFragment.updateScoreFromList(true, null);
				    		} 
				    		
				    		// An ended match, or any empty score text, uses the teams' position
				    		// fields as the score, adding the regular scores when both are digits
				    		// only. Example: positions 1 and 0 with regular scores 1 and 1 give 2
				    		// : 1. Extra scores that are both digits become the runtime text.
				    		if (fixture.isMatchEnded() || TextUtils.isEmpty(programInfo.getAwards())) {
				    			programInfo.setAwards(fixture.getHomeTeam().getPosition() + " : " + fixture.getAwayTeam().getPosition());
				    			
				    			if (!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore())
				    					&& !TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {
				    				try {
					    				int homeScore = Integer.parseInt(fixture.getHomeTeam().getPosition()) + Integer.parseInt(fixture.getHomeRegularScore());
						    			int awayScore = Integer.parseInt(fixture.getAwayTeam().getPosition()) + Integer.parseInt(fixture.getAwayRegularScore());
						    			programInfo.setAwards(homeScore + " : " + awayScore);
				    				} catch (Exception e) {}
				    			}
				    			
				    			if (!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore())
				    					&& !TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
				    				programInfo.setRuntime(fixture.getHomeExtraScore() + " : " + fixture.getAwayExtraScore());
				    			} 
				    		} 
						}
					}
				}
				
				return true;
			}
			
			// Nothing is touched once the fragment has no activity.
			protected void onPostExecute(Boolean result) {
				if (getActivity() == null) {
					return;
				}
				
				if (result) {
					// A refresh clears the old sections so refreshContent does not append a second
					// copy.
					if (!loadTeam) {
						contentLayout.removeAllViews();
					}
					
					if (fixture != null) {
						// update fixtures fragment
						Fragment curFragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
						if (curFragment != null && curFragment instanceof FragFixtures) {
							FragFixtures parentFragment = (FragFixtures) curFragment;
							// Flips the parent's pendingFlag before asking it to bind the fixture
							// with the score texts built in the background.
							parentFragment.pendingFlag = !parentFragment.pendingFlag;
							parentFragment.bindMatch(fixture, programInfo.getAwards(), programInfo.getRuntime(),
								false);
						}
						
						MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/fixtures/" 
								+ fixture.getHomeTeam().getCity());
						
						// Rebuilds the sections in contentLayout from the refreshed fixture.
						refreshContent();
					}
				}					
			}
		}.execute(loadTeam);
	}
	
	/**
	 * Hides the progress bar and, unless the venue uses an EPG menu, appends either the voting
	 * section or the event timeline, then the poll results, and hides the message area. Sections
	 * are appended, so callers that rebuild clear contentLayout first.
	 */
	private void refreshContent() {
		ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.hight_lights_progressbar);
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		
		if(!isEpgMenuAvailable())
		{
		
			if (fixture.hasNotStarted()) {
				showPollVote();
			} else { 
				// populate match events
				populateEvents();
			}
			
			showPollResults();
			msgLayout.setVisibility(View.GONE);
		}
		
		
		int w = scrollView.getWidth();
	}
	
    
    
    /**
     * Adds the voting section only when the poll's description is empty. The home and away buttons
     * show the teams' city names and get a one-dp border in the shirt colour, or a fixed fallback
     * colour when none is known. The three buttons submit H, D and A.
     */
    private void showPollVote() {
		if (TextUtils.isEmpty(fixture.getPoll().getDescription())) {
			View pollLayout = inflater.inflate(R.layout.highlights_poll_layout, contentLayout);
			
			pollVoteHolder.homeButton = (TextView) pollLayout.findViewById(R.id.poll_home_btn);
			pollVoteHolder.drawButton = (TextView) pollLayout.findViewById(R.id.poll_draw_btn);
			pollVoteHolder.awayButton = (TextView) pollLayout.findViewById(R.id.poll_away_btn);
			
			pollVoteHolder.homeButton.setText(fixture.getHomeTeam().getCity());
			pollVoteHolder.awayButton.setText(fixture.getAwayTeam().getCity());
			
			// The away colour uses getShirtColor(true) only when the home primary and away
			// secondary colours are both set and equal; in every other case it uses
			// getShirtColor(false).
			Integer homeShirtColor = homeTeam.getShirtColor(true);
			Integer awayShirtColor = null;
			if (TextUtils.isEmpty(fixture.getHomeTeam().getPrimaryColorRgb()) || TextUtils.isEmpty(fixture.getAwayTeam().getSecondaryColorRgb()) 
					|| !fixture.getAwayTeam().getSecondaryColorRgb().equals(fixture.getHomeTeam().getPrimaryColorRgb())) {
				awayShirtColor = fixture.getAwayTeam().getShirtColor(false);
			} else {
				awayShirtColor = fixture.getAwayTeam().getShirtColor(true);
			}
		    
		    		
			int strokeWidth = DisplayUtils.dpToPx(activity, 1);
			GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.poll_item_home_bg);
			gradientDrawable.setStroke(strokeWidth, homeShirtColor == null ? Color.rgb(113, 119, 144) : homeShirtColor);
			@SuppressWarnings("deprecation")
			Drawable homeDrawable = gradientDrawable;
			pollVoteHolder.homeButton.setBackgroundDrawable(homeDrawable);
			
			gradientDrawable= (GradientDrawable) getResources().getDrawable(R.drawable.poll_item_away_bg);
			gradientDrawable.setStroke(strokeWidth, awayShirtColor == null ? Color.rgb(118, 6, 18) : awayShirtColor);
			@SuppressWarnings("deprecation")
			Drawable awayDrawable = gradientDrawable;
			pollVoteHolder.awayButton.setBackgroundDrawable(awayDrawable);
			
			pollVoteHolder.homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitVote("H");
				}
			});
			pollVoteHolder.drawButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitVote("D");
				}
			});
			pollVoteHolder.awayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitVote("A");
				}
			});
		}
    }
    
    
	/**
	 * Appends the results chart, colours the home and away bars, makes the three shares add up to
	 * 100 and sizes each bar in proportion. It reads homeTeam, so the teams must have been loaded.
	 */
	private void showPollResults() {
		View matchResultView = inflater.inflate(R.layout.highlights_poll_results, contentLayout);
		
		pollResultsHolder.homeWinPercent = (TextView) matchResultView.findViewById(R.id.poll_home_win_percent);
		pollResultsHolder.drawWinPercent = (TextView) matchResultView.findViewById(R.id.poll_draw_win_percent);
		pollResultsHolder.awayWinPercent = (TextView) matchResultView.findViewById(R.id.poll_away_win_percent);
		
		pollResultsHolder.homePercent = (TextView) matchResultView.findViewById(R.id.poll_home_percent);
		pollResultsHolder.drawPercent = (TextView) matchResultView.findViewById(R.id.poll_draw_percent);
		pollResultsHolder.awayPercent = (TextView) matchResultView.findViewById(R.id.poll_away_percent);
		
		pollResultsHolder.homeWinText = (TextView) matchResultView.findViewById(R.id.poll_home_win_text);
		pollResultsHolder.awayWinText = (TextView) matchResultView.findViewById(R.id.poll_away_win_text);
		
		// Set the bar colors
		
		Integer homeShirtColor = homeTeam.getShirtColor(true);
		Integer awayShirtColor = null;
		if (TextUtils.isEmpty(fixture.getHomeTeam().getPrimaryColorRgb()) || TextUtils.isEmpty(fixture.getAwayTeam().getSecondaryColorRgb()) 
				|| !fixture.getAwayTeam().getSecondaryColorRgb().equals(fixture.getHomeTeam().getPrimaryColorRgb())) {
			awayShirtColor = fixture.getAwayTeam().getShirtColor(false);
		} else {
			awayShirtColor = fixture.getAwayTeam().getShirtColor(true);
		}
		

		// With no known shirt colour, each bar falls back to a fixed colour, the same fallbacks
		// showPollVote uses for the button borders.
		if (homeShirtColor != null) {
			pollResultsHolder.homeWinPercent.setBackgroundColor(homeShirtColor);
		} else {
			pollResultsHolder.homeWinPercent.setBackgroundColor(Color.parseColor("#FF717790"));
		}
		if (awayShirtColor != null) {
			pollResultsHolder.awayWinPercent.setBackgroundColor(awayShirtColor);
		} else {
			pollResultsHolder.awayWinPercent.setBackgroundColor(Color.parseColor("#FF760612"));
		}

		String homePercent1;
    	String awayPercent1;
    	String drawPercent1;

    	// Correct the percentages so that they add up to 100
    	int totalVoteCount = Integer.parseInt(fixture.getExtraScore()) + Integer.parseInt(fixture.getAwayTotalScore())
    			+ Integer.parseInt(fixture.getHomeTotalScore());
    	
    	// If the stored shares are not all zero and do not sum to 100, the draw share becomes 100
    	// minus the other two. Example: 33, 33 and 33 sum to 99, so the draw share becomes 34.
    	// With all three at zero nothing changes and every bar has zero height.
    	if (totalVoteCount > 0 && totalVoteCount != 100) {
    		fixture.setAwayTotalScore("" + (100 - Integer.parseInt(fixture.getExtraScore()) - Integer.parseInt(fixture.getHomeTotalScore())));
    	}

    	homePercent1 = fixture.getExtraScore() + "%";
    	drawPercent1 = fixture.getAwayTotalScore() + "%";
    	awayPercent1 = fixture.getHomeTotalScore() + "%";

		// Calculate the bar heights

		int homeWinBarHeight = 0;
		// Bar height is maxBarHeight times the share over 100, rounded. Example: with maxBarHeight
		// at 520 px, a 34 share gives 176.8, rounded to 177 px; a zero share keeps height 0.
		if (Integer.parseInt(fixture.getExtraScore()) > 0) {
			homeWinBarHeight = (int) Math.round(1.0 * maxBarHeight
					* Integer.parseInt(fixture.getExtraScore()) / 100);
		} 
		
		int drawWinBarHeight = 0;
		if (Integer.parseInt(fixture.getAwayTotalScore()) > 0) {
			drawWinBarHeight = (int) Math.round(1.0 * maxBarHeight
					* Integer.parseInt(fixture.getAwayTotalScore()) / 100);
		} 

		int awayWinBarHeight = 0;
		if (Integer.parseInt(fixture.getHomeTotalScore()) > 0) {
			awayWinBarHeight = (int) Math.round(1.0 * maxBarHeight
					* Integer.parseInt(fixture.getHomeTotalScore()) / 100);
		}

		// Set the percentage texts 
		pollResultsHolder.homePercent.setText(homePercent1);
		pollResultsHolder.drawPercent.setText(drawPercent1);
		pollResultsHolder.awayPercent.setText(awayPercent1);

		// Set the team name texts
		pollResultsHolder.homeWinText.setText(fixture.getHomeTeam().getCity());
		pollResultsHolder.awayWinText.setText(fixture.getAwayTeam().getCity());

		// Set the height for the bar charts
		RelativeLayout.LayoutParams alrc1 = (RelativeLayout.LayoutParams) pollResultsHolder.homeWinPercent.getLayoutParams();
		// Heights are written into each bar's existing layout parameters and set again so the bars
		// lay out at the new size.
		alrc1.height = homeWinBarHeight;
		pollResultsHolder.homeWinPercent.setLayoutParams(alrc1);
		
		RelativeLayout.LayoutParams alrc3 = (RelativeLayout.LayoutParams) pollResultsHolder.drawWinPercent.getLayoutParams();
		alrc3.height = drawWinBarHeight;
		pollResultsHolder.drawWinPercent.setLayoutParams(alrc3);
		
		RelativeLayout.LayoutParams alrc2 = (RelativeLayout.LayoutParams) pollResultsHolder.awayWinPercent.getLayoutParams();
		alrc2.height = awayWinBarHeight;
		pollResultsHolder.awayWinPercent.setLayoutParams(alrc2);
	}

    
    private void loadDisplayMetrics() {
    	DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }
    
    /**
     * Sends the choice H, D or A in a background task, then posts to refreshHandler, which
     * rebuilds the content on the thread that created the fragment.
     */
    private void submitVote(final String choice) {
    	new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				String selection = "";
				// A missing fixture or an empty selection skips the server calls but still reports
				// true.
				if (params != null && params.length > 0) {
					selection = params[0];
				}
				
				if (fixture != null && !TextUtils.isEmpty(selection)) {
					PollVO poll = fixture.getPoll();
					if (TextUtils.isEmpty(poll.getPollId())) {
						poll.setPollId(fixture.getRoundName());
					}
					if (TextUtils.isEmpty(poll.getQuestion())) {
						poll.setQuestion(AppConfig.languageCode);
					}
					// The poll's status carries the choice sent to the server.
					poll.setStatus(selection);
					
					// cast the vote
					String pollCount = RemoteApi.submitPollVote(poll, fixture.getVenueName());
					ResponseParser.parseMatchPoll(pollCount, poll); 
					
					// a status of "0" means the vote was accepted
					String endDate = fixture.getPoll().getEndDate();
					if (!TextUtils.isEmpty(endDate) && endDate.equals("0")) {
						// Only an accepted vote increments the local count for the chosen side, in
						// the same fields savePollPercentages reads, before the percentages are
						// recomputed and saved.
						if ("H".equals(selection)) {
							fixture.getPoll().setTotalVotes(fixture.getPoll().getTotalVotes() + 1);
						}
						if ("D".equals(selection)) {
							fixture.getPoll().setYesVotes(fixture.getPoll().getYesVotes() + 1);
						}
						if ("A".equals(selection)) {
							fixture.getPoll().setNoVotes(fixture.getPoll().getNoVotes() + 1);
						}
						
						savePollPercentages();
						
						// Stamping the match minute with the current time in ms makes loadData
						// skip fetching the counts for the next 15 minutes, so the locally
						// incremented count is kept.
						long currTime = new Date().getTime();
						fixture.setMatchMinute(Long.toString(currTime));
						synchronized ("VS_DB") {
							DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(activity), fixture);
						}
						
					}
					// refresh the poll results
					String matchAnalysis = RemoteApi.getPollResults(poll, fixture.getVenueName());
					// The voter's answer is fetched again whether or not the vote was accepted.
					ResponseParser.parseVoterAnswer(matchAnalysis, poll);
					
				}
				return true;
			}
			protected void onPostExecute(Boolean result) {
				if (getActivity() == null) {
					return;
				}
				if (result) {
					// The message carries nothing; refreshHandler reads the outcome from the
					// poll's end date.
					Message msg = new Message();
					refreshHandler.sendMessage(msg);
				}
				
			}
    	}.execute(choice);
	}

	/**
	 * A Handler built without a looper runs on the thread that created the fragment. It reuses
	 * submitVote's end date test: "0" clears and rebuilds the content and refreshes the parent's
	 * fixture list, and anything else shows the failure message.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String endDate = fixture.getPoll().getEndDate();
			boolean success = (!TextUtils.isEmpty(endDate) && endDate.equals("0"));
			if (getActivity() == null) {
				return;
			}
			
			if (success) {
				if (getActivity() != null) {
					Toast.makeText(activity, getResources().getString(R.string.msg_vote_success), Toast.LENGTH_SHORT).show();
					
					contentLayout.removeAllViews();
					refreshContent(); // this will refresh the poll results
					
					Fragment curFragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
		    		if (curFragment != null && curFragment instanceof FragFixtures) {
						((FragFixtures) curFragment).refreshFixtures();
		    		}
				}
			} else {
				String errMsg = getResources().getString(R.string.msg_vote_failed);
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	
	
	/**
	 * True only when a menu whose type equals the default venue name has the tag EPG. The loop
	 * stops at the first such menu, and an empty menu list gives false.
	 */
	private boolean isEpgMenuAvailable()
	{
		boolean epgAvailable = false;
		
		for(SportsMenu menu : Loading.sportsMenus)
		{
			if(menu.getType().equals(AppConfig.defaultVenueName))
				{
					if(menu.getTag() != null && menu.getTag().equals("EPG"))
					{
						epgAvailable = true;
						break;
					}
				}
	         
		}
		return epgAvailable;
	}
}
