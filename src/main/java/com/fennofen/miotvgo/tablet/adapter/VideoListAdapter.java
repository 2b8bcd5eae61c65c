/*
 * Feeds a list of video thumbnails, each row showing one text line and an image loaded through
 * MioTVUtils' SVOD image loader. Rows are sized like VideoGridAdapter's, a third of the parent
 * width times 9/16. It only binds display, and no click handling is attached here. A null activity
 * leaves no inflater, so getView returns null, and a null list gives no rows.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class VideoListAdapter extends BaseAdapter {

    /**
     * Serves both to build the inflater and as the context for image loading.
     */
    private Activity activity = null;
    private List<VideoVO> videos;
    private LayoutInflater inflater;
    /**
     * Height over width of a thumbnail; a 720-pixel parent gives 720 / 3 = 240, times 0.5625 =
     * 135-pixel rows.
     */
    float thumbnailRatio = 9F / 16F;

    public VideoListAdapter(Activity activity, List<VideoVO> videos) {
        this.activity = activity;
        this.videos = videos;

        if (activity != null) {
            inflater = LayoutInflater.from(activity);
        }
    }

    @Override
    public int getCount() {
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the VideoVO.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        if (inflater == null) {
            return null;
        }

        ListItemHolder holder = null;
        View view = v;

        if (view == null) {
            holder = new ListItemHolder();
            // Inflated with no parent, so the row size comes only from the layout params set
            // below.
            view = inflater.inflate(R.layout.frag_videos_item, null);

            holder.details = (LinearLayout) view.findViewById(R.id.video_item_details);
            holder.container = (FrameLayout) view.findViewById(R.id.video_item_view);
            holder.thumbnail = (ImageView) view.findViewById(R.id.video_item_thumbnail);
            holder.icon = (ImageView) view.findViewById(R.id.video_icon);
            holder.detail = (TextView) view.findViewById(R.id.video_detail);

            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }

        // A null list makes getCount 0, so this is only reached for positions within a non-null
        // list.
        VideoVO video = videos.get(i);
        holder.details.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.VISIBLE);
        // The title holds the clip id (FragVideo plays it); the feed's title is in the publish date.
        holder.detail.setText(video.getPublishDate());
        MioTVUtils.loadSvodImage(activity, holder.thumbnail, video.getThumbnailUrl());

        // define the line height
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ((vg.getWidth() / 3) * thumbnailRatio)));

        return view;
    }

    /**
     * Caches the row's child views in its tag for reuse when rows are recycled.
     */
    class ListItemHolder {
        LinearLayout details;
        FrameLayout container;
        ImageView thumbnail;
        ImageView icon;
        TextView detail;

    }
}
