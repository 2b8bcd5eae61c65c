/*
 * Binds the items of one SubPageVO into poster rows for a partner-app swimlane. onCreateViewHolder
 * inflates the row into the shared containerView field, and PartnerAppViewHolder's field
 * initializers look their views up in that field, so a holder must be built right after its view
 * is inflated. Every layout, visibility and analytics decision reads pageData's first item, so all
 * rows of one adapter follow the same variant. A poster tap tracks a screen path, hands the item
 * to MioTVUtils.onSvodItemClick and logs a swimlane event.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

/**
 * RecyclerView adapter for a partner-app swimlane; layout and analytics depend on the tablet-UI
 * flag and on the first item's type.
 */
public class PartnerAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the most recently inflated row view. It is written by onCreateViewHolder and read by
     * the holder's field initializers.
     */
    private View containerView;
    private SubPageVO pageData;
    private Context context;
    /**
     * Re-read from pageData on each bind and used only for the position lookup.
     */
    private List<SubPageItemsVO> items;


    public PartnerAppAdapter(Context context, SubPageVO pageData) {
        this.context = context;
        this.pageData = pageData;
    }

    @Override
    public int getItemCount() {
        // Assumes pageData and its item list are non-null.
        return pageData.getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartnerAppViewHolder viewHolder = (PartnerAppViewHolder) holder;
        items = pageData.getItems();
        SubPageItemsVO item = items.get(position);
        // A missing thumbnail skips the load, leaving the poster as it was.
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            // Shows the landscape placeholder while loading, then center-crops the image into the
            // poster view.
            com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context)
                    .load(item.getThumbnail());
            request.placeholder(R.drawable.black_landscape);
            request.centerCrop();
            request.into(viewHolder.posterView);
        }

        // An empty subtitle leaves the title text untouched.
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            viewHolder.titleView.setText(item.getSubtitle());
        }

        viewHolder.posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // The page's type is read from the first item's image URL field. Both branches
                // produce the same prefix, chosen by the tablet-UI flag.
                if ("EXTERNAL APPLICATION".equals(pageData.getItems().get(0).getImageUrl())) {
                    url = AppConfig.isTabletUi ? "/androidtablet/whatshot/HBOGO/" : "/androidphone/whatshot/HBOGO/";
                } else {
                    url = AppConfig.isTabletUi ? "/androidtablet/whatshot/HBOGO/" : "/androidphone/whatshot/HBOGO/";
                }
                // The subtitle is appended as is, so a null subtitle adds the text "null" through
                // string concatenation.
                MioTVUtils.trackScreen(url + item.getSubtitle());

                // The click handler receives whatshotPrefix joined to the raw, untrimmed page
                // title.
                MioTVUtils.onSvodItemClick(context, item, FirebaseEventBundles.EventNameParts.whatshotPrefix+pageData.getTitle());
                //swimlane
                String whatshotKey = pageData.getTitle().toLowerCase().replaceAll("\\s", "");

                // The event key is whatshotPrefix + normalized title + viewMoreSuffix. A null
                // subtitle is sent as an empty string.
                FloatBaseApplication.firebaseAnalytics.logEvent(
                        FirebaseEventBundles.EventNames.whatshotSwimlanes,
                        FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(
                                FirebaseEventBundles.EventNameParts.whatshotPrefix+whatshotKey+ FirebaseEventBundles.EventNameParts.viewMoreSuffix,
                                item.getSubtitle() != null ? item.getSubtitle() : ""));
            }
        });

        // When extra is empty, the subtitle view keeps whatever visibility and text it already
        // had.
        if (!TextUtils.isEmpty(item.getExtra())) {
            // hidden for external applications
            if ("EXTERNAL APPLICATION".equals(pageData.getItems().get(0).getImageUrl())) {
                viewHolder.subtitleView.setVisibility(View.GONE);
            } else {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setText(item.getExtra());
            }
        }

        // Logs the first item's type marker on every bind.
        Logger.debug("type = " + pageData.getItems().get(0).getImageUrl());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tablet UI gets tab layouts and the phone UI phone layouts;
        // each picks a portrait variant only for non-external pages whose first item is portrait.
        if (AppConfig.isTabletUi) {
            // External pages use the standard partner layout even when their first item is
            // portrait. viewType is not consulted.
            if ("EXTERNAL APPLICATION".equals(pageData.getItems().get(0).getImageUrl())) {
                containerView = LayoutInflater.from(context).inflate(R.layout.tab_home_partner_app_adapter, null);
            } else if (MioTVUtils.isPortraitItem(pageData.getItems().get(0))) {
                containerView = LayoutInflater.from(context).inflate(R.layout.tab_home_partner_app_adapter_portrait, null);
            } else {
                containerView = LayoutInflater.from(context).inflate(R.layout.tab_home_partner_app_adapter, null);
            }
        } else {
            if ("EXTERNAL APPLICATION".equals(pageData.getItems().get(0).getImageUrl())) {
                containerView = LayoutInflater.from(context).inflate(R.layout.phone_home_partner_app_adapter, null);
            } else if (MioTVUtils.isPortraitItem(pageData.getItems().get(0))) {
                containerView = LayoutInflater.from(context).inflate(R.layout.phone_home_partner_app_adapter_portrait, null);
            } else {
                containerView = LayoutInflater.from(context).inflate(R.layout.phone_home_partner_app_adapter, null);
            }
        }

        // containerView now holds the view just inflated, which the holder's field initializers
        // will search.
        return new PartnerAppViewHolder(containerView);
    }

    /**
     * The field initializers run after super(itemView) and read containerView rather than
     * itemView. They rely on the two being the same view at construction.
     */
    class PartnerAppViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView = (ImageView) containerView.findViewById(R.id.tab_home_movie_poster_cast);
        TextView titleView = (TextView) containerView.findViewById(R.id.tab_home_series_name_cast);
        TextView subtitleView = (TextView) containerView.findViewById(R.id.tab_home_series_episode_name);

        public PartnerAppViewHolder(View itemView) {
            super(itemView);
        }
    }


}
