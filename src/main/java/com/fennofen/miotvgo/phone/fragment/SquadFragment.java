/*
 * Shows a team's squad and details. onCreateView reads the team from the arguments, loads the team
 * logo and starts loadSquadData. A background task reads the team's players from the local
 * database under a shared lock. The UI-thread callback binds the players to the list, stretches
 * the list to its full height, opens a detail screen when a player is tapped, and appends label
 * and value rows to the details layout. The activity and inflater fields cached in onCreateView
 * are used later by that callback, addStatRow and fixListHeight, so they must be set before
 * loading starts.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.activity.PlayerDetailPhoneActivity;
import com.fennofen.miotvgo.phone.adapter.PlayerListAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The team comes through the constructor, which keeps it in the arguments so that the system can
 * re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class SquadFragment extends Fragment{

    /**
     * The system re-creates the fragment through this constructor and restores the saved arguments
     * onto the new instance.
     */
    public SquadFragment(){
    }

    public SquadFragment(TeamVO team){
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_TEAM", team);
        setArguments(args);
    }

    private FragmentActivity activity;
    protected ListView listView; // vertically squad list
    protected ListAdapter adapter;
    private View rootView;
    private LayoutInflater inflater;
    private ImageView teamImage;
    private LinearLayout detailsLayout;
    private TeamVO team;
    /**
     * Filled on the background thread and read by the adapter and the click handler; list
     * positions index into it.
     */
    protected List<PlayerVO> players;


    /**
     * Builds one two-column row from squad_item_phone and returns a new view on every call; the
     * caller adds it to detailsLayout.
     */
    private View addStatRow(String leftText, String rightText){
        LinearLayout itemLayout =(LinearLayout) inflater.inflate(R.layout.squad_item_phone, null);
        TextView leftTextView = itemLayout.findViewById(R.id.squad_left);
        TextView rightTextView = itemLayout.findViewById(R.id.squad_right);

        leftTextView.setText(leftText);
        rightTextView.setText(rightText);
        return itemLayout;
    }

    private void loadSquadData(){

        AsyncTask<Void, Void, String> getSquadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... imgs) {

                // Query database
                synchronized ("VS_DB") {
                    SQLiteDatabase db = DatabaseHelper.getDatabase(activity);

                    // Players are looked up by the team's logo name together with the venue name.
                    players = DatabaseHelper.getPlayers(db, team.getLogoName(), AppConfig.defaultVenueName);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Stops before touching any view once the fragment has lost its activity.
                if (getActivity() == null) {
                    return;
                }
                // Show the squad players
                adapter = new PlayerListAdapter(activity, players);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);

                // Runs after setAdapter because fixListHeight measures rows taken from the list's
                // adapter, and it returns at once when no adapter is set.
                SquadFragment.this.fixListHeight(SquadFragment.this.listView);


                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes players directly, because the adapter was built
                        // from that same list.
                        PlayerVO teamPlayer = players.get(position);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_PLAYER_VO", teamPlayer);
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), PlayerDetailPhoneActivity.class);
                        startActivity(intent);
                    }
                });

                // Each of these three rows is added only when its team field is non-null; labels
                // and fields are paired exactly as written here.
                if(team.getWebsite() != null){
                    detailsLayout.addView(addStatRow("Manager", team.getWebsite()));
                }
                if(team.getNickname() != null){
                    detailsLayout.addView(addStatRow("Captain", team.getNickname()));
                }
                if(team.getSponsor() != null){
                    detailsLayout.addView(addStatRow("Year Founded", team.getSponsor()));
                }

                JSONObject obj;
                // Scans squadDetailsText for the first entry whose CID equals the venue name. That
                // entry supplies four label strings, which are paired with four team fields, and
                // the break ends the scan after this one match. When no entry matches, none of
                // these rows are added.
                for(int i = 0; i < AppConfig.squadDetailsText.length(); i ++) {
                    try {
                        obj = (JSONObject) AppConfig.squadDetailsText.get(i);
                        if(obj.get("CID").equals(AppConfig.defaultVenueName)){
                            detailsLayout.addView(addStatRow((String)obj.get("TopFlightTitles"), team.getKitImage()));
                            detailsLayout.addView(addStatRow((String)obj.get("FACupTitles"), team.getStadium()));
                            detailsLayout.addView(addStatRow((String)obj.get("LeagueCupTitles"), team.getShortName()));
                            detailsLayout.addView(addStatRow((String)obj.get("CommShieldTitles"), team.getExternalId()));
                            break;
                        }
                    } catch (JSONException e) {
                        // A malformed entry is logged and the scan moves on to the next one.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        getSquadTask.execute(null, null, null);
    }

    // Resizes the list to the full height of its items
    public void fixListHeight(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null) {
            return;
        }
        // The list's current width in UNSPECIFIED mode is the width spec for every row; passing
        // MeasureSpec.UNSPECIFIED itself as the height spec lets each row take its natural height.
        int desiredWidth         = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);;
        int totalHeight           = 0;
        View view                = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView so the adapter may reuse it; its
            // height has already been added, so reuse does not disturb the sum.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight = totalHeight + view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the pixel value that dpToPx gives for 5 once between each pair of rows; three rows
        // of 100 px with 10 px spacing give 300 + 2 × 10 = 320.
        params.height            = totalHeight + (DisplayUtils.dpToPx(activity, 5) * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because the background task, addStatRow and fixListHeight use activity and
        // inflater later.
        activity = getActivity();
        team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");
        this.inflater = inflater;

        // Inflated with no parent, so the root view is returned without being attached.
        rootView = inflater.inflate(R.layout.frag_squad_phone, null);
        //// Find views
        listView = (ListView) rootView.findViewById(R.id.player_listview);

        teamImage = (ImageView) rootView.findViewById(R.id.team_image);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.squad_details);

        // Expects team to be non-null, taken from the arguments written by the one-argument
        // constructor.
        MioTVUtils.loadImage(activity, teamImage, AppConfig.teamLogoBaseUrl + team.getLogoName() + ".png");
        // Started only after the views are found, because the callback writes to listView and
        // detailsLayout.
        loadSquadData();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs the squad screen on every call, whether isVisibleToUser is true or false.
        super.setUserVisibleHint(isVisibleToUser);
        FirebaseTracker firebaseTracker = FirebaseTracker.getInstance();
        FragmentActivity activity = this.getActivity();
        String screen_class = SquadFragment.class.getSimpleName();
        firebaseTracker.logScreen(activity, "sports_teams_squadInfo",screen_class);
    }
}
