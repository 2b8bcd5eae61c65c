/*
 * Shows a 320x50 ad banner and seven buttons for player ranking categories. One shared click
 * listener maps the tapped button to a ranking type from 0 to 6 and logs a Firebase screen name.
 * It then starts DetailsFragmentPhoneActivity with that type under BUNDLE_CHOICE, along with a
 * BUNDLE_FROM marker. The host activity is captured as context in onCreate, which runs before
 * onCreateView, so context is set before any button can be tapped.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.DetailsFragmentPhoneActivity;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

/**
 * Player ranking categories screen; opens the ranking for the chosen category.
 */
public class PlayerRankingFragment extends Fragment {
    /**
     * Public, and read by the ad click listener to log its ad unit id.
     */
    public PublisherAdView adView;
    private View rootView;
    /**
     * Holds the host activity from onCreate. The click listener uses it to build and start the
     * intent.
     */
    private Context context;

    public PlayerRankingFragment() {

    }

    private View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_player_ranking_phone, container, false);

        adView = (PublisherAdView) rootView.findViewById(R.id.adView);


        // The AdSize width and height are in density-independent pixels, which gives a standard
        // 320 by 50 banner.
        adView.setAdSizes(new AdSize(320, 50));
        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);
        // Each click on the ad logs an ads-click event to Firebase Analytics, tagged with the ad
        // unit id and "sports_playerrankings".
        adView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick,
                                FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "sports_playerrankings"));
                    }
                });


        RelativeLayout btnGoals = (RelativeLayout) rootView.findViewById(R.id.btn_goals);
        RelativeLayout btnAssists = (RelativeLayout) rootView.findViewById(R.id.btn_assists);
        RelativeLayout btnYellowCards = (RelativeLayout) rootView.findViewById(R.id.btn_yellow_cards);
        RelativeLayout btnRedCards = (RelativeLayout) rootView.findViewById(R.id.btn_red_cards);
        RelativeLayout btnTackleWon = (RelativeLayout) rootView.findViewById(R.id.btn_tackle_won);
        RelativeLayout btnTotalPasses = (RelativeLayout) rootView.findViewById(R.id.btn_total_passes);
        RelativeLayout btnShotOnTarget = (RelativeLayout) rootView.findViewById(R.id.btn_shot_on_target);
        // All seven buttons share one listener, which tells them apart by view id.
        btnGoals.setOnClickListener(categoryClickListener);
        btnAssists.setOnClickListener(categoryClickListener);
        btnYellowCards.setOnClickListener(categoryClickListener);
        btnRedCards.setOnClickListener(categoryClickListener);
        btnShotOnTarget.setOnClickListener(categoryClickListener);
        btnTackleWon.setOnClickListener(categoryClickListener);
        btnTotalPasses.setOnClickListener(categoryClickListener);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (Context) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initViews(inflater, container, savedInstanceState);
        // The screen view is tracked each time the view is created, not once per fragment
        // instance.
        MioTVUtils.trackScreen("/androidphone/football/player rankings");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ranking types 0-6: goals, assists, yellow cards, red cards, tackles won, passes, shots on target
            int choice = 0;

            if (v.getId() == R.id.btn_goals) {
                choice = 0;
                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_goals", MioTVGOPhone.class.getSimpleName());
            } else if (v.getId() == R.id.btn_assists) {
                choice = 1;
                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_assists", MioTVGOPhone.class.getSimpleName());
            } else if (v.getId() == R.id.btn_yellow_cards) {
                choice = 2;
                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_yellowcard", MioTVGOPhone.class.getSimpleName());
            } else if (v.getId() == R.id.btn_red_cards) {
                choice = 3;
                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_redcard", MioTVGOPhone.class.getSimpleName());
            } else if (v.getId() == R.id.btn_shot_on_target) {
                // The branches are not in numeric order. Shots on target is 6, tackles won 4 and
                // total passes 5, matching the numbering PlayerRankingDetailsFragment uses for its
                // header and counts.
                choice = 6;
                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_shotsontarget", MioTVGOPhone.class.getSimpleName());
            } else if (v.getId() == R.id.btn_tackle_won) {
                choice = 4;
                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_tackleswon", MioTVGOPhone.class.getSimpleName());
            } else if (v.getId() == R.id.btn_total_passes) {
                choice = 5;
                FirebaseTracker.getInstance().logScreen(getActivity(), "sports_playerrankings_totalpasses", MioTVGOPhone.class.getSimpleName());
            }

            Intent intent = new Intent(context, DetailsFragmentPhoneActivity.class);
            Bundle bundle = new Bundle();
            // "BUNDLE_CHOICE" is the same key name that PlayerRankingDetailsFragment reads its
            // ranking type from.
            bundle.putString("BUNDLE_FROM", "FROM_PLAYER_RANKING");
            bundle.putInt("BUNDLE_CHOICE", choice);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };


}
