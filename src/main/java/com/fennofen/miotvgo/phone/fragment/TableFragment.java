/*
 * Shows the standings for the current venue, laid out according to
 * AppConfig.defaultCompetitionType. onCreateView sets up a banner ad, the list and its tap
 * handler, then starts loadTableData. For GroupKnockout competitions the background task first
 * compares a published table version with the one saved in shared preferences. When they differ,
 * it downloads, parses and stores the new tables in one database transaction. Every competition
 * type then reads the venue's tables from the database. On the UI thread the rows are bound to a
 * grouped adapter or a league adapter, or only a knockout image is shown, and the list is
 * stretched to its full height.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.activity.DetailsFragmentPhoneActivity;
import com.fennofen.miotvgo.phone.adapter.LeagueTableAdapter;
import com.fennofen.miotvgo.phone.adapter.StandingsTableAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.JsonParser;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class TableFragment extends Fragment {

    private ListView listView;

    private View rootView;
    /**
     * Rows read from the database; outside GroupKnockout, list positions index into this list.
     */
    protected List<TableVO> tables;
    /**
     * GroupKnockout only: a flat mix of group name Strings, each followed by its TableVO rows, in
     * list order.
     */
    private List<Object> listItems;
    private ProgressBar progressBar;
    private FragmentActivity activity;
    public PublisherAdView adView;

    private ImageView knockoutImage;
    private StandingsTableAdapter groupAdapter;
    private LinearLayout leagueTitleLayout;

    private LeagueTableAdapter leagueAdapter;

    private void loadTableData() {

        AsyncTask<Void, Void, String> getTableDataTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... imgs) {
                // Update the database
                if (AppConfig.defaultCompetitionType.equalsIgnoreCase("GroupKnockout")) {
                    Logger.debug("Begin to get the latest version of table API.");
                    String latestTableVersionUrl = null;
                    String currentTableVersion = null;
                    // Keeps the version and URL of entries whose email equals the venue name and
                    // whose id is Table_Version; if several match the last one wins, and if none
                    // match both stay null.
                    for (Subscriber infoVO : JsonParser.parseUploadServerList(RemoteApi.fetchSportsMenuJson()).getItems()) {
                        if (infoVO.getEmail().equalsIgnoreCase(AppConfig.defaultVenueName)) {
                            if ("Table_Version".equals(infoVO.getId())) {
                                currentTableVersion = infoVO.getName();
                                latestTableVersionUrl = infoVO.getToken();
                            }
                        }
                    }
                    SharedPreferences prefs = activity.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
                    boolean needToUpdate;
                    // The stored version defaults to "0". A null current version never equals it,
                    // so needToUpdate is true, but the empty-URL check below then skips the
                    // download.
                    if (prefs.getString(AppConfig.tableVersionKey + "_" + AppConfig.defaultVenueName, "0").equals(currentTableVersion)) {
                        needToUpdate = false;
                    } else {
                        needToUpdate = true;
                    }
                    // A download needs both a changed version and a non-empty URL; with no
                    // matching entry the URL is null and the update is skipped.
                    if ((needToUpdate) && !TextUtils.isEmpty(latestTableVersionUrl)) {
                        Logger.debug("Begin to update the data.");
                        String content = RemoteApi.fetchCompressed(latestTableVersionUrl);
                        if (content == null || content.equalsIgnoreCase("")) {
                            // Falls back to the uncompressed file when the compressed fetch
                            // returns null or empty text. replaceAll treats its pattern as a
                            // regular expression, so each dot there matches any character; a URL
                            // ending in table.json.gz becomes one ending in table.json.
                            content = RemoteApi.fetchUrl(latestTableVersionUrl.replaceAll(".json.gz", ".json"));
                        }
                        List<TableVO> tableVOs = ResponseParser.parseTable(content);
                        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
                        try {
                            // The delete and the inserts share one transaction: endTransaction
                            // commits them only when setTransactionSuccessful ran first, and an
                            // exception before that point rolls back both, keeping the old tables.
                            db.beginTransaction();
                            // With no parsed rows the old tables stay in place and the transaction
                            // writes nothing.
                            if (tableVOs != null && tableVOs.size() > 0) {
                                DatabaseHelper.deleteTables(db, AppConfig.defaultVenueName); // Delete tables of the current competition
                                for (TableVO tableVO : tableVOs) {
                                    // Each row is tagged with the venue name through setGroup
                                    // before it is inserted.
                                    tableVO.setGroup(AppConfig.defaultVenueName);
                                    DatabaseHelper.insertTable(db, tableVO);
                                }
                            }
                            db.setTransactionSuccessful();
                            // The version is saved only when tables were parsed, so a failed
                            // download is retried on the next load.
                            if (tableVOs != null && tableVOs.size() > 0) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(AppConfig.tableVersionKey + "_" + AppConfig.defaultVenueName, currentTableVersion);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            db.endTransaction();
                        }
                        Logger.debug("End to update the data.");
                    }
                    Logger.debug("End to get the latest version of table API.");
                }
                // Query database
                synchronized ("VS_DB") {
                    SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
                    tables = DatabaseHelper.getTables(db, AppConfig.defaultVenueName);
                }

                if(AppConfig.defaultCompetitionType.equalsIgnoreCase("GroupKnockout")) {
                    listItems = new ArrayList<>();

                    String currentGroupCode = null;
                    // A header String is added whenever a row's group differs, ignoring case, from
                    // the previous row's group, so rows must arrive sorted by group for each group
                    // to get a single header; groups A, A, B give [A, row1, row2, B, row3].
                    for (TableVO tableVO : tables) {
                        if ((currentGroupCode == null) || (!currentGroupCode.equalsIgnoreCase(tableVO.getGroup()))) {
                            currentGroupCode = tableVO.getGroup();
                            listItems.add(currentGroupCode);
                        }
                        listItems.add(tableVO);
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Skips view updates once the fragment has lost its activity.
                if (getActivity() == null) {
                    return;
                }

                // GroupKnockout shows the knockout image and the grouped list; League shows the
                // league list and its title row; any other type shows only the knockout image and
                // sets no adapter.
                if(AppConfig.defaultCompetitionType.equalsIgnoreCase("GroupKnockout")) {
                    // The URL is knockoutImageUrlFormat with the venue name filled in through
                    // String.format.
                    MioTVUtils.loadImage(activity, knockoutImage, String.format(AppConfig.knockoutImageUrlFormat, AppConfig.defaultVenueName));
                    groupAdapter = new StandingsTableAdapter(activity, listItems);
                    listView.setAdapter(groupAdapter);
                }

                else if(AppConfig.defaultCompetitionType.equalsIgnoreCase(("League"))){

                    leagueAdapter = new LeagueTableAdapter(activity, tables);
                    listView.setAdapter(leagueAdapter);
                    leagueTitleLayout.setVisibility(View.VISIBLE);
                }
                else{
                    MioTVUtils.loadImage(activity, knockoutImage, String.format(AppConfig.knockoutImageUrlFormat, AppConfig.defaultVenueName));
                }
                // When no adapter is set, as in the image-only case, fixListHeight returns at once
                // and the list keeps its height.
                fixListHeight(listView,5);
                listView.setVisibility(View.VISIBLE);


                progressBar.setVisibility(View.GONE);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress bar stays visible until onPostExecute hides it.
                progressBar.setVisibility(View.VISIBLE);
            }
        };
        getTableDataTask.execute(null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.frag_table_phone, container, false);

        adView = (PublisherAdView) rootView.findViewById(R.id.adView);
        // Requests a 320 by 50 dp banner.
        adView.setAdSizes(new AdSize(320, 50));
        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click on the ad view logs an ad-click event tagged with its ad unit id and
                // sports_table.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick,
                        FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "sports_table"));
            }
        });
        knockoutImage = (ImageView) rootView.findViewById(R.id.knockout_img);
        leagueTitleLayout = (LinearLayout) rootView.findViewById(R.id.bpl_title_layout_1);

        // Sets the title row once here; onPostExecute shows it again for League after binding the
        // data.
        if(AppConfig.defaultCompetitionType.equalsIgnoreCase("League")){

            leagueTitleLayout.setVisibility(View.VISIBLE);
        }
        else{

            leagueTitleLayout.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.team_progressbar);
        listView = (ListView) rootView.findViewById(R.id.team_list);

        // Registered before any data exists; the list has no adapter, and so no rows to tap, until
        // onPostExecute runs.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = null;
                Bundle bundle;
                if(AppConfig.defaultCompetitionType.equalsIgnoreCase("GroupKnockout")) {
                    // Positions index listItems, the list given to the grouped adapter; a tap on a
                    // group name String does nothing.
                    if(!(listItems.get(position) instanceof TableVO)) {
                        return; // Current is group name, not team name
                    }
                    intent = new Intent(activity, DetailsFragmentPhoneActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_TEAM", ((TableVO)listItems.get(position)).getTeam());
                }
                else{
                    // Outside GroupKnockout, positions index tables, the list given to the league
                    // adapter.
                    if(!(tables.get(position) instanceof TableVO)) {
                        return;
                    }
                    intent = new Intent(activity, DetailsFragmentPhoneActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_TEAM", tables.get(position).getTeam());
                }
                intent.putExtras(bundle);
                // Opens the team's detail screen, with the team stored under BUNDLE_TEAM.
                activity.startActivity(intent);
            }
        });

        // Records the screen as /androidphone/<venue>/tables before loading begins.
        MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/tables");
        loadTableData();

        return rootView;
    }

    @Override
    public void onResume(){

        super.onResume();
    }

    // Resizes the list to the full height of its items, with the given spacing in dp between rows
    public void fixListHeight(ListView listView, int padding){
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null) {
            return;
        }
        // Each row is measured at the list's current width with an unspecified height, so it takes
        // its natural height, and the heights are summed as the rows are built.
        int desiredWidth         = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);;
        int totalHeight           = 0;
        View view                = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView so the adapter may reuse it; its
            // height is already counted.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight = totalHeight + view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds padding dp, converted to pixels, once between each pair of rows; with padding 5
        // giving 10 px, four rows of 80 px give 320 + 3 × 10 = 350.
        params.height            = totalHeight + (DisplayUtils.dpToPx(activity, padding) * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
