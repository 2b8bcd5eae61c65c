/*
 * Shows a team's squad: a player grid loaded from the local database, the team image, and rows of
 * label and value details. onCreateView reads the team from the arguments and starts
 * loadSquadData. The background step of loadSquadData reads the players; its UI step fills the
 * grid, sizes it as two columns with setGridHeight and builds the detail rows. The last four of
 * those rows use their labels from the first pending log entry whose CID equals the default venue
 * name. A screen view is logged each time the visibility hint is set.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.adapter.SquadAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Team squad tab. The team comes through the non-default constructor, which keeps it in the
 * arguments so that the system can re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class FragSquad extends CustomFragment {

    private Activity activity;
    private View rootView;
    private TeamVO team;
    private ImageView teamImage;
    private LinearLayout detailsLayout;
    private LayoutInflater inflater;

    protected ListAdapter adapter;
    protected GridView playerGrid;
    protected List<PlayerVO> players;

    public FragSquad() {
    }

    public FragSquad(TeamVO team) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_TEAM", team);
        setArguments(args);
    }


    /**
     * Inflates one squad_item row with the title in the left label and the value in the right one.
     */
    private View createDetailRow(String title, String value) {
        LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.squad_item, null);
        TextView labelLeft = rowLayout.findViewById(R.id.squad_left);
        TextView labelRight = rowLayout.findViewById(R.id.squad_right);
        labelLeft.setText(title);
        labelRight.setText(value);
        return rowLayout;
    }

    /**
     * The worker thread writes players and onPostExecute reads it, so the grid is only filled once
     * the query has returned.
     */
    private void loadSquadData() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(final Void... params) {
                // String literals are interned, so any code that synchronizes on this same literal
                // cannot run at the same time as this read.
                synchronized ("VS_DB") {
                    SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
                    players = DatabaseHelper.getPlayers(db, team.getLogoName(), AppConfig.defaultVenueName);
                }

                return null;
            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);

                // A detached fragment has no activity, so nothing is built.
                if (getActivity() == null) {
                    return;
                }

                adapter = new SquadAdapter(activity, players);
                playerGrid.setAdapter(adapter);
                playerGrid.setVisibility(View.VISIBLE);
                setGridHeight(playerGrid, 2, 10);

                // The details are cleared first so that a second load does not append duplicate
                // rows.
                detailsLayout.removeAllViews();
                // Each of these three rows is added only when its value is non-null.
                if (team.getWebsite() != null) {
                    detailsLayout.addView(createDetailRow("Manager", team.getWebsite()));
                }
                if (team.getNickname() != null) {
                    detailsLayout.addView(createDetailRow("Captain", team.getNickname()));
                }
                if (team.getSponsor() != null) {
                    detailsLayout.addView(createDetailRow("Year Founded", team.getSponsor()));
                }


                // Takes the first entry whose CID matches and adds four rows from it, then stops.
                // An entry that throws JSONException is skipped, and the loop goes on to the next
                // one.
                for (int index = 0; index < AppConfig.pendingActivityLogs.length(); index++) {
                    try {
                        JSONObject initLog = (JSONObject) AppConfig.pendingActivityLogs.get(index);
                        if (initLog.get("CID").equals(AppConfig.defaultVenueName)) {
                            detailsLayout.addView(createDetailRow((String) initLog.get("TopFlightTitles"), team.getKitImage()));
                            detailsLayout.addView(createDetailRow((String) initLog.get("FACupTitles"), team.getStadium()));
                            detailsLayout.addView(createDetailRow((String) initLog.get("LeagueCupTitles"), team.getShortName()));
                            detailsLayout.addView(createDetailRow((String) initLog.get("CommShieldTitles"), team.getExternalId()));
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }

    @Override
    public void clearPlayers() {
        players = null;
    }

    /**
     * Adds up the measured heights of the adapter views at positions 0 to rowCount - 1, reusing
     * each view as the next convertView, then adds one gap between each pair of rows. For example,
     * 5 items in 2 columns give rowCount 3, so the height is the three measured heights plus 2 ×
     * spaceDP in pixels.
     */
    public void setGridHeight(GridView gridView, int numColumns, int spaceDP) {
        ListAdapter gridAdapter = gridView.getAdapter();
        // Without an adapter there is nothing to measure, so the grid's height is left unchanged.
        if (gridAdapter == null) {
            return;
        }

        int spaceHeight = 0;

        int gridWidth = gridView.getWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(gridWidth, View.MeasureSpec.UNSPECIFIED);

        View listItem = null;
        int i = 0;
        final int count = gridAdapter.getCount();
        // Rounds up, so a partly filled last row still counts as a row.
        i = (count % numColumns != 0) ? 1 : 0;
        final int rowCount = (count / numColumns) + i;
        for (i = 0; i < rowCount; i++) {
            listItem = gridAdapter.getView(i, listItem, gridView);

            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(widthSpec, 0);
            spaceHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams gridParams = gridView.getLayoutParams();
        int space = DisplayUtils.dpToPx(activity, spaceDP);
        int gridHeight = spaceHeight + (space * (rowCount - 1));
        gridParams.height = gridHeight;
        gridView.setLayoutParams(gridParams);
        gridView.requestLayout();
    }

    /**
     * Needs the arguments set by the team constructor, since the team is read from them here.
     * Every field is set before loadSquadData, because its UI step uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        this.team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");
        this.inflater = inflater;
        this.rootView = inflater.inflate(R.layout.frag_squad, null);
        this.playerGrid = rootView.findViewById(R.id.player_listview);
        this.teamImage = rootView.findViewById(R.id.team_image);
        this.detailsLayout = rootView.findViewById(R.id.squad_details);

        String folder = team.getLogoName();
        MioTVUtils.loadImage(activity, teamImage, AppConfig.squadImageUrl + folder + ".png");

        loadSquadData();
        return rootView;
    }

    /**
     * Logs on every call, whether the fragment is becoming visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FirebaseTracker.getInstance().logScreen(getActivity(), "sports_teams_squadInfo", FragSquad.class.getSimpleName());
    }
}
