/*
 * Fills a grid of partner-app or SVOD items for a "view more" screen, sizing each poster from the
 * screen width and reporting a tracking key through a ResultCallback. getView binds the item,
 * calls trackEvent with the section name, and sets a poster click handler. That handler logs a
 * screen path and a Firebase swimlane event, then hands the item to MioTVUtils.onSvodItemClick.
 * Because trackEvent runs on every bind, the callback fires each time a row is shown or recycled,
 * not once per screen.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

/**
 * Grid adapter for a partner-app "view more" list; row sizes are computed from screen width each
 * time a view is bound.
 */
public class PartnerAppViewMoreAdapter extends BaseAdapter {

    private Context context;
    private List<SubPageItemsVO> items;
    private String sectionName;
    /**
     * Receives the section key built by trackEvent.
     */
    ResultCallback tracker;
    /**
     * Compared in trackEvent to choose the key's prefix, so it must be non-null whenever the
     * section name is non-null.
     */
    String category;

    public PartnerAppViewMoreAdapter(Context context, List<SubPageItemsVO> items, String sectionName, ResultCallback tracker, String category) {
        this.context = context;
        this.items = items;
        this.sectionName = sectionName;
        this.tracker = tracker;
        this.category = category;
    }

    /**
     * Builds prefix + "_" + cleaned section + view-more suffix, where the section is lowercased
     * with whitespace and then hyphens removed, so "Kids - Fun" becomes "kidsfun". The prefix is
     * the SVOD event key followed by the formatted category for the partner-apps category. It is
     * "home_view" instead for a user who is an in-home subscriber with the in-home pass, and
     * "on_the_go" otherwise. A null section name sends nothing.
     */
    private void trackEvent(String sectionName) {
        if (sectionName != null) {
            String section = "", replacedSubPagetitle = sectionName.toLowerCase().replaceAll("\\s", "").replaceAll("-", "");
            if (category.equalsIgnoreCase(AppConfig.partnerAppsTitle)) {
                section = FirebaseTracker.getInstance().formatName(category);
                section = FirebaseTracker.getInstance().svodEventKey + section;
            } else if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
                section = FirebaseTracker.getInstance().svodEventKey + "home_view";
            } else {
                section = FirebaseTracker.getInstance().svodEventKey + "on_the_go";
            }
            section = section + "_" + replacedSubPagetitle + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
            tracker.onResult(section);
        }
    }


    @Override
    public int getCount() {
        // No null guard here, so the item list must be non-null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PartnerAppViewHolder holder;
        View v;
        final SubPageItemsVO item = items.get(position);
        if (convertView == null) {
            holder = new PartnerAppViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent without attaching, so the row keeps layout parameters
            // suited to the grid.
            v = inflater.inflate(R.layout.phone_home_partner_app_viewmore_adapter, parent, false);
            holder.poster = (ImageView) v.findViewById(R.id.tab_home_movie2_poster);
            holder.subtitle = (TextView) v.findViewById(R.id.tab_home_series_episode_name);
            holder.title = (TextView) v.findViewById(R.id.tab_home_movie5_name);
            v.setTag(holder);
        } else {
            holder = (PartnerAppViewHolder) convertView.getTag();
            v = convertView;
        }
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        // The sizes are set on every bind, so a recycled row takes the shape of its new item.
        if (!item.getImageUrl().equals("") && "EXTERNAL APPLICATION".equals(item.getImageUrl())) {
            holder.subtitle.setVisibility(View.GONE);
            // Two landscape tiles share the width less 32dp, with height equal to tile width
            // divided by 1.7. On a 1080px screen where 32dp is 96px, each tile is 492px wide and
            // 289px tall after the int cast.
            holder.poster.getLayoutParams().width = (width - DisplayUtils.dpToPx(context, 32)) / 2;
            holder.poster.getLayoutParams().height = (int) (((width - DisplayUtils.dpToPx(context, 32))) / 2 / 1.7);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            if (MioTVUtils.isPortraitItem(item)) {
                // Portrait items fit three across the width less 48dp, and their height is half
                // that remaining width. On a 1080px screen where 48dp is 144px, that gives 312px
                // wide by 468px tall.
                holder.poster.getLayoutParams().width = (width - DisplayUtils.dpToPx(context, 48)) / 3;
                holder.poster.getLayoutParams().height = (width - DisplayUtils.dpToPx(context, 48)) / 2;
            } else {
                holder.poster.getLayoutParams().width = (width - DisplayUtils.dpToPx(context, 32)) / 2;
                holder.poster.getLayoutParams().height = (int) (((width - DisplayUtils.dpToPx(context, 32))) / 2 / 1.7);
            }
        }
        // Needed because the layout parameters were changed in place, and the view must be
        // measured again to take them up.
        holder.poster.requestLayout();
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            MioTVUtils.loadImage(context, holder.poster, item.getThumbnail());
        }
        // Title is trimmed; empty subtitle or extra clears the row's text.
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            String title = item.getSubtitle().trim();
            holder.title.setText(title);
        } else {
            holder.title.setText("");
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            holder.subtitle.setText(item.getExtra());
        } else {
            holder.subtitle.setText("");
        }

        trackEvent(sectionName);

        // The listener is set on each bind so it holds the item now at this position.
        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen path is fixed except for the item's subtitle, whatever the section.
                MioTVUtils.trackScreen("/androidphone/catchup/partnerapps/HBOGO/ViewMore/" + item.getSubtitle());
                String subPageTitle = sectionName;
                // Unlike trackEvent, this name only lowercases sectionName and keeps its spaces
                // and hyphens. It calls toLowerCase with no null check, so a click needs a
                // non-null section name. The same name is passed on to onSvodItemClick.
                String replacedSubPagetitle = FirebaseEventBundles.EventNameParts.whatshotPrefix + subPageTitle.toLowerCase() + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                FirebaseAnalytics firebaseAnalytics = FloatBaseApplication.firebaseAnalytics;
                Bundle customSwimlaneItemEventParams = FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(replacedSubPagetitle,
                        item.getSubtitle() != null ? item.getSubtitle() : "");
                firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes, customSwimlaneItemEventParams);
                MioTVUtils.onSvodItemClick(context, item, replacedSubPagetitle);
            }
        });
        return v;
    }

    class PartnerAppViewHolder {
        ImageView poster;
        TextView title;
        TextView subtitle;
    }
}
