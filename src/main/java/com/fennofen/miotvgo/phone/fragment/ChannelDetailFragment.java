/*
 * Shows one channel's video-on-demand content on a phone: a three-column grid of hot items for
 * regular channels, or a list of match fixtures when the channel's EPG id is "Sports".
 * onCreateView starts loadData, whose background task looks the channel up through
 * MioTVUtils.findSvodData. When that task finishes, it sizes the grid, builds the adapters in
 * showContent, then starts a second task that refills the grid and restores the scroll position:
 * loadAllChannels for the key "ALL", loadGenre otherwise. All tasks share the loadTask field, so
 * starting one cancels the previous one, and onDetach cancels whatever is left. allItems, hotItems
 * and fixtures are written on background threads and read on the main thread in onPostExecute.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.adapter.BplFixtureAdapter;
import com.fennofen.miotvgo.phone.adapter.SvodGridAdapter;
import com.fennofen.miotvgo.phone.pagination.PullToRefreshView;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because of the argument constructor; its values live only in fields, so an instance
 * rebuilt through the no-argument constructor has a null channel and onCreateView sends the user
 * to screen 0 instead.
 */
@SuppressLint("ValidFragment")
public class ChannelDetailFragment extends Fragment implements PullToRefreshView.OnRefreshListener
{

	private View rootView;

	private Context context;

	private GridView gridView;
	private ListView listView;

	private ScrollView scrollView;

	private ProgressBar progressBar;

	private HotItemList channelData;
	private SvodPageData sportsData;
	private List<SVODHotItem> hotItems;
	/**
	 * Every item found for the channel; hotItems is the subset shown in the grid, either all of
	 * them or those of one genre.
	 */
	private List<SVODHotItem> allItems;
	/**
	 * Starts empty, so when no data is found showContent still gets an empty list and shows the
	 * no-video text.
	 */
	private List<SVODBPLMatchFixtureVO2> fixtures = new ArrayList<SVODBPLMatchFixtureVO2>();

	private Handler handler = new Handler();

	/**
	 * The task currently in flight; loadAllChannels and loadGenre cancel it before replacing it.
	 */
	private AsyncTask<Void, Void, String> loadTask;

	private Channel channel;
	private String channelKey;
	private String genreTitle;

	private SvodGridAdapter gridAdapter;
	private BplFixtureAdapter listAdapter;
	private TextView channelNameText;
	private TextView noVideoText;

	/**
	 * Static, so the sizes computed by calcGridHeight are shared by every instance; the fallback
	 * branch of calcGridHeight reuses whatever itemHeight an earlier call left, which is 0 before
	 * any call.
	 */
	public static int itemHeight;
	public static int columnWidth;
	public static int gridHeight;

	public ChannelDetailFragment()
	{
	}

	public ChannelDetailFragment(Channel channel, String channelKey, String genreTitle)
	{
		this.channel = channel;
		this.channelKey = channelKey;
		// With a null genre title the key doubles as the title, e.g. key "ALL" gives title "ALL",
		// which setUserVisibleHint then normalizes.
		this.genreTitle = genreTitle != null ? genreTitle : channelKey;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.frag_svod_all_detail_phone_v5, container, false);
		channelNameText = (TextView) rootView.findViewById(R.id.t_channelName);
		scrollView = (ScrollView) rootView.findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) rootView.findViewById(R.id.g_gridview);
		listView = (ListView) rootView.findViewById(R.id.bpl_layout);

		
		progressBar = (ProgressBar) rootView.findViewById(R.id.processbar);
		noVideoText = (TextView) rootView.findViewById(R.id.noVidText);
		
		if (channel != null) {
			LinearLayout specialBg = (LinearLayout) rootView.findViewById(R.id.special_bg);
			// Names starting with "fox" or "fmp" in any case get white text and one background,
			// and names starting with "star" or "scm" get another background; in both cases only
			// when MioTVUtils reports the channel as subscribed.
			if ((channel.getName().toLowerCase().startsWith("fox") || channel.getName().toLowerCase().startsWith("fmp")) && MioTVUtils.isSubscribedChannel(channel.getName())) {
				channelNameText.setTextColor(Color.WHITE);
				specialBg.setBackgroundResource(R.drawable.bg_fox_mobile_new);
			} else if ((channel.getName().toLowerCase().startsWith("star") || channel.getName().toLowerCase().startsWith("scm")) && MioTVUtils.isSubscribedChannel(channel.getName())) {
				specialBg.setBackgroundResource(R.drawable.bg_scmp_mobile);
			}
			channelNameText.setText(channel.getName().toUpperCase());
		}

		// Without a channel there is nothing to load, so the phone activity opens screen 0 and no
		// view is returned.
		if (channel == null) {
			MioTVGOPhone.openScreen(0, null);
			return null;
		}

		loadData();
		return rootView;
	}


	/**
	 * Restores the scroll offset FragSVODAllPhoneV5 stored for this channel key; a missing key
	 * leaves the position alone, and any exception is ignored.
	 */
	private Runnable scrollRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try {
				Logger.debug(">>>>bsroll2 " + FragSVODAllPhoneV5.tabPositions.get(channelKey));
				if (FragSVODAllPhoneV5.tabPositions.get(channelKey) != null) {
					scrollView.scrollTo(0, FragSVODAllPhoneV5.tabPositions.get(channelKey));
				}
			} catch (Exception ex) {
			}
		}
	};


	/**
	 * Resets the grid to every item after loadAllChannels re-fetches them; it needs the adapter
	 * that showContent creates, and loadData's completion runs showContent before starting
	 * loadAllChannels.
	 */
	private void showHotItems()
	{
		noVideoText.setVisibility(View.GONE);
		if (allItems != null) {
			hotItems = allItems;
			gridAdapter.setItems(hotItems);
			gridAdapter.notifyDataSetChanged();
		}
		// Checks hotItems rather than allItems, so when allItems is null the earlier hotItems
		// decides whether the empty message shows.
		if (hotItems == null || hotItems.size() == 0) {
			noVideoText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Chooses the view by data: with hot items it fills the grid at the height stored in
	 * gridHeight, otherwise it hides the grid and shows the fixture list.
	 */
	private void showContent()
	{
		if (allItems != null) {
			if (hotItems == null) {
				hotItems = allItems;
			}
			Logger.info("MAINGENRE - " + genreTitle);
			gridAdapter = new SvodGridAdapter(context, hotItems, channel, scrollView, channelKey, genreTitle);
			gridView.setAdapter(gridAdapter);
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gridHeight));

			Logger.info("HEIG: " + gridHeight);

			if (hotItems.size() == 0) {
				noVideoText.setVisibility(View.VISIBLE);
			}
		} else {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listAdapter = new BplFixtureAdapter(context, fixtures, channel);
			listView.setAdapter(listAdapter);
			// List height is the fixture count times 100dp, converted by DisplayUtils.dpToPx, plus
			// 200; e.g. 3 fixtures ask dpToPx for 300 and add 200 to the result.
			int newHeight = DisplayUtils.dpToPx(context, fixtures.size() * 100) + 200;
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight));

			if (fixtures == null || fixtures.size() == 0) {
				noVideoText.setVisibility(View.VISIBLE);
			}
		}

		

	}

	private void loadData()
	{
		loadTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids)
			{
				// The EPG id "Sports", in any case, selects fixture data and every other channel
				// reads a HotItemList; both come from the same lookup by channel name, only cast
				// differently.
				if (!"Sports".equalsIgnoreCase(channel.getEpgId())) {
					channelData = (HotItemList) MioTVUtils.findSvodData(channel.getName());
					if (channelData != null) {
						allItems = channelData.getHotItems();
					}

				} else {
					sportsData = (SvodPageData) MioTVUtils.findSvodData(channel.getName());
					if (sportsData != null) {
						fixtures = sportsData.getFixtures();
					}
				}


				return null;
			}

			@Override
			protected void onPreExecute()
			{
				progressBar.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);
				// The fragment may have been detached while the lookup ran; without an activity
				// there is nothing to draw into.
				if (getActivity() == null) {
					return;
				}

				// gridHeight must be set before showContent, which applies it to the grid.
				gridHeight = calcGridHeight();

				showContent();
				

				progressBar.setVisibility(View.GONE);
				

				// With no data found for the channel there is no grid to reload.
				if (allItems != null && !"Sports".equalsIgnoreCase(channel.getEpgId())) {
					// The key "ALL" reloads every item; any other key is treated as a genre name
					// to filter on.
					if ("ALL".equalsIgnoreCase(channelKey)) {
						loadAllChannels();
					} else {
						loadGenre(channelKey);
					}
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Re-fetches the channel's items and shows all of them, hiding the grid while the lookup runs
	 * and posting the scroll restore 200 ms after it reappears.
	 */
	private void loadAllChannels()
	{
		// Called from loadData's completion, so the task cancelled here has already finished;
		// AsyncTask.cancel has no effect on a finished task.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids)
			{
				channelData = (HotItemList) MioTVUtils.findSvodData(channel.getName());

				allItems = channelData.getHotItems();

				return null;
			}

			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);
				if (getActivity() == null) {
					return;
				}

				showHotItems();
				gridView.setVisibility(View.VISIBLE);
				new Handler().postDelayed(scrollRunnable, 200);			
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				gridView.setVisibility(View.GONE);
			}
		}.execute(null, null, null);

	}


	/**
	 * Keeps only items whose getDescription2 matches the genre ignoring case, then swaps them into
	 * the existing grid adapter.
	 */
	private void loadGenre(final String genre)
	{
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids)
			{
				List<SVODHotItem> items = new ArrayList<SVODHotItem>();
				// The null check in the loop condition makes a missing item list yield an empty
				// genre rather than an exception.
				for (int i = 0; allItems != null && i < allItems.size(); i++) {
					if (allItems.get(i).getDescription2().equalsIgnoreCase(genre)) {
						items.add(allItems.get(i));
					}
				}
				hotItems = items;

				return null;
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				gridView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);
				if (getActivity() == null) {
					return;
				}

				progressBar.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				gridAdapter.setItems(hotItems);
				gridAdapter.notifyDataSetChanged();
				new Handler().postDelayed(scrollRunnable, 200);
			}
		}.execute(null, null, null);
	}	

	// Grid height from the number of items shown, three per row
	private int calcGridHeight()
	{
		if (allItems != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			// Column width splits FragSVODPhoneV5.screenWidth minus 60dp three ways, and each item
			// is 1.48 times as tall as it is wide; e.g. a width of 1140px with 60dp at 180px gives
			// 320px columns and 473px items.
			columnWidth = (FragSVODPhoneV5.screenWidth - DisplayUtils.dpToPx(context, 60.0F)) / 3;
			itemHeight = (int) (columnWidth * 1.48F);

			if (channelKey.equalsIgnoreCase("ALL")) {
				// Each row is itemHeight plus 60dp, and a partly filled row counts as a full one;
				// e.g. 7 items give 7/3 = 2 rows plus 1 for the remainder, 3 rows.
				return (allItems.size()/3 + (allItems.size()%3 == 0 ? 0:1)) * (itemHeight + DisplayUtils.dpToPx(context, 60.0F));
			}

			int sizeToShow = 0;
			for (int i = 0; i < allItems.size(); i++) {
				// Counts items whose getDescription2 appears as a substring of channelKey.
				if (channelKey.contains(allItems.get(i).getDescription2())) {
					sizeToShow++;
				}
			}

			// Under 10 matches the rows follow the count only when every item matches; otherwise 7
			// to 9 matches get 4 rows and 0 to 6 get 2 rows, e.g. 5 matches out of 20 give 2 rows.
			// From 10 up the rows follow the count, e.g. 10 matches give 4 rows.
			if (sizeToShow < 10) {
				if (sizeToShow == allItems.size()) {
					return (allItems.size() / 3 + (allItems.size() % 3 == 0 ? 0 : 1)) * (itemHeight + DisplayUtils.dpToPx(context, 60.0F));
				} else if (sizeToShow > 6) {
					return (itemHeight + DisplayUtils.dpToPx(context, 60.0F)) * 4;
				} else {
					return (itemHeight + DisplayUtils.dpToPx(context, 60.0F)) * 2;
				}
			} else {
				return (sizeToShow/3 + (sizeToShow%3 == 0 ? 0:1)) * (itemHeight + DisplayUtils.dpToPx(context, 60.0F));
			}


		} else {
			// With no items the grid gets 4 rows, using the static itemHeight left by an earlier
			// call.
			return (itemHeight + DisplayUtils.dpToPx(context, 60.0F)) * 4;
		}
	}


	@Override
	public void onDetach()
	{
		super.onDetach();

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		System.gc();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reports the screen as "/androidphone/" followed by the channel name.
		if (channel != null) MioTVUtils.trackScreen("/androidphone/" + channel.getName());
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// A Firebase screen view is logged only when the page becomes visible; its name is
		// "svod_", then a genre and channel part, then "_viewmore".
		if (isVisibleToUser && channel != null && genreTitle != null) {
			StringBuilder msgBuilder = new StringBuilder();
			
			String msg;
			String genreName = MioTVUtils.normalizeTitle(genreTitle);
			if (genreName.equalsIgnoreCase("all")) {
				// For the "all" genre the name carries "homeview_" when the current user is both
				// an in-home subscriber and holds the in-home pass, else "onthego_", followed by
				// the channel name and normalized as a whole; e.g. an on-the-go user gives "svod_"
				// + normalizeTitle("onthego_" + name) + "_viewmore".
				String channelName = MioTVUtils.normalizeTitle((AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass() ? "homeview_" : "onthego_") + channel.getName());
				msg =  "svod_" + channelName;
				msgBuilder.append(msg);
			} else {
				msg = "svod_" + genreName + "_" + MioTVUtils.normalizeTitle(channel.getName());
				msgBuilder.append(msg);
			}
			msgBuilder.append("_viewmore");
			
			Logger.verbose("SCCREENVIEWVM - "+msgBuilder);
			// Falls back to MioTVGOPhone.instance as the context when the fragment has no
			// activity.
			FirebaseTracker.getInstance().logScreen((getActivity() != null) ? getActivity() : MioTVGOPhone.instance, msgBuilder.toString(), MioTVGOPhone.class.getSimpleName());
		}
	}
}
