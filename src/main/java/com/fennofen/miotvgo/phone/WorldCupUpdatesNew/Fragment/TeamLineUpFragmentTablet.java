/*
 * Shows one side's lineup for a football fixture on a tablet: player cards placed on a drawn
 * pitch, and a list of substitutes whose entries open a player detail screen. onCreateView reads
 * the fixture and side from the arguments and hooks touch handling into the FragFixtures fragment
 * in contentFrame. It then either shows the EPG message or starts loadLineup. The background task
 * fills the fixture from the lineup response. On completion it picks the team, splits its players
 * into bench and field lists and picks a formation table, then calls populateField and
 * populateBench, which read those shared fields. Each PlayerVO's red-card value serves as its
 * formation slot: 0 is the bench, 1 to 11 are field slots.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.activity.PlayerDetailActivity;
import com.fennofen.miotvgo.tablet.fragment.FragFixtures;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamLineUpFragmentTablet extends Fragment {
    /**
     * Read from the arguments in onCreateView and filled in place by the background load. Its home
     * and away teams supply the names, stadiums and logos shown in both sections.
     */
    private FixtureVO fixture;
    private LinearLayout footballFieldLayout;
    private RelativeLayout lineupMessageLayout;

    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout playerInfoPopup;
    private FrameLayout playerDetailPopup;
    protected ProgressBar progressBar;
    private LinearLayout benchLayout;
    private LinearLayout benchDetailLayout;
    private Activity activity;
    private boolean isHomeTeam;
    private CustomScrollView scrollView;
    /**
     * The side chosen in onPostExecute from isHomeTeam. getBenchPlayers, getLineupPlayers and
     * getFormationPositions all read it, so it must be set before they run.
     */
    TeamVO team;
    List<PlayerVO> lineupPlayers;
    List<PlayerVO> benchPlayers;
    private LinearLayout fieldBackgroundLayout;
    private int fieldWidth;
    private float innerFieldWidth;
    /**
     * Each row describes one slot with five floats: [1] is how many equal chunks the inner pitch
     * width is cut into, [2] the row, [3] the column within those chunks, and [4] the slot number
     * matched against a player's red-card value.
     */
    float[][] formationPositions;
    /**
     * Card and bench sizes are in dp and go through DisplayUtils.dpToPx wherever they are used.
     */
    private int playerItemWidth = 74;
    private int playerItemHeight = 74;
    private int benchItemWidth = 70;
    private int benchItemHeight = 70;
    /**
     * Holds the running load so that a new call to loadLineup can cancel it first.
     */
    AsyncTask<Void, Void, Void> loadTask = null;

    /**
     * Field initializers run in order, so the frame sizes see the card sizes above: 74+48 = 122 dp
     * wide and 74+40 = 114 dp tall.
     */
    private int slotWidth = playerItemWidth + 48;
    private int slotHeight = playerItemHeight + 40;
    private int dividerHeight = 1;

    private TextView noLineupText;

    /**
     * Inset in dp on each side of the pitch. It is subtracted twice for innerFieldWidth and added
     * back once to every left margin.
     */
    private int fieldPadding = 20;

    /**
     * The framework uses this empty constructor when it recreates the fragment; the fixture and
     * side then come back from the saved arguments.
     */
    public TeamLineUpFragmentTablet() {
    }

    /**
     * Gap in dp above the first row of player frames.
     */
    private float topOffset = 60;

    @SuppressLint("ValidFragment")
    public TeamLineUpFragmentTablet(FixtureVO fixture, boolean isHomeTeam) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_FIXTURE", fixture);
        args.putBoolean("BUNDLE_HOME_TEAM", isHomeTeam);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
        isHomeTeam = getArguments().getBoolean("BUNDLE_HOME_TEAM");
        // Kept so that onPostExecute can inflate the popup layouts after the load finishes.
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_team_lineup_tablet, null);

        progressBar = (ProgressBar) rootView.findViewById(R.id.lineup_progress_bar);

        footballFieldLayout = (LinearLayout) rootView.findViewById(R.id.football_field_ll);
        lineupMessageLayout = (RelativeLayout) rootView.findViewById(R.id.lineup_msg_ll);
        noLineupText = rootView.findViewById(R.id.tvMsgNoLineup);

        fieldBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.football_field_bg_ll);
        fieldBackgroundLayout.setVisibility(View.VISIBLE);

        // Screen tracking runs only when a fixture with a home team is present.
        if (fixture != null && fixture.getHomeTeam() != null)
            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/fixtures/" + fixture.getHomeTeam().getExternalId() + "/lineup");

        scrollView = rootView.findViewById(R.id.scroll_view);
        // Requires a FragFixtures hosted in contentFrame of the same activity. Its listeners
        // handle touches on this scroll view and on the root view, and it receives this scroll
        // view through its scrollView field.
        final FragFixtures fragFixtures = (FragFixtures) activity.getFragmentManager().findFragmentById(R.id.contentFrame);
        scrollView.setOnTouchListener(fragFixtures.playerTouchListener);
        fragFixtures.scrollView = scrollView;

        rootView.setOnTouchListener(fragFixtures.containerTouchListener);

        // For an EPG venue no request is made: the progress bar and field are hidden, and the
        // EPG-specific text replaces the default no-lineup message.
        if (!isEpgMenu()) {
            loadLineup();
        } else {
            progressBar.setVisibility(View.GONE);
            footballFieldLayout.setVisibility(View.GONE);
            lineupMessageLayout.setVisibility(View.VISIBLE);
            noLineupText.setText(getString(R.string.msg_no_lineup_epg));
        }
        return rootView;
    }

    /**
     * This method populates the bench in this Formation
     */
    private void populateBench() {
        ImageView homeImgView = (ImageView) rootView.findViewById(R.id.home_icon);
        ImageView awayImgView = (ImageView) rootView.findViewById(R.id.away_icon);
        TextView homeTeamName = (TextView) rootView.findViewById(R.id.home_team_name_bench);
        TextView awayTeamName = (TextView) rootView.findViewById(R.id.away_team_name_bench);
        // Both team names are written here, although the rows below list only the shown side's
        // substitutes.
        homeTeamName.setText(fixture.getHomeTeam().getName());
        awayTeamName.setText(fixture.getAwayTeam().getName());

        benchLayout = (LinearLayout) rootView.findViewById(R.id.bench_ll);
        //For the case of no Benchplayers
        if (benchPlayers != null && benchPlayers.size() > 0) {
            benchLayout.setVisibility(View.VISIBLE);
            benchDetailLayout = (LinearLayout) rootView.findViewById(R.id.bench_detail_ll);
            benchDetailLayout.removeAllViews();

            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, benchItemWidth), DisplayUtils.dpToPx(activity, benchItemHeight));
            lineLp.gravity = Gravity.CENTER_VERTICAL;

            // Rows and dividers alternate, starting and ending with a divider, so n bench players
            // give n rows and n+1 gray lines.
            final int rowCount = benchPlayers.size();
            benchDetailLayout.addView(createDivider());
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                PlayerVO player = benchPlayers.get(rowIndex);
                LinearLayout lineLinearLayout = createBenchRow(player);
                benchDetailLayout.addView(lineLinearLayout);
                benchDetailLayout.addView(createDivider());
            }
        } else {
            benchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Check whether the current menu is EPG
     */
    private boolean isEpgMenu() {
        boolean isEPGMenu = false;

        // A menu counts only when its name equals the venue name and its type is "EPG". A
        // same-named menu of another type does not stop the scan, so a later EPG entry with that
        // name still yields true. With no such menu the result is false.
        for (final SportsMenu menu : Loading.sportsMenus) {
            if (menu.getName().equals(AppConfig.defaultVenueName)) {
                final String menuType = menu.getType();
                if (menuType != null && menuType.equals("EPG")) {
                    isEPGMenu = true;
                    break;
                }
            }
        }
        return isEPGMenu;
    }

    private View createDivider() {
        // A full-width gray line dividerHeight dp tall, placed between bench rows.
        View divider = new View(activity);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(activity, dividerHeight)));
        divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray));
        return divider;
    }

    /**
     * Create Player Row view in Bench Section
     */
    private LinearLayout createBenchRow(PlayerVO player) {
        // Builds one bench row: a weighted name text that fills the width, then a 15 dp arrow.
        // Both carry the player as their tag and open the detail screen.
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        innerParams.setMargins(5, 0, 5, 0);

        LinearLayout.LayoutParams playerNamelp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        playerNamelp.weight = 1;
        playerNamelp.leftMargin = 8;
        playerNamelp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams panelDetaillp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelDetaillp.leftMargin = 10;
        panelDetaillp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams jerseyNumberlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        jerseyNumberlp.weight = 1;
        jerseyNumberlp.rightMargin = 8;
        jerseyNumberlp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams arroLLayoutlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arroLLayoutlp.rightMargin = 10;
        arroLLayoutlp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout lineContainer = new LinearLayout(activity);
        lineContainer.setOrientation(LinearLayout.HORIZONTAL);
        lineContainer.setLayoutParams(innerParams);
        lineContainer.setBackgroundColor(Color.TRANSPARENT);
        lineContainer.setPadding(5, DisplayUtils.dpToPx(activity, 15), 5, DisplayUtils.dpToPx(activity, 15));

        TextView playerNameTxt = new TextView(activity);
        playerNameTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        String playerName;
        // With a position, the text is the position, two spaces and the last name; for example
        // "MF" gives "MF  " followed by the last name.
        if (!TextUtils.isEmpty(player.getPosition()))
            playerName = player.getPosition() + "  " + player.getLastName();
        else
            playerName = player.getLastName();
        playerNameTxt.setText(playerName);
        playerNameTxt.setLayoutParams(playerNamelp);
        playerNameTxt.setGravity(Gravity.LEFT);
        playerNameTxt.setTag(player);
        playerNameTxt.setOnClickListener(new PlayerClickListener());
        lineContainer.addView(playerNameTxt);

        LinearLayout.LayoutParams arrowImagelp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, 15), DisplayUtils.dpToPx(activity, 15));
        arrowImagelp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        arrowImagelp.setMargins(DisplayUtils.dpToPx(activity, 5), DisplayUtils.dpToPx(activity, 5),
                DisplayUtils.dpToPx(activity, 5), DisplayUtils.dpToPx(activity, 5));
        ImageView arrowImageView = new ImageView(activity);
        arrowImageView.setLayoutParams(arrowImagelp);
        arrowImageView.setTag(player);
        arrowImageView.setOnClickListener(new PlayerClickListener());
        arrowImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.android_list_right));
        lineContainer.addView(arrowImageView);
        return lineContainer;
    }

    /**
     * Placeholder for an empty formation slot. Only its red-card value, the slot number v, is set,
     * so it has no player id, and populateField shows no name for it and attaches no click
     * listener.
     */
    private PlayerVO createEmptyPlayer(int v) {
        PlayerVO player = new PlayerVO();
        player.setRedCards(v);
        return player;
    }

    /**
     * Get the Position of the each Player Image View according to the selected Formation
     */
    private float[][] getFormationPositions() {
        float formationPositions[][] = null;
        // Codes are compared exactly, except "343D", which matches in any letter case. A null,
        // empty or unknown code falls back to the 442 table.
        String formation = team.getFormation();
        if (formation == null)
            formation = "";
        if (formation.equals("442")) {
            formationPositions = AppConfig.formation442;
        } else if (formation.equals("41212")) {
            formationPositions = AppConfig.formation41212;
        } else if (formation.equals("433")) {
            formationPositions = AppConfig.formation433;
        } else if (formation.equals("451")) {
            formationPositions = AppConfig.formation451;
        } else if (formation.equals("4411")) {
            formationPositions = AppConfig.formation4411;
        } else if (formation.equals("4141")) {
            formationPositions = AppConfig.formation4141;
        } else if (formation.equals("4231")) {
            formationPositions = AppConfig.formation4231;
        } else if (formation.equals("4321")) {
            formationPositions = AppConfig.formation4321;
        } else if (formation.equals("532")) {
            formationPositions = AppConfig.formation532;
        } else if (formation.equals("541")) {
            formationPositions = AppConfig.formation541;
        } else if (formation.equals("352")) {
            formationPositions = AppConfig.formation352;
        } else if (formation.equals("343")) {
            formationPositions = AppConfig.formation343;
        } else if (formation.equals("31312")) {
            formationPositions = AppConfig.formation31312;
        } else if (formation.equals("4222")) {
            formationPositions = AppConfig.formation4222;
        } else if (formation.equals("3511")) {
            formationPositions = AppConfig.formation3511;
        } else if (formation.equals("3421")) {
            formationPositions = AppConfig.formation3421;
        } else if (formation.equals("3412")) {
            formationPositions = AppConfig.formation3412;
        } else if (formation.equals("3142")) {
            formationPositions = AppConfig.formation3142;
        } else if (formation.equalsIgnoreCase("343D")) {
            formationPositions = AppConfig.formation343D;
        } else if (formation.equals("4132")) {
            formationPositions = AppConfig.formation4132;
        } else if (formation.equals("4240")) {
            formationPositions = AppConfig.formation4240;
        } else if (formation.equals("4312")) {
            formationPositions = AppConfig.formation4312;
        } else if (formation.equals("3241")) {
            formationPositions = AppConfig.formation3241;
        } else if (formation.equals("3331")) {
            formationPositions = AppConfig.formation3331;
        } else {
            formationPositions = AppConfig.formation442;
        }

        return formationPositions;
    }

    /**
     * This methods load the Lineup from Network
     */
    private void loadLineup() {
        // Cancels a load still pending from an earlier call, so two tasks do not both fill the
        // fixture and draw the field.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread. It fetches the lineup for the match id and lets
                // ResponseParser write it into the same fixture object that onPostExecute reads;
                // with no fixture nothing is fetched.
                if (fixture != null) {
                    String lineup = RemoteApi.getLineUp(activity, (fixture.getMatchId()));
                    ResponseParser.fillFixtureDetails(lineup, null, null, fixture);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The fragment may have been detached during the load; without an activity the
                // views and resources below cannot be used.
                if (getActivity() == null) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
                // Whether to draw the field is decided by the player list of the team this
                // fragment shows.
                team = isHomeTeam ? fixture.getHomeTeam() : fixture.getAwayTeam();
                // getBenchPlayers runs before getLineupPlayers, which appends placeholders to the
                // list returned by team.getPlayers(). The two populate methods then read the three
                // fields set here. A null or empty player list shows the no-lineup message
                // instead.
                if (team.getPlayers() != null && team.getPlayers().size() > 0) {
                    benchPlayers = getBenchPlayers();
                    lineupPlayers = getLineupPlayers();
                    formationPositions = getFormationPositions();

                    lineupMessageLayout.setVisibility(View.GONE);
                    footballFieldLayout.setVisibility(View.VISIBLE);

                    playerDetailPopup = (FrameLayout) inflater.inflate(R.layout.player_detail_info_popup_view, null);
                    playerInfoPopup = (LinearLayout) inflater.inflate(R.layout.team_line_up_player_info_popup_view, null);

                    populateField(rootView);
                    populateBench();
                } else {
                    footballFieldLayout.setVisibility(View.GONE);
                    lineupMessageLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

        };

        // doInBackground ignores the three null parameters; the task runs on AsyncTask's default
        // executor.
        loadTask.execute(new Void[]{null, null, null});
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private ImageView createPlayerImage(boolean isSubLayout, boolean isGoalKeeper) {
        // The 10 px top padding spaces the picture from the top of the frame; the photo itself
        // arrives later through the Glide callback.
        ImageView img = new ImageView(activity);
        img.setPadding(0, 10, 0, 0);
        return img;
    }

    private TextView createPlayerNameView() {
        // Names are 9sp, bold, white and centred, capped at two lines with an ellipsis at the end.
        TextView txtView = new TextView(activity);
        txtView.setGravity(Gravity.CENTER_HORIZONTAL);
        txtView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txtView.setTextSize(9);
        txtView.setTextColor(Color.WHITE);
        txtView.setPadding(0, 0, 0, 0);
        txtView.setEllipsize(TextUtils.TruncateAt.END);
        txtView.setLines(2);
        return txtView;
    }

    /**
     * Get Lineup Players both Playing and not playing
     */
    private List<PlayerVO> getLineupPlayers() {
        // Starts with placeholders for slots 1 to 11, removes each slot that a real player
        // occupies, and appends the rest, so every slot from 1 to 11 has an entry. For example,
        // players with values 0 and 1 to 9 leave 10 and 11 in the map, and two placeholders are
        // appended to the returned list.
        List<PlayerVO> dummLineupPlayers = team.getPlayers();
        final Map<Integer, PlayerVO> m = new HashMap<Integer, PlayerVO>();
        for (int i = 1; i < 12; i++) {
            m.put(i, createEmptyPlayer(i));
        }
        for (int i = 0; i < dummLineupPlayers.size(); i++) {
            // A value outside 1 to 11, such as the bench value 0, removes nothing.
            final int v = dummLineupPlayers.get(i).getRedCards();
            m.remove(v);
        }
        if (m.keySet() != null) {
            for (final Integer v : m.keySet()) {
                dummLineupPlayers.add(m.get(v));
            }
        }
        return dummLineupPlayers;
    }

    /**
     * Get BenchPlayers Group
     */
    private List<PlayerVO> getBenchPlayers() {
        Set<String> benchPlayerNames = new HashSet<String>();
        List<PlayerVO> newBenchPlayers = new ArrayList<PlayerVO>();

        // Walks the players in list order, so the bench keeps the team's order.
        List<PlayerVO> players = team.getPlayers();
        for (PlayerVO player : players) {
            if (player.getRedCards() == 0 && !benchPlayerNames.contains(player.getDisplayName())) {
                // Bench players are only those with formation place 0; a repeated display name is
                // kept only once, the first occurrence winning, so substitutes sharing a position
                // are all listed.
                benchPlayerNames.add(player.getDisplayName());
                newBenchPlayers.add(player);
            }
        }
        return newBenchPlayers;
    }

    /**
     * This method populate every formation views.
     */
    private void populateField(View rootView) {
        //Layout of the Playing formation
        FrameLayout playerLayoutContainer = (FrameLayout) rootView.findViewById(R.id.team_lineup_layout);

        TextView homeTeamNameLayout = (TextView) rootView.findViewById(R.id.home_team_name);
        TextView awayTeamNameLayout = (TextView) rootView.findViewById(R.id.away_team_name);
        TextView homeGroundLayout2 = (TextView) rootView.findViewById(R.id.home_ground_layout);
        TextView awayGroundLayout = (TextView) rootView.findViewById(R.id.away_ground_layout);

        homeTeamNameLayout.setText(fixture.getHomeTeam().getName());
        homeGroundLayout2.setText(fixture.getHomeTeam().getStadium());
        awayTeamNameLayout.setText(fixture.getAwayTeam().getName());
        awayGroundLayout.setText(fixture.getAwayTeam().getStadium());
        ImageView homeTeamIcon = (ImageView) rootView.findViewById(R.id.home_team_icon);
        ImageView awayTeamIcon = (ImageView) rootView.findViewById(R.id.away_team_icon);

        // Logo URLs are AppConfig.teamIconsUrl followed by each team's logo image name.
        MioTVUtils.loadImage(activity, homeTeamIcon, AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
        MioTVUtils.loadImage(activity, awayTeamIcon, AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Uses the root view's width at the moment the load finishes, less 20 dp on each side.
        // innerFieldWidth then removes fieldPadding on each side as well.
        fieldWidth = rootView.getWidth() - DisplayUtils.dpToPx(activity, 20) * 2;

        LinearLayout.LayoutParams fieldBackgroundLayoutParams = new LinearLayout.LayoutParams(fieldWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        fieldBackgroundLayout.setLayoutParams(fieldBackgroundLayoutParams);

        LinearLayout.LayoutParams playerLayoutContainerParams = new LinearLayout.LayoutParams(fieldWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        playerLayoutContainer.setLayoutParams(playerLayoutContainerParams);

        innerFieldWidth = fieldWidth - DisplayUtils.dpToPx(activity, fieldPadding) * 2;

        // For each formation row, the first player whose slot value equals column [4] is placed. A
        // row with no matching player draws nothing.
        for (int pos = 0; pos < formationPositions.length; pos++) {
            PlayerVO player = null;
            float players = formationPositions[pos][4];

            for (int index = 0; index < lineupPlayers.size(); index++) {
                PlayerVO dummPlayer = lineupPlayers.get(index);
                if (dummPlayer.getRedCards() - players == 0) {
                    player = dummPlayer;
                    break;
                }
            }

            if (player == null)
                continue;

            float divisionInfo0 = formationPositions[pos][0];
            float divisionInfo1 = formationPositions[pos][1];
            final float row = formationPositions[pos][2];
            final float column = formationPositions[pos][3];
            // Worked example at density 1 with innerFieldWidth 800 px, [1]=4 and [3]=1: chunk 200,
            // centre 200*1+100 = 300, leftMargin 20+300-122/2 = 259. The 122 px frame is therefore
            // centred at x = 320 in the container.
            float chunkWidth = innerFieldWidth / divisionInfo1; //chunk of the width
            float adjustedLeft = chunkWidth * column + (chunkWidth / 2);
            int leftMargin = DisplayUtils.dpToPx(activity, fieldPadding) + (int) adjustedLeft - DisplayUtils.dpToPx(activity, slotWidth) / 2;

            // A slot value of 1 is passed as the goalkeeper flag.
            final ImageView playerImageView = createPlayerImage(true, player.getRedCards() == 1);
            // Loads the photo asynchronously as a bitmap. The callback captures this slot's own
            // image view, so each photo lands on its own card even when loads finish out of order.
            Glide.with(activity).load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        // A null bitmap falls back to the default player image. Both go through
                        // makeRoundBitmap, so every slot is drawn in the same style.
                        playerImageView.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));

                    } else {
                        playerImageView.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                    }
                }
            });

            LinearLayout playerContainer = new LinearLayout(activity);
            LinearLayout.LayoutParams playerImageParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(activity, playerItemWidth),
                    DisplayUtils.dpToPx(activity, playerItemHeight));
            playerImageParams.gravity = Gravity.CENTER_HORIZONTAL;
            playerContainer.setOrientation(LinearLayout.VERTICAL);
            playerImageView.setLayoutParams(playerImageParams);
            playerImageView.setTag(player);

            playerContainer.addView(playerImageView);
            LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, playerItemWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLp.gravity = Gravity.CENTER;
            TextView playerName = createPlayerNameView();
            // Placeholders have no player id, so their name text stays empty.
            if (!TextUtils.isEmpty(player.getPlayerId()))
                playerName.setText(player.getFirstName() + " " + player.getLastName());
            playerName.setLayoutParams(textViewLp);

            playerContainer.addView(playerName);

            // The container and the image both carry the player as their tag, so the listener can
            // recover it from whichever view was tapped.
            playerContainer.setTag(player);

            // Only players with data open the player detail screen
            final PlayerClickListener playerClickListener = new PlayerClickListener();
            if (!TextUtils.isEmpty(player.getPlayerId())) {
                playerContainer.setOnClickListener(playerClickListener);
                playerImageView.setOnClickListener(playerClickListener);
            }

            // Vertical position is the row times the slot height plus topOffset; row 2 at density
            // 1 gives 114*2 + 60 = 288 px.
            FrameLayout.LayoutParams layoutParamsFirst = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, slotWidth), DisplayUtils.dpToPx(activity, slotHeight));
            layoutParamsFirst.topMargin = DisplayUtils.dpToPx(activity, slotHeight) * (int) row + DisplayUtils.dpToPx(activity, topOffset);
            layoutParamsFirst.leftMargin = leftMargin;
            playerContainer.setLayoutParams(layoutParamsFirst);

            // Frames in row 0 get a left and a right background image, each one slot width beside
            // the player. Adding left, player and right in this order makes each later child draw
            // over the earlier ones in the FrameLayout.
            if (row == 0) {
                ImageView leftShadowImageView = new ImageView(activity);
                leftShadowImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.fb_bg_left));

                FrameLayout.LayoutParams shadowImageParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, slotWidth), DisplayUtils.dpToPx(activity, slotHeight));
                shadowImageParams.topMargin = DisplayUtils.dpToPx(activity, slotHeight) * (int) row + DisplayUtils.dpToPx(activity, topOffset);
                shadowImageParams.leftMargin = leftMargin - DisplayUtils.dpToPx(activity, slotWidth);
                leftShadowImageView.setLayoutParams(shadowImageParams);

                playerLayoutContainer.addView(leftShadowImageView);
            }
            playerLayoutContainer.addView(playerContainer);
            if (row == 0) {
                ImageView rightShadowImageView = new ImageView(activity);
                rightShadowImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.fb_bg_right));

                FrameLayout.LayoutParams backdropImageParamsSecond = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, slotWidth), DisplayUtils.dpToPx(activity, slotHeight));
                backdropImageParamsSecond.topMargin = DisplayUtils.dpToPx(activity, slotHeight) * (int) row + DisplayUtils.dpToPx(activity, topOffset);
                backdropImageParamsSecond.leftMargin = leftMargin + DisplayUtils.dpToPx(activity, slotWidth);
                rightShadowImageView.setLayoutParams(backdropImageParamsSecond);
                playerLayoutContainer.addView(rightShadowImageView);
            }
        }
    }

    /**
     * Shared by the bench rows and the field cards; every view it is attached to carries a
     * PlayerVO tag. It passes that player to PlayerDetailActivity under "BUNDLE_PLAYER_VO".
     */
    private class PlayerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                TextView view = (TextView) v;
                // A tapped text is reset to the default colour of its colour state list before the
                // detail screen opens.
                view.setTextColor(view.getTextColors().getDefaultColor());
            }
            PlayerVO player = (PlayerVO) v.getTag();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_PLAYER_VO", player);
            intent.putExtras(bundle);
            intent.setClass(activity, PlayerDetailActivity.class);
            startActivity(intent);
        }

    }

}
