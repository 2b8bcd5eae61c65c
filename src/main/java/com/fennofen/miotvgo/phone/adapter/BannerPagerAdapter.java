/*
 * Feeds a ViewPager with banner pages from a list of SubPageItemsVO, reporting an effectively
 * unlimited count so swiping wraps around, and mapping each position to an item by position modulo
 * the list size. instantiateItem inflates a page, loads its title and image, and uses the item's
 * type and the time window in its extra field to decide whether to show the watch-now button. It
 * then wires one click handler that routes by type to a web dialog, the sports screen, a video
 * player, on-demand detail, a live channel or program detail. The currentChannel field is shared
 * across page builds, so each page copies it into a local before its handler captures it. Every
 * click ends by logging a Firebase event with the item's label.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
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

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.MioApiService;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.WebViewDialog;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BannerPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private List<SubPageItemsVO> items;
    /**
     * Last channel looked up for a Program item; each instantiateItem call for such an item
     * overwrites it, and other item types leave it as it was.
     */
    private Channel currentChannel;

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager be swiped endlessly, and instantiateItem folds
        // each position back into the list with position % items.size(), so with 3 items position
        // 7 shows item 1. The list must not be empty, as the modulo would then divide by zero.
        return Integer.MAX_VALUE;
    }

    public BannerPagerAdapter(Context context, List<SubPageItemsVO> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public Object instantiateItem(final View view, int position) {

        // Inflated with no parent; the page is attached to the pager by addView at the end of this
        // method.
        View imageLayout = inflater.inflate(R.layout.banner_adapter_phone, null);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.banner);
        final Button btnWatchNow = (Button) imageLayout.findViewById(R.id.btn_watch_now);
        final TextView tvBannerTitle = (TextView) imageLayout.findViewById(R.id.tv_banner_title);
        ProgressBar pb = (ProgressBar) imageLayout.findViewById(R.id.spinner);

        // The spinner is hidden at once, so the Glide load below runs with no progress indicator.
        pb.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(items.get(position % items.size()).getTitle()))
            tvBannerTitle.setText(items.get(position % items.size()).getTitle());
        // Items without a thumbnail fall back to a bundled drawable.
        if (!TextUtils.isEmpty(items.get(position % items.size()).getThumbnail())) {
            com.bumptech.glide.DrawableRequestBuilder<String> itemRequest = Glide.with(view.getContext()).load(items.get(position % items.size()).getThumbnail());
            itemRequest.centerCrop();
            itemRequest.into(imageView);
        } else {
            imageView.setImageResource(R.drawable.fmp_asset_detail_page_phone);
        }

        final SubPageItemsVO vo = items.get(position % items.size());

        boolean hasChannel = false;
        // A Program item counts as having a channel only when the local channel table knows its
        // code and that channel is live; only then is its time window checked.
        if (vo.getType().equalsIgnoreCase("Program")) {
            currentChannel = ChannelDao.getChannelByCode(context, vo.getChannelCode());
            if (currentChannel != null && currentChannel.isLive()) {
                hasChannel = true;
            }
        }
        // Snapshot of the shared field for this page, so this page's click handler plays its own
        // channel even after later pages overwrite currentChannel.
        final Channel bannerChannel = currentChannel;

        if (vo.getType().equalsIgnoreCase("Carousel Banner") || hasChannel) {
            String timestr = vo.getExtra();
            if (!TextUtils.isEmpty(timestr)) {
                // The extra field holds a start time and optionally an end time separated by a
                // semicolon; the length check guards input such as ";", which splits to an empty
                // array.
                String[] timeStrings = timestr.split(";");
                if (timeStrings.length != 0) {
                    try {
                        Date startTime = null;
                        Date endTime = null;
                        // Program times are shifted by eight hours
                        if (vo.getType().equalsIgnoreCase("Program")) {
                            startTime = new Date(AppConfig.programDateFormat.parse(timeStrings[0]).getTime() + 28800000L);
                        } else {
                            // Carousel times are read with millisecond precision in the
                            // Europe/London zone, so the resulting instant does not depend on the
                            // device's own zone.
                            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            simple.setTimeZone(TimeZone.getTimeZone("Europe/London"));
                            startTime = simple.parse(timeStrings[0]);
                        }
                        // Without a second part endTime stays null and the window has no end.
                        if (timeStrings.length > 1) {
                            if (vo.getType().equalsIgnoreCase("Program")) {
                                endTime = new Date(AppConfig.programDateFormat.parse(timeStrings[1]).getTime() + 28800000L);
                            } else {
                                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                simple.setTimeZone(TimeZone.getTimeZone("Europe/London"));
                                endTime = simple.parse(timeStrings[1]);
                            }
                        }
                        // Watch now is offered from 15 minutes before the start
                        Calendar c = Calendar.getInstance();
                        c.setTime(startTime);
                        c.add(Calendar.MINUTE, -15);
                        startTime = c.getTime();
                        Date currentTime = new Date();
                        // With a start of 20:00 the window opens at 19:45, and from then on the
                        // button shows if there is no end or the current time is before the end.
                        // The click listener is set whenever the window has opened, even after the
                        // end has passed.
                        if (currentTime.after(startTime)) {
                            if (endTime != null && currentTime.before(endTime)) {
                                btnWatchNow.setVisibility(View.VISIBLE);
                            } else if (endTime == null) {
                                btnWatchNow.setVisibility(View.VISIBLE);
                            }
                            btnWatchNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Delegates to the image's handler so the button and the image
                                    // share one routing path.
                                    imageView.callOnClick();
                                }
                            });
                        }
                    } catch (ParseException e) {
                        // A malformed time leaves the button's visibility untouched and is only
                        // logged.
                        Logger.debug("Carousell parse date exception = " + e.toString());
                    }
                }
            }
        }

        // Routes by the item's type, compared case-insensitively; a type matching no branch only
        // logs the analytics event at the end.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo.getType().equalsIgnoreCase("Carousel Banner")) {
                    String url = vo.getItemId();

                    if (!TextUtils.isEmpty(url)) {
                        // Sports links are split on "/" and the first two segments, where present,
                        // passed as gateways.
                        if (url.contains("sports")) {
                            String[] parts = url.split("/");
                            ArrayList<String> gateways = new ArrayList<>();
                            gateways.add(parts[0]);
                            if (parts.length > 1)
                                gateways.add(parts[1]);
                            // Sports tracking fires only when the link has a second segment, e.g.
                            // "sports/football" gives gateways [sports, football] and tracks
                            // football.
                            if (!(parts == null || parts.length <= 1))
                                AnalyticsUtils.trackSportsViewing(parts[1], AnalyticsUtils.homeBanner);

                            AppConfig.isStatsLoaded = true;
                            MioTVGOPhone.instance.openScreen(1, gateways);
                        } else {
                            // Non-sports carousel banners open their link in a web dialog; the
                            // extra data holds the watch-now times, not a page.
                            WebViewDialog webViewDialog = new WebViewDialog(context, url);
                            webViewDialog.show();
                        }
                    }
                } else if (vo.getType().equalsIgnoreCase("Educational Video")) {
                    // For educational videos the extra field is the video URL, which is played in
                    // landscape in the MP4 player activity.
                    String url = vo.getExtra();
                    Intent intent = new Intent(context, MP4PlayerPhone.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isLandScape", "Y");
                    context.startActivity(intent);
                } else if (vo.getType().equalsIgnoreCase("On Demand")) {
                    // Fetches the on-demand group on an IO thread and handles the response on the
                    // main thread.
                    new MioApiService().fetchSvodGroup(vo.getItemId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String response) {
                                    SVODHotItem item = ResponseParser.parseSvodItem(response);
                                    // A parsed item is used only if it has a sort order; it then
                                    // takes the banner's source and opens the detail fragment,
                                    // with the cast requiring context to be a MioTVGOPhone.
                                    // Otherwise a long toast reports the error.
                                    if (item != null && item.getSortOrder() != null) {
                                        item.setSource(vo.getSource());
                                        ((MioTVGOPhone) context).switchFragment(new FragSVODDetailPhone(item, AnalyticsUtils.homeBanner, FirebaseEventBundles.EventNames.whatshotBanner), FragSVODDetailPhone.class.getSimpleName());
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else if (vo.getType().equalsIgnoreCase("Channel")) {
                    // The item id must be a numeric channel id; anything else throws on click.
                    Channel channel = ChannelDao.getChannelById(context, Integer.parseInt(vo.getItemId().trim()), false);
                    QuickActionForLive live = new QuickActionForLive(context, channel, false, AnalyticsUtils.homeBanner);
                    live.playChannel(false);
                } else if (vo.getType().equalsIgnoreCase("Program")) {
                    // The watch-now visibility set when the page was built decides between playing
                    // the live channel and opening program details; it is not recomputed at click
                    // time.
                    if (btnWatchNow.getVisibility() == View.VISIBLE) {
                        QuickActionForLive live = new QuickActionForLive(context, bannerChannel, false, AnalyticsUtils.homeBanner);
                        live.playChannel(false);
                    } else {
                        // Loads program details off the main thread, showing a progress dialog
                        // before the request and dismissing it after.
                        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                return RemoteApi.getProgramDetail(vo.getItemId());
                            }

                            @Override
                            protected void onPostExecute(String o) {
                                super.onPostExecute(o);
                                MioTVUtils.dismissProgressDialog();
                                // The response is parsed as an EPG guide; only the first channel
                                // and its first program open the detail fragment, and an empty
                                // result just closes the dialog.
                                List<Channel> list = ResponseParser.parseEpgGuide2(o);
                                if (list != null && list.size() > 0) {
                                    Channel channel = list.get(0);
                                    List<Program> prgList = channel.getPrograms();
                                    if (prgList != null && prgList.size() > 0) {
                                        Program prg = prgList.get(0);
                                        MioTVGOPhone.instance.switchFragment(new FragChannelDetialPhone(context, channel, prg), FragChannelDetialPhone.class.getSimpleName());
                                    }
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                MioTVUtils.showProgressDialog(context, "");
                            }
                        };
                        task.execute(null, null, null);
                    }
                }
                // Logged after every click, whatever the type, with the item's label in a keyed
                // bundle.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotBanner,
                        FirebaseEventBundles.getInstance().buildKeyedBundle(4, vo.getLabel()));
            }
        });

        ((ViewPager) view).addView(imageLayout);
        // The returned layout is the page's key object: isViewFromObject matches it by identity
        // and destroyItem removes it from the pager.
        return imageLayout;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {

    }


    @Override
    public Parcelable saveState() {
        // No state is saved, so the pager gets no position back from the adapter on restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
