/*
 * Keeps a local copy of sports competition data in step with server-published versions, then shows
 * a tappable image menu of competitions. importSportsData runs on a background thread for each
 * competition in LoadingPhone.sportsMenus. It compares the version each subscriber entry
 * advertises with the version stored in SharedPreferences. Only changed players/teams, fixtures,
 * tables and statistics are downloaded, parsed into shared AppConfig lists and replaced in SQLite.
 * Carousel fixtures are also loaded into FixtureListFragment.carousels. When loading finishes, the
 * fragment either opens one competition directly from constructor arguments or builds the menu.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.LoadingPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.object.CarouselInfoVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class FragSportsHomePhone extends CustomFragment {

    /**
     * Set in onAttach from the host activity; onResume calls into it, so it must be set before the
     * fragment resumes.
     */
    ResultCallback activityCallback;

    private LinearLayout mainContent;
    private LinearLayout messageLayout;
    private ProgressBar progressBar;

    private View rootView;
    private Context context;

    private boolean firstTime = false;
    private SharedPreferences prefs;
    /**
     * Optional arguments from the one-argument constructor; index 1 is compared against
     * SportsMenu.getIcon() in onPostExecute to open that competition directly.
     */
    ArrayList<String> args = null;

    /**
     * Static, so the data import in loadSportsData runs at most once per process; later fragment
     * instances skip straight to showing the menu.
     */
    static boolean sportsFirstLaunch = true;

    /**
     * The framework recreates fragments through this no-argument constructor, in which case args
     * stays null and no direct open happens.
     */
    public FragSportsHomePhone() {
    }


    /**
     * Any non-null obj must be an ArrayList (of String), or the cast throws. It also switches the
     * tab bar to index 1 before the view exists.
     */
    @SuppressLint("ValidFragment")
    public FragSportsHomePhone(Object obj) {
        if(obj != null){
            args = (ArrayList<String>) obj;
            MioTVGOPhone.instance.tabBar.setSelectedTab(1);
        }
    }

    /**
     * @param forceReimport
     * true when sports is launched for the first time, so the bundled data is imported.
     */
    private void importSportsData(boolean forceReimport) {

            // Runs off the UI thread. A null menu list still refreshes lastHeartbeatTime, as the
            // normal end of the method does.
            List<SportsMenu> sportsMenus = LoadingPhone.sportsMenus;

            if(sportsMenus == null) {
                AppConfig.lastHeartbeatTime = System.currentTimeMillis();
                return ;
            }

            List<FixtureVO> fixtures = null;

            // Each competition goes through players/teams, fixtures, table and stats, then
            // carousel. A failure in the first four stages is caught per competition, so the loop
            // moves on to the carousel step and the next competition.
            for(int i=0; i < sportsMenus.size(); i++){

                SportsMenu sportsMenu = sportsMenus.get(i);
                // The menu icon value is used as the competition id throughout: as preference key
                // suffix, database tag and carousel map key.
                String competitionId = sportsMenu.getIcon();

                String teamAndPlayerURL = null;
                String fixtureURL = null;
                String statsURL = null;
                String tableURL = null;
                String playerVersion = null;
                String fixtureVersion = null;
                String tableVersion = null;
                String statisticVersion = null;

                List<Subscriber> subscribers = sportsMenu.getItems();
                // Subscriber fields are reused here. getEmail holds the competition id, getId the
                // data kind, getName the version and getToken the download URL. If two entries
                // match the same kind, the later one wins.
                for(Subscriber subscriber: subscribers){

                    Logger.debug("CompetitionID is_"+subscriber.getEmail());
                    if(subscriber.getEmail().equalsIgnoreCase(competitionId)) {
                        if ("TeamPlayer_Version".equals(subscriber.getId())) {
                            playerVersion = subscriber.getName();
                            teamAndPlayerURL = subscriber.getToken();
                        } else if ("Fixtures_Version".equals(subscriber.getId())) {
                            fixtureVersion = subscriber.getName();
                            fixtureURL = subscriber.getToken();
                        } else if ("Stats_Version".equals(subscriber.getId())) {
                            statisticVersion = subscriber.getName();
                            statsURL = subscriber.getToken();
                        } else if ("Table_Version".equals(subscriber.getId())) {
                            tableVersion = subscriber.getName();
                            tableURL = subscriber.getToken();
                        }
                    }

                }

                // These menu kinds get their version info scanned but import nothing, including
                // carousel fixtures, because continue ends this iteration.
                if(sportsMenu.getColor().equalsIgnoreCase("watchnow")
                        || sportsMenu.getColor().equalsIgnoreCase("Map"))
                    continue;


                // replaceAll treats its first argument as a regex, but "gzip" has no special
                // characters, so every "gzip" becomes "gz", e.g. "a.json.gzip" -> "a.json.gz".
                if(teamAndPlayerURL != null)
                    teamAndPlayerURL = teamAndPlayerURL.replaceAll("gzip","gz");

                if(fixtureURL != null)
                    fixtureURL = fixtureURL.replaceAll("gzip", "gz");

                if(statsURL != null)
                    statsURL = statsURL.replaceAll("gzip", "gz");

                if(tableURL != null)
                    tableURL = tableURL.replaceAll("gzip", "gz");


                // Defaults to updating everything; under forceReimport, table and stats always
                // stay true, and players and fixtures stay true unless the competition matches
                // AppConfig.sportsTypeIdC.
                boolean shouldUpdatePlayers = true;
                boolean shouldUpdateFixture = true;
                boolean shouldUpdateTable = true;
                boolean shouldUpdateStats = true;
                if(forceReimport){

                    if(AppConfig.sportsTypeIdC.equalsIgnoreCase(competitionId)){
                        // For the sportsTypeIdC competition on first launch, if the server reports
                        // exactly this version literal, shouldUpdatePlayers becomes false. The
                        // else branch below then imports the raw resource R.raw.data instead of
                        // downloading.
                        shouldUpdatePlayers = !"2014-03-11 14:22:02".equals(playerVersion);
                        shouldUpdateFixture = !"2014-03-10 09:31:17".equals(fixtureVersion);
                    }


                }else{
                    /**
                     * Check the current data version and decide whether should update
                     */

                    //use competitionID as part of the key for versioning
                    String dataVersion = prefs.getString(AppConfig.dataVersionKey+"_"+competitionId, "0");
                    // Stored versions default to "0". If the server reported no entry, the version
                    // variable is null, "0".equals(null) is false, and that kind is fetched again.
                    // Example: stored "0", server "7" -> update; stored "7", server "7" -> skip.
                    String fixtureVerResult = prefs.getString(AppConfig.fixtureVersionKey+"_"+competitionId, "0");
                    String tableVerResult = prefs.getString(AppConfig.tableVersionKey+"_"+competitionId, "0");
                    String statVerResult = prefs.getString(AppConfig.statisticVersionKey+"_"+competitionId, "0");

                    shouldUpdatePlayers = !dataVersion.equals(playerVersion);
                    shouldUpdateFixture = !fixtureVerResult.equals(fixtureVersion);
                    shouldUpdateTable = !tableVerResult.equals(tableVersion);
                    shouldUpdateStats = !statVerResult.equals(statisticVersion);
                }



                try {
                    if(shouldUpdatePlayers){

                        // Tries the compressed URL first; an empty or null result falls back to
                        // the plain ".json" URL, e.g. "x.json.gz" -> "x.json".
                        String data = RemoteApi.fetchCompressed(teamAndPlayerURL);
                        if(data == null || data.equalsIgnoreCase("")){
                            teamAndPlayerURL = teamAndPlayerURL.replaceAll(".json.gz",".json");
                            data = RemoteApi.fetchUrl(teamAndPlayerURL);
                        }

                        if(context != null){

                            // Parsing fills the static AppConfig.playerList and
                            // AppConfig.teamList, which the loops below read back.
                            ResponseParser.parseTeamsAndPlayers(context,data);

                        // Save to database
                        SQLiteDatabase db = DatabaseHelper.getDatabase(context);

                            try {
                                db.beginTransaction();
                                // Old rows for this competition are deleted only when the new list
                                // is non-empty, so an empty parse leaves the existing players in
                                // place.
                                if(AppConfig.playerList != null && AppConfig.playerList.size() > 0){
                                    DatabaseHelper.deletePlayers(db, competitionId);
                                    for(PlayerVO player: AppConfig.playerList){
                                        // Stamps each row with the competition id, the same key
                                        // later passed to deletePlayers for this competition.
                                        player.setNationality(competitionId);
                                        DatabaseHelper.insertPlayer(db, player);
                                    }
                                }

                                if(AppConfig.teamList != null && AppConfig.teamList.size() > 0){
                                    DatabaseHelper.deleteTeams(db, competitionId);
                                    for(TeamVO team: AppConfig.teamList){
                                        team.setCode(competitionId);
                                        DatabaseHelper.insertTeam(db, team);
                                    }
                                }
                                // The player version is saved after the transaction is marked
                                // successful but before endTransaction commits it.
                                db.setTransactionSuccessful();

                                SharedPreferences.Editor editor = prefs.edit();
                                // remember the imported version
                                editor.putString(AppConfig.dataVersionKey+"_"+competitionId, playerVersion);
                                editor.apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                                db.close();
                            }

                    }
                }
                    else{

                        // Only reached when the player version is unchanged. On first launch the
                        // bundled gzip resource replaces this competition's players and teams, and
                        // the server version is recorded so later launches compare against it.
                        if(forceReimport && context != null) {
                            String data = RemoteApi.readGzipRawResource(context, R.raw.data);
                            ResponseParser.parseTeamsAndPlayers(context,data);

                            // Save to database
                            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                            DatabaseHelper.deletePlayers(db, competitionId);
                            DatabaseHelper.deleteTeams(db, competitionId);

                            try {
                                db.beginTransaction();
                                for(PlayerVO player: AppConfig.playerList){
                                    player.setNationality(competitionId);
                                    DatabaseHelper.insertPlayer(db, player);
                                }

                                for(TeamVO team: AppConfig.teamList){
                                    team.setCode(competitionId);
                                    DatabaseHelper.insertTeam(db, team);
                                }
                                db.setTransactionSuccessful();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(AppConfig.dataVersionKey+"_"+competitionId, playerVersion);
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                                db.close();
                            }
                        }
                    }

                    // Same compressed-then-plain download as for players. The parsed list is kept
                    // in fixtures, which is declared outside the competition loop.
                    if (shouldUpdateFixture) {

                        Logger.debug("fixture" + fixtureURL);

                        String data = RemoteApi.fetchCompressed(fixtureURL);
                        if(data == null || data.equalsIgnoreCase("")){
                            fixtureURL = fixtureURL.replaceAll(".json.gz",".json");
                            data = RemoteApi.fetchUrl(fixtureURL);
                        }
                        if(context != null) {
                            fixtures = ResponseParser.parseFixtureList(context, data);
                        }

                        // Save to database
                        if(context != null) {
                            SQLiteDatabase db = DatabaseHelper.getDatabase(context);

                            try {
                                db.beginTransaction();
                                // Existing fixtures are replaced only for a non-empty list, but
                                // the version below is stored even when nothing was parsed.
                                if(fixtures != null && fixtures.size() > 0){
                                    Logger.debug("IF fixture inserted"+fixtureURL);
                                    DatabaseHelper.deleteFixtures(db, competitionId);
                                    for(FixtureVO fixture: fixtures){
                                        // setVenueName carries the competition id, matching the
                                        // key passed to deleteFixtures.
                                        fixture.setVenueName(competitionId);
                                        DatabaseHelper.insertFixture(db, fixture);
                                    }
                                }

                                db.setTransactionSuccessful();

                                SharedPreferences.Editor editor = prefs.edit();
                                // remember the imported version
                                editor.putString(AppConfig.fixtureVersionKey+"_"+competitionId, fixtureVersion);
                                editor.apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                                db.close();
                            }
                        }
                    }else{
                        Logger.debug("ELSE fixture inserted"+fixtureURL);
                        // First-launch path when the fixture version matched: fixtures come from
                        // the bundled R.raw.fixtures resource instead of the network.
                        if(forceReimport && context != null) {

                            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                            try {

                                String data = RemoteApi.readGzipRawResource(context, R.raw.fixtures);
                                fixtures = ResponseParser.parseFixtureList(context, data);

                                DatabaseHelper.deleteFixtures(db, competitionId);

                                db.beginTransaction();
                                for(FixtureVO fixture: fixtures){
                                    fixture.setVenueName(competitionId);
                                    DatabaseHelper.insertFixture(db, fixture);
                                }

                                db.setTransactionSuccessful();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(AppConfig.fixtureVersionKey+"_"+competitionId, fixtureVersion);
                                editor.apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                                db.close();
                            }
                        }

                    }


                    // A null table URL means the server listed no table for this competition, so
                    // the stage is skipped instead of fetching.
                    if(shouldUpdateTable && tableURL != null){
                        String data = RemoteApi.fetchCompressed(tableURL);
                        if(data == null || data.equalsIgnoreCase("")){
                            tableURL = tableURL.replaceAll(".json.gz",".json");
                            data = RemoteApi.fetchUrl(tableURL);
                        }
                        // Parsed without the context check; the result is saved only when context
                        // is set.
                        List<TableVO> table = ResponseParser.parseTable(data);

                        if(context != null) {
                            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                            try {
                                db.beginTransaction();
                                // Old table rows are kept unless the new parse yields at least one
                                // row; each new row is grouped under the competition id.
                                if(table != null && table.size() > 0){
                                    DatabaseHelper.deleteTables(db, competitionId);
                                    for(TableVO tableVO: table){
                                        tableVO.setGroup(competitionId);
                                        DatabaseHelper.insertTable(db, tableVO);
                                    }
                                }
                                db.setTransactionSuccessful();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(AppConfig.tableVersionKey+"_"+competitionId, tableVersion);
                                editor.apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                                db.close();
                            }
                        }


                    }

                    // Statistics use the same fetch fallback. Rows are parsed into Banner objects,
                    // and the competition id is stored in their label.
                    if(shouldUpdateStats && statsURL != null){
                        String data = RemoteApi.fetchCompressed(statsURL);
                        if(data == null || data.equalsIgnoreCase("")){
                            statsURL = statsURL.replaceAll(".json.gz",".json");
                            data = RemoteApi.fetchUrl(statsURL);
                        }
                        List<Banner> banners = ResponseParser.parseStats(data);

                        if(context != null) {
                            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                            try {
                                db.beginTransaction();
                                // Existing stats are cleared whenever any text was downloaded,
                                // even if parsing produced no banners, so an empty parse leaves
                                // the competition with no stats.
                                if(!TextUtils.isEmpty(data)){
                                    DatabaseHelper.deleteStats(db, competitionId);
                                    if(banners != null && banners.size() > 0){
                                        for(Banner banner: banners){
                                            banner.setLabel(competitionId);
                                            DatabaseHelper.insertStatistic(db, banner);
                                        }
                                    }
                                }

                                db.setTransactionSuccessful();

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                                db.close();
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger.error(e.toString());
                    e.printStackTrace();
                }


                // Load carousel fixtures into memory and also store them in the database
                if (context != null) {
                    // Runs for every non-skipped competition regardless of the stages above.
                    // Parsed carousel data is cached in the static FixtureListFragment.carousels
                    // map keyed by competition id.
                    String jsonString = RemoteApi.getCompetitionFixtures(context, competitionId);

                    if (jsonString != null) {
                        CarouselInfoVO carouselFixtures = ResponseParser.parseCarouselInfo(context, jsonString);

                        if (FixtureListFragment.carousels == null) {
                            FixtureListFragment.carousels = new HashMap<String, CarouselInfoVO>();
                        }

                        FixtureListFragment.carousels.put(competitionId, carouselFixtures);

                        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                        // Reads back the entry just stored; each carousel fixture updates its
                        // matching database row through updateCarouselFixture.
                        List<FixtureVO> carouselFixtureVOs = FixtureListFragment.carousels.get(competitionId).getFixtures();

                        try {
                            db.beginTransaction();
                            for (FixtureVO fixture : carouselFixtureVOs) {
                                DatabaseHelper.updateCarouselFixture(db, fixture);
                            }
                            db.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            db.endTransaction();
                            db.close();
                        }
                    }else{

                        // A null response replaces the whole map with an empty one, dropping
                        // carousel entries already stored for earlier competitions in this loop.
                        FixtureListFragment.carousels = new HashMap<String, CarouselInfoVO>();
                    }
                }
            }


            // Marks the end of a full pass; also set on the early return above.
            AppConfig.lastHeartbeatTime = System.currentTimeMillis();

    }


    @Override
    public void onPageHidden() {

    }

    /**
     * Runs the import on a fresh cached thread pool and updates the views on the UI thread. The
     * three null arguments are ignored by doInBackground.
     */
    private void loadSportsData() {
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {

                // Skipped entirely after the first successful pass in this process, and when menus
                // are null or empty.
                if(LoadingPhone.sportsMenus != null  && sportsFirstLaunch) {

                    if (!LoadingPhone.sportsMenus.isEmpty()) {
                        try {
                            // firstTime comes from onCreateView and is true until a pass
                            // completes. It is then persisted as false, so later launches use the
                            // version-comparison path instead of forceReimport.
                            importSportsData(firstTime);
                            firstTime = false;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("isFirstTimeSportLaunch", false);
                            // commit writes synchronously, which is acceptable here because
                            // doInBackground is off the UI thread.
                            editor.commit();

                            // If importSportsData throws, neither firstTime nor this flag is
                            // cleared, so the next created view tries the import again.
                            sportsFirstLaunch = false;

                        } catch (Exception e) {
                            Logger.error("Exception" + e);
                        }
                    }

                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows only the spinner while loading; views are set in onCreateView before
                // loadSportsData is called.
                progressBar.setVisibility(View.VISIBLE);
                mainContent.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The fragment may have been detached while loading; touching the views or
                // MioTVGOPhone then is skipped.
                if(getActivity() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                if(LoadingPhone.sportsMenus != null) {
                    if(LoadingPhone.sportsMenus.isEmpty()) {
                        messageLayout.setVisibility(View.VISIBLE);
                    }else{
                        // Direct open from arguments happens once, guarded by the global
                        // isTableLoaded flag, and only when args has an element at index 1.
                        if(args != null && args.size() > 1 && !AppConfig.isTableLoaded) {
                            AppConfig.isTableLoaded = true;
                            SportsMenu sportsMenu = null;
                            for(SportsMenu sports: LoadingPhone.sportsMenus){
                                // Finds the menu whose icon equals the requested competition id;
                                // with no match it falls through to the normal menu.
                                if(sports.getIcon().equals(args.get(1))){
                                    sportsMenu = sports;
                                    break;
                                }
                            }

                            if(sportsMenu != null){
                                AppConfig.defaultVenueName = sportsMenu.getIcon();
                                AppConfig.isSquadLoaded = sportsMenu.getColor().equals("watchnow");
                                // For the id "111", the global defaults are set but the method
                                // returns before opening a screen or populating the menu, leaving
                                // both content areas hidden.
                                if(args.size() > 1 && args.get(1).equals("111"))
                                    return;
                                MioTVGOPhone.instance.setSportsMenuTitle(sportsMenu);
                                MioTVGOPhone.openScreen(11, args);
                                return;
                            }
                        }
	                    populateMenu();
	                    mainContent.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {
                null,
                null,
                null
        });
    }

    /**
     * Rebuilds the menu from scratch on the UI thread, one padded section with a full-width image
     * per menu entry. LoadingPhone.sportsMenus must be non-null.
     */
    protected void populateMenu() {
        mainContent.removeAllViews();
        for(int i=0; i < LoadingPhone.sportsMenus.size(); i++){
            final SportsMenu menu = LoadingPhone.sportsMenus.get(i);

            LinearLayout section = new LinearLayout(context);
            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llparams.setMargins(10,10,10,10);
            section.setLayoutParams(llparams);

            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap resets the global download index and sets default venue, squad flag
                    // and competition type from the tapped menu. openScreen(11, null) then runs
                    // without direct-open arguments.
                    AppConfig.pendingDownloadIndex = 0;
                    AppConfig.isSquadLoaded = menu.getColor().equals("watchnow");
                    AppConfig.defaultVenueName = menu.getIcon();
                    AppConfig.defaultCompetitionType = menu.getLabel();
                    MioTVGOPhone.instance.setSportsMenuTitle(menu);
                    AnalyticsUtils.trackSportsViewing(menu.getIcon(), AnalyticsUtils.homeMenu);
                    MioTVGOPhone.openScreen(11, null);
                }
            });

            // The image source is the menu's subtitle value.
            MioTVUtils.loadImage(context, imageView, menu.getSubtitle());
            section.addView(imageView);
            mainContent.addView(section);

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ResultCallback, otherwise this cast throws
        // ClassCastException.
        activityCallback = (ResultCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.frag_sports_home_phone, null);

        context = rootView.getContext();
        // prefs and firstTime must be ready before loadSportsData, because importSportsData reads
        // and writes the version keys in this preference file.
        prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        firstTime = prefs.getBoolean("isFirstTimeSportLaunch", true);

        mainContent = (LinearLayout) rootView.findViewById(R.id.sportshome_main_content);
        progressBar = (ProgressBar) rootView.findViewById(R.id.sportshome_progress_bar);
        messageLayout = (LinearLayout)rootView.findViewById(R.id.sportshome_msg_ll);

        MioTVUtils.trackScreen("sports");
        loadSportsData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the host activity with an empty string each time the fragment resumes; this
        // relies on onAttach having run.
        activityCallback.onError3("");
    }
}
