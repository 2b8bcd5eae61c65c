/*
 * Builds a tablet detail screen for one MediaItem2. It shows the poster, text fields, director and
 * cast lists, a like toggle with a count fetched from the server, and IMDB and Facebook pages in
 * WebViews that each open in a dialog. onCreateView wraps the view from createDetailView in a
 * LinearLayout container, so onConfigChanged can clear it and build a fresh layout for the new
 * orientation in place. createDetailView fills the views on the spot and starts two AsyncTasks:
 * arrangeLayouts fetches the program layout groups and decides which of four panels appear and how
 * wide they are, and refreshLikeCount fetches the like count. The item itself holds the shared
 * like state, its channel id as the count and its live flag as the liked state, so rebuilds reuse
 * it.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.adapter.EpisodeAdapter;
import com.fennofen.miotvgo.tablet.db.ChannelExistenceDao;
import com.fennofen.miotvgo.tablet.object.DiscoverItem;
import com.fennofen.miotvgo.tablet.object.GroupList;
import com.fennofen.miotvgo.tablet.object.MediaItem2;
import com.fennofen.miotvgo.tablet.object.PlaybackItem;
import com.fennofen.miotvgo.tablet.object.ProgramGroup;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.view.DetailScrollview;
import com.fennofen.miotvgo.tablet.view.WebViewDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "SetJavaScriptEnabled" })
public class FragDetailMOV extends CustomFragment {


	// Item being shown; null when built with the no-argument constructor, in which case
	// createDetailView stops after the scroll setup. Its channel id serves as the like count and
	// its live flag as the liked state across rebuilds.
	private MediaItem2 movie = null;
	private ImageView posterImage;
	private ListView  episodeListView;
	private WebView imdbWebView;
	private WebView facebookWebView;
	private TextView likeText;
	private ImageView facebookButton, imdbButton;
	private ProgressBar imdbProgressBar, facebookProgressBar;
	private LinearLayout layout1, layout2, layout3, layout4;
	private LinearLayout pointLayout;
	private FrameLayout layout3Frame;
	private FrameLayout noInfoFrame;
	// Last like-count task; it is non-null after the first build, which is what stops
	// refreshLikeCount from fetching again after a rotation.
	private AsyncTask<Void, Void, String> likeTask;
	private DetailScrollview scrollView;
	private View rootView;
	// Panels that arrangeLayouts found visible, in the order added; its size picks the width and
	// indicator rules.
	private List<LinearLayout> visibleLayouts;
	private ImageView indicator1;
	private ImageView indicator2;
	private static Activity activity;
	private LinearLayout directorLayout;
	private LinearLayout castLayout;
	private LinearLayout bottomLayout;
	private ScrollView episodeScrollView;
	private TextView episodeTitle;
	private TextView episodeDetail;
	private Context context;
	private LinearLayout containerLayout;
	private ImageButton likeButton;
	private Button checkinButton;
	private String imdbUrl;
	private String facebookUrl;

	public FragDetailMOV() {
		activity = getActivity();
	}
	
	public FragDetailMOV(MediaItem2 movie) {
		this.movie = movie;
		activity = getActivity();
	}

	// Swaps the episode list for a detail pane on an item click, and back again on a click of the
	// bottom layout. The three visibility changes in each listener mirror each other, so both
	// panes are never shown together. items is indexed directly by the clicked position, so it
	// must be the same list given to the adapter.
	private void bindEpisodes(final List<PlaybackItem> items){
		
		episodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				episodeListView.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				episodeScrollView.setVisibility(View.VISIBLE);
				// The detail pane shows the item's URL as its title and its token value as body
				// text.
				episodeTitle.setText(items.get(position).getUrl());
				episodeDetail.setText(items.get(position).getToken().getValue());
			}
		});
		
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				episodeListView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				episodeScrollView.setVisibility(View.GONE);
			}
		});

	}
	
	// Inflates the layout for the current orientation and binds every view from the item. It is
	// called from both onCreateView and onConfigChanged, so each view field here is reassigned on
	// every rebuild.
	private View createDetailView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//set the portrait and landscape layout for movie
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rootView = inflater.inflate(R.layout.frag_detail_mov, container, false);
			Logger.info("landscape");
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			rootView = inflater.inflate(R.layout.frag_detail_mov_portrait, container, false);
			Logger.info("portrait");
		} 
		
		episodeListView = (ListView) rootView.findViewById(R.id.detail_epsiode_details);
		pointLayout = (LinearLayout) rootView.findViewById(R.id.detail_point);
		scrollView = (DetailScrollview) rootView.findViewById(R.id.detail_scrollview);
		indicator1 = (ImageView) rootView.findViewById(R.id.detail_indicator_01);
		indicator2 = (ImageView) rootView.findViewById(R.id.detail_indicator_02);
		scrollView.setEnabled(false);

		// The two indicator dots follow the scroll position: the first turns red at the start and
		// the second at the end.
		scrollView.setOnScrollListener(new DetailScrollview.DetailScrollListener() {
			@Override
			public void onScrollStart() {
				indicator2.setBackgroundResource(R.drawable.a63_blackcircelbtn);
				indicator1.setBackgroundResource(R.drawable.a62_redcircelbtn);
			}

			@Override
			public void onScrollMiddle() {

			}

			@Override
			public void onScrollEnd() {
				indicator1.setBackgroundResource(R.drawable.a63_blackcircelbtn);
				indicator2.setBackgroundResource(R.drawable.a62_redcircelbtn);
			}

			@Override
			public String getBrandCode() {
				return movie.getGenre();
			}
		});

		// With no item only the scroll frame and indicators are bound, and the method returns the
		// bare layout.
		if (movie == null) {
			return rootView;
		}

		this.posterImage = (ImageView) rootView.findViewById(R.id.detail_poster);
		TextView title = (TextView) rootView.findViewById(R.id.detail_title);
		TextView sessionEpisoders = (TextView) rootView.findViewById(R.id.detail_sessionNum_episoders);
		TextView language = (TextView) rootView.findViewById(R.id.detail_language);
		TextView type = (TextView) rootView.findViewById(R.id.detail_type);
		TextView genre = (TextView) rootView.findViewById(R.id.detail_genre);
		TextView duration = (TextView) rootView.findViewById(R.id.detail_duration);
		TextView releaseYear = (TextView) rootView.findViewById(R.id.detail_release);
		likeText = (TextView) rootView.findViewById(R.id.detail_text_like);
		TextView synopsis = (TextView) rootView.findViewById(R.id.detail_synopsis);
		layout1 = (LinearLayout) rootView.findViewById(R.id.linearLayout1);
		layout2 = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
		layout3 = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
		layout4 = (LinearLayout) rootView.findViewById(R.id.linearLayout4);
		directorLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_director);
		castLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_cast);
		imdbProgressBar = (ProgressBar) rootView.findViewById(R.id.imdb_processbar);
		facebookProgressBar = (ProgressBar) rootView.findViewById(R.id.facebook_processbar);
	    facebookButton=(ImageView) rootView.findViewById(R.id.detail_btn_facebook);
	    facebookWebView=(WebView) rootView.findViewById(R.id.detail_webview_facebook);
		layout3Frame = (FrameLayout) rootView.findViewById(R.id.linearLayout3_frameLayout);
		noInfoFrame = (FrameLayout) rootView.findViewById(R.id.imdb_no_information_available);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.what_on_bottom_layout);
		episodeScrollView = (ScrollView) rootView.findViewById(R.id.detail_scrollView_epside_detail);
		episodeTitle = (TextView) rootView.findViewById(R.id.detail_listview_epside_detail_title);
		episodeDetail = (TextView) rootView.findViewById(R.id.detail_text_epside_detail);
		TextView director = (TextView) rootView.findViewById(R.id.detail_director);
		TextView cast = (TextView) rootView.findViewById(R.id.detail_cast);
		ScrollView scroll = (ScrollView) rootView.findViewById(R.id.detail_cast_scollView1);
		ScrollView scroll2 = (ScrollView) rootView.findViewById(R.id.detail_cast_scollView2);
		checkinButton= (Button) rootView.findViewById(R.id.detail_btn_checkin);
		Button trailerButton = (Button) rootView.findViewById(R.id.detail_btn_trailer);
		likeButton = (ImageButton) rootView.findViewById(R.id.detail_btn_like);
		// The synopsis text comes from the item's channel icon field.
		synopsis.setText(movie.getChannelIcon());
		
		// Starts the layout fetch now. Its onPostExecute runs later on the main thread, after this
		// method returns, so it sees the visibility set below, such as layout1 for the director
		// and cast panel.
		arrangeLayouts(getResources().getConfiguration().orientation);
				
			
		// A DiscoverItem may carry its own image URL; a null or empty one falls back to the image
		// path, and discover posters get extra padding.
		if (movie instanceof DiscoverItem) {
			String url = ((DiscoverItem) movie).getImageUrl();
			if(url == null || "".equals(url)) {
				MioTVUtils.loadImage(context, posterImage, movie.getImagePath());
			} else {
				MioTVUtils.loadImage(context, posterImage, url);
			}
			posterImage.setPadding(6, 14, 7, 14);
		} else {
			MioTVUtils.loadImage(context, posterImage, movie.getImagePath());
		}

		imdbButton = (ImageView) rootView.findViewById(R.id.detail_btn_imdb);
		imdbWebView = (WebView) rootView.findViewById(R.id.detail_webview_imdb);
		facebookWebView=(WebView) rootView.findViewById(R.id.detail_webview_facebook);
		
		// Items with genre "SP" show season and episode count instead of type, duration and
		// release year; e.g. max results 2 and offset 10 give "Season 2, No. of episodes:10".
		if ("SP".equals(movie.getGenre())) {
			sessionEpisoders.setText("Season "+movie.getMaxResults()+", No. of episodes:"+movie.getOffset());
			type.setVisibility(View.GONE);
		} else {
			type.setText(MioTVUtils.getGenreName(movie));
			duration.setText(movie.getDuration() + " mins");
			releaseYear.setText("Release Year: " + movie.getTimeSlot());
		}
		
		title.setText(movie.getDescription());
		language.setText(movie.getChannelName());
		genre.setText(MioTVUtils.getGenreLabel(movie));
		
		// With no feed URL there is no trailer, so the trailer button is hidden.
		if (movie.getFeedUrl() == null) {
			trailerButton.setVisibility(View.GONE);
		}
		// With neither director nor cast the first scroll view is shown. Otherwise layout1 and the
		// second scroll view are shown, and each list that is present is printed one
		// comma-separated name per line, e.g. "A,B" becomes A and B on separate lines.
		if(movie.getSubtitle() ==null && movie.getTitle() == null){
			scroll.setVisibility(View.VISIBLE);
			scroll2.setVisibility(View.GONE);
		}else{
			layout1.setVisibility(View.VISIBLE);
			scroll.setVisibility(View.GONE);
			scroll2.setVisibility(View.VISIBLE);
			if(movie.getSubtitle() !=null){
				directorLayout.setVisibility(View.VISIBLE);
				director.setText("");
				for (String str : movie.getSubtitle().split(",")) {
					director.append(str+Html.fromHtml("<br />"));
				}
			}else{
				directorLayout.setVisibility(View.GONE);
			}
			if(movie.getTitle() !=null){
				castLayout.setVisibility(View.VISIBLE);
				cast.setText("");
				for (String str : movie.getTitle().split(",")) {
					cast.append(str+Html.fromHtml("<br />"));
				}
			}else{
				castLayout.setVisibility(View.GONE);
			}
		}
		// Fetches the count on the first build only; later builds just redraw it from the item.
		refreshLikeCount();
		
		// If the local database lists this item and it is not yet marked liked, it is marked liked
		// and the count is raised by one. The live flag then stays true, so a rebuild does not
		// raise it again.
		if(ChannelExistenceDao.isChannelListed(context, movie.getPosition()) && !movie.isLive()){
			movie.setChannelId(movie.getChannelId()+1);
			movie.setLive(true);
		}
		
		likeButton.setImageResource(movie.isLive() ? R.drawable.btn_like : R.drawable.btn_unlike);
		
		likeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Liking adds one and unliking removes one, and the same delta goes to skipAction.
				// The label reads "Like" for counts of 0 or 1 and "Likes" above that, e.g. 2 gives
				// "2 Likes".
				int value = movie.isLive() ? -1 : 1;
				movie.setChannelId(movie.getChannelId() + value);
				likeText.setText(movie.getChannelId() + (movie.getChannelId() > 1 ? " Likes" : " Like"));
				movie.setLive(!movie.isLive());
				likeButton.setImageResource(movie.isLive() ? R.drawable.btn_like : R.drawable.btn_unlike);
				MioTVUtils.skipAction(context, movie, value, false);
			}
		});
		// This empty listener is replaced when the dialog listener is set further down.
		imdbButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		//set webView property
		facebookWebView.getSettings().setJavaScriptEnabled(true); 
		// When a page finishes, the progress bar hides and the WebView shows; the null checks
		// cover a callback that arrives after releaseResources has cleared the WebView field.
		facebookWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				if(facebookProgressBar != null && facebookWebView != null){
					facebookProgressBar.setVisibility(View.GONE);
					facebookWebView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Links are loaded into this same WebView.
				view.loadUrl(url);
				return false;
			}});
			
		facebookWebView.setWebChromeClient(new WebChromeClient() { 
		   public void onProgressChanged(WebView view, int progress) {  
			  Logger.debug("progress==>>>>>>>>wFacebook"+progress);
		   } 
		});
		facebookWebView.loadUrl(facebookUrl);
		
		
		facebookButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is given the WebView built above, so it shows whatever page that view
				// has loaded.
				WebViewDialog dialog = new WebViewDialog(getActivity(), facebookWebView, R.string.facebook);
				dialog.show();				
			}
		});
		
		
		
		//set webView property
		imdbWebView.getSettings().setJavaScriptEnabled(true); 
		imdbWebView.setWebViewClient(new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
		if(imdbProgressBar != null && imdbWebView != null){
			imdbProgressBar.setVisibility(View.GONE);
			imdbWebView.setVisibility(View.VISIBLE);
		}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
		// Returning false lets the IMDB WebView load links itself.
		return false;
		}});
		imdbWebView.setWebChromeClient(new WebChromeClient() { 
		   public void onProgressChanged(WebView view, int progress) {  
			  Logger.debug("progress==>>>>>>>>wIMDB"+progress);
		   } 
		});
		imdbWebView.loadUrl(imdbUrl);
		
		imdbButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			WebViewDialog dialog = new WebViewDialog(getActivity(), imdbWebView, R.string.imdb);
			dialog.show();				
		}
		});
		return rootView;
	}		

	//arrange layout
	private void arrangeLayouts(final int orientation) {
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... arg0) {
				String parameter = null;
				if (movie != null) {
					// use the parent id when set, otherwise the item's own id
					int id = movie.getParentId() == 0 ? movie.getPosition() : movie.getParentId();
					parameter = RemoteApi.getProgramLayout(id, "", "VOD",AppConfig.deviceCategory);
				}
				return parameter;
			}
			protected void onPreExecute() {					
				super.onPreExecute();
			};				
			protected void onPostExecute(String result) {
				// Stops if the fragment was detached during the fetch or the fetch returned
				// nothing, leaving the view as it was built.
				if(getActivity()==null){
					return;
				}
				if(result==null){
					return;
				}
				GroupList response=ResponseParser.parseProgramLayout(result);
				if (response != null && response.getGroups()!=null) {
					// Rebuilt on each result; layout1 counts only if createDetailView made it
					// visible for director or cast.
					visibleLayouts = new ArrayList<LinearLayout>();
					if(layout1.getVisibility()==View.VISIBLE){
						visibleLayouts.add(layout1);
					}
					String imdb = null;
					String facebook = null;
					for(ProgramGroup group : response.getGroups()){
						String title = group.getTitle();
						// An "Episode Details" group with at least one item fills layout2's list
						// and wires its click handling.
						if ("Episode Details".equals(title)&&group.getItems().size()>0) {
							
							layout2.setVisibility(View.VISIBLE);
							visibleLayouts.add(layout2);
							episodeListView.setAdapter(new EpisodeAdapter(getActivity(), group.getItems()));
							bindEpisodes(group.getItems());
						} 
						//imdb
						if ("IMDB".equals(title)) {
							imdb = group.getSubtitle();
							// A "No information available" subtitle, or a missing WebView, shows
							// the no-info frame instead of layout3.
							if ("No information available".equals(imdb)||imdbWebView==null) {
								noInfoFrame.setVisibility(View.VISIBLE);
								if(imdbProgressBar !=null){
									imdbProgressBar.setVisibility(View.GONE);
								}
							} else {
								layout3.setVisibility(View.VISIBLE);
								if(imdbProgressBar !=null){
									imdbProgressBar.setVisibility(View.VISIBLE);
								}
								visibleLayouts.add(layout3);
								imdbWebView.loadUrl(imdb);
							}
						} else if (imdb == null) {
							layout3.setVisibility(View.GONE);
						}
						
						//facebook
						if ("Facebook".equals(title)) {
							facebook = group.getSubtitle();
							if ("No information available".equals(facebook)||facebookWebView==null) {
								noInfoFrame.setVisibility(View.VISIBLE);
								if(imdbProgressBar !=null){
									imdbProgressBar.setVisibility(View.GONE);
								}
							} else {
								layout4.setVisibility(View.VISIBLE);
								facebookProgressBar.setVisibility(View.VISIBLE);
								facebookWebView.loadUrl(facebook);
								visibleLayouts.add(layout4);
							}
						} else if (facebook == null) {
							layout4.setVisibility(View.GONE);
						}
					}
					
					LinearLayout layout;
					// With at most one visible panel in landscape, layout1 and layout3 are forced
					// on with the no-info frame, and layout3 takes the rest of the screen width;
					// e.g. a 1280 px screen with layout1 at 400 px gives layout3 880 px.
					if (visibleLayouts.size() <= 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
						layout1.setVisibility(View.VISIBLE);
						layout3.setVisibility(View.VISIBLE);
						noInfoFrame.setVisibility(View.VISIBLE);
						if(imdbProgressBar!=null){
							imdbProgressBar.setVisibility(View.GONE);	
						}
						visibleLayouts.add(layout1);
						visibleLayouts.add(layout3);
						ViewGroup.LayoutParams param3 = layout3.getLayoutParams();
						param3.width = AppConfig.screenWidthPx - layout1.getWidth();
						layout3.setLayoutParams(param3);
						layout = layout3;
					} else if (visibleLayouts.size() == 2 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
						LinearLayout ll = visibleLayouts.get(1);
						ViewGroup.LayoutParams param = ll.getLayoutParams();
						param.width = 852;
						ll.setLayoutParams(param);
						layout = ll;
					} else {
						//point set
						if ((visibleLayouts.size() >= 3 && orientation == Configuration.ORIENTATION_PORTRAIT) 
								|| (visibleLayouts.size() >= 4 && orientation == Configuration.ORIENTATION_LANDSCAPE)) {
							pointLayout.setVisibility(View.VISIBLE);
						} else {
							pointLayout.setVisibility(View.GONE);
						}
						return;
					}
					// Only the panel resized above gets 17 px side padding.
					layout.setPadding(17, 0, 17, 0);
					
				}			
			}
		}.execute(null,null,null);
	}

	// Creates a new task on each call. The load flag is computed before likeTask is assigned, so
	// it is true only on the first call for this fragment and only while the count is 0. When not
	// loading, the task returns null and onPostExecute only redraws the label.
	private void refreshLikeCount() {
		final boolean load = likeTask == null && movie.getChannelId() == 0;
		likeTask = new AsyncTask<Void, Void, String>() {	
			
			protected String doInBackground(Void... params) {
				
				// A count of 0 is read as "not loaded yet"; it is fetched once per fragment and
				// added to the count, so a rebuild while it loads does not add it twice.
				if (load) {				
					return String.valueOf(RemoteApi.getProgramLikes(
							 movie.getPosition() + "",
							"MOV"));
				}
				return null;
			}

            protected void onPostExecute(String result) {
    	 		super.onPostExecute(result);
        		if(getActivity()==null)return;
				if (result != null) {
					// The fetched count is added to the local one; e.g. 1 from the database check
					// in createDetailView plus 41 from the server gives "42 Likes".
					movie.setChannelId(movie.getChannelId() + Integer.parseInt(result));
				}
				likeText.setText(movie.getChannelId()+(movie.getChannelId() > 1 ? " Likes" : " Like"));
				}
		}.execute(null,null,null);
	}


	@Override
	public void releaseResources() {
		// Cleans the view tree, drops references and stops both WebViews loading. The item is
		// dropped too, so a rebuild after this would see a null item and bind only the scroll
		// frame.
		ViewCleaner.clean(rootView);
		scrollView = null;
		indicator1 = null;
		indicator2 = null;
		layout2 = null;
		movie = null;
		rootView = null;
		posterImage = null;
		context = null;
		if(facebookWebView!=null){
			facebookWebView.stopLoading();
			facebookWebView=null;
		}
		
		if(imdbWebView!=null){
			imdbWebView.stopLoading();
			imdbWebView=null;
		}
		
		visibleLayouts = null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as the context for the container, image loading, the database check
		// and the like action; it is set here, before onCreateView uses it.
		context = getActivity();
	}

    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    	// The container stays the fragment's view for its whole life; only its child is replaced
    	// when the configuration changes.
    	containerLayout = new LinearLayout(context);
    	rootView = createDetailView(inflater, container, savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	containerLayout.addView(rootView, params);
    	return containerLayout;
    }
	
	@Override
	public void onConfigChanged(Configuration newConfig) {
		// Rebuilds in place: the old tree is cleaned and removed, then a layout for the new
		// orientation is inflated with no parent and added at full size. The item keeps its like
		// state, so the count is neither fetched nor raised again.
		ViewCleaner.clean(rootView);
		containerLayout.removeAllViews();
		rootView = createDetailView(LayoutInflater.from(context), null, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	containerLayout.addView(rootView, params);
	}
}
