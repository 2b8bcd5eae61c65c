/*
 * Shows the fixture list for the current sport (AppConfig.defaultVenueName) beside a detail pane
 * for the chosen match, and can play that match's live stream inline. loadFixtures builds
 * listItems off the main thread from the database, carousel data and the competition table, then
 * picks a starting fixture; selectFixture and bindMatch then draw the header for a pre-match,
 * in-match or past match, and the nav tabs swap the detail fragment. onResume starts three static
 * timers (adapter redraw every second, refreshFixtures every three minutes, match clock every half
 * second), and onPause and onCancel cancel them. Player callbacks arrive through
 * PlayerEventListener: onStreamReady stores the DRM object and calls playMatchVideo, which starts
 * the periodic session check and the bitrate sampler. Both swipe listeners post message 1 (hide)
 * or 2 (show) to uiHandler, which reads the shared playback flags.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavio.TVGOPlayerView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.ClipAdPlayer;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionDialog;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.adapter.FixtureAdapter;
import com.fennofen.miotvgo.tablet.callback.ContentListener;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.CarouselInfoVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ChannelPlayGuard;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomScrollView;
import com.fennofen.miotvgo.tablet.view.PromptDialog;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;
import com.fennofen.miotvgo.tablet.view.tvchannels.KickUserDialog;

import fi.iki.elonen.NanoHTTPD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class FragFixtures extends Fragment implements OnClickListener, ContentListener,
		TVGOPlayerView.PlayerEventListener {
	private static final String TAG = FragFixtures.class.getSimpleName();
	private Activity activity;
	private RelativeLayout listLoading;
	private FrameLayout leftFrame;
	private FrameLayout detailsContainer;
	private ListView fixtureList;
	private LinearLayout highlightLayout;
	private LinearLayout highlightHeader;
	private ImageView matchInfoBg;
	private ProgressBar detailsProgress;
	private FrameLayout detailsFrame;
	private LinearLayout navigator;
	private TextView navHighlightText;
	private TextView navStatText;
	private TextView navHeadText;
	private TextView navLineupText;
	private TextView navNewsText;
	private TextView navVideoText;
	private ImageView highlightArrow;
	private ImageView statArrow;
	private ImageView headArrow;
	private ImageView lineupArrow;
	private ImageView lineupArrowDone;
	private ImageView newsArrow;
	private ImageView videoArrow;
	/**
	 * Set once a swipe has posted a message to uiHandler, so one long drag sends only one message;
	 * handleMessage clears it after handling any message.
	 */
	private boolean swipeTriggered;
	private View rootView;
	private FragmentManager fragmentManager;
	/**
	 * Fixture shown in the detail header. It is set by selectFixture, bindMatch and the first
	 * selection in loadFixtures, and many methods here dereference it without a null check, so
	 * they assume a fixture has already been chosen.
	 */
	public FixtureVO selectedFixture;
	/**
	 * Fixtures of the current venue, replaced wholesale by loadFixtures and refreshFixtures on
	 * background threads; the adapter rows in listItems hold the same FixtureVO objects.
	 */
	protected List<FixtureVO> fixtures;
	protected FixtureAdapter fixtureAdapter;
	private SQLiteDatabase database;

	private AsyncTask<Void, Void, VideoVO> videoTask;

	private Fragment currentFragment;
	/**
	 * Static map keyed by venue name. When a carousel fixture has the same round name as a listed
	 * fixture, its date, status, schedule id, channel, stadium and started flag overwrite the
	 * listed fixture's, and its team positions do too unless either is "-1".
	 */
	public static Map<String, CarouselInfoVO> carouselInfoMap;
	protected List<ProgramInfo> scoreList;
	/**
	 * Mixed adapter rows: a String[] of {short date, stage label} opens each new date and stage
	 * group and is followed by that group's FixtureVO rows, so positions used by selectFixture
	 * index this list, not fixtures.
	 */
	protected ArrayList<Object> listItems;
	/**
	 * Row just above the first fixture dated today or later; onPostExecute scrolls to it and
	 * selects the row after it.
	 */
	protected int initialPosition;
	private Handler uiHandler;
	/**
	 * When false, selectFixture stops a visible or playing player before showing the new match;
	 * onFixtureSelected sets it true first so a tap from the list keeps playback.
	 */
	public boolean matchPlaybackActive = false;

	/**
	 * These timers and tasks are static, so they outlive one fragment instance; onResume creates a
	 * timer or task only while its field is null, and onPause and onCancel cancel and null them so
	 * the next onResume starts fresh ones.
	 */
	public static Timer refreshTimer;
	public static TimerTask refreshTask;
	public static Timer fixtureTimer;
	public static TimerTask fixtureTask;
	public static Timer minuteTimer;
	public static TimerTask minuteTask;
	/**
	 * When true, taps on the player toggle its controls, onPause pauses instead of releasing, the
	 * three-minute refresh skips refreshFixtures and onIdle does nothing; playMatchVideo clears
	 * it.
	 */
	public boolean playerActive = false;
	public boolean pendingFlag = false;
	/**
	 * Cleared whenever the player is released in onPause or stopLivePlayer; bindMatch sets it when
	 * it hides the player for an in-progress match that is not in AppConfig.channelInfoMap.
	 */
	public boolean liveStopped = false;
	
	LayoutInflater inflater;
	fi.iki.elonen.c streamServer;
	private fi.iki.elonen.a localServer;
	/**
	 * Set by onStreamReady; playMatchVideo reads its URL, and onIdle and StreamCheckTask pass its
	 * user token to the session check, so those need a stream to have started first.
	 */
	DrmAndAesObject drmObject;
	private String channelCode;
	ProgressBar playerProgress;
	/**
	 * Text of the stream URL after "token=", sent with each bitrate report.
	 */
	private String streamToken;
	/**
	 * Daemon timer created in onCreateView; playMatchVideo schedules bitrateTask on it every 10
	 * seconds.
	 */
	private Timer sessionTimer;
	/**
	 * Whether the selected pre-match fixture has a reminder; drives the delete button in the
	 * reminder dialog.
	 */
	private boolean reminderSet;
	/**
	 * Channel played by the Watch Live button; bindMatch rebuilds it from the channel info map for
	 * free-to-watch matches.
	 */
	private Channel currentLiveChannel;

	/**
	 * Consumes DOWN and MOVE so the detail container gets the whole gesture, but returns false on
	 * UP. Example: down at raw y 500 and move to 470 gives a 30 px gap over the 20 px limit, and
	 * since y fell, message 1 hides the match header; a move to 530 sends message 2 instead.
	 */
	public OnTouchListener containerTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean handled = true;
			int handleAction = ev.getAction();
			float snapTouchY = ev.getRawY();
			switch (handleAction) {
			case MotionEvent.ACTION_MOVE:
				// A zero baseline means no DOWN was seen, so the first move only sets the start
				// point.
				if (lastTouchY == 0) {
					lastTouchY = snapTouchY;
				}

				if (Math.abs(lastTouchY - snapTouchY) > 20) {
					if (!swipeTriggered) {
						if (lastTouchY > snapTouchY) {
							swipeTriggered = true;
							uiHandler.sendEmptyMessage(1);
						} else {
							swipeTriggered = true;
							uiHandler.sendEmptyMessage(2);
						}
					}

					// The baseline moves only after the 20 px limit is passed, so a slow drag
					// still adds up until it crosses it.
					lastTouchY = snapTouchY;
				}

				break;
			case MotionEvent.ACTION_UP:
				lastTouchY = snapTouchY;
				handled = false;
				break;
			case MotionEvent.ACTION_DOWN:
				lastTouchY = snapTouchY;
				break;
			default:
				handled = false;
				break;
			}

			return handled;
		}

	};

	// Swipe handling like containerTouchListener, but a downward swipe only counts while the scroll view is at its top
	public OnTouchListener playerTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Unlike containerTouchListener, DOWN returns false so the player and scroll view
			// still get the gesture; only a downward swipe made at the top of the scroll view is
			// consumed.
			boolean handled = false;
			int handleAction = ev.getAction();
			float snapTouchY = ev.getRawY();
			switch (handleAction) {
			case MotionEvent.ACTION_MOVE:
				if (lastTouchY == 0) {
					lastTouchY = snapTouchY;
				}

				if (Math.abs(lastTouchY - snapTouchY) > 20) {
					if (!swipeTriggered) {
						if (lastTouchY > snapTouchY) {
							swipeTriggered = true;
							uiHandler.sendEmptyMessage(1);
						} else {
							if (scrollView != null) {
								if (scrollView.isAtTop()) {
									swipeTriggered = true;
									uiHandler.sendEmptyMessage(2);
									// Consuming the move here keeps the scroll view from also
									// scrolling during the swipe that reveals the header.
									return true;
								}
							} else {
								swipeTriggered = true;
								uiHandler.sendEmptyMessage(2);
							}
						}
					}

					lastTouchY = snapTouchY;
				}

				break;
			case MotionEvent.ACTION_UP:
				lastTouchY = snapTouchY;
				handled = false;
				break;
			case MotionEvent.ACTION_DOWN:
				lastTouchY = snapTouchY;
				handled = false;
				break;
			default:
				handled = false;
				break;
			}
			return handled;
		}

	};

	public CustomScrollView scrollView;
	public PublisherAdView adView;

    private Handler delayHandler;
    private boolean epgMenuFound = false;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock cpuWakeLock = null;
	private Timer streamCheckTimer = null;
	private TimerTask streamCheckTask = null;
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	private int tickCount = 0;
	private int windowBytes = 0;
	private int currentBytes;
	private String bitrateLog = "";
	private boolean controlsAutoHide = true;

	// Every 6 ticks appends the average rate to bitrateLog; after 30 ticks the log is sent and reset
	private TimerTask bitrateTask = new TimerTask() {
		@Override
		public void run() {
			tickCount++;
			currentBytes = views.playerView.getCurBitrate();
			windowBytes = currentBytes;
			// At 10-second ticks, every sixth tick (each minute) adds one entry: a reading of
			// 614400 gives 614400 / 6 / 1024 = 100, so "|100" is appended, and a negative reading
			// is logged as 0.
			if ((tickCount % 6) == 0) {
				bitrateLog += "|"
						+ (windowBytes < 0 ? 0 : (windowBytes / 6 / 1024));
				windowBytes = 0;
			}
			// Tick 30 is after five minutes, so five entries are sent; substring(1) drops the
			// leading "|", turning "|100|98|..." into "100|98|...".
			if (tickCount == 30) {
				PlayerLauncher.logBitrates(getActivity(),streamToken,channelCode, bitrateLog.substring(1));
				resetBitrateCounters();
			}
		}
	};

	/**
	 * Row in listItems of the fixture whose round name equals initialMatchId. It stays 0 when none
	 * matches, and row 0 is always a header, so 0 safely means none.
	 */
	private int pendingSelectIndex = 0;
	/**
	 * Round name of the match to open first, from the one-argument constructor; empty means open
	 * at today's date.
	 */
	private String initialMatchId = "";

	/**
	 * Scans Loading.sportsMenus for an entry whose icon equals the venue name and whose tag is
	 * "EPG". It also sets epgMenuFound, which selectFixture and bindMatch read directly; only this
	 * loop sets it and nothing here resets it, so once true it stays true for this instance.
	 */
	private boolean hasEpgMenu() {
		for(SportsMenu sportsMenu : Loading.sportsMenus){
			if(sportsMenu.getIcon().equals(AppConfig.defaultVenueName) && sportsMenu.getTag() != null && sportsMenu.getTag().equals("EPG")){
				epgMenuFound = true;
				break;
			}
		}
		return epgMenuFound;
	}

	/**
	 * Android recreates fragments through the public no-argument constructor, so this one must
	 * stay.
	 */
	public FragFixtures() {

	}

	/**
	 * Lint flags fragments with non-default constructors; when the system recreates this fragment
	 * it uses the empty constructor, so initialMatchId is lost then.
	 */
	@SuppressLint("ValidFragment")
	public FragFixtures(final String matchId) {
		this.initialMatchId = matchId;
	}

	/**
	 * Builds the fixture list in the background and selects a starting row on the main thread.
	 * onPreExecute shows the list spinner, doInBackground fills fixtures, listItems,
	 * initialPosition and pendingSelectIndex, and onPostExecute sets the adapter and picks a
	 * fixture, so all views from onCreateView must exist before this runs.
	 */
	private void loadFixtures() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				// A string literal is interned, so every block in the process that locks on
				// "VS_DB" shares one monitor; the nested lock below re-enters it, which Java
				// monitors allow.
				synchronized ("VS_DB") {
					SQLiteDatabase database = DatabaseHelper.getDatabase(activity);
					fixtures = DatabaseHelper.getFixturesByVenue(database,
							AppConfig.defaultVenueName);
					for (FixtureVO fixture : fixtures) {
						TeamVO homeTeam = null;
						TeamVO awayTeam = null;

						synchronized ("VS_DB") {
							SQLiteDatabase database2 = DatabaseHelper
									.getDatabase(activity);
							homeTeam = DatabaseHelper.getTeam(database2,
									fixture.getHomeTeam().getLogoName());
							awayTeam = DatabaseHelper.getTeam(database2,
									fixture.getAwayTeam().getLogoName());
						}
						// A team missing from the team table keeps the fixture's own team object.
						if (homeTeam == null) {
							homeTeam = fixture.getHomeTeam();
						}
						if (awayTeam == null) {
							awayTeam = fixture.getAwayTeam();
						}

						// Team rows from the team table carry no match data, so each fixture's
						// position values, which this class uses as the team's goals, are copied
						// over before the team objects are swapped in.
						homeTeam.setPosition(fixture.getHomeTeam()
								.getPosition());
						awayTeam.setPosition(fixture.getAwayTeam()
								.getPosition());
						fixture.setHomeTeam(homeTeam);
						fixture.setAwayTeam(awayTeam);
						// A POSTPONED or ABANDONED competition name marks the fixture started,
						// ABANDONED also marks it finished, any other name clears started, and a
						// null name leaves both flags alone.
						if(fixture.getCompetitionName()!=null){
							if("POSTPONED".equalsIgnoreCase(fixture.getCompetitionName()) || "ABANDONED".equalsIgnoreCase(fixture.getCompetitionName())){
								fixture.setStarted(true);
								if("ABANDONED".equalsIgnoreCase(fixture.getCompetitionName())){
									fixture.setFinished(true);
								}
							}else{
								fixture.setStarted(false);
							}
						}
					}
				}
				listItems = new ArrayList<Object>();
				String currentDate = MioTVUtils.getTodayDate();
				String stage = null;
				int index = 0;
				int indexDate = 0;
				boolean matchDateReached = false;
				boolean allMatchesFinished = true;
				initialPosition = indexDate;
				for (int i = 0; i < fixtures.size(); i++) {
					FixtureVO fixtureVO = fixtures.get(i);
					// A header row is added whenever the "date|stage" key changes, compared
					// case-insensitively; split on "|" gives String[]{date, stage}. Fixtures
					// sharing date and stage share one header, and indexDate remembers the
					// position of the latest header.
					if (stage == null) {
						stage = fixtureVO.formatDateShort() + "|"
								+ fixtureVO.getStageLabel();
						listItems.add(stage.split("\\|"));
						indexDate = index;
						index++;
					} else if (!stage.equalsIgnoreCase(fixtureVO
							.formatDateShort() + "|" + fixtureVO.getStageLabel())) {
						stage = fixtureVO.formatDateShort() + "|"
								+ fixtureVO.getStageLabel();
						listItems.add(stage.split("\\|"));
						indexDate = index;
						index++;

					}
					CarouselInfoVO carouselInfo = null;
					if (carouselInfoMap != null) {
						carouselInfo = carouselInfoMap.get(AppConfig.defaultVenueName);
					}

					// The loop condition checks carouselInfo for null each pass, so a missing map
					// or venue entry skips the overrides.
					for (int j = 0; carouselInfo != null
							&& j < carouselInfo.getFixtures().size(); j++) {
						FixtureVO fixtureInfoVO = carouselInfo.getFixtures()
								.get(j);

						if (fixtureVO.getRoundName().equals(
								fixtureInfoVO.getRoundName())) {
							if (!"-1".equalsIgnoreCase(fixtureInfoVO.getHomeTeam().getPosition())
									&& ! "-1".equalsIgnoreCase(fixtureInfoVO.getAwayTeam().getPosition())) {
								fixtureVO.getHomeTeam().setPosition(
										fixtureInfoVO.getHomeTeam().getPosition());
								fixtureVO.getAwayTeam().setPosition(
										fixtureInfoVO.getAwayTeam().getPosition());
							}

							fixtureVO
									.setMatchDate(fixtureInfoVO.getMatchDate());
							fixtureVO.setMatchStatus(fixtureInfoVO
									.getMatchStatus());
							fixtureVO.setScheduleId(fixtureInfoVO
									.getScheduleId());

							fixtureVO.setChannel(fixtureInfoVO.getChannel());
							fixtureVO.setStadium(fixtureInfoVO.getStadium());
							fixtureVO.setStarted(fixtureInfoVO.isStarted());
						}

					}

					// First fixture whose ISO date text is today or later, by string comparison
					// with MioTVUtils.getTodayDate(). index is still this fixture's row, so index
					// - 1 is the row above it. Example: rows [header 0, f1 1, header 2, f2 3] with
					// f2 first due gives initialPosition 2, and onPostExecute selects row 3.
					if (!matchDateReached) {
						if (fixtureVO.formatIsoDate().compareTo(currentDate) >= 0) {
							initialPosition = index - 1;
							matchDateReached = true;
						}
					}

					if (allMatchesFinished) {
						if (fixtureVO.formatIsoDate().compareTo(currentDate) >= 0) {
							allMatchesFinished = false;
						}
					}

					listItems.add(fixtureVO);
					index++;
				}
				

				// If every fixture is in the past, initialPosition is still 0 and moves to the
				// last header, so the list opens at the latest group.
				if (initialPosition == 0 && allMatchesFinished) {
					initialPosition = indexDate;
				}
				// Without an EPG menu, scores come from the competition table. Each ProgramInfo
				// row carries a match: title is the round name, subtitle and genre the home and
				// away goals, rating the status, and the other fields the period, times and part
				// scores. Matched fixtures are written back to the database.
				if(!hasEpgMenu()){
					String result = RemoteApi.getCompetitionTable(activity,
							AppConfig.defaultVenueName);
					scoreList = ResponseParser.parseMatchScores(result);
					if (scoreList != null) {
						for (int i = 0; i < scoreList.size(); i++) {
							ProgramInfo programInfo = scoreList.get(i);
							for (int j = 0; j < fixtures.size(); j++) {
								FixtureVO fixtureVO = fixtures.get(j);

								if (programInfo.getTitle().equals(
										fixtureVO.getRoundName())) {
		
									fixtureVO.getHomeTeam().setPosition(
											programInfo.getSubtitle());
									fixtureVO.getAwayTeam().setPosition(
											programInfo.getGenre());
									fixtureVO.setMatchStatus(programInfo
													.getRating());
									fixtureVO.setPeriod(programInfo
													.getDuration());
									fixtureVO.setPeriodStartFrom(programInfo.getDirector());
									fixtureVO.setActualStartTime(programInfo.getCast());
									fixtureVO.setActualEndTime(programInfo.getCountry());
									fixtureVO.setHomeExtraScore(programInfo.getLanguage());
									fixtureVO.setAwayExtraScore(programInfo.getYear());
									fixtureVO.setHomeHalfTimeScore(programInfo.getNetwork());
									fixtureVO.setAwayHalfTimeScore(programInfo.getSynopsis());
									fixtureVO.setHomeRegularScore(programInfo.getTrailer());
									fixtureVO.setAwayRegularScore(programInfo.getPoster());
		
									synchronized ("VS_DB") {
										database = DatabaseHelper
												.getDatabase(activity);
				
										try {
											DatabaseHelper
													.updateFixture(database,
															fixtureVO);
										} catch (Exception e) {
											Logger.error(e.getMessage());
										}
									}
				
									if("POSTPONED".equalsIgnoreCase(programInfo.getRating()) || "ABANDONED".equalsIgnoreCase(programInfo.getRating())){
										fixtureVO.setStarted(true);
										if("ABANDONED".equalsIgnoreCase(programInfo.getRating())){
											fixtureVO.setFinished(true);
										}
									}else{
										fixtureVO.setStarted(false);
									}
									
									// Stops at the first fixture with this round name, so each
									// score row updates one fixture.
									break;
								}
		
							}
		
						}
					}
				} else{
					// With an EPG menu, a fixture whose schedule id is all digits gets its channel
					// from ChannelDao by that id.
					for (int j = 0; j < listItems.size(); j++) {
						Object item = listItems.get(j);
						if(item instanceof FixtureVO){
							FixtureVO fixtureVO = (FixtureVO)item;
							if (!TextUtils.isEmpty(fixtureVO.getScheduleId()) && TextUtils.isDigitsOnly(fixtureVO.getScheduleId())) {
								fixtureVO.setChannel(ChannelDao.getChannelById(activity, Integer.parseInt(fixtureVO.getScheduleId()),false));
							}
						}
					}
				}

				// Returning from the search keeps the first matching row in pendingSelectIndex.
				if(!TextUtils.isEmpty(initialMatchId)){
					for (int i = 0; i < listItems.size(); i++) {
						Object item = listItems.get(i);
						if(item instanceof FixtureVO){
							FixtureVO fixtureVO = (FixtureVO)item;
							if (initialMatchId.equals(fixtureVO.getRoundName())) {
								pendingSelectIndex = i;
								return null;
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The fragment may have been detached while the task ran, and the views below
				// would then belong to a dead layout.
				if (getActivity() == null) {
					return;
				}
				fixtureAdapter = new FixtureAdapter(activity, listItems, hasEpgMenu());

				fixtureList.setAdapter(fixtureAdapter);

				fixtureList.setVisibility(View.VISIBLE);
				listLoading.setVisibility(View.GONE);
				detailsProgress.setVisibility(View.GONE);
				// A fixture named by initialMatchId wins over the today-based position.
				if (pendingSelectIndex > 0) {
					fixtureList.setSelection(pendingSelectIndex);
					selectFixture( pendingSelectIndex);
					detailsFrame.setVisibility(View.VISIBLE);
					leftFrame.setVisibility(View.VISIBLE);
				} else {
					fixtureList.setSelection(initialPosition);
					if (listItems != null && listItems.size() > 0) {
						if(listItems.size()>1){
							// Selects the row after initialPosition only when it is a fixture.
							// With a single row there is nothing to select, and the detail pane
							// stays invisible.
							if (listItems.get(initialPosition + 1) instanceof FixtureVO) {
								selectedFixture = (FixtureVO) listItems
										.get(initialPosition + 1);
								
								selectFixture(initialPosition + 1);
								detailsFrame.setVisibility(View.VISIBLE);
							}else{
								detailsFrame
										.setVisibility(View.INVISIBLE);
							}
							
						}else {
							detailsFrame
									.setVisibility(View.INVISIBLE);
						}
						leftFrame.setVisibility(View.VISIBLE);
						 
					} else {
						leftFrame.setVisibility(View.INVISIBLE);
						detailsFrame.setVisibility(View.INVISIBLE);
					}
				}
				
				if (getActivity() == null) {
					return;
				}
				// Clicking the highlights tab through onClick opens FragHighlight for the selected
				// fixture, so the detail pane always starts on that tab.
				navHighlightText.callOnClick();

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The list and detail frames stay hidden until onPostExecute decides what to show.
				listLoading.setVisibility(View.VISIBLE);
				leftFrame.setVisibility(View.GONE);
				detailsFrame.setVisibility(View.GONE);
			}
		}.execute(null, null, null);
	}

	/**
	 * Fetches the video entry for the selected fixture's round name off the main thread and hands
	 * it to videoIsPlayButtonShown on the main thread.
	 */
	class FetchPenaltyShootout extends
			AsyncTask<Void, Void, VideoVO> {

		@Override
		protected VideoVO doInBackground(
				Void... params) {
			VideoVO videoVO = ResponseParser
					.parseVideoResult(RemoteApi
							.getVideoUrl(selectedFixture.getRoundName()));
			return videoVO;
		}

		@Override
		protected void onPostExecute(
				VideoVO videoVO) {
			super.onPostExecute(videoVO);
			videoIsPlayButtonShown(videoVO);
			
		}
	}

	/**
	 * Shows the highlights button only when the VideoVO genre is "1" and its duration field, which
	 * carries the stream URL, starts with "http" in any case; otherwise the button is hidden. Both
	 * click handlers read selectedFixture when clicked, not when the button was set up.
	 */
	protected void videoIsPlayButtonShown(
			final VideoVO videoVO) {
		final String streamUrl = videoVO.getDuration();
		String stretch = videoVO.getGenre();
		if (stretch != null && stretch.equals("1") && streamUrl != null
				&& streamUrl.toLowerCase()
						.startsWith("http")) {

			final int subscriptionStatus = MioTVUtils.getNetworkType(activity);
			// Runs once while AppConfig.isTrialActive is false: it hides the player controls and
			// play button, and on a network type other than 1 without the login requirement it
			// shows the settings dialog; setting the flag skips this on later calls.
			if (!AppConfig.isTrialActive) {
				AppConfig.isTrialActive = true;
				views.playerController.setVisibility(View.GONE);
				
				views.playButton.setVisibility(View.GONE);

				if (subscriptionStatus != 1 && !AppConfig.isLoginRequired) {
					showSettingsDialog();
				} 
			}

			views.playHighlightsButton
					.setVisibility(View.VISIBLE);
			views.playHighlightsButton
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checks run in order: the network test first, then the rule that
							// needs login for highlights (opens settings item 1), and only then is
							// the player launched.
							if (subscriptionStatus != 1 && !AppConfig.isLoginRequired) {
								showSettingsDialog();
							} else if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
								MioTVGO.instance.openSettingsItem(1);
							}else {
								Intent mPlayer;
								// ClipAdPlayer is used only on models that are not blocked, and
								// only for sport C (BPL) or sport D (UCL) with ads in its clips
								// switched on; everything else goes to MP4PlayerPhone.
								if(!MioTVUtils.matchesBlockedModel() && ((AppConfig.showAdvertisementInBplClip &&
										AppConfig.defaultVenueName
												.equals(AppConfig.sportsTypeIdC)) || (
												AppConfig.showAdvertisementInUclClip &&
														AppConfig.defaultVenueName
																.equals(AppConfig.sportsTypeIdD)))){
									mPlayer = new Intent(activity,
											ClipAdPlayer.class);
								}else{
									mPlayer = new Intent(activity,
											MP4PlayerPhone.class);
								}
								FloatBaseApplication.firebaseAnalytics
										.logEvent(
												FirebaseEventBundles.EventNames.sportsWatchHighlights,
												FirebaseEventBundles
														.getInstance()
														.buildMatchContentBundle(
																FragFixtures.this.getActivity(),
																AppConfig.defaultVenueName,
																selectedFixture.getRoundName(),
																videoVO.getTitle(),
																FirebaseEventBundles.EventNameParts.sportsPrefix
																		+ AppConfig.defaultVenueName
																		+ FirebaseEventBundles.EventNameParts.matchDetailHighlightsTab,
																1
														)
										);

								mPlayer.putExtra("url", streamUrl);
								mPlayer.putExtra("isLandScape", "Y");
								mPlayer.putExtra("hometeamid",
										selectedFixture
												.getHomeTeam()
												.getLogoName());
								mPlayer.putExtra("awayteamid",
										selectedFixture
												.getAwayTeam()
												.getLogoName());
								// The title is home name, home goals, away name and away goals
								// joined by spaces, e.g. "Reds 2 Blues 1", stored in the VideoVO
								// and sent as the "title" extra.
								videoVO.setPublishDate(selectedFixture.getHomeTeam().getDisplayName()+ " "+
										selectedFixture.getHomeTeam().getPosition() + " "+
										selectedFixture.getAwayTeam().getDisplayName()+ " "+
										selectedFixture.getAwayTeam().getPosition());
								mPlayer.putExtra("title",
										videoVO.getPublishDate());
								mPlayer.putExtra("matchId",
										selectedFixture.getRoundName());
								activity.startActivity(mPlayer);
								// Set after launching the external player; bindMatch reads it to
								// decide whether a playing inline stream counts as stopped.
								AppConfig.isPurchasePending = true;
							}
						}

					});
			// Same launch as the highlights button, but without the network test and without the
			// analytics event.
			views.orientationChange
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
								MioTVGO.instance.openSettingsItem(1);
							}else{
								Intent mPlayer;
								if(!MioTVUtils.matchesBlockedModel() && ((AppConfig.showAdvertisementInBplClip &&
										AppConfig.defaultVenueName
												.equals(AppConfig.sportsTypeIdC)) || (
												AppConfig.showAdvertisementInUclClip &&
														AppConfig.defaultVenueName
																.equals(AppConfig.sportsTypeIdD)))){
									mPlayer = new Intent(activity,
											ClipAdPlayer.class);
								}else{
									mPlayer = new Intent(activity,
											MP4PlayerPhone.class);
								}

								mPlayer.putExtra("url", streamUrl);
								mPlayer.putExtra("isLandScape", "Y");
								mPlayer.putExtra("hometeamid",
										selectedFixture
												.getHomeTeam()
												.getLogoName());
								mPlayer.putExtra("awayteamid",
										selectedFixture
												.getAwayTeam()
												.getLogoName());
								videoVO.setPublishDate(selectedFixture.getHomeTeam().getDisplayName()+ " "+
										selectedFixture.getHomeTeam().getPosition() + " "+
										selectedFixture.getAwayTeam().getDisplayName()+ " "+
										selectedFixture.getAwayTeam().getPosition());
								mPlayer.putExtra("title",
										videoVO.getPublishDate());
								mPlayer.putExtra("matchId",
										selectedFixture.getRoundName());
								activity.startActivity(mPlayer);
								AppConfig.isPurchasePending = true;	
							}
						}

					});
		} else {
			views.playHighlightsButton.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Plays the stream held in drmObject. It drops the frame's touch handler and clears
	 * playerActive, and returns early on an empty URL; the session check starts only while
	 * AppConfig.isFixturesLoaded is true. The progress bar is hidden here only if playback has
	 * already begun, otherwise onReady hides it.
	 */
	private void playMatchVideo() {
		views.downloadPlayerButton.setVisibility(View.GONE);
		views.playerFrame.setOnTouchListener(null);
		playerActive = false;
		if (drmObject.getUrl().length() == 0) {
			return;
		}
		views.playerView.setVideoInfo(drmObject);
		views.playerView.startPlayback(true);
		views.playerView.start();
		if (AppConfig.isFixturesLoaded) {
			startStreamCheck();
		}
		if (views.playerView.isPlaying()) {
			if (playerProgress != null) {
				playerProgress.setVisibility(View.GONE);
			}
		}
		String url = drmObject.getUrl();
		// If the URL has no "token=", indexOf gives -1 and the token starts at index 5 of the URL.
		streamToken = url.substring(url.indexOf("token=")+6);

		String startTime = dateTimeFormat.format(new Date());

		// Get the bit rate in background thread
		try {
			new Timer();
		} catch (IllegalStateException e) {

		}

		// Counters are reset before scheduling. Timer.schedule throws IllegalStateException when
		// the task was already scheduled or cancelled, so on later calls the same bitrateTask is
		// not scheduled again, and the catch swallows that.
		resetBitrateCounters();
		try {
			sessionTimer.schedule(bitrateTask, 0, 10000);
		} catch (IllegalStateException e) {

		}

	}
	
	/**
	 * A cancelled Timer cannot schedule again, so both fields are nulled and startStreamCheck
	 * builds fresh ones.
	 */
	private void stopStreamCheck() {
		if (streamCheckTimer != null) {
			streamCheckTimer.cancel();
			streamCheckTimer = null;

		}
		if (streamCheckTask != null) {
			streamCheckTask.cancel();
			streamCheckTask = null;
		}
	}

	/**
	 * Used by bindMatch to turn a stored reminder time and start time into whole minutes.
	 */
	private DateTimeHelper dateHelper = new DateTimeHelper("yyyy-MM-dd HH:mm:ss");

	/**
	 * Stops any earlier check first, so only one checker runs; the first check comes after one
	 * AppConfig.refreshIntervalMillis and then repeats at that interval.
	 */
	private void startStreamCheck() {
		stopStreamCheck();
		streamCheckTimer = new Timer();
		streamCheckTask = new StreamCheckTask();
		streamCheckTimer.schedule(streamCheckTask, AppConfig.refreshIntervalMillis,
				AppConfig.refreshIntervalMillis);
	}

	/**
	 * Shared baseline of both swipe listeners, in raw screen pixels.
	 */
	private float lastTouchY = 0;
	/**
	 * Reminder lead times in minutes; row i of the reminder dialog offers reminderOptions[i], and
	 * buildReminderOptions shows only the first few.
	 */
	private String[] reminderOptions = new String[] { "15", "30", "45", "60" };
	private MatchViews views = new MatchViews();
	private ReminderViews reminderViews = new ReminderViews();


	/**
	 * Holder for the match header and player views, filled once in onCreateView; fields left unset
	 * there stay null until other code assigns them.
	 */
	class MatchViews {
		RelativeLayout homeLayout;
		RelativeLayout awayLayout;

		TextView matchHomeInfo;
		TextView matchAwayInfo;
		ImageView matchHomeImage;
		ImageView matchAwayImage;
		TextView matchScoreInfo;
		TextView matchScorePenalty;
		RelativeLayout matchInfo;
		RelativeLayout preMatchBanner;
		RelativeLayout inMatchBanner;
		RelativeLayout pastMatchBanner;
		RelativeLayout remindMeButton;
		RelativeLayout watchLiveButton;
		RelativeLayout playHighlightsButton;
		RelativeLayout downloadMatchButton;
		RelativeLayout newsButton;
		TextView preMatchDate;
		TextView inMatchMinutes;
		QuickActionDialog reminderDialog;
		TextView reminderTextPad;
		ImageView watchLiveImage;
		TextView watchLiveText;
		FrameLayout playerFrame;
		TVGOPlayerView playerView;
		ImageView playerBackground;
		LinearLayout orientationChange;
		RelativeLayout playerController;
		ImageView downloadPlayerButton;
		ImageView playButton;
		ImageView pauseButton;

	}

	/**
	 * Views of the reminder dialog, filled the first time the remind button is tapped; until then
	 * they are null, which updateReminderButton checks.
	 */
	class ReminderViews {
		Button cancelButton;
		Button doneButton;
		Button deleteButton;
		TableLayout table;
	}

	/**
	 * The cast assumes the host activity is MioTVGO and throws ClassCastException for any other
	 * host; the host then calls back through mainPresenter.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MioTVGO) activity).mainPresenter = this;
	}

	/**
	 * Called when a fixture row is tapped. Setting matchPlaybackActive first makes selectFixture
	 * skip its stop-player branch. A match the user can watch shows the player frame; otherwise
	 * the header shows, and isFixturesLoaded is set so a later stopLivePlayer can act.
	 */
	public void onFixtureSelected(FixtureVO selectedFixture,
			int selectedPosition) {
		this.matchPlaybackActive = true;
		if(canWatchLive()){
			views.playerFrame.setVisibility(View.VISIBLE);
			views.matchInfo.setVisibility(View.GONE);
		}else{
			views.playerFrame.setVisibility(View.GONE);
			views.matchInfo.setVisibility(View.VISIBLE);
			AppConfig.isFixturesLoaded = true;
		}
		selectFixture(selectedPosition);
	}

    /**
     * All of these must hold: live streaming on, user not UnSubscribe, the fixture has a channel,
     * and the channel short name is subscribed or its id is a known channel name. It reads
     * selectedFixture without a null check.
     */
    public boolean canWatchLive(){
        return AppConfig.isLiveStreamActive && AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe
                && selectedFixture.getChannel() != null
                && (MioTVUtils.isSubscribedChannel(selectedFixture.getChannel()
                        .getShortName()) || MioTVUtils
                .containsChannelName(String.valueOf(selectedFixture.getChannel()
                        .getId())));
    }

	/**
	 * selectedPosition must index a FixtureVO in listItems, or the cast throws. Only one fixture
	 * is marked featured. bindMatch runs here only when the EPG menu flag is set; the open tab's
	 * fragment type is rebuilt for the new fixture and shown.
	 */
	public void selectFixture(int selectedPosition) {
		
		for (FixtureVO fixtureVO : fixtures) {
			fixtureVO.setFeatured(false);
		}
		selectedFixture = (FixtureVO) listItems.get(selectedPosition);
		selectedFixture.setFeatured(true);
		fixtureAdapter.notifyDataSetChanged();
        if(epgMenuFound){
			bindMatch(selectedFixture,"","",false);
        }
		// isFixturesLoaded is set just before stopLivePlayer because that method does nothing
		// unless the flag is true; it then clears the flag again.
		if ((views.playerFrame.getVisibility() == View.VISIBLE || views.playerView.isPlaying()) && !matchPlaybackActive) {
			views.matchInfo.setVisibility(View.VISIBLE);
			views.playerFrame.setVisibility(View.GONE);
			AppConfig.isFixturesLoaded = true;
			stopStreamCheck();
			stopLivePlayer();
			matchPlaybackActive = true;
		}
		
		if (currentFragment != null) {
			if (currentFragment instanceof FragHighlight) {
				currentFragment = new FragHighlight(selectedFixture);
			} else if (currentFragment instanceof LineUpFragmentTab) {
				currentFragment = new LineUpFragmentTab(selectedFixture,
						selectedFixture.getRoundName());
			} else if (currentFragment instanceof FragHead2Head) {
				currentFragment = new FragHead2Head(selectedFixture);
			} else if (currentFragment instanceof FragStatistics) {
				currentFragment = new FragStatistics(selectedFixture);
			} else if (currentFragment instanceof NewsMatchFragment) {
				currentFragment = new NewsMatchFragment(selectedFixture);
			} else if (currentFragment instanceof VideosMatchFragment) {
				currentFragment = new VideosMatchFragment(
						selectedFixture);
			}
			showDetailFragment(currentFragment);
		}
	}

	/**
	 * Replaces the frag_details content only while the host's current fragment is FragFootball and
	 * the layout has that container. commitAllowingStateLoss lets the commit go through after the
	 * state is saved instead of throwing.
	 */
	private void showDetailFragment(Fragment fragment) {
	    CustomFragment customFragment = MioTVGO.currentFragment;
	    if (customFragment != null && customFragment instanceof FragFootball && this.rootView.findViewById(R.id.frag_details) != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.frag_details, fragment, null);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Reloads the channel list and plays the channel with the same channel number as liveChannel.
	 * A failed load is ignored, and the analytics event is logged even when no channel matched,
	 * with an empty channel name.
	 */
	private void playLiveChannel(final Channel liveChannel) {
		AppConfig.castClient.loadChannels(new ResultCallback() {

			@Override
			public void onFailure(Object object) {

			}

			@Override
			public void onSuccess(Object result) {
				List list = (List) result;
				Channel channel = null;
				for (int i = 0; i < list.size(); i++) {
					if (((Channel) list.get(i)).getChannelNumber() == liveChannel.getChannelNumber()) {
						channel = (Channel) list.get(i);
						break;
					}
				}
				if (channel != null) {
					new ChannelPlayGuard(activity, channel, null, null, "FixtureAdapter").play();
				}
				FloatBaseApplication.firebaseAnalytics.logEvent(
						FirebaseEventBundles.EventNames.liveTvWatchTv,
						FirebaseEventBundles.getInstance().buildEntryBundle(activity,
								channel != null ? channel.getShortName() : "",
								AppConfig.isCasting ? "ChromeCast" : "Mob",
								FirebaseEventBundles.EventNames.sportsMatchDetails));
			}
		});
	}

	/**
	 * Past-match actions. A downloadable fixture gets a download button that picks the channel of
	 * sport A to D by venue; for other venues the channel stays a new empty Channel with a null
	 * name, so the toast shows. Sport A may get a news button, and every other sport fetches its
	 * highlight video.
	 */
	private void showPastMatchActions() {
		if (selectedFixture.isDownloadable()) {
			views.downloadMatchButton.setVisibility(View.VISIBLE);
			views.downloadMatchButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Channel channel = new Channel();
					if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
						channel = AppConfig.sportsChannelB;
					} else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) {
						channel = AppConfig.sportsChannelC;
					} else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
						channel = AppConfig.sportsChannelA;
					} else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)) {
						channel = AppConfig.sportsChannelD;
					}
					if (channel != null && channel.getName() != null && channel.getLogoUrl() != null) {
						// An active inline player is released and the trial flag cleared before
						// leaving for the channel screen.
						if (playerActive) {
							if (views.playerView.isPlaying()) {
								views.playerView.release();
							}
							AppConfig.isTrialActive = false;
						}
						MioTVGO.navigateTo(121, channel);
						MioTVGO.actionBar.setSelectedTab(3);
					} else {
						Toast.makeText(activity, "No channel found.", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		views.pastMatchBanner.setVisibility(View.VISIBLE);
		if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
			if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA) && selectedFixture.isDownloadable()) {
				views.newsButton.setVisibility(View.VISIBLE);
				views.newsButton.setOnClickListener(new OnClickListener() {

					@Override
					@TargetApi(17)
					public void onClick(View v) {
						((FragFootball) MioTVGO.currentFragment).selectNewsTab();
					}
				});
			}
		} else {
			(videoTask = new FetchPenaltyShootout()).execute(null, null, null);
		}
	}

	/**
	 * Periodic refresh, started every three minutes by refreshTask. When AppConfig.isPolling is
	 * set, fixtures are reloaded from the database and merged with carousel data, and the flag is
	 * cleared. The competition table is fetched in the background, but its merge and database
	 * writes run on the main thread in onPostExecute. Adapter rows are then swapped for the new
	 * objects by round name and the selected match header is redrawn.
	 */
	public void refreshFixtures() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				if(AppConfig.isPolling){
					Logger.debug(">>>>>>>>>>>>>fixture list reload from database");
					synchronized ("VS_DB") {
						SQLiteDatabase database = DatabaseHelper.getDatabase(activity);
						fixtures = DatabaseHelper.getFixturesByVenue(database,
								AppConfig.defaultVenueName);
						for (FixtureVO fixture : fixtures) {
							TeamVO homeTeam = null;
							TeamVO awayTeam = null;

							synchronized ("VS_DB") {
								SQLiteDatabase database2 = DatabaseHelper
										.getDatabase(activity);
								homeTeam = DatabaseHelper.getTeam(database2,
										fixture.getHomeTeam().getLogoName());
								awayTeam = DatabaseHelper.getTeam(database2,
										fixture.getAwayTeam().getLogoName());
							}
							if (homeTeam == null) {
								homeTeam = fixture.getHomeTeam();
							}
							if (awayTeam == null) {
								awayTeam = fixture.getAwayTeam();
							}
							homeTeam.setPosition(fixture.getHomeTeam()
									.getPosition());
							awayTeam.setPosition(fixture.getAwayTeam()
									.getPosition());
							fixture.setHomeTeam(homeTeam);
							fixture.setAwayTeam(awayTeam);

						}
					}
					CarouselInfoVO carouselInfo = null;
					if (carouselInfoMap != null) {
						carouselInfo = carouselInfoMap.get(AppConfig.defaultVenueName);
					}
					for (int i = 0; i < fixtures.size(); i++) {
						FixtureVO fixtureVO = fixtures.get(i);
						for (int j = 0; carouselInfo != null
								&& j < carouselInfo.getFixtures().size(); j++) {
							FixtureVO fixtureInfoVO = carouselInfo.getFixtures()
									.get(j);
																		
							if (fixtureVO.getRoundName().equals(
									fixtureInfoVO.getRoundName())) {								
								if (!"-1".equalsIgnoreCase(fixtureInfoVO.getHomeTeam().getPosition())
										&& ! "-1".equalsIgnoreCase(fixtureInfoVO.getAwayTeam().getPosition())) {
									fixtureVO.getHomeTeam().setPosition(
											fixtureInfoVO.getHomeTeam().getPosition());
									fixtureVO.getAwayTeam().setPosition(
											fixtureInfoVO.getAwayTeam().getPosition());
								}

								fixtureVO.setMatchDate(fixtureInfoVO
										.getMatchDate());
								fixtureVO.setMatchStatus(fixtureInfoVO
										.getMatchStatus());
								fixtureVO.setScheduleId(fixtureInfoVO
										.getScheduleId());
								fixtureVO.setChannel(fixtureInfoVO.getChannel());
								fixtureVO.setStadium(fixtureInfoVO.getStadium());
								fixtureVO.setStarted(fixtureInfoVO.isStarted());
							}
						}

					}
					AppConfig.isPolling = false;
				}
				if(!hasEpgMenu()){
					String result = RemoteApi.getCompetitionTable(activity,
							AppConfig.defaultVenueName);
					scoreList = ResponseParser.parseMatchScores(result);
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (getActivity() == null) {
					return;
				}
				
				
				if(!hasEpgMenu()){
					if (scoreList != null) {
						for (int i = 0; i < scoreList.size(); i++) {
							ProgramInfo programInfo = scoreList.get(i);
							for (int j = 0; j < fixtures.size(); j++) {
								FixtureVO fixtureVO = fixtures.get(j);

								if (programInfo.getTitle().equals(
										fixtureVO.getRoundName())) {
									fixtureVO.getHomeTeam().setPosition(
											programInfo.getSubtitle());
									fixtureVO.getAwayTeam().setPosition(
											programInfo.getGenre());
		
									fixtureVO.setMatchStatus(programInfo
											.getRating());
									fixtureVO.setPeriod(programInfo.getDuration());
									fixtureVO.setPeriodStartFrom(programInfo.getDirector());
									fixtureVO.setActualStartTime(programInfo.getCast());
									fixtureVO.setActualEndTime(programInfo.getCountry());
									fixtureVO.setHomeExtraScore(programInfo.getLanguage());
									fixtureVO.setAwayExtraScore(programInfo.getYear());
									fixtureVO.setHomeHalfTimeScore(programInfo.getNetwork());
									fixtureVO.setAwayHalfTimeScore(programInfo.getSynopsis());
									fixtureVO.setHomeRegularScore(programInfo.getTrailer());
									fixtureVO.setAwayRegularScore(programInfo.getPoster());
		
									synchronized ("VS_DB") {
										database = DatabaseHelper.getDatabase(activity);
										try {
											DatabaseHelper
													.updateFixture(database,
															fixtureVO);
										} catch (Exception e) {
											Logger.error(e.getMessage());
										}
									}
		
									if("POSTPONED".equalsIgnoreCase(programInfo.getRating()) || "ABANDONED".equalsIgnoreCase(programInfo.getRating())){
										fixtureVO.setStarted(true);
										if("ABANDONED".equalsIgnoreCase(programInfo.getRating())){
											fixtureVO.setFinished(true);
										}
									}else{
										fixtureVO.setStarted(false);
									}
									
									break;
								}
		
							}
		
						}
					}
				} else{
					List<Object> items = fixtureAdapter.getItems();
					for (int j = 0; items != null && j < items.size(); j++) {
						Object item = items.get(j);
						if(item != null && item instanceof FixtureVO){
							FixtureVO fixtureVO = (FixtureVO)item;
							if (!TextUtils.isEmpty(fixtureVO.getScheduleId()) && TextUtils.isDigitsOnly(fixtureVO.getScheduleId())) {
								fixtureVO.setChannel(ChannelDao.getChannelById(activity, Integer.parseInt(fixtureVO.getScheduleId()),false));
							}
						}
					}
				}
				
				for (FixtureVO fixtureVO : fixtures) {
					FixtureVO fixtureDBVO = null;

					synchronized ("VS_DB") {
						SQLiteDatabase database2 = DatabaseHelper
								.getDatabase(activity);
						// Round names are taken as numeric here; a non-numeric one throws
						// NumberFormatException out of onPostExecute.
						fixtureDBVO = DatabaseHelper.getFixtureById(database2,
								Integer.parseInt(fixtureVO.getRoundName()));
					}
					// Match minute and totals come from the database copy, since neither the
					// carousel nor the table merge above sets them.
					if(fixtureDBVO != null){
						fixtureVO.setMatchMinute(fixtureDBVO.getMatchMinute());
						fixtureVO.setExtraScore(fixtureDBVO.getExtraScore());
						fixtureVO.setAwayTotalScore(fixtureDBVO.getAwayTotalScore());
						fixtureVO.setHomeTotalScore(fixtureDBVO.getHomeTotalScore());
					}					
				}
				
				Logger.debug(">>>>>>>>>fixture list refresh data completed: "+fixtureAdapter);
				// The reload made new FixtureVO objects, so each adapter row is replaced by the
				// object with the same round name, or the list would keep showing the old ones.
				Map<String,FixtureVO> matchMap = new HashMap<>();
				for (int j = 0; j < fixtures.size(); j++) {
					FixtureVO fixVO = fixtures.get(j);
					matchMap.put(fixVO.getRoundName(), fixVO);
				}
				List<Object> items = fixtureAdapter.getItems();
				for (int i = 0; items != null && i < items.size(); i++) {
					Object item = items.get(i);
					if(item != null && item instanceof FixtureVO){
						FixtureVO item2 = (FixtureVO)item;
						FixtureVO fixVO = matchMap.get(item2.getRoundName()); 
						if(fixVO != null){
							items.set(i, fixVO);
						}
					}
				}
				fixtureAdapter.notifyDataSetChanged();
				if (selectedFixture != null) {
					ProgramInfo programInfo = new ProgramInfo();
					// Only an in-progress match re-reads its score from scoreList; otherwise
					// programInfo starts empty, so the fallback below builds the score.
					if (selectedFixture.isMatchInProgress() ) {
						programInfo = updateScoreFromList(false, scoreList);
					}
					// Fallback score from positions, e.g. "1 : 0". When both regular scores are
					// digits they are added: positions 1 and 0 with regular scores 2 and 2 give "3
					// : 2". A parse failure keeps "1 : 0".
					if (selectedFixture.isMatchEnded()
							|| TextUtils.isEmpty(programInfo.getAwards())) {
						programInfo.setAwards(selectedFixture.getHomeTeam()
								.getPosition()
								+ " : "
								+ selectedFixture.getAwayTeam().getPosition());
						if (!TextUtils.isEmpty(selectedFixture
								.getAwayRegularScore())
								&& TextUtils.isDigitsOnly(selectedFixture
										.getAwayRegularScore())
								&& !TextUtils.isEmpty(selectedFixture
										.getHomeRegularScore())
								&& TextUtils.isDigitsOnly(selectedFixture
										.getHomeRegularScore())) {

							try {
								int homeScore = Integer.parseInt(
										selectedFixture.getHomeTeam()
												.getPosition())
										+ Integer.parseInt(selectedFixture
												.getHomeRegularScore());
								int awayScore = Integer.parseInt(
										selectedFixture.getAwayTeam()
												.getPosition())
										+ Integer.parseInt(selectedFixture
												.getAwayRegularScore());

								programInfo.setAwards(homeScore + " : "
										+ awayScore);
							} catch (Exception e) {

							}
						}
						
						// Both extra scores as digits give runtime "4 : 3"; bindMatch then puts
						// the runtime in the main score view and the plain score in the small
						// penalty view.
						if (!TextUtils.isEmpty(selectedFixture
								.getAwayExtraScore())
								&& TextUtils.isDigitsOnly(selectedFixture
										.getAwayExtraScore())
								&& !TextUtils.isEmpty(selectedFixture
										.getHomeExtraScore())
								&& TextUtils.isDigitsOnly(selectedFixture
										.getHomeExtraScore())) {
							programInfo.setRuntime(selectedFixture
									.getHomeExtraScore()
									+ " : "
									+ selectedFixture
											.getAwayExtraScore());
					}
					}
					
					bindMatch(selectedFixture, programInfo.getAwards(),
							programInfo.getRuntime(), true);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

		}.execute(null, null, null);
		// The highlights tab reloads right after the task starts, not after it finishes, so it may
		// read the data before the refresh lands.
		if (currentFragment != null) {
			if (currentFragment instanceof FragHighlight) {
				((FragHighlight) currentFragment).loadData(false);
			}
		}
	}

	@Override
	public void onNewsLoaded(int newsLoaded,
			List<NewsVO> newsVOs, boolean isLastIndex, String matchId) {
		// A loaded news item replaces the detail pane with the popup fragment.
		currentFragment = new MatchNewsTabletPopupWindowFragment(newsLoaded, newsVOs,
				isLastIndex, matchId);
		showDetailFragment(currentFragment);

	}

	@Override
	public void onNewsError(int newsLoaded, String matchId) {
		currentFragment = null;
		// On a news error the pane falls back to the match news list for that id.
		currentFragment = new NewsMatchFragment(matchId);
		showDetailFragment(currentFragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for background tasks, which keep using it after detach; onPostExecute methods check
		// getActivity() instead.
		activity = getActivity();
	}

	/**
	 * Finds the scoreList row whose title equals the selected round name, copies its fields onto
	 * selectedFixture, and returns the score text in awards and the extra score in runtime. With
	 * isRefresh it first fetches the table, which is network work and must run off the main
	 * thread. The database is written only when the home goals are non-empty, any exception is
	 * swallowed, and no match returns an empty ProgramInfo.
	 */
	public ProgramInfo updateScoreFromList(boolean isRefresh, List<ProgramInfo> scoreList) {
		ProgramInfo programInfo = new ProgramInfo();
		try {
		String result = "";
		if (isRefresh) {
			result = RemoteApi.getCompetitionTable(activity,
					selectedFixture.getVenueName());
			scoreList = ResponseParser.parseMatchScores(result);
		}
		if (scoreList != null) {
			for (int i = 0; i < scoreList.size(); i++) {
				ProgramInfo scoreInfo = scoreList.get(i);
				Logger.verbose("allmatchid: " + scoreInfo.getTitle());

				if (scoreInfo.getTitle().equals(
						selectedFixture.getRoundName())) {
					Logger.verbose("found, update score");
					boolean hasResult = false;
					if (!TextUtils.isEmpty(scoreInfo.getSubtitle())) {
						hasResult = true;
					}
					selectedFixture.getHomeTeam().setPosition(
							scoreInfo.getSubtitle());
					selectedFixture.getAwayTeam().setPosition(
							scoreInfo.getGenre());

					selectedFixture.setMatchStatus(scoreInfo.getRating());
					selectedFixture.setPeriod(scoreInfo.getDuration());
					selectedFixture.setPeriodStartFrom(scoreInfo.getDirector());
					selectedFixture.setActualStartTime(scoreInfo.getCast());
					selectedFixture.setActualEndTime(scoreInfo.getCountry());
					selectedFixture.setHomeExtraScore(scoreInfo.getLanguage());
					selectedFixture.setAwayExtraScore(scoreInfo.getYear());
					selectedFixture.setHomeHalfTimeScore(scoreInfo.getNetwork());
					selectedFixture.setAwayHalfTimeScore(scoreInfo.getSynopsis());
					selectedFixture.setHomeRegularScore(scoreInfo.getTrailer());
					selectedFixture.setAwayRegularScore(scoreInfo.getPoster());

					programInfo.setAwards(selectedFixture.getHomeTeam()
							.getPosition()
							+ " : "
							+ selectedFixture.getAwayTeam().getPosition());
					if (!TextUtils.isEmpty(selectedFixture
							.getAwayRegularScore())
							&& TextUtils.isDigitsOnly(selectedFixture
									.getAwayRegularScore())
							&& !TextUtils.isEmpty(selectedFixture
									.getHomeRegularScore())
							&& TextUtils.isDigitsOnly(selectedFixture
									.getHomeRegularScore())) {

						try {
							int homeScore = Integer.parseInt(
									selectedFixture.getHomeTeam()
											.getPosition())
									+ Integer.parseInt(selectedFixture
											.getHomeRegularScore());
							int awayScore = Integer.parseInt(
									selectedFixture.getAwayTeam()
											.getPosition())
									+ Integer.parseInt(selectedFixture
											.getAwayRegularScore());

							programInfo.setAwards(homeScore + " : "
									+ awayScore);
						} catch (Exception e) {

						}
					}
					
					if (!TextUtils.isEmpty(selectedFixture
							.getAwayExtraScore())
							&& TextUtils.isDigitsOnly(selectedFixture
									.getAwayExtraScore())
							&& !TextUtils.isEmpty(selectedFixture
									.getHomeExtraScore())
							&& TextUtils.isDigitsOnly(selectedFixture
									.getHomeExtraScore())) {
						programInfo.setRuntime(selectedFixture
								.getHomeExtraScore()
								+ " : "
								+ selectedFixture
										.getAwayExtraScore());
				}
					
					if (hasResult) {
						synchronized ("VS_DB") {
							database = DatabaseHelper.getDatabase(activity);
							try {
								DatabaseHelper.updateFixture(database,
										selectedFixture);
							} catch (Exception e) {
								Logger.error(e.getMessage());
							}
						}
					}
					break;
				}

			}

		}
		} catch(Exception e){
			
		}
		return programInfo;
	}

	/**
	 * The background step is empty, so this only brings the clock update onto the main thread from
	 * minuteTask's timer thread; an in-progress match shows its elapsed clock, or "-" when that is
	 * null.
	 */
	public void updateMatchMinute() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (getActivity() == null) {
					return;
				}
				if(selectedFixture!=null){
					if (selectedFixture.isMatchInProgress() ) {
							views.inMatchMinutes.setText(selectedFixture
									.getElapsedClock() != null ? selectedFixture
									.getElapsedClock() : "-");
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

		}.execute(null, null, null);
	}

	/**
	 * Inflates the layout, looks up every view, loads the banner ad and builds uiHandler, then
	 * sizes the player and starts loadFixtures. loadFixtures' onPreExecute touches listLoading and
	 * the frames, so it must run after the lookups.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater
				.inflate(R.layout.frag_fixtures, container, false);
		leftFrame = (FrameLayout) rootView.findViewById(R.id.left_frame);
		listLoading = (RelativeLayout) rootView
				.findViewById(R.id.fixture_progressbar);
		detailsContainer = (FrameLayout) rootView
				.findViewById(R.id.frag_details);
		matchInfoBg = (ImageView) rootView.findViewById(R.id.match_info_bg);
		detailsProgress = (ProgressBar) rootView
				.findViewById(R.id.fixture_details_progressbar);
		fixtureList = (ListView) rootView.findViewById(R.id.fixture_list);
		detailsFrame = (FrameLayout) rootView
				.findViewById(R.id.fixture_details);
		highlightLayout = (LinearLayout) rootView
				.findViewById(R.id.highlight_ll);
		highlightHeader = (LinearLayout) rootView
				.findViewById(R.id.highlight_header);
		navigator = (LinearLayout) rootView.findViewById(R.id.navigator);
		navHighlightText = (TextView) rootView.findViewById(R.id.nav_highlight);
		navStatText = (TextView) rootView.findViewById(R.id.nav_stat);
		navHeadText = (TextView) rootView.findViewById(R.id.nav_head);
		navLineupText = (TextView) rootView.findViewById(R.id.nav_lineup);
		navNewsText = (TextView) rootView.findViewById(R.id.nav_news);
		navVideoText = (TextView) rootView.findViewById(R.id.nav_video);
		playerProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_player_view);
		adView = (PublisherAdView) rootView.findViewById(R.id.adView);
		adView.setAdSizes(new AdSize(320, 50));
		PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
		adView.loadAd(adRequest);
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatBaseApplication.firebaseAnalytics.logEvent(
						FirebaseEventBundles.EventNames.adsClick,
						FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(),
								"sports_fixtures"));
			}
		});

		// Daemon timer, so it does not keep the process alive; it runs bitrateTask.
		sessionTimer = new Timer(true);

		// Created on the main thread, so it runs there. Message 1 hides the match header and
		// player; message 2 shows the player when the match is live and playing, or when the
		// player is active with controls up, and the header otherwise, then scrolls to the top.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					views.matchInfo.setVisibility(View.GONE);
					if (views.playerFrame.getVisibility() == View.VISIBLE) {
						views.playerFrame.setVisibility(View.GONE);
					}
					break;
				case 2:
					if(selectedFixture.isMatchInProgress() && views.playerView.isPlaying()) {
						views.playerFrame.setVisibility(View.VISIBLE);
					} else {
						views.matchInfo.setVisibility(View.VISIBLE);
					}
					if (playerActive && (views.playerView.isPlaying() || views.playerController.getVisibility() == View.VISIBLE)) {
						views.playerFrame.setVisibility(View.VISIBLE);
						views.matchInfo.setVisibility(View.GONE);
					}
					scrollView.scrollTo(0, 0);
				}
				swipeTriggered = false;
			}
		};
		highlightArrow = (ImageView) rootView.findViewById(R.id.nav_highlight_arrow);
		statArrow = (ImageView) rootView.findViewById(R.id.nav_stat_arrow);
		headArrow = (ImageView) rootView.findViewById(R.id.nav_head_arrow);
		lineupArrow = (ImageView) rootView
				.findViewById(R.id.nav_lineup_arrow);
		lineupArrowDone = (ImageView) rootView
				.findViewById(R.id.nav_lineup_arrow_lineup);
		newsArrow = (ImageView) rootView.findViewById(R.id.nav_news_arrow);
		videoArrow = (ImageView) rootView.findViewById(R.id.nav_video_arrow);
		views.homeLayout = (RelativeLayout) rootView
				.findViewById(R.id.home_layout);

		views.awayLayout = (RelativeLayout) rootView
				.findViewById(R.id.away_layout);

		views.matchHomeInfo = (TextView) rootView
				.findViewById(R.id.match_home_info);
		views.matchAwayInfo = (TextView) rootView
				.findViewById(R.id.match_away_info);
		views.matchHomeImage = (ImageView) rootView
				.findViewById(R.id.match_home_image);
		views.matchAwayImage = (ImageView) rootView
				.findViewById(R.id.match_away_image);
		views.matchScoreInfo = (TextView) rootView
				.findViewById(R.id.match_score_info);
		views.matchScorePenalty = (TextView) rootView
				.findViewById(R.id.match_score_penalty);
		views.matchInfo = (RelativeLayout) rootView
				.findViewById(R.id.match_info);
		views.preMatchBanner = (RelativeLayout) rootView
				.findViewById(R.id.pre_match_banner);
		views.inMatchBanner = (RelativeLayout) rootView
				.findViewById(R.id.in_match_banner);
		views.pastMatchBanner = (RelativeLayout) rootView
				.findViewById(R.id.past_match_banner);
		views.remindMeButton = (RelativeLayout) rootView
				.findViewById(R.id.remind_me_btn);
		views.watchLiveButton = (RelativeLayout) rootView
				.findViewById(R.id.watch_live_btn);
		views.newsButton = (RelativeLayout) rootView
				.findViewById(R.id.btn_news);

		views.preMatchDate = (TextView) rootView
				.findViewById(R.id.pre_match_date);
		views.inMatchMinutes = (TextView) rootView
				.findViewById(R.id.in_match_minutes);
		views.watchLiveText = (TextView) rootView
				.findViewById(R.id.watch_live_text);

		views.watchLiveImage = (ImageView) rootView
				.findViewById(R.id.watch_live_imageview);
		views.playHighlightsButton = (RelativeLayout) rootView
				.findViewById(R.id.play_highlights_btn);
		views.downloadMatchButton = (RelativeLayout) rootView
				.findViewById(R.id.download_match_btn);
		views.reminderTextPad = (TextView) rootView
				.findViewById(R.id.reminder_text_pad);

		views.playerFrame = (FrameLayout) rootView.findViewById(R.id.fl_player);
		views.playerBackground = (ImageView) rootView.findViewById(R.id.player_background);
		views.playerView = (TVGOPlayerView) rootView.findViewById(R.id.playerview_worldcup);
		views.orientationChange = (LinearLayout) rootView.findViewById(R.id.ll_orientation_change);
		views.playerController = (RelativeLayout) rootView.findViewById(R.id.rl_player_controller);
		views.downloadPlayerButton = (ImageView) rootView.findViewById(R.id.iv_download_player);
		views.pauseButton = (ImageView) rootView.findViewById(R.id.iv_pause);
		views.playButton = (ImageView) rootView.findViewById(R.id.iv_play);
		
		views.playerView.setOnPlayerEventListener(this);
		
		// The player fills the screen width minus 370 dp, with height = width * 543 / 1384 in
		// integer math. Example: a 1920 px screen at density 2 gives 1920 - 740 = 1180 px wide and
		// 640740 / 1384 = 462 px high.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels
				- DisplayUtils.dpToPx(activity, 370f);
		int height = width * 543 / 1384;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.playerFrame
				.getLayoutParams();
		params.height = height;
		params.width = width;

		views.playerFrame.setLayoutParams(params);
		views.playerBackground.setVisibility(View.INVISIBLE);

		navHighlightText.setOnClickListener(this);
		navStatText.setOnClickListener(this);
		navHeadText.setOnClickListener(this);
		navLineupText.setOnClickListener(this);
		navNewsText.setOnClickListener(this);
		navVideoText.setOnClickListener(this);

		fragmentManager = getFragmentManager();

		loadFixtures();
		detailsContainer.setOnTouchListener(containerTouchListener);
        delayHandler = new Handler();
        // While the player is active, each tap while playing toggles the controller and shows the
        // play icon, and showing it starts a three-second auto-hide; while paused the controller
        // stays up with the pause icon and auto-hide off. Returning false lets the other touch
        // handlers still see the event.
        views.playerView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(playerActive) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						if (views.playerView.isPlaying()) {
							if (views.playerController.getVisibility() == View.VISIBLE) {
								views.playerController.setVisibility(View.GONE);
							} else {
								views.playerController.setVisibility(View.VISIBLE);
								hideControlsLater(3000);
							}
							views.playButton.setVisibility(View.VISIBLE);
							views.pauseButton.setVisibility(View.GONE);
							controlsAutoHide = true;
						} else {
							views.playerController.setVisibility(View.VISIBLE);
							views.playButton.setVisibility(View.GONE);
							views.pauseButton.setVisibility(View.VISIBLE);
							controlsAutoHide = false;
						}
					}
				}
				return false;
			}
		});

		return rootView;
	}
	
	/**
	 * controlsAutoHide is read when the delay ends, so a tap in between that turns it off keeps
	 * the controls up.
	 */
	public void hideControlsLater(int ms) {
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
					if (controlsAutoHide) {
					views.playerController.setVisibility(View.GONE);
					}
				}
			},ms
		);
	}	
	
	/**
	 * Same states as uiHandler's messages 1 and 2, for callers outside this class, but without the
	 * scroll reset or the controller check.
	 */
	public void applyPlayerState(int frameState) {
		if (frameState == 1) {
			views.matchInfo.setVisibility(View.GONE);
			if(views.playerFrame.getVisibility()==View.VISIBLE) {
				views.playerFrame.setVisibility(View.GONE);
			}
		} else if (frameState == 2) {
			if ((selectedFixture.isMatchInProgress() && views.playerView.isPlaying())
					|| (playerActive && views.playerView.isPlaying())) {
				views.playerFrame.setVisibility(View.VISIBLE);
			} else {
				views.matchInfo.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The delete button exists only after the reminder dialog has been built, so the null check
	 * covers the first bindMatch.
	 */
	private void updateReminderButton() {
		if (reminderViews.deleteButton != null) {
			reminderViews.deleteButton.setVisibility(reminderSet ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	/**
	 * Rebuilds the reminder table with selectedIndex rows and a separator line between neighbours.
	 * Each row's tag is its index into reminderOptions, and tapping a row highlights it and puts
	 * its minutes text on the done button's tag for the done handler.
	 */
	private void buildReminderOptions(int selectedIndex, TableLayout table) {
		table.removeAllViews();
		updateReminderButton();

		for (int i = 0; i < selectedIndex; i++) {
			if (i > 0) {
				View line = LayoutInflater.from(activity).inflate(
						R.layout.bg_line_layout1, null);
				table.addView(line);
			}
			TextView text = new TypefaceTextView(activity, null);

			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(
							activity, 40f));
			text.setLayoutParams(params);
			text.setTextSize(18f);
			int textColor = 0xFF4F4D4E;
			text.setTextColor(textColor);
			Typeface typeface = Typeface.createFromAsset(
					activity.getAssets(),
					"fonts/Linotype - AvenirLTStd-Book.otf");
			text.setTypeface(typeface);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource(0);
			text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int total = reminderViews.table.getChildCount();

					for (int j = 0; j < reminderViews.table.getChildCount(); j++) {
						View viewDes = reminderViews.table.getChildAt(j);
						if (viewDes instanceof TypefaceTextView) {
							viewDes.setBackground(null);
							viewDes.setBackgroundResource(0);
						}

					}

					int position = (Integer) v.getTag();
					int background = R.drawable.quick_action_item_selected_bg;

					if (total == 1) {
						background = R.drawable.quick_action_item_selected_bg;
					} else if (position == 0) {
						background = R.drawable.quick_action_item_selected_bg_first;
					} else if (position == total - 1) {
						background = R.drawable.quick_action_item_selected_bg_last;
					} else {
						background = R.drawable.quick_action_item_selected_bg_middle;
					}

					v.setBackgroundResource(background);

					reminderViews.doneButton.setTag(reminderOptions[position]);

				}
			});
			text.setText(reminderOptions[i]
					+ " "
					+ activity.getResources().getString(
							R.string.medal_medally_minutes_before));
			text.setTag(i);
			table.addView(text);
		}
	}

	/**
	 * Starts a new five-minute bitrate window with an empty log.
	 */
	private void resetBitrateCounters() {
		tickCount = 0;
		windowBytes = 0;
		bitrateLog = "";
	}

	/**
	 * Clears the global purchase, trial and upload flags. Wake locks are released only when both
	 * exist, and a playing player is released along with its session check.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("FragFixtures.onDestroyView");
		AppConfig.isPurchasePending = false;
		AppConfig.isTrialActive = false;
		AppConfig.pendingUploadIndex = 0;
		
		if (wakeLock != null && cpuWakeLock != null) {
			wakeLock.release();
			cpuWakeLock.release();
		}
		if (views.playerView.isPlaying()) {
			AppConfig.isFixturesLoaded = false;
			views.playerView.release();
			stopStreamCheck();
		}
		if (streamServer != null) {
			streamServer.stop();
		}
		NanoHTTPD server = localServer;
		if (server != null) {
			server.stop();
			Logger.debug("Local server is stopped");
		}

	}

	/**
	 * Cancels and purges all three static timers and nulls them with their tasks so onResume makes
	 * new ones. An active playing player is only paused; otherwise the player is released, the
	 * session check stopped and liveStopped cleared.
	 */
	@Override
	public void onPause() {
		super.onPause();

		Logger.info("Fixture list paused...");
		if (fixtureTimer != null) {
			fixtureTimer.cancel();
			fixtureTimer.purge();
			fixtureTimer = null;
			Logger.info("Fixture list cancel the timer1...");
		}
		if (fixtureTask != null) {
			fixtureTask.cancel();
			fixtureTask = null;
			Logger.info("Fixture list cancel the timer task1...");
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
			Logger.info("Fixture list cancel the timer2...");
		}

		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
			Logger.info("Fixture list cancel the timer task2...");
		}
		
		if (minuteTimer != null) {
			minuteTimer.cancel();
			minuteTimer.purge();
			minuteTimer = null;
			Logger.info("Fixture list cancel the timer3...");
		}

		if (minuteTask != null) {
			minuteTask.cancel();
			minuteTask = null;
			Logger.info("Fixture list cancel the timer task3...");
		}
		
		if (playerActive && views.playerView.isPlaying()) {
			views.playerView.pause();
		} else {
			views.playerView.release();
			stopStreamCheck();
			liveStopped = false;
		}
	}

	/**
	 * Acts only while AppConfig.isFixturesLoaded is true, and clears it, so repeat calls do
	 * nothing; callers that need the stop set the flag just before.
	 */
	public void stopLivePlayer() {
		if(AppConfig.isFixturesLoaded){
			AppConfig.isFixturesLoaded = false;
			views.playerView.release();
			liveStopped = false;
			views.playerFrame.setVisibility(View.GONE);
			views.matchInfo.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * True in the state message 1 leaves behind, with both header and player hidden.
	 */
	public boolean isPlayerHidden(){
		return (views.matchInfo.getVisibility()
				== View.GONE)
				&&
				(views.playerFrame
						.getVisibility()
						== View.GONE);
	}
	
	/**
	 * Starts the timers missing after onPause: adapter redraw every second, refreshFixtures every
	 * 3 * 60 * 1000 = 180000 ms (skipped while playerActive), and the match clock every 500 ms,
	 * each first run at once. It also shows a one-time interruption or cast message for a
	 * watchable in-progress match while no stream is loaded, and clears the flag that triggered
	 * it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		FirebaseTracker.getInstance().logScreen(getActivity(), "sports_fixtures", FragFixtures.class.getSimpleName());
		Logger.info("Fixture list starts...");

		if (fixtureTask == null) {
			fixtureTask = new TimerTask() {
				@Override
				public void run() {
					refreshAdapter();
				}
			};
		}

		if (fixtureTimer == null) {
			fixtureTimer = new Timer(true);
			fixtureTimer.schedule(fixtureTask, 0, 1000);
			Logger.info("Fixture list starts the timer2...");
		}

		if (refreshTask == null) {
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					if(!playerActive) {
						liveStopped = false;
						refreshFixtures();
					}
				}
			};
		}

		if (refreshTimer == null) {
			refreshTimer = new Timer(true);
			refreshTimer.schedule(refreshTask, 0, 3 * 60 * 1000);
			Logger.info("Fixture list starts the timer1...");
		}
		
		if (minuteTask == null) {
			minuteTask = new TimerTask() {
				@Override
				public void run() {
					Logger.debug("showingMatchTimeInSecTask");
					updateMatchMinute();
				}
			};
		}

		if (minuteTimer == null) {
			minuteTimer = new Timer(true);
			minuteTimer.schedule(minuteTask, 0, 500);
			Logger.info("Fixture list starts the timer3...");
		}
		if (!AppConfig.isFixturesLoaded  && selectedFixture != null && canWatchLive() && selectedFixture.isMatchInProgress()) {
			if (AppConfig.isMatchLive) {
				MioTVUtils.showNonSubscribedDialog(getActivity(),R.string.msg_livestream_interrupted);
				AppConfig.isMatchLive = false;
			}
			if (AppConfig.isCastPaused) {
				MioTVUtils.showNonSubscribedMessage(getActivity(),AppConfig.castChannelName);
				AppConfig.isCastPaused = false;
			}
		
		} 

	}

	/**
	 * Runs on the 1-second timer thread; the empty background step moves notifyDataSetChanged to
	 * the main thread, skipped once the fragment is detached.
	 */
	public void refreshAdapter() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (getActivity() == null) {
					return;
				}
				
				
				fixtureAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

		}.execute(null, null, null);
	}

	/**
	 * Swaps the lineup tab arrow for its done variant, and back.
	 */
	public void setLineupArrowState(boolean isDone) {
		if (isDone) {
			lineupArrow.setVisibility(View.GONE);
			lineupArrowDone.setVisibility(View.VISIBLE);
		} else {
			lineupArrow.setVisibility(View.VISIBLE);
			lineupArrowDone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(Exception e) {
		
	}
	
	/**
	 * Settings opens MeActivity with page 306 on the tablet layout and MePhoneActivity with page 5
	 * otherwise; "No" only dismisses.
	 */
	public void showSettingsDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setMessage(R.string.show_settings_mobile_dialog);
		dialogBuilder.setTitle("Acme Stream");
		dialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i;
				int page;
				 if(AppConfig.isTabletUi ){
				i = 
						new Intent();
				i.setClass(activity,
				MeActivity.class);
				page = 306;
				 } else {
				 i = new Intent();
				 i.setClass(activity,
							MePhoneActivity.class);
					 page = 5;
				 }
				i.putExtra("page", page);
				activity.startActivity(i);
			}
		});

		dialogBuilder.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int id) {
												dialog.dismiss();
											}
										});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
		
	}

	/**
	 * Only an active player hands the area back to the match header when a stream ends.
	 */
	@Override
	public void onPlaybackEnded() {
		if(playerActive) {
			views.matchInfo.setVisibility(View.VISIBLE);
			views.playerFrame.setVisibility(View.GONE);
			views.playerView.release();
		}
	}

	/**
	 * The player frame is shown at once, but the stream is taken only while the fragment is
	 * visible: the DRM object and channel code are stored, any earlier playback is released, and
	 * playMatchVideo starts the new one.
	 */
	@Override
	public void onStreamReady(String url, String temp, DrmAndAesObject object) {
		views.playerFrame.setVisibility(View.VISIBLE);
		views.matchInfo.setVisibility(View.GONE);
		if (isVisible()) {
			System.out.println("HAPPPIEEEEE");
			this.drmObject = object;
			String drmKey = drmObject.getKeyID();
			String token = drmObject.getDRMToken();
			String licenseURL = drmObject.getLicenseURL();
			boolean isDRM = (drmObject.getFlag().trim()
					.equalsIgnoreCase("drm")) ? true :false;
			this.channelCode = temp;
			views.playerView.release();
			playMatchVideo();
		}
	}

	/**
	 * Same timer teardown as onPause, except the player is released, and the session check
	 * stopped, only while it is playing.
	 */
	@Override
	public void onCancel() {
		if(views.playerView.isPlaying()) {
			AppConfig.isFixturesLoaded = false;
			views.playerView.release();
			stopStreamCheck();
		}
		Logger.info("Fixture list paused...");
		if (fixtureTimer != null) {
			fixtureTimer.cancel();
			fixtureTimer.purge();
			fixtureTimer = null;
			Logger.info("Fixture list cancel the timer1...");
		}
		if (fixtureTask != null) {
			fixtureTask.cancel();
			fixtureTask = null;
			Logger.info("Fixture list cancel the timer task1...");
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
			Logger.info("Fixture list cancel the timer2...");
		}

		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
			Logger.info("Fixture list cancel the timer task2...");
		}
		
		if (minuteTimer != null) {
			minuteTimer.cancel();
			minuteTimer.purge();
			minuteTimer = null;
			Logger.info("Fixture list cancel the timer3...");
		}

		if (minuteTask != null) {
			minuteTask.cancel();
			minuteTask = null;
			Logger.info("Fixture list cancel the timer task3...");
		}
	}

	/**
	 * Runs only while playerActive is false and the network is up. It stops the periodic check and
	 * asks once whether the session is still valid; false pauses and shows the kick dialog, whose
	 * button finishes the activity, and true shows the livestream error and returns to the match
	 * header.
	 */
	@Override
	public void onIdle(final String temp) {
		Logger.debug("EXIT - "+temp);
		if(!playerActive) {
			if (MioTVUtils.isNetworkAvailable(activity)) {
				stopStreamCheck();
				AppConfig.castClient.checkSession(drmObject.getUserToken(),
						new ResultCallback() {

							@Override
							public void onFailure(Object object) {

							}

							@Override
							public void onSuccess(final Object result) {
								Logger.debug("checkResult from exit = " +result);
								if (!(Boolean) result) {
									views.playerView.pause();
									final KickUserDialog dialog = new KickUserDialog(
											getActivity());
									Logger.debug("checkResult  "+ "isIn_home_pass= " + AppConfig.currentUser.isPremium()
											+ ",authorize_device = " + AppConfig.currentUser.isGuest());

									// A premium user on a guest device gets the home dialog, loses
									// the guest mark and has the main screen refreshed; every
									// other user gets the second-device dialog.
									if (AppConfig.currentUser.isPremium()
											&& AppConfig.currentUser.isGuest()) {

										if (!dialog.isShown())
											dialog.showDialog(KickUserDialog.TYPE_HOME, 0);

									AppConfig.currentUser.setGuest(false);

									MioTVUtils.refreshMainScreen();
									} else{
									if (!dialog.isShown())
										dialog.showDialog(KickUserDialog.TYPE_SECOND, KickUserDialog.TYPE_LIVESTREAM);
									}
									
									dialog.getView().findViewById(
											R.id.button)
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(
														View arg0) {
													dialog.hide();
													getActivity().finish();
												}
											});
								} else {
									MioTVUtils.showNonSubscribedMessage(activity, AppConfig.livestreamErrorMessage);
									views.matchInfo.setVisibility(View.VISIBLE);
									views.playerFrame.setVisibility(View.GONE);
									// isFixturesLoaded is set just before stopLivePlayer because
									// that method does nothing unless the flag is true; it then
									// clears it and releases the player.
									AppConfig.isFixturesLoaded = true;
									stopStreamCheck();
									stopLivePlayer();
								}
							}

						}, "Live");
			} else {
				Toast.makeText(activity, "Network error!Please check your network.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Periodic session check scheduled by startStreamCheck. A false result releases the player,
	 * stops further checks and shows the kick dialog, whose button finishes the activity; a
	 * failure is only printed.
	 */
	private class StreamCheckTask extends TimerTask {

		@Override
		public void run() {

			AppConfig.castClient.checkSession(drmObject.getUserToken(),
					new ResultCallback() {

						@Override
						public void onSuccess(final Object result) {
							Logger.debug("checkResult = " +result);
							if (!(Boolean) result) {
								views.playerView.release();
								stopStreamCheck();
								final KickUserDialog dialog = new KickUserDialog(
										getActivity());
								Logger.debug("checkResult  "+ "isIn_home_pass= " + AppConfig.currentUser.isPremium()
										+ ",authorize_device = " + AppConfig.currentUser.isGuest());

								if (AppConfig.currentUser.isPremium()
										&& AppConfig.currentUser.isGuest()) {


									dialog.showDialog(KickUserDialog.TYPE_HOME, 0);
								

								AppConfig.currentUser.setGuest(false);

								MioTVUtils.refreshMainScreen();
								} else{
								
									dialog.showDialog(KickUserDialog.TYPE_SECOND, KickUserDialog.TYPE_FOOTBALL);
								}
								
								dialog.getView().findViewById(
										R.id.button)
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(
													View arg0) {
												dialog.hide();
												getActivity().finish();
											}
										});
							}

						}

						@Override
						public void onFailure(Object object) {
							System.out.println("LIVE STREAM ERROR");
						}

					}, "Live");
		}
	}

	@Override
	public void onBuffering() {
		// The spinner shows during buffering for an in-progress match or an active player; onReady
		// hides it on the same conditions.
		if (selectedFixture.isMatchInProgress()) {
			if (playerProgress != null) {
				playerProgress
						.setVisibility(View.VISIBLE);
			}
		}
		if(playerActive) {
			if (playerProgress != null) {
				playerProgress
						.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onReady() {
		if (selectedFixture.isMatchInProgress()) {
			if (playerProgress != null) {
				playerProgress.setVisibility(View.GONE);
			}
		}
		if(playerActive) {
			if (playerProgress != null) {
				playerProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing unless the fixture and both teams exist. It draws teams, colours, stadium image
	 * and score, then one of three states: in-match (watch button and live channel), pre-match
	 * (date and reminder dialog) or past (past-match actions when there is no EPG menu). An empty
	 * score leaves the previous score text.
	 */
	public void bindMatch(FixtureVO fixture, String score, String extraScore, Boolean isRefresh) {
		if (fixture != null && fixture.getHomeTeam() != null && fixture.getAwayTeam() != null) {
			this.selectedFixture = fixture;
			TeamVO homeTeam = fixture.getHomeTeam();
			TeamVO awayTeam = this.selectedFixture.getAwayTeam();
			reminderSet = false;
			MioTVUtils.loadImage(activity, views.matchHomeImage, AppConfig.imageBaseUrl + homeTeam.getLogoImage());
			MioTVUtils.loadImage(activity, views.matchAwayImage, AppConfig.imageBaseUrl + awayTeam.getLogoImage());
			views.matchHomeInfo.setText(homeTeam.getName());
			views.matchAwayInfo.setText(awayTeam.getName());
			boolean watchAllowed = true;
			Integer homeColor = homeTeam.getShirtColor(true);
			Integer awayColor;
			// The away team switches to its alternate colour when its kit clashes with the home team's
			if (!TextUtils.isEmpty(homeTeam.getPrimaryColorRgb()) && !TextUtils.isEmpty(awayTeam.getSecondaryColorRgb())
					&& awayTeam.getSecondaryColorRgb().equals(homeTeam.getPrimaryColorRgb())) {
				awayColor = awayTeam.getShirtColor(true);
			} else {
				awayColor = awayTeam.getShirtColor(false);
			}
			// Missing shirt colours fall back to fixed colours, one for home and one for away.
			views.homeLayout.setBackgroundColor(homeColor != null ? homeColor.intValue() : Color.parseColor("#FF717790"));
			if (awayColor != null) {
				views.awayLayout.setBackgroundColor(awayColor);
			} else {
				views.awayLayout.setBackgroundColor(Color.parseColor("#FF760612"));
			}
			String stadiumImage = this.selectedFixture.getStadium() + ".png";
			String stadiumBaseUrl;
			// Pre-match fixtures use the blurred stadium image set, all others the sharp set; the
			// file name is the stadium value plus ".png".
			if (this.selectedFixture.isPreMatch()) {
				stadiumBaseUrl = "https://media.example/Football/Stadiums/Blur/";
			} else {
				stadiumBaseUrl = "https://media.example/Football/Stadiums/Sharp/";
			}
			MioTVUtils.loadImage(activity, matchInfoBg, stadiumBaseUrl + stadiumImage);
			if (!TextUtils.isEmpty(score)) {
				// With an extra score, the main view shows the extra score and the plain score
				// moves to the small penalty view.
				if (TextUtils.isEmpty(extraScore)) {
					views.matchScoreInfo.setText(score);
					views.matchScorePenalty.setVisibility(View.GONE);
				} else {
					views.matchScorePenalty.setText(score);
					views.matchScorePenalty.setVisibility(View.VISIBLE);
					views.matchScoreInfo.setText(extraScore);
				}
			}
			if (this.selectedFixture.isMatchInProgress()) {
				int networkType = MioTVUtils.getNetworkType(activity);
				Logger.debug("isInGame");
				views.preMatchBanner.setVisibility(View.GONE);
				views.inMatchBanner.setVisibility(View.VISIBLE);
				views.pastMatchBanner.setVisibility(View.GONE);
				// The channel is looked up again from a numeric schedule id on every bind, so a
				// changed schedule id takes effect.
				if (!TextUtils.isEmpty(this.selectedFixture.getScheduleId())
						&& TextUtils.isDigitsOnly(this.selectedFixture.getScheduleId())) {
					this.selectedFixture.setChannel(ChannelDao.getChannelById(activity,
							Integer.parseInt(this.selectedFixture.getScheduleId()), false));
				}
				views.watchLiveText.setText("Watch Live");
				RelativeLayout.LayoutParams layoutParams;
				Activity context;
				float buttonWidth;
				if (this.selectedFixture.getChannel() != null && this.selectedFixture.getChannel().isLive()) {
					currentLiveChannel = this.selectedFixture.getChannel();
					// A match in AppConfig.channelInfoMap plays the subscribed channel at once
					// when live streaming is on and the network type is 1 or login is required;
					// otherwise it becomes "Watch Free", with a channel whose id (parsed as an
					// int) and short name come from the map entry.
					if (AppConfig.channelInfoMap.containsKey(this.selectedFixture.getRoundName())) {
						if (AppConfig.isLiveStreamActive) {
							String channelName = "Channel Name: " + this.selectedFixture.getChannel().getShortName();
							if (MioTVUtils.isSubscribedChannel(this.selectedFixture.getChannel().getShortName())
									&& (networkType == 1 || AppConfig.isLoginRequired)) {
								watchWorldCup();
								watchAllowed = false;
							} else {
								ChannelItem2 channelItem = AppConfig.channelInfoMap.get(this.selectedFixture.getRoundName());
							}
						}
						if (watchAllowed) {
							views.watchLiveText.setText("Watch Free");
							currentLiveChannel = new Channel();
							ChannelItem2 channelItem = AppConfig.channelInfoMap.get(this.selectedFixture.getRoundName());
							currentLiveChannel.setId(Integer.parseInt(channelItem.getId()));
							currentLiveChannel.setShortName(channelItem.getGenre());
						}
					} else {
						// A live match outside the map keeps the header showing and the player
						// hidden. liveStopped becomes true unless it already is, or unless a
						// purchase is pending while the player is playing.
						if (canWatchLive() && (networkType == 1 || AppConfig.isLoginRequired)) {
							views.playerFrame.setVisibility(View.GONE);
							views.matchInfo.setVisibility(View.VISIBLE);
							if (views.playerView.isPlaying() ? !AppConfig.isPurchasePending && !liveStopped : !liveStopped) {
								liveStopped = true;
							}
						} else {
							views.playerFrame.setVisibility(View.GONE);
							views.matchInfo.setVisibility(View.VISIBLE);
						}
						watchAllowed = false;
					}
					views.watchLiveText.setVisibility(View.VISIBLE);
					views.watchLiveImage.setVisibility(View.VISIBLE);
					views.watchLiveButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (MioTVUtils.getNetworkType(activity) != 1
									&& !AppConfig.isLoginRequired) {
								showSettingsDialog();
							} else {
								playLiveChannel(currentLiveChannel);
							}
						}
					});
					views.orientationChange.setOnClickListener(new WatchClickListener(currentLiveChannel,
							views.watchLiveButton, this.selectedFixture, watchAllowed));
					// The watch button is 210 dp wide with its label and icon, and 80 dp without
					// them when no live channel exists.
					layoutParams = (RelativeLayout.LayoutParams) views.watchLiveButton.getLayoutParams();
					context = getActivity();
					buttonWidth = 210.0F;
				} else {
					Toast.makeText(activity, "The live channel is not available for now.\nPlease try again later.",
							Toast.LENGTH_LONG).show();
					views.matchInfo.setVisibility(View.VISIBLE);
					views.watchLiveText.setVisibility(View.GONE);
					views.watchLiveImage.setVisibility(View.GONE);
					views.watchLiveButton.setOnClickListener(null);
					layoutParams = (RelativeLayout.LayoutParams) views.watchLiveButton.getLayoutParams();
					context = getActivity();
					buttonWidth = 80.0F;
				}
				layoutParams.width = DisplayUtils.dpToPx(context, buttonWidth);
				views.watchLiveButton.setLayoutParams(layoutParams);
			} else if (this.selectedFixture.isPreMatch()) {
				Logger.debug("isPreGame");
				views.preMatchBanner.setVisibility(View.VISIBLE);
				views.inMatchBanner.setVisibility(View.GONE);
				views.pastMatchBanner.setVisibility(View.GONE);
				views.preMatchDate.setText(this.selectedFixture.formatDateTimeHeader());
				// Reminders are keyed by the round name as an int, so the round name must be
				// numeric here.
				int matchId = Integer.parseInt(this.selectedFixture.getRoundName());
				if (AppConfig.reminderMap.containsKey(matchId)) {
					reminderSet = true;
					String reminderTime = AppConfig.reminderMap.get(matchId).getReminderTime();
					String matchTime = AppConfig.reminderMap.get(matchId).getStartTime();
					String minutes = String.valueOf(dateHelper.minutesBetween(reminderTime, matchTime));
					views.reminderTextPad.setText(minutes + " minutes");
				} else {
					views.reminderTextPad.setText("Set Reminder");
				}
				updateReminderButton();
				views.remindMeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Row count is minutesLeft / 15, from the kickoff time read in the
						// Europe/London zone. Kickoff in 40 minutes gives 39 and 2 rows (15, 30);
						// more than 61 minutes keeps 60 and all 4 rows; under a minute gives none;
						// a parse error keeps 60.
						int minutesLeft = 60;
						try {
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
							format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
							Date matchDate = format.parse(selectedFixture.getMatchDate());
							Date now = new Date();
							long diff = matchDate.getTime() - now.getTime();
							long minutes = diff / 1000L / 60L;
							if (minutes < 1L) {
								minutesLeft = 0;
							} else if (minutes <= 61L) {
								minutesLeft = (int) (diff / 1000L / 60L - 1L);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The dialog is built once and reused. Its handlers read selectedFixture
						// when clicked, so they act on whichever fixture is selected at that
						// moment.
						if (views.reminderDialog == null) {
							views.reminderDialog = new QuickActionDialog(activity, 1, Boolean.TRUE);
							View content = inflater.inflate(R.layout.highlights_remind_layout_v5, null);
							reminderViews.cancelButton = (Button) content.findViewById(R.id.quick_action_cancel_btn);
							reminderViews.doneButton = (Button) content.findViewById(R.id.quick_action_done_btn);
							reminderViews.table = (TableLayout) content.findViewById(R.id.remind_me_table);
							reminderViews.deleteButton = (Button) content.findViewById(R.id.quick_action_delete_btn);
							reminderViews.deleteButton.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									MioTVUtils.cancelWorldCupReminder(selectedFixture);
									reminderSet = false;
									views.reminderDialog.dismiss();
									views.reminderTextPad.setText("Set Reminder");
									updateReminderButton();
								}
							});
							reminderViews.cancelButton.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									reminderViews.doneButton.setTag(null);
									views.reminderDialog.dismiss();
								}
							});
							reminderViews.doneButton.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									// The done tag is null until a row is picked, and cancel
									// resets it, so tapping done without a choice does nothing.
									if (view.getTag() != null) {
										String minutes = reminderViews.doneButton.getTag().toString();
										MioTVUtils.addWorldCupReminder(selectedFixture, minutes, activity);
										reminderViews.doneButton.setTag(null);
										views.reminderTextPad.setText(minutes + " minutes");
										views.reminderDialog.dismiss();
										reminderSet = true;
										updateReminderButton();
									}
								}
							});
							views.reminderDialog.setContentView(content);
						}
						buildReminderOptions(minutesLeft / 15, reminderViews.table);
						views.reminderDialog.show(v);
					}
				});
			} else {
				Logger.debug("isPastGame");
				views.preMatchBanner.setVisibility(View.GONE);
				views.inMatchBanner.setVisibility(View.GONE);
				views.pastMatchBanner.setVisibility(View.GONE);
				// Every banner is hidden first; showPastMatchActions shows the past-match banner
				// again when there is no EPG menu.
				if (!epgMenuFound) {
					showPastMatchActions();
				}
			}
		}
	}

	public void setReminderText(String text) {
		views.reminderTextPad.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Each nav tab marks its own arrow, turns its label white and creates a fresh fragment for
		// the selected fixture; the lineup tab shows its plain arrow, not the done one. The news
		// and video tabs take the round name here, while selectFixture rebuilds them from the
		// fixture.
		currentFragment = null;
		switch (v.getId()) {
		case R.id.nav_head:
			highlightArrow.setVisibility(View.GONE);
			statArrow.setVisibility(View.GONE);
			headArrow.setVisibility(View.VISIBLE);
			lineupArrow.setVisibility(View.GONE);
			lineupArrowDone.setVisibility(View.GONE);
			newsArrow.setVisibility(View.GONE);
			videoArrow.setVisibility(View.GONE);

			navHighlightText.setTextColor(getResources().getColor(R.color.light_gray));
			navStatText.setTextColor(getResources().getColor(R.color.light_gray));
			navHeadText.setTextColor(getResources().getColor(R.color.white));
			navLineupText.setTextColor(getResources().getColor(R.color.light_gray));
			navNewsText.setTextColor(getResources().getColor(R.color.light_gray));
			navVideoText.setTextColor(getResources().getColor(R.color.light_gray));

			currentFragment = new FragHead2Head(selectedFixture);
			break;
		case R.id.nav_highlight:
			highlightArrow.setVisibility(View.VISIBLE);
			statArrow.setVisibility(View.GONE);
			headArrow.setVisibility(View.GONE);
			lineupArrow.setVisibility(View.GONE);
			lineupArrowDone.setVisibility(View.GONE);
			newsArrow.setVisibility(View.GONE);
			videoArrow.setVisibility(View.GONE);

			navHighlightText.setTextColor(getResources().getColor(R.color.white));
			navStatText.setTextColor(getResources().getColor(R.color.light_gray));
			navHeadText.setTextColor(getResources().getColor(R.color.light_gray));
			navLineupText.setTextColor(getResources().getColor(R.color.light_gray));
			navNewsText.setTextColor(getResources().getColor(R.color.light_gray));
			navVideoText.setTextColor(getResources().getColor(R.color.light_gray));

			currentFragment = new FragHighlight(selectedFixture);
			break;
		case R.id.nav_lineup:
			
			highlightArrow.setVisibility(View.GONE);
			statArrow.setVisibility(View.GONE);
			headArrow.setVisibility(View.GONE);
			lineupArrow.setVisibility(View.VISIBLE);
			lineupArrowDone.setVisibility(View.GONE);
			newsArrow.setVisibility(View.GONE);
			videoArrow.setVisibility(View.GONE);

			navHighlightText.setTextColor(getResources().getColor(R.color.light_gray));
			navStatText.setTextColor(getResources().getColor(R.color.light_gray));
			navHeadText.setTextColor(getResources().getColor(R.color.light_gray));
			navLineupText.setTextColor(getResources().getColor(R.color.white));
			navNewsText.setTextColor(getResources().getColor(R.color.light_gray));
			navVideoText.setTextColor(getResources().getColor(R.color.light_gray));

			currentFragment = new LineUpFragmentTab(selectedFixture,
					selectedFixture.getRoundName());
			break;
		case R.id.nav_news:
			
			highlightArrow.setVisibility(View.GONE);
			statArrow.setVisibility(View.GONE);
			headArrow.setVisibility(View.GONE);
			lineupArrow.setVisibility(View.GONE);
			lineupArrowDone.setVisibility(View.GONE);
			newsArrow.setVisibility(View.VISIBLE);
			videoArrow.setVisibility(View.GONE);

			navHighlightText.setTextColor(getResources().getColor(R.color.light_gray));
			navStatText.setTextColor(getResources().getColor(R.color.light_gray));
			navHeadText.setTextColor(getResources().getColor(R.color.light_gray));
			navLineupText.setTextColor(getResources().getColor(R.color.light_gray));
			navNewsText.setTextColor(getResources().getColor(R.color.white));
			navVideoText.setTextColor(getResources().getColor(R.color.light_gray));

			currentFragment = new NewsMatchFragment(
					selectedFixture.getRoundName());
			break;
		case R.id.nav_stat:
			
			highlightArrow.setVisibility(View.GONE);
			statArrow.setVisibility(View.VISIBLE);
			headArrow.setVisibility(View.GONE);
			lineupArrow.setVisibility(View.GONE);
			lineupArrowDone.setVisibility(View.GONE);
			newsArrow.setVisibility(View.GONE);
			videoArrow.setVisibility(View.GONE);

			navHighlightText.setTextColor(getResources().getColor(R.color.light_gray));
			navStatText.setTextColor(getResources().getColor(R.color.white));
			navHeadText.setTextColor(getResources().getColor(R.color.light_gray));
			navLineupText.setTextColor(getResources().getColor(R.color.light_gray));
			navNewsText.setTextColor(getResources().getColor(R.color.light_gray));
			navVideoText.setTextColor(getResources().getColor(R.color.light_gray));

			currentFragment = new FragStatistics(selectedFixture);
			break;
		case R.id.nav_video:
			
			highlightArrow.setVisibility(View.GONE);
			statArrow.setVisibility(View.GONE);
			headArrow.setVisibility(View.GONE);
			lineupArrow.setVisibility(View.GONE);
			lineupArrowDone.setVisibility(View.GONE);
			newsArrow.setVisibility(View.GONE);
			videoArrow.setVisibility(View.VISIBLE);

			navHighlightText.setTextColor(getResources().getColor(R.color.light_gray));
			navStatText.setTextColor(getResources().getColor(R.color.light_gray));
			navHeadText.setTextColor(getResources().getColor(R.color.light_gray));
			navLineupText.setTextColor(getResources().getColor(R.color.light_gray));
			navNewsText.setTextColor(getResources().getColor(R.color.light_gray));
			navVideoText.setTextColor(getResources().getColor(R.color.white));

			currentFragment = new VideosMatchFragment(
					selectedFixture.getRoundName());
			break;
		default:
			break;
		}
		showDetailFragment(currentFragment);
	}

	/**
	 * Builds the watch details from selectedFixture: rating is minutes since kickoff, year the
	 * numeric round name, description and image the team logo names, language and subtitle the
	 * team names. It prefers the channel found by a numeric schedule id; worldCupChannel keeps its
	 * earlier value when the id is not numeric, and otherwise a copy of the fixture's channel id
	 * and short name is used. isFixturesLoaded is set before watching.
	 */
	public void watchWorldCup() {
		BPLWatchDetailVO watchDetailVO = new BPLWatchDetailVO();
		watchDetailVO.setRating(selectedFixture.getMinutesSinceKickoff());
		watchDetailVO.setTitle("WORLDCUP");
		watchDetailVO.setYear(Integer.parseInt(selectedFixture.getRoundName()));
		watchDetailVO.setDescription(selectedFixture.getHomeTeam().getLogoName());

		watchDetailVO.setImageUrl(selectedFixture.getAwayTeam().getLogoName());
		watchDetailVO.setLanguage(selectedFixture.getHomeTeam().getName());

		watchDetailVO
				.setSubtitle(selectedFixture.getAwayTeam().getName());

		watchDetailVO.setWatched(false);
		Channel liveChannel = new Channel();
		if(selectedFixture.getChannel() != null){
			liveChannel.setId(selectedFixture.getChannel().getId());
			liveChannel.setShortName(selectedFixture.getChannel().getShortName());
		}
		if (!TextUtils.isEmpty(selectedFixture.getScheduleId()) && TextUtils.isDigitsOnly(selectedFixture.getScheduleId())) {
			worldCupChannel = ChannelDao.getChannelById(activity, Integer.parseInt(selectedFixture.getScheduleId()),false);
		}
		AppConfig.isFixturesLoaded = true;
		if(worldCupChannel != null){
			watchChannel(worldCupChannel, watchDetailVO);
		}else{
			watchChannel(liveChannel, watchDetailVO);
		}
	}

	private Channel worldCupChannel;
	
	/**
	 * Launches the channel only when MioTVUtils grants access; when it does not, confirming the
	 * prompt returns the pane to the match header. On success the watch is logged to analytics,
	 * then the player is launched.
	 */
	public void watchChannel(Channel channel, BPLWatchDetailVO watchDetailVO) {
		if (MioTVUtils.checkWatchAccessWithListener(activity, "0",
				channel.getShortName(), channel.getId()
						+ "", watchDetailVO,
				AnalyticsUtils.matchDetailBanner, new PromptDialog.OnDialogActionListener() {

					@Override
					public void onConfirm() {
						views.playerFrame.setVisibility(View.GONE);
						views.matchInfo.setVisibility(View.VISIBLE);
					}
				})) {
			String venueName = AppConfig.defaultVenueName;
			AnalyticsUtils.trackWatchLiveSports(
					venueName,
					MioTVUtils
							.isCompetitionSubscribed(venueName),
					MioTVUtils
							.isCompetitionSubscribed(
									AppConfig.defaultVenueName
									),
					AnalyticsUtils.matchDetailBanner, channel.getShortName());
			
			PlayerLauncher.watchBplChannel(activity,
					"0",
					channel.getShortName(), channel.getId()
							+ "",
							watchDetailVO);
		}
	}

	/**
	 * Captures the channel, fixture and watchAllowed from the bindMatch that created it, so a
	 * later click uses those values even if the selection changed.
	 */
	class WatchClickListener implements OnClickListener {
		Channel channel;
		View button;
		FixtureVO fixture;
		boolean watchAllowed;

		public WatchClickListener(Channel channel, View button, FixtureVO fixture, boolean watchAllowed) {
			this.channel = channel;
			this.button = button;
			this.fixture = fixture;
			this.watchAllowed = watchAllowed;
		}

		@Override
		public void onClick(View v) {
	
			final BPLWatchDetailVO watchDetailVO = new BPLWatchDetailVO();
			watchDetailVO.setRating(fixture.getMinutesSinceKickoff());
			watchDetailVO.setTitle("WORLDCUP");
			watchDetailVO.setYear(Integer.parseInt(fixture.getRoundName()));
			watchDetailVO.setDescription(fixture.getHomeTeam().getLogoName());

			watchDetailVO.setImageUrl(fixture.getAwayTeam().getLogoName());
			watchDetailVO.setLanguage(fixture.getHomeTeam().getName());

			watchDetailVO
					.setSubtitle(fixture.getAwayTeam().getName());

			watchDetailVO.setWatched(watchAllowed);
			// With live streaming on, an UnSubscribe user gets a subscribe dialog (verified) or an
			// extend dialog, and nothing plays. A user with an email sees the continue dialog once
			// while AppConfig.isSwipeEnabled is set, which the code clears. Anyone else has the
			// inline player released before watchChannel; without live streaming but with
			// watchAllowed, only the session check stops.
			if (AppConfig.isLiveStreamActive || watchAllowed) {
				if (AppConfig.isLiveStreamActive) {
					if(AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
						SubscriptionDialog subsDialg;
						if (AppConfig.currentUser.isVerified()) {
							subsDialg = new SubscriptionDialog(activity, SubscriptionDialog.STATE_SUBSCRIBE);
						} else {
							subsDialg = new SubscriptionDialog(activity, SubscriptionDialog.STATE_EXTEND);
						}
						subsDialg.show();
						return;
					}
					if (!AppConfig.currentUser.getEmail().equalsIgnoreCase("") && AppConfig.isSwipeEnabled) {
						AppConfig.isSwipeEnabled = false;
						SubscriptionDialog subsDialg = new SubscriptionDialog(activity, SubscriptionDialog.STATE_CONTINUE);
						subsDialg.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
							@Override
							public void onClick() {
								stopStreamCheck();
								AppConfig.isFixturesLoaded = false;
								views.playerView.release();
								watchChannel(channel, watchDetailVO);
							}
						});
						subsDialg.show();
						return;
					} else {
						stopStreamCheck();
						AppConfig.isFixturesLoaded = false;
						views.playerView.release();
					}
				} else {
					stopStreamCheck();
				}
				
				watchChannel(channel,watchDetailVO);
				
			} else {
				// Neither live streaming nor a free watch applies, so the user is sent to
				// settings: showPage(1) on the phone layout, openSettingsItem(1) on the tablet.
				if (!AppConfig.isTabletUi) {
					MioTVGOPhone.instance
							.showPage(1);
				} else {
					MioTVGO.instance
							.openSettingsItem(1);
				}
			}


		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("FragFixtures.onDestroy");
	}
}
