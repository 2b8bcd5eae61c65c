/*
 * Binds a list of SearchDetails to poster rows in a RecyclerView, loading each image with Glide
 * and showing the title and type. Tapping a poster opens the detail screen through SessionHelper,
 * passing this adapter as the SearchFragmentListener. It then logs an analytics event built from
 * the item's title, the search term and its type. In the tablet layout, the poster's width and
 * height are worked out from the screen width on every bind. The list is held by reference, so
 * getItemCount follows its current size.
 */
package com.fennofen.miotvgo.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.search.ui.SearchResultFragment;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Shows poster results for one search tab; the row layout depends on the tablet-UI flag at creation
 * time, and finishing the hosting activity is how the detail screen closes search.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SearchResultFragment.SearchFragmentListener {


    /**
     * Sent in every analytics bundle, so each tap event records the query that led to it.
     */
    private  String searchTerm ;

    /**
     * close() casts this to Activity, so the adapter must be built with an Activity context or
     * close() throws ClassCastException.
     */
    private Context context;
    private  ArrayList<SearchDetails> searchItems ;

    /**
     * The list is stored, not copied, so changes the caller makes later show up only after a
     * notify call on this adapter.
     */
    public SearchResultAdapter(Context context, ArrayList<SearchDetails> searchItems, String searchTerm){
        this.searchItems = searchItems;
        this.context = context;
        this.searchTerm = searchTerm;
    }



    @Override
    public int getItemCount() {
        return searchItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // PosterViewHolder comes from onCreateViewHolder only when the tablet-UI flag is off;
        // otherwise every holder is a SvodTabViewHolder and the else branch runs.
        if(holder instanceof PosterViewHolder){
            final PosterViewHolder holders = (PosterViewHolder) holder;

            // The image is centre-cropped into the poster, with the black placeholder shown until
            // Glide delivers it.
            com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(searchItems.get(holders.getAdapterPosition()).imageUrl);
            requestBuilder.placeholder(R.drawable.black_landscape);
            requestBuilder.centerCrop();
            requestBuilder.into(holders.poster);

            holders.title.setText(searchItems.get(holder.getAdapterPosition()).title);
            holders.assetType.setText(searchItems.get(holder.getAdapterPosition()).type);

            holders.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation runs first; the event logged next uses the same item's title and
                    // type, read again by adapter position.
                    playItem(holders.getAdapterPosition());

                    FirebaseAnalytics firebaseAnalytics = FloatBaseApplication.firebaseAnalytics;

                    Bundle mioTvFirebaseBundle = FirebaseEventBundles.getInstance().buildBannerBundle(context,
                            searchItems.get(holder.getAdapterPosition()).title,searchTerm,
                            searchItems.get(holder.getAdapterPosition()).type);

                    // eventNameFor picks the event name from the item type, so movies and series
                    // are counted under different events.
                    firebaseAnalytics.logEvent(eventNameFor(searchItems.get(holder.getAdapterPosition()).type),
                            mioTvFirebaseBundle);

                }
            });
        }
        else {
            final SvodTabViewHolder holders = (SvodTabViewHolder) holder;
            com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(searchItems.get(holders.getAdapterPosition()).imageUrl);
            requestBuilder.placeholder(R.drawable.black_landscape);
            requestBuilder.centerCrop();
            requestBuilder.into(holders.poster);

            holders.title.setText(searchItems.get(holder.getAdapterPosition()).title);
            holders.episodeName.setText(searchItems.get(holder.getAdapterPosition()).type);
            holders.assetType.setText(searchItems.get(holder.getAdapterPosition()).type);

            holders.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playItem(holders.getAdapterPosition());


                    FirebaseAnalytics firebaseAnalytics = FloatBaseApplication.firebaseAnalytics;

                    Bundle mioTvFirebaseBundle = FirebaseEventBundles.getInstance().buildBannerBundle(context,
                            searchItems.get(holder.getAdapterPosition()).title,searchTerm,
                            searchItems.get(holder.getAdapterPosition()).type);

                    firebaseAnalytics.logEvent(eventNameFor(searchItems.get(holder.getAdapterPosition()).type),
                            mioTvFirebaseBundle);
                }
            });
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            // Example: on a 1920 px wide screen where 100 dp is 200 px, the width is 1720 / 5 =
            // 344 px with integer division, and the height is 1720 * 1.5 / 5 = 516 px, truncated
            // from a double.
            int deviceWidth = displayMetrics.widthPixels;

            // five posters per row, each 1.5 times as tall as wide
            holders.poster.getLayoutParams().width = (deviceWidth - DisplayUtils.dpToPx(context,100)) / 5;

            // This is the same LayoutParams object whose width was just set, so the height is
            // written onto it directly.
            ViewGroup.LayoutParams layoutParams = holders.poster.getLayoutParams();

            double span = deviceWidth - DisplayUtils.dpToPx(context,100);
            layoutParams.height = (int)(span*1.5/5);

        }

    }

    /**
     * viewType is ignored; every row in one adapter gets the same layout, chosen by the tablet-UI
     * flag when each holder is created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(AppConfig.isTabletUi){
            return new  SvodTabViewHolder (LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_svod_tab_list, parent, false));

        }else {
            return new PosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_svod_list, parent, false));
        }
    }

    /**
     * The check is case-sensitive: any type containing "MOVIE" maps to search_movies_asset, while
     * every other type, including "movie" in lower case, maps to search_series_asset. A null type
     * throws NullPointerException.
     */
    private String eventNameFor(String assetType) {
        return assetType.contains("MOVIE") ? "search_movies_asset" : "search_series_asset";
    }

    /**
     * Passes the item's asset id, program id and type to openSvodDetail, with this adapter as the
     * listener whose close() the detail screen can call.
     */
    private void playItem(int position) {

        SessionHelper.getInstance().openSvodDetail(context, searchItems.get(position).assetId,searchItems.get(position).programId,
                searchItems.get(position).type, this);

    }

    @Override
    public void close() {
        // This finishes the one activity that hosts every search tab, not only this tab.
        Activity activity = (Activity) context;
        activity.finish();
    }

    /**
     * Phone row from row_search_svod_list; the poster view id is iv_poster.
     */
    public  class PosterViewHolder extends RecyclerView.ViewHolder {

        ImageView poster;
        TextView title;
        TextView assetType;

        public PosterViewHolder(View itemView) {
            super(itemView);

            poster = itemView.findViewById(R.id.iv_poster);
            title = itemView.findViewById(R.id.tv_title);
            assetType = itemView.findViewById(R.id.tv_asset_type);

        }
    }

    /**
     * Tablet row from row_search_svod_tab_list; the poster view id is iv_movie_poster, and there
     * is an extra episode-name view.
     */
    public  class SvodTabViewHolder extends RecyclerView.ViewHolder {

        ImageView poster;
        TextView title;
        TextView episodeName;
        TextView assetType;


        public SvodTabViewHolder(View itemView) {
            super(itemView);

            poster = itemView.findViewById(R.id.iv_movie_poster);
            title = itemView.findViewById(R.id.tv_title);
            episodeName = itemView.findViewById(R.id.tv_episode_name);

            assetType = itemView.findViewById(R.id.tv_asset_type);

        }
    }



}
