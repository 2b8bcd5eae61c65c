/*
 * Feeds a ViewPager with banner pages from a list of SubPageItemsVO. It reports an almost endless
 * page count and maps each pager position onto the list with position modulo the list size, so the
 * carousel loops. instantiateItem inflates a page and fills its title and image. It then uses the
 * item's type and its extra time range to decide whether to show a watch-now button. It also wires
 * a click handler on the banner image that branches on the item type. The watch-now button
 * forwards its click to that image, so both share one handler.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.MioApiService;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.WebViewDialog;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CarouselAdapter extends PagerAdapter {
    private Context context;
    /**
     * Written by instantiateItem only for Program items and never reset for other types, so its
     * value depends on which pages were built before; click handlers must use the per-page copy
     * instead.
     */
    private Channel programChannel;
    private LayoutInflater inflater = null;
    /**
     * Must be non-empty, since every lookup divides by items.size() and an empty list throws
     * ArithmeticException.
     */
    private List<SubPageItemsVO> items;
    
    public CarouselAdapter(Context context, List<SubPageItemsVO> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }
    
    @Override
    public void destroyItem(View pager, int position, Object view) {
    	((ViewPager) pager).removeView((View) view);
    }

    /**
     * Positions are never used directly, only reduced modulo items.size(), so the huge count just
     * lets the user keep swiping in one direction.
     */
    @Override
    public int getCount() {
    	//added to make looping effec work in view pager, infinite scrolling
    	return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(final View pager, final int position) {
    	// Inflated without a parent; the pager adds it at the end of this method.
    	View itemView = inflater.inflate(R.layout.banner_adapter_phone,null);
       	final ImageView bannerImage = ((ImageView) itemView.findViewById(R.id.banner));
    	final Button watchNowButton = ((Button) itemView.findViewById(R.id.btn_watch_now));
    	TextView title = (TextView) itemView.findViewById(R.id.tv_banner_title);
    	ProgressBar progressSpinner = (ProgressBar) itemView.findViewById(R.id.spinner);
    	progressSpinner.setVisibility(View.GONE);
    	
    	// Position 7 with 3 items gives 7 % 3 = 1, the second item; every lookup below uses the
    	// same expression, so they all read one item.
    	if(!TextUtils.isEmpty(items.get(position % items.size()).getTitle())){
    		title.setText(items.get(position % items.size()).getTitle());
    	}
    	
    	// Link2 is the banner image URL; an empty value falls back to a bundled drawable.
    	if(!TextUtils.isEmpty(items.get(position % items.size()).getLink2())) {
    		MioTVUtils.loadImage(context, bannerImage, items.get(position % items.size()).getLink2());
    	} else {
    		bannerImage.setImageResource(R.drawable.fmp_asset_detail_page_phone);
    	}
    	
    	final SubPageItemsVO adInfo = items.get(position % items.size());
    	boolean programLive = false;
    	// A Program only takes part in the time-window check if ChannelDao finds its channel and
    	// that channel reports isLive().
    	if(adInfo.getType().equalsIgnoreCase("Program")){
    		programChannel = ChannelDao.getChannelByCode(context, adInfo.getChannelCode());
    		if(null != programChannel && programChannel.isLive()){
    			programLive = true;
    		}
    	}
    	// channel of this page, so later pages do not replace it
    	final Channel bannerChannel = programChannel;
    	// The extra field holds "start;end". The end part is optional.
    	if(adInfo.getType().equalsIgnoreCase("Carousel Banner")||programLive){
    		// Carousel banners and live programs read their watch-now window from the extra field.
    		String timeRange = adInfo.getExtra();
        	if(!TextUtils.isEmpty(timeRange)){
        		// A value of just ";" splits into an empty array, which the length check skips.
        		String[] timeArr = timeRange.split(";");
        		if(timeArr.length != 0){
        			try {
						Date startTime = null;
						if(adInfo.getType().equalsIgnoreCase("Program")){
							// Program times are parsed with AppConfig.millisDateFormat and then
							// moved forward eight hours (8 * 60 * 60 * 1000 = 28,800,000 ms).
							long dateLong = AppConfig.millisDateFormat.parse(timeArr[0]).getTime() + (8 * 60 * 60 *1000);
							startTime = new Date(dateLong);
						}else{
							// Banner times use this fixed pattern, read in the Europe/London zone.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
							sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
							startTime = sdf.parse(timeArr[0]);
						}
						// Stays null when no end part is given, which leaves the window
						// open-ended.
						Date endTime = null;
						if(timeArr.length > 1){
							if(adInfo.getType().equalsIgnoreCase("Program")){
								long dateLong = AppConfig.millisDateFormat.parse(timeArr[1]).getTime() + (8 * 60 * 60 *1000);
								endTime = new Date(dateLong);
							}else{
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
								sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
								endTime = sdf.parse(timeArr[1]);
							}
						}
						
						// The window opens 15 minutes early, so a start of 20:00 shows the button
						// from 19:45.
						Calendar c = Calendar.getInstance();
						c.setTime(startTime);
						c.add(Calendar.MINUTE, -15);
						
						startTime = c.getTime();
						Date currentTime = new Date();
						
						// Visibility is only set while the current time is inside the window, but
						// the click listener is attached as soon as the shifted start has passed.
						if(currentTime.after(startTime)){
							if(null == endTime || currentTime.before(endTime)){
								watchNowButton.setVisibility(View.VISIBLE);	
							}
							
							watchNowButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Reuses the banner's handler; for a Program it sees the
									// button visible and starts live playback.
									bannerImage.callOnClick();
								}
							});
						}
					} catch (ParseException e) {
						// A bad date only logs; the button keeps the visibility it was inflated
						// with.
						Logger.debug("BannerUnparseable date");
					}
        		}
        	}
    	}
    	
    	bannerImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Reads the item again at click time, so the click acts on whatever the list holds
				// at that position then.
				final SubPageItemsVO adInfo = items.get(position % items.size());
				if(adInfo.getType().equalsIgnoreCase("Carousel Banner")){
					String url = adInfo.getItemId();
					if(!TextUtils.isEmpty(url)){
						// Sports links are split on "/"; for "sports/football" the tracked segment
						// is "football", and the whole array is passed on for navigation.
						if(url.contains("sports")){
							String[] arr = url.split("/");
							if(arr != null && arr.length > 1){
								AnalyticsUtils.trackSportsViewing(arr[1], AnalyticsUtils.homeBanner);
							}
							MioTVGO.navigateTo(1, arr);
						}else{
							// Non-sports banners open their link in the web dialog; the extra
							// data holds the watch-now times, not a page.
							new WebViewDialog(context, url).show();
						}
					}
				}else if(adInfo.getType().equalsIgnoreCase("Educational Video")){
					// Educational videos carry their video URL in the extra field.
					String videoUrl = adInfo.getExtra();
                    // The player receives the extra field as its URL and the landscape flag as the
                    // string "Y".
                    Intent intent = new Intent(context, MP4PlayerPhone.class);
                    intent.putExtra("url", videoUrl);
                    intent.putExtra("isLandScape", "Y");
                    context.startActivity(intent);
				}else if(adInfo.getType().equalsIgnoreCase("On Demand")){
					// The fetch runs on an io thread and its result is handled on the main thread.
					// onError is empty, so a failed request shows nothing, and only a null parse
					// result produces the toast.
					MioApiService api = new MioApiService();
					api.fetchSvodGroup(adInfo.getItemId())
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new io.reactivex.Observer<String>(){
						@Override
						public void onComplete() {}

						@Override
						public void onError(Throwable e) {}

						@Override
						public void onNext(String response) {
							SVODHotItem item = ResponseParser.parseSvodItem(response);
							if(item == null){
								Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
								return;
					    	}
							// The banner's icon URL is copied onto the parsed item, and the static
							// analytics page is set before navigating so the detail screen can
							// read it.
							item.setChannelIcon(adInfo.getIconUrl());
							FragOnDemandDetail.analyticsPage = AnalyticsUtils.homeBanner;
							MioTVGO.navigateTo(25, item);
						}
						
						@Override
						public void onSubscribe(io.reactivex.disposables.Disposable d) {}
					});
				}else if(adInfo.getType().equalsIgnoreCase("Channel")){
					// The item id must be an integer string after trimming; any other text throws
					// NumberFormatException.
					Channel channel = ChannelDao.getChannelById(context, Integer.parseInt(adInfo.getItemId().trim()), false);
					new QuickActionForLive(context, channel, true, AnalyticsUtils.homeBanner).playChannel(true);
				}else if(adInfo.getType().equalsIgnoreCase("Program")){
					// A visible button means the page is inside its live window, so the channel
					// captured for this page is played. Otherwise the program detail is fetched.
					if(watchNowButton.getVisibility() == View.VISIBLE){
						new QuickActionForLive(context, bannerChannel, true, AnalyticsUtils.homeBanner).playChannel(true);
					}else{
						// onPreExecute shows a progress dialog, the request runs in the
						// background, and onPostExecute dismisses the dialog before parsing. Only
						// the first channel's first program is used, and it is passed as a list in
						// the order context, channel, program.
						new AsyncTask<Void, Void, String>() {
		            		@Override
		            		protected String doInBackground(Void... params) {
		            			String programDetailResponse = RemoteApi.getProgramDetail(adInfo.getItemId());
								return programDetailResponse;
		            		}
		            		
		            		protected void onPostExecute(String response) {
		            			super.onPostExecute(response);
		            			MioTVUtils.dismissProgressDialog();
		            			List<Channel> programs = ResponseParser.parseEpgGuide2(response);
		            			if(null != programs && programs.size() > 0){
		            				Channel channel  = programs.get(0);
		            				List<Program> programList = channel.getPrograms();
		            				if(null != programList && programList.size() > 0){
		            					Program program = programList.get(0);
		            					List<Object> params = new ArrayList<Object>();
		            					params.add(context);
			            				params.add(channel);
			            				params.add(program);
		            					MioTVGO.navigateTo(15, params);
		            				}
		            			}
		            		}
		            		
		            		@Override
		            		protected void onPreExecute() {
		            			super.onPreExecute();
		            			MioTVUtils.showProgressDialog(context, "");
		            		}
		            	}.execute(null, null, null);
					}
				}
				// Logged after every banner click whatever the type, keyed by the item's note.
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotBanner, FirebaseEventBundles.getInstance().buildKeyedBundle(4, adInfo.getNote()));
			}
		});
    	((ViewPager) pager).addView(itemView);
        // The view itself is the page key, which isViewFromObject compares by identity.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }
}
