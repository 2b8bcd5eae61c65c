/*
 * Shows a grid of players fetched from the remote API, filtered by sport. onCreateView wires the
 * views and starts loadPlayers, whose background step parses the response into
 * AppConfig.playerSeatMap. The main-thread step then builds the all-sports list through
 * filterPlayers and shows either the grid or the empty message. Tapping the filter bar opens a
 * popup built by buildFilterMenu from AppConfig.recentSearches; picking an entry refilters the
 * shared players field and pushes it into the adapter. A grid tap opens the profile screen for the
 * player at that position in the current players list.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.PlayerProfilePhoneActivity;
import com.fennofen.miotvgo.phone.adapter.PlayerAdapter;
import com.fennofen.miotvgo.quickaction.QuickActionPopup2;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerListFragment extends Fragment implements View.OnClickListener {

    private LinearLayout filterLayout;
    private LinearLayout emptyMessageLayout;
    private TextView filterText;
    private GridView playerGridView;
    protected PlayerAdapter adapter;
    /**
     * Current filtered list; filterPlayers replaces it rather than editing it, and it becomes null
     * when the chosen sport has no entry in the map.
     */
    private List<PlayerSeaVO> players = new ArrayList<PlayerSeaVO>();

    private FragmentActivity activity;
    private ProgressBar progressBar;
    private View rootView;

    /**
     * Keeps the popup and its table across openings, so onClick creates them only once.
     */
    private FilterHolder filterHolder = new FilterHolder();
    class FilterHolder {
        TableLayout remindTable;
        QuickActionPopup2 popup;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        this.rootView = inflater.inflate(R.layout.frag_team_singapore_phone, container, false);

        progressBar = rootView.findViewById(R.id.team_progressbar);
        playerGridView = rootView.findViewById(R.id.team_list);
        emptyMessageLayout = rootView.findViewById(R.id.team_msg_ll);
        filterLayout = rootView.findViewById(R.id.team_filter_ll);
        filterText = rootView.findViewById(R.id.team_filter_text);

        playerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                Bundle extras = new Bundle();
                // After each filter the adapter holds this same list, so position indexes the
                // tapped player.
                extras.putSerializable("BUNDLE_PLAYER_VO", (Serializable) players.get(position));
                intent.putExtras(extras);
                intent.setClass(activity, PlayerProfilePhoneActivity.class);
                startActivity(intent);
            }
        });

        filterLayout.setOnClickListener(this);

        MioTVUtils.trackScreen("Team");

        loadPlayers();

        return rootView;
    }

    private void loadPlayers() {
        new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            protected String doInBackground(Void... params) {

                // Nothing is returned; the parser fills shared AppConfig state that onPostExecute
                // then reads on the main thread.
                ResponseParser.parseDisciplinesAndPlayers(RemoteApi.fetchPlayers());
                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressBar.setVisibility(View.GONE);

                // Stops here if the fragment was detached while loading, because getResources and
                // the views need an attached activity.
                if (getActivity() == null) return;

                // Starts on the all-sports selection, which merges every sport's list; the grid
                // appears only if that merge is non-empty.
                filterPlayers(getResources().getString(R.string.schedule_all_sports));
                if (players != null && !players.isEmpty()) {
                    adapter = new PlayerAdapter(activity, players);
                    filterLayout.setVisibility(View.VISIBLE);
                    playerGridView.setAdapter(adapter);
                    playerGridView.setVisibility(View.VISIBLE);
                } else {
                    emptyMessageLayout.setVisibility(View.VISIBLE);
                }
            }
        }.execute(null, null, null);
    }

    private void buildFilterMenu(int size, TableLayout remindMeTableLayout) {

        // Clears the rows from an earlier opening, because onClick rebuilds the menu each time.
        remindMeTableLayout.removeAllViews();
        // Row widths derive from the screen width: at 1080 px the divider is 980 px wide and the
        // text is 1030 px wide.
        int scheduleWidth = AppConfig.screenWidthPx;

        for (int option = 0; option < size; option++) {
            LinearLayout tabRowsLayout = new LinearLayout(activity);
            ViewGroup.LayoutParams tabrowsLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabRowsLayout.setLayoutParams(tabrowsLayoutParams);
            tabRowsLayout.setOrientation(LinearLayout.VERTICAL);
            tabRowsLayout.setGravity(Gravity.CENTER);

            View loginTabBorder = new View(activity);
            ViewGroup.LayoutParams boderParams = new ViewGroup.LayoutParams(scheduleWidth - 100, 2);
            loginTabBorder.setLayoutParams(boderParams);
            if (option != size)
                loginTabBorder.setBackgroundColor(Color.parseColor("#ADAFB1"));

            // Each row stacks this option text above a 2 px grey divider.
            TextView optionText = new TypefaceTextView(activity, null);
            ViewGroup.LayoutParams loginPageParams = new ViewGroup.LayoutParams(scheduleWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionText.setLayoutParams(loginPageParams);
            optionText.setTextAppearance(activity, R.style.QuickActionFilterItemStyle);
            optionText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
            optionText.setPadding(50, 10, 50, 10);
            optionText.setTextSize(18);

            tabRowsLayout.addView(optionText);
            tabRowsLayout.addView(loginTabBorder);


            optionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set below is the option index, so the click reads the matching
                    // recentSearches entry, including index 0 even though that row shows the
                    // all-sports label.
                    int pos = (Integer) v.getTag();
                    filterText.setText(AppConfig.recentSearches.get(pos));
                    filterPlayers(AppConfig.recentSearches.get(pos));
                    // The adapter is handed the new list object, because filterPlayers replaces
                    // the field instead of changing it.
                    adapter.setPlayers(players);
                    adapter.notifyDataSetChanged();
                    filterHolder.popup.dismissAll();
                }
            });
            if (option == 0)
                optionText.setText(R.string.schedule_all_sports2);
            else
                optionText.setText(AppConfig.recentSearches.get(option));
            optionText.setTag(option);
            remindMeTableLayout.addView(tabRowsLayout);
        }
    }

    /**
     * Sets the players field and returns nothing. For the all-sports name, matched ignoring case,
     * it copies every map list into a fresh list and leaves the map untouched. For any other name
     * it takes the map's own list.
     */
    public void filterPlayers(String selectedSport) {
        if ("ALL SPORTS".equalsIgnoreCase(selectedSport)) {
            players = new ArrayList<>();
            for (List<PlayerSeaVO> s : new ArrayList<>(AppConfig.playerSeatMap.values())) {
                players.addAll(s);
            }
        } else {
            players = AppConfig.playerSeatMap.get(selectedSport);
        }

        // Sorts by the players' natural order. In the single-sport case this reorders the list
        // stored in AppConfig.playerSeatMap in place. A missing sport leaves players null and
        // skips the sort.
        if (players != null) {
            Collections.sort(players);
        }
    }

    public void onClick(View v) {
        // Builds the popup and its table on the first tap and reuses them afterwards.
        if (filterHolder.popup == null) {
            filterHolder.popup = new QuickActionPopup2(activity, 1, false);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.schedule_remind_layout_phone, null);
            filterHolder.remindTable = (TableLayout) view.findViewById(R.id.remind_me_table);

            filterHolder.popup.setContentView(view);
        }
        // Rebuilds the menu on every opening, so it follows the current size and contents of
        // recentSearches.
        buildFilterMenu(AppConfig.recentSearches.size(), filterHolder.remindTable);
        filterHolder.popup.showAtAnchor(v);
    }
}
