/*
 * Shows player rankings in seven statistic categories, with a banner ad above them. onCreateView
 * binds the views, starts the ad load and calls loadRankings. Its background task reads the
 * venue's rankings from the local database and parses them into the rankings field, one player
 * list per category. The first list is shown when the task finishes. Each tab tap then dims every
 * tab, highlights the tapped one and builds a new PlayerRankingAdapter over the matching list,
 * whose rows load a rounded player photo and open a detail screen when tapped.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.PlayerDetailActivity;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

/**
 * Keeps the category lists in rankings. The background task writes that field, and the main-thread
 * callbacks and the tab listener read it.
 */
public class FragPlayerRanking extends Fragment {

    public PublisherAdView publisherAdView;

    /**
     * Public no-argument constructor, which the framework uses to re-create the fragment. The
     * fragment takes no arguments and reads the venue from AppConfig instead.
     */
    public FragPlayerRanking() {
    }

    /**
     * The outer list is indexed by category, from 0 for goals to 6 for shots on target, as
     * tabClickListener maps them. It stays null until the background task in loadRankings assigns
     * it.
     */
    private List<List<PlayerVO>> rankings;
    private AsyncTask<Void, Void, String> rankingTask;
    /**
     * Stored in onCreateView and reused by the adapter to inflate rows.
     */
    private LayoutInflater layoutInflater;

    private RelativeLayout btnGoals;
    private RelativeLayout btnAssists;
    private RelativeLayout btnYellowCards;
    private RelativeLayout btnRedCards;
    private RelativeLayout btnTackleWon;
    private RelativeLayout btnTotalPasses;
    private RelativeLayout btnShotOnTarget;

    private ImageView iconGoal;
    private ImageView iconAssists;
    private ImageView iconRed;
    private ImageView iconYellow;
    private ImageView iconTackleWon;
    private ImageView iconTotalPasses;
    private ImageView iconShotOnTarget;

    private TextView lblGoal;
    private TextView lblAssists;
    private TextView lblRed;
    private TextView lblYellow;
    private TextView lblTackleWon;
    private TextView lblTotalPasses;
    private TextView lblShotOnTarget;

    private ProgressBar loadingBar;
    private LinearLayout rootLayout;
    private ListView playerListView = null;
    private TextView descriptionTitle;
    private TextView descriptionSubtitle;

    /**
     * Replaced on every tab tap, since each adapter is bound to one list and one mode.
     */
    private PlayerRankingAdapter adapter;

    /**
     * The host activity, stored in onCreateView. The background task uses it to open the database
     * and Glide uses it to load photos, so it must be set before loadRankings runs.
     */
    private Context context;

    private void loadRankings() {
        // onPreExecute runs on the calling thread inside execute, so loadingBar and playerListView
        // must already be bound. The database read runs in doInBackground, and the first category
        // is shown in onPostExecute on the main thread.
        rankingTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                List<List<Banner>> rankingList = null;

                // String literals are interned, so every block that synchronizes on this same
                // literal shares one monitor, and those database reads run one at a time.
                synchronized ("VS_DB") {
                    rankingList = DatabaseHelper.getPlayerRankings(DatabaseHelper.getDatabase(context), AppConfig.defaultVenueName);
                }

                // Parsing runs outside the lock. The result is assigned from the worker thread and
                // later read on the main thread.
                rankings = ResponseParser.parsePlayerRankings(rankingList, context, AppConfig.defaultVenueName);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // If the fragment lost its activity during the load, the method stops before
                // touching any view. rankings still keeps the parsed lists.
                if (getActivity() == null) {
                    return;
                }

                // The goals list appears on first load only when category 0 has at least one
                // player; with none the no-data view is shown and the loading bar stays
                // visible.
                if (rankings.get(0).size() > 0) {
                    // Passing 0 as the mode matches the goals tab, so the first list uses the same
                    // row values a goals tap would show.
                    adapter = new PlayerRankingAdapter(rankings.get(0), 0);
                    playerListView.setAdapter(adapter);
                    playerListView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    // Swaps to the no-data views. tabClickListener swaps them back when a
                    // non-empty category is tapped.
                    rootLayout.findViewById(R.id.back_have).setVisibility(View.GONE);
                    rootLayout.findViewById(R.id.none_line).setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The spinner stays up and the list stays hidden until some category is displayed.
                loadingBar.setVisibility(View.VISIBLE);
                playerListView.setVisibility(View.GONE);
            }
        };

        rankingTask.execute(null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;

        // attachToRoot is false because the framework adds the returned view to container itself.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.frag_player_ranking, container, false);
        context = getActivity();
        publisherAdView = (PublisherAdView) rootLayout.findViewById(R.id.adView);
        // The ad size must be set before loadAd is called. Here it is a fixed 320 by 50 banner.
        publisherAdView.setAdSizes(new AdSize(320, 50));
        PublisherAdRequest adRequest = null;
        adRequest = MioTVUtils.buildAdRequest();

        publisherAdView.loadAd(adRequest);

        // A click logs an ads event carrying the view's ad unit id and this screen's label.
        publisherAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick, FirebaseEventBundles.getInstance().buildAdsBundle(publisherAdView.getAdUnitId(), "sports_playerrankings"));
            }
        });

        btnGoals = (RelativeLayout) rootLayout.findViewById(R.id.btn_goals);
        btnAssists = (RelativeLayout) rootLayout.findViewById(R.id.btn_assists);
        btnYellowCards = (RelativeLayout) rootLayout.findViewById(R.id.btn_yellow_cards);
        btnRedCards = (RelativeLayout) rootLayout.findViewById(R.id.btn_red_cards);
        btnTackleWon = (RelativeLayout) rootLayout.findViewById(R.id.btn_tackle_won);
        btnTotalPasses = (RelativeLayout) rootLayout.findViewById(R.id.btn_total_passes);
        btnShotOnTarget = (RelativeLayout) rootLayout.findViewById(R.id.btn_shot_on_target);

        iconGoal = (ImageView) rootLayout.findViewById(R.id.icon_goal);
        iconAssists = (ImageView) rootLayout.findViewById(R.id.icon_assists);
        iconRed = (ImageView) rootLayout.findViewById(R.id.icon_red);
        iconYellow = (ImageView) rootLayout.findViewById(R.id.icon_yellow);
        iconShotOnTarget = (ImageView) rootLayout.findViewById(R.id.icon_shot_on_target);
        iconTackleWon = (ImageView) rootLayout.findViewById(R.id.icon_tackle_won);
        iconTotalPasses = (ImageView) rootLayout.findViewById(R.id.icon_total_passes);

        lblGoal = (TextView) rootLayout.findViewById(R.id.lbl_goal);
        lblAssists = (TextView) rootLayout.findViewById(R.id.lbl_assists);
        lblRed = (TextView) rootLayout.findViewById(R.id.lbl_red);
        lblYellow = (TextView) rootLayout.findViewById(R.id.lbl_yellow);
        lblShotOnTarget = (TextView) rootLayout.findViewById(R.id.lbl_shot_on_target);
        lblTackleWon = (TextView) rootLayout.findViewById(R.id.lbl_tackle_won);
        lblTotalPasses = (TextView) rootLayout.findViewById(R.id.lbl_total_passes);

        // tabClickListener is a field initializer, so it already exists when onCreateView runs.
        // One shared listener tells the seven tabs apart by view id.
        btnGoals.setOnClickListener(tabClickListener);
        btnAssists.setOnClickListener(tabClickListener);
        btnYellowCards.setOnClickListener(tabClickListener);
        btnRedCards.setOnClickListener(tabClickListener);
        btnShotOnTarget.setOnClickListener(tabClickListener);
        btnTackleWon.setOnClickListener(tabClickListener);
        btnTotalPasses.setOnClickListener(tabClickListener);

        playerListView = (ListView) rootLayout.findViewById(R.id.playerRankingListView);
        loadingBar = (ProgressBar) rootLayout.findViewById(R.id.pagerLoadingProgressBar);
        descriptionSubtitle = (TextView) rootLayout.findViewById(R.id.playerRankingListViewDescription2);
        descriptionTitle = (TextView) rootLayout.findViewById(R.id.playerRankingListViewDescription);
        // Called only after every view lookup above, because onPreExecute touches loadingBar and
        // playerListView before execute returns.
        loadRankings();

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a venue name of alpha, the tracked path is /androidtablet/alpha/playerranking.
        MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/playerranking");
        FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings", FragPlayerRanking.class.getSimpleName());
    }

    /**
     * Sets all seven icons and labels to half opacity, then raises the tapped tab's pair to full
     * opacity. It also sets the header texts, logs a screen view and shows that category's list. A
     * view id that matches no tab leaves listIndex at 0 with nothing highlighted.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // index of the selected category in rankings
            int listIndex = 0;

            iconGoal.setAlpha(0.5f);
            iconAssists.setAlpha(0.5f);
            iconRed.setAlpha(0.5f);
            iconYellow.setAlpha(0.5f);
            iconShotOnTarget.setAlpha(0.5f);
            iconTackleWon.setAlpha(0.5f);
            iconTotalPasses.setAlpha(0.5f);

            lblGoal.setAlpha(0.5f);
            lblAssists.setAlpha(0.5f);
            lblRed.setAlpha(0.5f);
            lblYellow.setAlpha(0.5f);
            lblShotOnTarget.setAlpha(0.5f);
            lblTackleWon.setAlpha(0.5f);
            lblTotalPasses.setAlpha(0.5f);

            // Tab ids map to list indices: goals 0, assists 1, yellow cards 2, red cards 3,
            // tackles won 4, total passes 5, shots on target 6. The same index is passed to the
            // adapter as its mode.
            if (v.getId() == R.id.btn_goals) {
                listIndex = 0;

                iconGoal.setAlpha(1.0f);
                lblGoal.setAlpha(1.0f);

                descriptionTitle.setText("Goals");
                descriptionSubtitle.setText("No. of Goals");

                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_goals", MioTVGO.class.getSimpleName());
            } else if (v.getId() == R.id.btn_assists) {
                listIndex = 1;

                iconAssists.setAlpha(1.0f);
                lblAssists.setAlpha(1.0f);

                descriptionTitle.setText("Assists");
                descriptionSubtitle.setText("No. of Assists");

                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_assists", MioTVGO.class.getSimpleName());
            } else if (v.getId() == R.id.btn_yellow_cards) {
                listIndex = 2;

                iconYellow.setAlpha(1.0f);
                lblYellow.setAlpha(1.0f);

                descriptionTitle.setText("Yellow Cards");
                descriptionSubtitle.setText("No. of Yellow Cards");

                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_yellowcard", MioTVGO.class.getSimpleName());
            } else if (v.getId() == R.id.btn_red_cards) {
                listIndex = 3;

                iconRed.setAlpha(1.0f);
                lblRed.setAlpha(1.0f);

                descriptionTitle.setText("Red Cards");
                descriptionSubtitle.setText("No. of Red Cards");

                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_redcard", MioTVGO.class.getSimpleName());
            } else if (v.getId() == R.id.btn_tackle_won) {
                listIndex = 4;

                iconTackleWon.setAlpha(1.0f);
                lblTackleWon.setAlpha(1.0f);

                descriptionTitle.setText("Tackles Won");
                descriptionSubtitle.setText("No. of Tackles Won");

                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_tackleswon", MioTVGO.class.getSimpleName());
            } else if (v.getId() == R.id.btn_total_passes) {
                listIndex = 5;

                iconTotalPasses.setAlpha(1.0f);
                lblTotalPasses.setAlpha(1.0f);

                descriptionTitle.setText("Total Passes");
                descriptionSubtitle.setText("No. of Passes");

                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_totalpasses", MioTVGO.class.getSimpleName());
            } else if (v.getId() == R.id.btn_shot_on_target) {
                listIndex = 6;

                iconShotOnTarget.setAlpha(1.0f);
                lblShotOnTarget.setAlpha(1.0f);

                descriptionTitle.setText("Shots on Target");
                descriptionSubtitle.setText("No. of Shots on Target");

                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_shotsontarget", MioTVGO.class.getSimpleName());
            }

            // rankings stays null until the background parse finishes, so a tap during loading
            // shows the no-data view. For example, tapping red cards then leaves listIndex at 3
            // and shows none_line. Once set, rankings must hold at least listIndex + 1 lists, or
            // get throws IndexOutOfBoundsException.
            if (rankings == null || rankings.get(listIndex) == null || rankings.get(listIndex).size() == 0) {
                rootLayout.findViewById(R.id.back_have).setVisibility(View.GONE);
                rootLayout.findViewById(R.id.none_line).setVisibility(View.VISIBLE);
            } else {
                // Both views are set in each branch because an earlier empty category may have
                // hidden back_have.
                rootLayout.findViewById(R.id.back_have).setVisibility(View.VISIBLE);
                rootLayout.findViewById(R.id.none_line).setVisibility(View.GONE);
                playerListView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                // A new adapter is built per tap rather than changing the data, because mode is
                // fixed when the adapter is constructed.
                adapter = new PlayerRankingAdapter(rankings.get(listIndex), listIndex);
                playerListView.setAdapter(adapter);
            }
        }
    };

    /**
     * Feeds one category's players to the ListView. mode decides which PlayerVO value fills each
     * row's count text.
     */
    private class PlayerRankingAdapter extends BaseAdapter {
        private List<PlayerVO> players = null;
        // index of the ranking category whose value is shown in each row
        private int mode;

        public PlayerRankingAdapter(List<PlayerVO> players, int mode) {
            super();
            this.players = players;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            // players must be non-null. Both callers pass only lists they have already checked for
            // size.
            return players.size();
        }

        @Override
        public PlayerVO getItem(int position) {
            return players.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids describe places in the current list, not
            // particular players.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Until onCreateView has stored layoutInflater no row can be inflated, so convertView
            // is returned unchanged.
            if (layoutInflater == null)
                return convertView;

            ViewHolder holder;
            // A row is inflated only when the ListView has none to recycle. Its child views are
            // cached in a ViewHolder on the tag, so a reused row skips the findViewById lookups.
            if (convertView == null) {
                Logger.debug("new view");
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.player_rankings_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.txtName);
                holder.icon = (ImageView) convertView.findViewById(R.id.imgPlayerPict);
                holder.number = (TextView) convertView.findViewById(R.id.txtNumber);
                holder.position = (TextView) convertView.findViewById(R.id.txtPosition);
                holder.count = (TextView) convertView.findViewById(R.id.txtCount1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                Logger.debug("resue view");
            }
            final PlayerVO player = players.get(position);
            final String iconURL = player.getPhotoPath();

            Logger.debug("iconURL = " + iconURL);

            Logger.debug("position = " + position);

            // Copied to a final local so the anonymous Glide target can set the image on it.
            final ImageView icon = holder.icon;

            // Clears any request Glide has tied to this ImageView before a new load starts for the
            // recycled row.
            Glide.clear(holder.icon);
            // The URL is the configured base and the photo path joined with no separator added, so
            // one of them must supply it.
            Glide.with(context)
                    .load(AppConfig.playersImageUrl + iconURL).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap glideBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Either way the image goes through makeRoundBitmap. A null bitmap
                            // falls back to the shared placeholder.
                            if (glideBitmap != null) {
                                icon.setImageBitmap(MioTVUtils.makeRoundBitmap(glideBitmap));
                            } else {
                                icon.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                            }
                        }
                    });

            // The row's text fields come from getNickname, getName and getCountryCode, in that
            // order, for the name, number and position views.
            holder.name.setText(player.getNickname());
            holder.number.setText(player.getName());
            holder.position.setText(player.getCountryCode());

            // The mode picks the getter: 0 getShirtName, 1 getNumber, 2 getAppearances, 3
            // getGoals, 4 getBiography, 5 getYellowCards, 6 getAssists. For example, the goals tab
            // (mode 0) shows getShirtName. The "" + prefix turns whatever the getter returns into
            // a String. A mode outside 0 to 6 would leave the recycled row's previous count text.
            if (mode == 0) {
                holder.count.setText("" + player.getShirtName());
            } else if (mode == 1) {
                holder.count.setText("" + player.getNumber());
            } else if (mode == 2) {
                holder.count.setText("" + player.getAppearances());
            } else if (mode == 3) {
                holder.count.setText("" + player.getGoals());
            } else if (mode == 4) {
                holder.count.setText(player.getBiography());
            } else if (mode == 5) {
                holder.count.setText("" + player.getYellowCards());
            } else if (mode == 6) {
                holder.count.setText("" + player.getAssists());
            }

            // A fresh listener is attached on every bind, so a recycled row opens the player it
            // now shows, not the one it was built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle playerDetailsBundle = new Bundle();
                    // PlayerVO travels as a Serializable extra, and the receiving activity reads
                    // it back under the key BUNDLE_PLAYER_VO.
                    playerDetailsBundle.putSerializable("BUNDLE_PLAYER_VO", player);
                    intent.putExtras(playerDetailsBundle);
                    intent.setClass(v.getContext(), PlayerDetailActivity.class);
                    // Fragment.startActivity launches the detail screen from the host activity.
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds a row's cached child views, stored in the row's tag by getView.
         */
        class ViewHolder {
            TextView name;
            ImageView icon;
            TextView count;
            TextView position;
            TextView number;
        }
    }
}
