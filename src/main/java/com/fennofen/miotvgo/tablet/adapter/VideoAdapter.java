/*
 * Serves one of two lists depending on mode. Mode 1 renders news rows whose taps are forwarded,
 * with the news list, to a NewsLoadListener. Mode 2 renders video tiles whose taps resolve a
 * playable URL and launch a player activity. Each constructor fills only the list and fields its
 * own mode needs, so mode 1 depends on the news constructor and other modes on the video one. Any
 * mode other than 1 or 2 makes getView return the convert view unchanged.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.ClipAdPlayer;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.callback.NewsLoadListener;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * 1 selects news and 2 selects videos.
     */
    int mode;
    private List<NewsVO> news;
    String category;

    /**
     * Passed through to the listener on each news selection.
     */
    protected boolean expanded;
    NewsLoadListener presenter;
    private List<VideoVO> videos;

    /**
     * Handles a tap on one video tile. After tracking the event, it either resolves the clip's
     * stream in the background and starts a player, or opens settings when the play condition
     * fails.
     */
    public class VideoClickListener implements View.OnClickListener {
        private String videoId;
        private VideoVO video;

        public VideoClickListener(VideoVO videoVO) {
            // The video's title field serves as its id, both for the URL request and for the
            // matchId extra.
            this.videoId = videoVO.getTitle();
            this.video = videoVO;
        }

        public void onClick(View view) {
            AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName, this.videoId, AnalyticsUtils.videoPage);
            // Plays only when highlights need no login or the user is logged in; otherwise it
            // opens settings item 1.
            if (!"Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) || AppConfig.isLiveStreamActive) {
                // Example: loginToPlayHighlights "Y" with isLiveStreamActive false skips this task
                // and opens settings item 1; any value other than "Y" always plays.
                new AsyncTask<Void, Void, VideoVO>() {
                    protected void onPreExecute() {
                        super.onPreExecute();
                        MioTVUtils.showProgressDialog(VideoAdapter.this.context, null);
                    }

                    protected VideoVO doInBackground(Void... voidArr) {
                        // The network call and the parsing both run off the UI thread; a null
                        // result is handled in onPostExecute.
                        return ResponseParser.parseVideoResult(RemoteApi.getVideoUrl(VideoClickListener.this.videoId));
                    }

                    protected void onPostExecute(VideoVO videoVO) {
                        MioTVUtils.dismissProgressDialog();
                        // The dialog is dismissed in every case, but nothing is launched when the
                        // context is null or parsing returned null.
                        if (VideoAdapter.this.context != null && videoVO != null) {
                            // Example: publishDate "Final" and title "v42" produce
                            // "/androidtablet/football/video/title=Final,id=v42".
                            StringBuilder sb = new StringBuilder("/androidtablet/football/video/title=");
                            sb.append(VideoClickListener.this.video.getPublishDate());
                            sb.append(",");
                            sb.append("id=");
                            sb.append(VideoClickListener.this.video.getTitle());
                            String sB = sb.toString();
                            MioTVUtils.trackScreen(sB);
                            String vid = videoVO.getDuration();
                            String streamType = videoVO.getGenre();
                            if (streamType != null && streamType.equals("1") && vid != null && vid.toLowerCase().startsWith("http")) {
                                Intent intent;
                                // Blocked models always get the plain MP4 player; the ad player is
                                // used only when the venue matches a sport type whose clip-advertisement
                                // flag is on.
                                if (MioTVUtils.matchesBlockedModel() || (!AppConfig.showAdvertisementInBplClip || !AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) && (!AppConfig.showAdvertisementInUclClip || !AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD))) {
                                    intent = new Intent(VideoAdapter.this.context, MP4PlayerPhone.class);
                                } else {
                                    // Reached, for example, on a model that is not blocked, with
                                    // showAdvertisementInBplClip true and the venue equal to
                                    // sportsTypeIdC. That makes both grouped terms false, so the
                                    // ad player is chosen.
                                    intent = new Intent(VideoAdapter.this.context, ClipAdPlayer.class);
                                }
                                // The player receives the URL, forced landscape, team ids taken
                                // from the rating and stream-URL fields, the publish date as the
                                // title and the video title as the match id.
                                intent.putExtra("url", vid);
                                intent.putExtra("isLandScape", "Y");
                                intent.putExtra("hometeamid", VideoClickListener.this.video.getRating());
                                intent.putExtra("awayteamid", VideoClickListener.this.video.getStreamUrl());
                                intent.putExtra("title", VideoClickListener.this.video.getPublishDate());
                                intent.putExtra("matchId", VideoClickListener.this.video.getTitle());
                                VideoAdapter.this.context.startActivity(intent);
                            } else {
                                Toast.makeText(VideoAdapter.this.context, vid, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }.execute(new Void[]{null, null, null});
            } else {
                MioTVGO.instance.openSettingsItem(1);
            }
        }
    }

    /**
     * News constructor, to be paired with mode 1. The video list stays null, so any other mode
     * throws in getCount.
     */
    public VideoAdapter(Context context2, List<NewsVO> list, boolean z, int i, NewsLoadListener newsLoadListener, String str) {
        this.context = context2;
        this.news = list;
        this.expanded = z;
        this.mode = i;
        this.presenter = newsLoadListener;
        this.category = str;
    }

    /**
     * Forwards the selected position together with the whole news list, the expanded flag and the
     * category. The presenter is set only by the news constructor.
     */
    public void selectItem(int i, boolean z) {
        this.presenter.onNewsLoaded(i, this.news, z, this.category);
    }

    /**
     * Video constructor, to be paired with mode 2. The news list, presenter and category stay
     * null, so mode 1 would throw in getCount.
     */
    public VideoAdapter(Context context2, List<VideoVO> list, int i) {
        this.context = context2;
        this.videos = list;
        this.mode = i;
    }

    /**
     * The list chosen by mode must be non-null.
     */
    public int getCount() {
        return this.mode == 1 ? this.news.size() : this.videos.size();
    }

    public Object getItem(int i) {
        return this.mode == 1 ? this.news.get(i) : this.videos.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        VideoViewHolder videoViewHolder;
        View view2;
        int i2 = this.mode;
        if (i2 == 1) {
            NewsPhoneViewHolder newsPhoneViewHolder;
            if (view == null) {
                NewsPhoneViewHolder newsPhoneViewHolder2 = new NewsPhoneViewHolder();
                // The inflater is obtained from the context at each inflate rather than stored.
                view2 = LayoutInflater.from(this.context).inflate(R.layout.frag_news_item_phone, null);
                newsPhoneViewHolder2.view = (FrameLayout) view2.findViewById(R.id.news_item_view);
                newsPhoneViewHolder2.date = (TextView) view2.findViewById(R.id.news_date);
                newsPhoneViewHolder2.thumbnail = (ImageView) view2.findViewById(R.id.news_item_thumbnail);
                newsPhoneViewHolder2.detail = (TextView) view2.findViewById(R.id.news_detail);
                view2.setTag(newsPhoneViewHolder2);
                newsPhoneViewHolder = newsPhoneViewHolder2;
            } else {
                newsPhoneViewHolder = (NewsPhoneViewHolder) view.getTag();
                view2 = view;
            }
            final NewsVO vo = this.news.get(i);
            // equalsIgnoreCase is called on sentinelTeamId, so that value must be non-null. In
            // this branch the thumbnail spans the full width (-1 is MATCH_PARENT), is fixed at 200
            // dp high and is center-cropped.
            if (AppConfig.sentinelTeamId.equalsIgnoreCase(AppConfig.defaultVenueName)) {
                newsPhoneViewHolder.date.setText(vo.getWeekdayDate());
                ViewGroup.LayoutParams layoutParams = newsPhoneViewHolder.thumbnail.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = DisplayUtils.dpToPx(this.context, 200.0f);
                newsPhoneViewHolder.thumbnail.setLayoutParams(layoutParams);
                newsPhoneViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                newsPhoneViewHolder.date.setText(vo.getFullDate());
            }
            newsPhoneViewHolder.detail.setText(vo.getTitle());
            // The thumbnail reference comes from the item's category field.
            MioTVUtils.loadImage(this.context, newsPhoneViewHolder.thumbnail, vo.getCategory());
            // The position is stored in the tag so the click handler reads the current row's index
            // even after the row is recycled.
            newsPhoneViewHolder.view.setTag(Integer.valueOf(i));
            newsPhoneViewHolder.view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    StringBuilder sb = new StringBuilder("/androidtablet/football/news/id=");
                    sb.append(vo.getId());
                    String sB = sb.toString();
                    MioTVUtils.trackScreen(sB);
                    // The analytics event is logged only when the category is non-empty; screen
                    // tracking happens on every tap.
                    if (!TextUtils.isEmpty(category)) {
                        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsWatchNews, FirebaseEventBundles.getInstance().buildMatchContentBundle(context, AppConfig.defaultVenueName, category, vo.getId(),FirebaseEventBundles.EventNameParts.sportsPrefix + AppConfig.defaultVenueName + FirebaseEventBundles.EventNameParts.matchDetailNewsTab,0));
                    }
                    VideoAdapter.this.selectItem(((Integer) view.getTag()).intValue(), VideoAdapter.this.expanded);
                }
            });
            return view2;
        } else if (i2 != 2) {
            return view;
        } else {
            if (view == null) {
                videoViewHolder = new VideoViewHolder();
                view2 = LayoutInflater.from(this.context).inflate(R.layout.frag_videos_item, null);
                videoViewHolder.details = (LinearLayout) view2.findViewById(R.id.video_item_details);
                videoViewHolder.view = (FrameLayout) view2.findViewById(R.id.video_item_view);
                videoViewHolder.thumbnail = (ImageView) view2.findViewById(R.id.video_item_thumbnail);
                videoViewHolder.icon = (ImageView) view2.findViewById(R.id.video_icon);
                videoViewHolder.detail = (TextView) view2.findViewById(R.id.video_detail);
                view2.setTag(videoViewHolder);
            } else {
                videoViewHolder = (VideoViewHolder) view.getTag();
                view2 = view;
            }
            final VideoVO vo2 = this.videos.get(i);
            // The details and thumbnail are made visible on every bind so that no earlier state on
            // a recycled tile hides them.
            videoViewHolder.details.setVisibility(View.VISIBLE);
            videoViewHolder.thumbnail.setVisibility(View.VISIBLE);
            // The visible caption is the publish date field.
            videoViewHolder.detail.setText(vo2.getPublishDate());
            if (!TextUtils.isEmpty(vo2.getDescription())) {
                MioTVUtils.loadSvodImage(this.context, videoViewHolder.thumbnail, vo2.getDescription());
            }
            // A new listener on each bind keeps the tap tied to the video now shown.
            videoViewHolder.view.setOnClickListener(new VideoClickListener(vo2));
            return view2;
        }
    }

    class NewsPhoneViewHolder {
        TextView date, detail;
        ImageView thumbnail;
        FrameLayout view;
    }

    class VideoViewHolder {
        TextView detail;
        LinearLayout details;
        ImageView icon, thumbnail;
        FrameLayout view;
    }
}
