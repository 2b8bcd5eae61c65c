/*
 * Shows the items of one sub-page in a RecyclerView, each as a poster and caption, and turns a
 * poster tap into MP4 playback plus screen and Firebase tracking. onCreateViewHolder inflates a
 * tablet or phone layout depending on AppConfig.isTabletUi and stores it in the shared
 * inflatedView field. The view holder constructor reads that field, so the holder must be built
 * right after the field is set. onBindViewHolder reads the sub-page's item list on each bind and
 * captures the bound item in the click listener.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

public class EducationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private SubPageVO subPage;
    /**
     * Refreshed from subPage on every bind rather than set in the constructor.
     */
    private List<SubPageItemsVO> items;

    public EducationAdapter(Context context, SubPageVO subPage) {
        super();
        this.context = context;
        this.subPage = subPage;

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the sub-page, so its item list must be non-null.
        return subPage.getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EducationViewHolder educationViewHolder = (EducationViewHolder) holder;
        items = subPage.getItems();
        final SubPageItemsVO item = items.get(position);
        // Poster and caption are set only when their values are non-empty; Glide shows the black
        // landscape placeholder while the image loads and center-crops it into the view.
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            com.bumptech.glide.DrawableRequestBuilder<String> glide = com.bumptech.glide.Glide.with(
                    context).load(item.getThumbnail());
            glide.placeholder(R.drawable.black_landscape);
            glide.centerCrop();
            glide.into(educationViewHolder.poster);
        }
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            educationViewHolder.title.setText(item.getSubtitle());
        }
        // The item is captured as final so each tap refers to the item bound at that moment; the
        // listener is replaced on every rebind.
        educationViewHolder.poster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item's title is used as the video URL and sent with a landscape flag of "Y"
                // to the MP4 player; with no title a no-video toast is shown instead, and tracking
                // runs in both cases.
                if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                    Intent intent = new Intent(context, MP4PlayerPhone.class);
                    intent.putExtra("url", item.getTitle());
                    intent.putExtra("isLandScape", "Y");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_video_found), Toast.LENGTH_SHORT).show();
                }
                // The tablet-UI flag picks the tablet or phone path prefix, matching the same flag
                // used to pick the layout.
                if (AppConfig.isTabletUi) {
                    MioTVUtils.trackScreen("/androidtablet/whats_hot_" + subPage.getTitle() + "/" + item.getLabel() + "/" + item.getSubtitle());
                    Logger.debug("EVENT TRACK: " + "/androidtablet/whats_hot_" + subPage.getTitle());
                } else {
                    MioTVUtils.trackScreen("/androidphone/whats_hot_" + subPage.getTitle() + "/" + item.getLabel() + "/" + item.getSubtitle());
                    Logger.debug("EVENT TRACK: " + "/androidphone/whats_hot_" + subPage.getTitle());
                }
                String subPageTitle = subPage.getTitle();
                // The event name is the what's-hot prefix plus the sub-page title lowercased with
                // all whitespace removed, so "Kids Zone" gives "kidszone"; a null subtitle is sent
                // as an empty string.
                String replacedSubPagetitle = subPageTitle.toLowerCase().replaceAll("\\s", "");
                FirebaseAnalytics firebaseAnalytics = FloatBaseApplication.firebaseAnalytics;
                Bundle customSwimlaneItemEventParams = FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(FirebaseEventBundles.EventNameParts.whatshotPrefix + replacedSubPagetitle,
                        item.getSubtitle() != null ? item.getSubtitle() : "");
                firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes, customSwimlaneItemEventParams);
            }
        });
    }

    class EducationViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView title;

        public EducationViewHolder(View v) {
            super(v);
            // Views are looked up in the adapter's inflatedView field, not in the v argument; the
            // two are the same view because onCreateViewHolder assigns the field just before
            // calling this constructor.
            poster = (ImageView) inflatedView.findViewById(R.id.tab_home_movie_poster);
            title = (TextView) inflatedView.findViewById(R.id.tab_home_series_name);
        }

    }

    /**
     * Holds the most recently inflated row: written by onCreateViewHolder and read by the view
     * holder constructor.
     */
    private View inflatedView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (AppConfig.isTabletUi) {
            inflatedView = LayoutInflater.from(context).inflate(R.layout.tab_home_education_adapter, parent, false);
        } else {
            inflatedView = LayoutInflater.from(context).inflate(R.layout.phone_home_education_adapter, parent, false);
        }

        EducationAdapter.EducationViewHolder educationViewHolder = new EducationAdapter.EducationViewHolder(inflatedView);
        return educationViewHolder;
    }
}
