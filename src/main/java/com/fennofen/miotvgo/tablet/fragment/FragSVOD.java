/*
 * Shows the subscription video landing page: a row of genre tabs above a scrolling body of program
 * views, filled from a remote landing-page response. onCreateView sizes grid items from the screen
 * width, inflates the layout and calls loadData, whose background task fetches and parses programs
 * and genre names; back on the UI thread it builds the tabs and either replays the tab named by
 * the static lastGenre or shows everything. Tab clicks filter the program list and swap a new
 * SvodLandingView into the body. lastGenre and scrollPosition are static, so they outlive one
 * fragment instance and steer what a later instance reopens.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.MatchInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ProgramListFilter;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SvodLandingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FragSVOD extends CustomFragment {
	private View rootView;

	private LinearLayout topBar;
	private ScrollView scrollView;
	private LinearLayout bodyContainer;


	private Context context;
	private List programs;
	/**
	 * Filled by the background load; index x in this list is the tab index used for the view ids
	 * below.
	 */
	private ArrayList<String> genres = new ArrayList<String>();
	/**
	 * Keyed by tab container id (tabIdBase + index); selectTab walks it to reset every tab. A
	 * rebuild overwrites entries, since the ids repeat.
	 */
	private Map<Integer, View> genreTabs = new HashMap<>();

	/**
	 * Container ids are 5000 + index and underline ids 6000 + index; label ids are the bare index.
	 * Clicks pass the container id, so the third tab gives selectTab 5002.
	 */
	int tabIdBase = 5000;
	int underlineIdBase = 6000;

	ResultCallback screenListener;
	public static int screenWidth;
	public static int itemWidth;
	public static int itemHeight;
	public  static int scrollPosition = 0;
	private ProgressBar progressBar;
	/**
	 * Upper-case tab label to reopen once data arrives; set by the tag constructor and by each tab
	 * click.
	 */
	public static String lastGenre;
	/**
	 * Posted 200 ms after loading so the new landing view has content before scrolling; a zero
	 * offset is skipped and any failure is ignored.
	 */
	private  Runnable scrollRestorer = new Runnable() {
		@Override
		public void run() {
			try {
				if (scrollPosition > 0) {
					scrollView.scrollTo(0, scrollPosition); //y is vertical.
				}
			}catch (Exception e){}
		}
	};

	String tag;
	/**
	 * tag must be non-null. The no-arg constructor leaves lastGenre as an earlier instance set it.
	 */
	public FragSVOD(Object tag){
			lastGenre = (this.tag = tag.toString()).toUpperCase();
	}
	public FragSVOD(){}

	/**
	 * Builds one tab: a vertical container with the label at child 0 and a red underline at child
	 * 1, the layout that selectTab and the click handler rely on.
	 */
	private LinearLayout createGenreTab(int x){
		LinearLayout container = new LinearLayout(context);
		container.setId(tabIdBase + x);
		LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DisplayUtils.dpToPx(context, 50));
		containerLp.setMargins(0, DisplayUtils.dpToPx(context,5), DisplayUtils.dpToPx(context,15), 0);
		container.setLayoutParams(containerLp);
      	container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView label = new TextView(context);
		label.setPadding(0, DisplayUtils.dpToPx(context,5), 0, 0);
		// The "ALL" genre is shown as "HOME VIEW" for a logged-in user in home pass, else "ON THE
		// GO"; other genres are only upper-cased.
		String gen = genres.get(x).toUpperCase().equalsIgnoreCase("ALL")?(AppConfig.currentUser.isLoggedIn()&&AppConfig.currentUser.isInHomePass())?"HOME VIEW":"ON THE GO":genres.get(x).toUpperCase();
		label.setText(gen);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		label.setId(x);
		genreTabs.put(tabIdBase + x, container);

		LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(textViewLp);
		label.setGravity(Gravity.CENTER);
		label.getPaint().setFakeBoldText(true);

		// Width is 13 dp per character of the raw genre name, so a six-letter genre gets a 78 dp
		// underline.
		int w = DisplayUtils.dpToPx( context,13) * genres.get(x).length();
		View underline = new View(context);
		underline.setId(underlineIdBase + x);
		LinearLayout.LayoutParams underlineLp = new LinearLayout.LayoutParams(w,
				DisplayUtils.dpToPx(context, 2));
		underlineLp.gravity = Gravity.CENTER_HORIZONTAL;
		underlineLp.bottomMargin = DisplayUtils.dpToPx(context, 2);
		underlineLp.setMargins(0, DisplayUtils.dpToPx(context,5), 0, 0);
		underline.setLayoutParams(underlineLp);
		underline.setBackgroundColor(getResources().getColor(R.color.red));
		container.addView(label);
		container.addView(underline);
		return container;
	}

	/**
	 * Grabs the views, resets the global filter to "ALL", logs the screen and starts loadData;
	 * tabs and body are filled only when the load finishes.
	 */
	private View buildGenreTabs(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  		rootView = inflater.inflate(R.layout.frag_svod, container, false);
		bodyContainer = (LinearLayout) rootView.findViewById(R.id.svod_body);
		scrollView =(ScrollView)rootView.findViewById(R.id.sv_svod);
 		topBar = (LinearLayout) rootView.findViewById(R.id.top_bar);
		progressBar=(ProgressBar)rootView.findViewById(R.id.processbar);
		AppConfig.selectedFilter="ALL";

		trackScreenView(AppConfig.currentUser.isLoggedIn()&&AppConfig.currentUser.isInHomePass()?"homeview":"onthego");

		bodyContainer.removeAllViews();
		MioTVUtils.trackScreen("/androidtablet/svod");
		loadData();
		return rootView;

	}

//get selected perticular item
	private List filterPrograms(String filter){
		// Both "all" labels return a fresh copy of the programs followed by every partner-app sub
		// page.
		if(filter.equals("ALL")||filter.equals("HOME VIEW")||filter.equals("ON THE GO")) {
			 List filteredPrograms = new ArrayList<>();
			filteredPrograms.addAll(programs);
			//add partner apps match info to program list
			if(AppConfig.subPageList.size()>0) {
				for (int i = 0; i < AppConfig.subPageList.size(); i++) {
					filteredPrograms.add(AppConfig.subPageList.get(i));
				}
			}
			return filteredPrograms;
		}
		else {
			List filteredPrograms = new ArrayList<>();
			if(filter.equalsIgnoreCase(AppConfig.partnerAppsTitle)){

				//display only partner apps
				if(AppConfig.subPageList.size()>0) {
					// Returns the shared AppConfig list itself; when it is empty, the empty list
					// below is returned.
					return AppConfig.subPageList;
				}

			}else {
				// Each entry in programs is cast to MatchInfo and kept when its name matches the
				// filter, ignoring case.
				for (int i = 0; i < programs.size(); i++) {
					MatchInfo matchInfo = (MatchInfo) programs.get(i);
					if (matchInfo.getName().equalsIgnoreCase(filter)) {
						filteredPrograms.add(matchInfo);
					}
				}
			}
			return filteredPrograms;
		}

	}
// builds the genre tab bar
	private void buildGenreTabs() {
		topBar.removeAllViews();


	for (int i = 0; i < genres.size(); i++) {


			Logger.debug("TabName"+genres.get(i));
			LinearLayout tab = createGenreTab(i);
			topBar.addView(tab);
			// Highlights the tab, records its label as lastGenre, maps the two "all" labels back
			// to "ALL" for filtering, then redraws the body and logs the screen.
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTab(v.getId());
					TextView lbl = (TextView) ((LinearLayout) v).getChildAt(0);
						String labelText =lbl.getText().toString();
					FragSVOD.lastGenre=labelText;
					if(labelText.equalsIgnoreCase("ON THE GO")||labelText.equalsIgnoreCase("HOME VIEW")){
						labelText="ALL";
					}

						List programs = filterPrograms(labelText);
					showPrograms(programs, labelText);
					trackScreenView(lastGenre);

				}
			});
			}

// the first tab is selected by default
		selectTab(tabIdBase);


	}

	/**
	 * Same list as filterPrograms("ALL"), drawn directly when a load has no lastGenre to replay.
	 */
	private void showAllPrograms(){
		bodyContainer.removeAllViews();
		List programs = new ArrayList<>();
		programs.addAll(this.programs);

		//add partner apps match info to program list
		if(AppConfig.subPageList.size()>0) {
			for (int i = 0; i < AppConfig.subPageList.size(); i++) {
				programs.add(AppConfig.subPageList.get(i));
			}
		}
		// The screen name is kept out of lastGenre, which names a tab label to reopen: "onthego" names none, and
		// would leave the page empty on the next visit.
		String screenName=lastGenre!=null?lastGenre:(AppConfig.currentUser.isLoggedIn()&&AppConfig.currentUser.isInHomePass())?"homeview":"onthego";
		bodyContainer.addView(new SvodLandingView(context, programs, scrollView,screenName,screenListener), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * A list whose first item is a SubPageVO, as the partner-apps filter yields, gets a landing
	 * view without the page's ScrollView; any other list is also handed the ScrollView.
	 */
	private void showPrograms(List programs, String filter) {
		bodyContainer.removeAllViews();
		boolean isErosSubPage=false;
		if(programs.size()>0){
			if(programs.get(0) instanceof SubPageVO){
				isErosSubPage=true;
			}
		}
		if(isErosSubPage)
			bodyContainer.addView(new SvodLandingView(context, programs,lastGenre,screenListener), new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		else
			bodyContainer.addView(new SvodLandingView(context, programs, scrollView,lastGenre,screenListener), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Names are normalised by the tracker and logged with an "svod_" prefix.
	 */
	private void trackScreenView(String screenName) {
		screenName = FirebaseTracker.getInstance().formatName(screenName);
		Logger.debug("SCCREENVIEWV"+" svod_"+screenName);
		FirebaseTracker.getInstance().logScreen(getActivity(), "svod_"+screenName, MioTVGO.class.getSimpleName());
	}
	/**
	 * id must be a container id present in genreTabs. Every tab is reset to a white label with a
	 * hidden underline, then the chosen one gets a red label and a visible underline.
	 */
	private void selectTab(int id) {

		if (genreTabs != null) {
			Iterator<Integer> itr = genreTabs.keySet().iterator();
			while (itr.hasNext()) {
				int key = itr.next();
				LinearLayout container = (LinearLayout) genreTabs.get(key);
				TextView lbl = (TextView) container.getChildAt(0);
				lbl.setBackgroundResource(0);
				lbl.setTextColor(Color.WHITE);
				container.getChildAt(1).setVisibility(View.INVISIBLE);
			}

			LinearLayout container = (LinearLayout) genreTabs.get(id);
			TextView lbl = (TextView) container.getChildAt(0);
			lbl.setBackgroundResource(0);
			lbl.setTextColor(Color.RED);
			container.getChildAt(1).setVisibility(View.VISIBLE);
		}
	}

	private AsyncTask<Void, Void, String> loadTask;

	/**
	 * cancel(true) may interrupt the background fetch; clearing the field lets the next loadData
	 * start fresh.
	 */
	@Override
	public void cancelLoading(){
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public void loadData() {
		// Only one load is kept; the earlier task is cancelled so its results are not drawn after
		// the newer ones.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}



		loadTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(Void... params) {

				// Runs off the UI thread and replaces programs and genres, which onPostExecute
				// reads, so both must be set here before buildGenreTabs runs. The parsed list and
				// favourite call letters are also published to AppConfig; plan filtering applies
				// only when user info loads.
				String response = RemoteApi.getHomeLandingPage();
				programs = ResponseParser.parseChannels(response);
				AppConfig.searchResults = programs;
				AppConfig.favoriteChannelIds = ResponseParser.parseCallLetters(response);
				if (MioTVUtils.loadUserInfo(getActivity())) {
					programs = ProgramListFilter.filterByPlanNames(programs);
				}
			genres = ResponseParser.buildFilterNames(programs);
			return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The fragment may be detached by the time loading ends; without an activity no
				// views are touched.
				if(getActivity()==null)
					return;
				buildGenreTabs();

				Logger.info("lastGenre "+lastGenre);
				// Replays a click on the tab whose label equals lastGenre exactly, case included,
				// so lastGenre must be in upper-case label form.
				if(!TextUtils.isEmpty(lastGenre)){
					for (int i = 0; i < topBar.getChildCount(); i++) {
						LinearLayout tab = (LinearLayout) topBar.getChildAt(i);
						TextView lbl = (TextView) tab.getChildAt(0);
						String labelText = lbl.getText().toString();
						if (labelText.equals(lastGenre)){
							tab.callOnClick();
							break;
						}
					}
				}else{
					showAllPrograms();
				}
				progressBar.setVisibility(View.GONE);
				super.onPostExecute(result);
				new Handler().postDelayed(scrollRestorer, 200);
			}

		};
		// Uses the thread pool rather than AsyncTask's serial default, so it does not queue behind
		// other tasks; doInBackground ignores the Void array.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[]{null, null, null});

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		context = getActivity();
		// The hosting activity must implement ResultCallback or this cast throws; the listener is
		// passed to each SvodLandingView.
		screenListener= (ResultCallback) context;
		Logger.debug("CATCH UP ");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		screenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Five items per row after 80 dp of margin, height 1.48 × width: a 1280 px screen at
		// density 2 gives (1280 − 160) / 5 = 224 px wide and 331 px high.
		itemWidth= (screenWidth-DisplayUtils.dpToPx(context,80))/5;
		itemHeight =(int) (itemWidth*1.48f);
		return buildGenreTabs(inflater, container, savedInstanceState);
	}

}
