/*
 * Shows one team's line-up for a football fixture: the home side or the away side, as chosen in
 * the constructor. onCreateView inflates the layout and calls loadLineup. That method's background
 * task fetches the line-up by the fixture's round name and writes it into the shared fixture while
 * holding a lock on it. onPostExecute takes the same lock, picks the team, splits its players into
 * a bench list and starters padded with placeholders for slots 1 to 11, and picks a coordinate
 * table from the team's abbreviation. From these it builds a starters list, icons laid out on a
 * pitch and a bench list; tapping a player opens a detail screen.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.PlayerDetailPhoneActivity;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only the two-argument constructor gives the fragment a fixture. With the no-argument one, the
 * background fetch is skipped and only the progress bar is hidden.
 */
public class TeamLineupFragment extends Fragment {
    private FixtureVO fixture;
    private boolean isHome;
    private Activity activity;
    /**
     * Filled by fillStartingPlayers, so it holds real entries plus placeholders. Entries are
     * matched to formation rows by their getRedCards value, not by their position in the list.
     */
    List<PlayerVO> starterPlayers;
    /**
     * Players whose getRedCards value is 0, with at most one entry per display name.
     */
    List<PlayerVO> benchPlayers;
    private LinearLayout lineupPopupView;
    private FrameLayout playerDetailPopupView;
    private LayoutInflater inflater;
    private View rootView;
    private RelativeLayout lineupMsgLayout;
    private LinearLayout footballFieldLayout;
    /**
     * Screen width in pixels, read in drawFootballField. fieldWidth is that width less the
     * horizontal padding on both sides.
     */
    private int screenWidth;
    private float fieldWidth;
    /**
     * Sizes here are in dp and are converted with DisplayUtils.dpToPx where they are used.
     * fieldItemWidth and fieldItemHeight work out to 80 dp and 90 dp.
     */
    private int iconWidth = 60, iconHeight = 60;
    private int benchIconWidth = 45, benchIconHeight = 45;
    private int dividerHeight = 1;
    private int fieldItemWidth = (iconWidth + 20);
    private int fieldItemHeight = (iconHeight + 30);
    private int fieldPadding = 20;
    private float fieldTopMargin = 20;
    TeamVO team;
    /**
     * Table chosen by getFormationCoordinates. In each row, index 4 is the slot matched against
     * getRedCards, index 1 is the column count, index 3 is the column and index 2 is the row.
     */
    float[][] formation;
    private LinearLayout fieldBgLayout;
    private LinearLayout startersLayout;
    private LinearLayout benchLayout;
    private LinearLayout benchDetailLayout;
    protected ProgressBar progressBar;
    /**
     * Kept so that a new load can cancel the previous task before starting its own.
     */
    AsyncTask<Void, Void, Void> loadTask = null;

    /**
     * Name label under a pitch icon: bold, white, 9 sp, centred. It is fixed at two lines, and
     * longer names are cut off with an ellipsis.
     */
    private TextView createNameTextView() {
        TextView nameTV = new TextView(activity);
        nameTV.setGravity(Gravity.CENTER_HORIZONTAL);
        nameTV.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        nameTV.setTextSize(9);
        nameTV.setTextColor(Color.WHITE);
        nameTV.setPadding(0, 0, 0, 0);
        nameTV.setEllipsize(TextUtils.TruncateAt.END);
        nameTV.setLines(2);
        return nameTV;
    }

    /**
     * Starts with a map holding one placeholder for each slot from 1 to 11. It removes every slot
     * already claimed by a player's getRedCards value, then appends the remaining placeholders.
     * Example: if the players claim slots 1 to 10, only a placeholder for 11 is appended.
     */
    private List<PlayerVO> fillStartingPlayers() {
        // Placeholders are added to this same list object, and that object is returned.
        List<PlayerVO> lineup = team.getPlayers();
        Map<Integer, PlayerVO> players = new HashMap<>();
        for (int i = 1; i < 12; i++) {
            players.put(i, createPlaceholderPlayer(i));
        }
        for (int i = 0; i < lineup.size(); i++) {
            PlayerVO player = lineup.get(i);
            // A duplicate slot value just removes the same key again, so duplicates never add
            // placeholders. Values outside 1 to 11, such as 0 for bench players, match no key.
            if (players.containsKey(player.getRedCards())) {
                players.remove(player.getRedCards());
            }
        }
        // Fill every position that has no player with a placeholder
        Set<Integer> keySet = players.keySet();
        if (keySet != null) {
            for (Integer key : keySet) {
                lineup.add(players.get(key));
            }
        }
        return lineup;
    }

    /**
     * A new PlayerVO whose only set field is the slot number. drawFootballField finds it by that
     * number like any real player.
     */
    private PlayerVO createPlaceholderPlayer(int position) {
        PlayerVO player = new PlayerVO();
        player.setRedCards(position);
        return player;
    }

    /**
     * No-argument constructor, needed when the framework re-creates the fragment. fixture stays
     * null in that case.
     */
    public TeamLineupFragment() {
    }

    @SuppressLint("ValidFragment")
    public TeamLineupFragment(FixtureVO fixture, boolean isHome) {
        this.fixture = fixture;
        this.isHome = isHome;
    }

    /**
     * Maps the team's abbreviation string to a coordinate table in AppConfig. Every branch
     * compares exactly, except "343D", which ignores case.
     */
    private float[][] getFormationCoordinates() {
        String tactics = team.getAbbreviation();
        if (tactics == null) {
            // A null abbreviation becomes empty so that the equals calls below are safe. It then
            // falls through to the default.
            tactics = "";
        }
        if (tactics.equals("442")) {
            return AppConfig.rankingTableB1;
        } else if (tactics.equals("41212")) {
            return AppConfig.rankingTableC1;
        } else if (tactics.equals("433")) {
            return AppConfig.rankingTableD1;
        } else if (tactics.equals("451")) {
            return AppConfig.rankingTableE1;
        } else if (tactics.equals("4411")) {
            return AppConfig.rankingTableF1;
        } else if (tactics.equals("4141")) {
            return AppConfig.rankingTableG1;
        } else if (tactics.equals("4231")) {
            return AppConfig.rankingTableH1;
        } else if (tactics.equals("4321")) {
            return AppConfig.rankingTableI1;
        } else if (tactics.equals("532")) {
            return AppConfig.rankingTableJ1;
        } else if (tactics.equals("541")) {
            return AppConfig.rankingTableK1;
        } else if (tactics.equals("352")) {
            return AppConfig.rankingTableL1;
        } else if (tactics.equals("343")) {
            return AppConfig.rankingTableM1;
        } else if (tactics.equals("31312")) {
            return AppConfig.rankingTableN1;
        } else if (tactics.equals("3142")) {
            return AppConfig.rankingTableO1;
        } else if (tactics.equals("4222")) {
            return AppConfig.rankingTableP1;
        } else if (tactics.equals("3511")) {
            return AppConfig.rankingTableQ1;
        } else if (tactics.equals("3421")) {
            return AppConfig.rankingTableR1;
        } else if (tactics.equals("3412")) {
            return AppConfig.rankingTableS1;
        } else if (tactics.equalsIgnoreCase("343D")) {
            return AppConfig.rankingTableT1;
        } else if (tactics.equals("4132")) {
            return AppConfig.rankingTableU1;
        } else if (tactics.equals("4240")) {
            return AppConfig.rankingTableV1;
        } else if (tactics.equals("4312")) {
            return AppConfig.rankingTableW1;
        } else if (tactics.equals("3331")) {
            return AppConfig.rankingTableY1;
        } else if (tactics.equals("3241")) {
            return AppConfig.rankingTableX1;
        } else {
            // An unknown string gets the same table as "442".
            return AppConfig.rankingTableB1;
        }
    }

    /**
     * Fills the team headers and logos, sizes the background and the pitch to the screen width,
     * then places one icon with a name for each formation row that has a matching starter. Rows
     * with no matching starter are left empty.
     */
    private void drawFootballField(View rootView) {
        FrameLayout field = (FrameLayout) rootView.findViewById(R.id.team_lineup_layout);
        TextView home_team_name_tv = (TextView) rootView.findViewById(R.id.home_team_name);
        TextView away_team_name_tv = (TextView) rootView.findViewById(R.id.away_team_name);
        TextView home_ground_tv = (TextView) rootView.findViewById(R.id.home_ground_layout);
        TextView away_ground_tv = (TextView) rootView.findViewById(R.id.away_ground_layout);
        home_team_name_tv.setText(fixture.getHomeTeam().getName());
        home_ground_tv.setText(fixture.getHomeTeam().getSpacedAbbreviation());
        away_team_name_tv.setText(fixture.getAwayTeam().getName());
        away_ground_tv.setText(fixture.getAwayTeam().getSpacedAbbreviation());
        ImageView homeIconIV = rootView.findViewById(R.id.home_team_icon);
        ImageView awayIconIV = rootView.findViewById(R.id.away_team_icon);
        MioTVUtils.loadImage(activity, homeIconIV, AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
        MioTVUtils.loadImage(activity, awayIconIV, AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldBgLayout.setLayoutParams(bgParams);

        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        field.setLayoutParams(fieldParams);

        // Example: screenWidth 1080 and dpToPx(20) = 60 give fieldWidth = 1080 - 120 = 960.
        fieldWidth = screenWidth - DisplayUtils.dpToPx(activity, fieldPadding) * 2;
        for (int i = 0; i < formation.length; i++) {
            // Find the starter whose position matches this formation slot
            float redCard = formation[i][4];
            PlayerVO currentPlayer = null;
            // The first starter whose getRedCards value equals this row's slot wins. The int is
            // promoted to float, so the difference is exactly 0 only on a match.
            for (int j = 0; j < starterPlayers.size(); j++) {
                PlayerVO player = starterPlayers.get(j);
                float remain = player.getRedCards() - redCard;
                if (remain == 0) {
                    currentPlayer = player;
                    break;
                }
            }
            if (currentPlayer != null) {

                float h_1 = formation[i][0];
                float h = formation[i][1];
                float v = formation[i][2];
                float v1 = formation[i][3];
                // Centres the item in column v1 of h equal columns. Example: fieldWidth 960, h 4,
                // v1 1, padding 60 and dpToPx(80) = 240 give left = 60 + 240 + 120 - 120 = 300 px.
                int left = DisplayUtils.dpToPx(activity, fieldPadding) + (int) (fieldWidth / h * v1 + fieldWidth / h / 2) - DisplayUtils.dpToPx(activity, fieldItemWidth) / 2;
                final ImageView playerIcon = createPlayerIcon(true, currentPlayer.getRedCards() == 1 ? true : false);
                // The photo loads asynchronously and is drawn as a round bitmap when ready. A null
                // result falls back to AppConfig.placeholderBitmap.
                Glide.with(activity)
                    .load(AppConfig.playersImageUrl + currentPlayer.getPhotoPath())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                playerIcon.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
                            } else {
                                playerIcon.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                            }
                        }
                    });

                LinearLayout playerLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams useLl = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, iconWidth), DisplayUtils.dpToPx(activity, iconHeight));
                useLl.gravity = Gravity.CENTER_HORIZONTAL;
                playerLayout.setOrientation(LinearLayout.VERTICAL);
                playerIcon.setLayoutParams(useLl);
                // Both the icon and its layout carry the player as a tag, because
                // PlayerClickListener reads the player from whichever view was tapped.
                playerIcon.setTag(currentPlayer);
                playerLayout.addView(playerIcon);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, iconWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
                nameParams.gravity = Gravity.CENTER;
                TextView nameTV = createNameTextView();
                // An entry with an empty player id gets no name text here, and no click handler
                // below.
                if (!TextUtils.isEmpty(currentPlayer.getPlayerId())){
                    nameTV.setText(currentPlayer.getName() + " " + currentPlayer.getNicknameLabel());
                }
                nameTV.setLayoutParams(nameParams);
                playerLayout.addView(nameTV);
                playerLayout.setTag(currentPlayer);
                if (!TextUtils.isEmpty(currentPlayer.getPlayerId())){
                    playerLayout.setOnClickListener(new PlayerClickListener());
                    playerIcon.setOnClickListener(new PlayerClickListener());
                }

                FrameLayout.LayoutParams allParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, fieldItemWidth), DisplayUtils.dpToPx(activity, fieldItemHeight));
                // Row v sits v item-heights down, below a top margin. The (int) cast drops any
                // fraction of v.
                allParams.topMargin = DisplayUtils.dpToPx(activity, fieldItemHeight) * (int) v + DisplayUtils.dpToPx(activity, fieldTopMargin);
                allParams.leftMargin = left;
                playerLayout.setLayoutParams(allParams);
                // Items in row 0 get decorative images, one item width to the left and one to the
                // right of the player.
                if (v == 0) {
                    ImageView left_tag = new ImageView(activity);
                    left_tag.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.fb_bg_left));
                    FrameLayout.LayoutParams LeftTagAllParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, fieldItemWidth), DisplayUtils.dpToPx(activity, fieldItemHeight));
                    LeftTagAllParams.topMargin = (DisplayUtils.dpToPx(activity, fieldItemHeight)) * (int) v + DisplayUtils.dpToPx(activity, fieldTopMargin);
                    LeftTagAllParams.leftMargin = left - DisplayUtils.dpToPx(activity, fieldItemWidth);
                    left_tag.setLayoutParams(LeftTagAllParams);
                    field.addView(left_tag);
                }
                // The left image, then the player, then the right image are added in that order,
                // so the player is drawn above the left image and the right image above the
                // player.
                field.addView(playerLayout);
                if (v == 0) {
                    ImageView right_tag = new ImageView(activity);
                    right_tag.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.fb_bg_right));
                    FrameLayout.LayoutParams RightTagAllParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, fieldItemWidth), DisplayUtils.dpToPx(activity, fieldItemHeight));
                    RightTagAllParams.topMargin = (DisplayUtils.dpToPx(activity, fieldItemHeight)) * (int) v + DisplayUtils.dpToPx(activity, fieldTopMargin);
                    RightTagAllParams.leftMargin = left + DisplayUtils.dpToPx(activity, fieldItemWidth);
                    right_tag.setLayoutParams(RightTagAllParams);
                    field.addView(right_tag);
                }
            }
        }
    }

    /**
     * Returns a plain ImageView with 10 px of top padding; the image is set later by the Glide
     * target.
     */
    private ImageView createPlayerIcon(boolean showLineIndicator, boolean isDirection) {
        ImageView playerIcon = new ImageView(activity);
        playerIcon.setPadding(0, 10, 0, 0);
        return playerIcon;

    }

    /**
     * Sets the bench header names. If the bench is empty it hides the bench section; otherwise it
     * rebuilds the list from scratch.
     */
    private void showBench() {
        ImageView home_icon_iv = (ImageView) rootView.findViewById(R.id.home_icon);
        ImageView away_icon_iv = (ImageView) rootView.findViewById(R.id.away_icon);
        TextView home_team_name_tv = (TextView) rootView.findViewById(R.id.home_team_name_bench);
        TextView away_team_name_tv = (TextView) rootView.findViewById(R.id.away_team_name_bench);
        home_team_name_tv.setText(fixture.getHomeTeam().getName());
        away_team_name_tv.setText(fixture.getAwayTeam().getName());
        benchLayout = (LinearLayout) rootView.findViewById(R.id.bench_ll);
        if (benchPlayers != null && benchPlayers.size() > 0) {
            benchLayout.setVisibility(View.VISIBLE);
            benchDetailLayout = (LinearLayout) rootView.findViewById(R.id.bench_detail_ll);
            // Cleared first so that a second load does not add duplicate rows.
            benchDetailLayout.removeAllViews();
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, benchIconWidth), DisplayUtils.dpToPx(activity, benchIconHeight));
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            int size = benchPlayers.size();
            // A divider goes before the first row and after every row. For n players that gives n
            // rows and n + 1 dividers.
            benchDetailLayout.addView(createDivider());
            for (int i = 0; i < size; i++) {
                PlayerVO player = benchPlayers.get(i);
                benchDetailLayout.addView(createPlayerRow(player));
                benchDetailLayout.addView(createDivider());
            }
        }else{
            benchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps players whose getRedCards value is 0, in list order, skipping any whose display name
     * was already seen. Example: two entries named "A" yield one. A HashSet also holds null, so
     * only the first player with a null name is kept.
     */
    private List<PlayerVO> getBenchPlayers() {
        Set<String> nameSet = new HashSet<>();
        List<PlayerVO> benches = new ArrayList<>();
        List<PlayerVO> players = team.getPlayers();
        for (PlayerVO player : players) {
            if (player.getRedCards() == 0 && !nameSet.contains(player.getDisplayName())) {
                nameSet.add(player.getDisplayName());
                benches.add(player);
            }
        }
        return benches;
    }

    /**
     * Text rows for the starters, in formation-table order rather than list order. Placeholders
     * get rows too, because their slot numbers match.
     */
    private void showStarters() {
        startersLayout = (LinearLayout) rootView.findViewById(R.id.starters_ll);
        try{
            if (starterPlayers != null && starterPlayers.size() > 0) {
                startersLayout.setVisibility(View.VISIBLE);
            // Cleared so that reloading does not stack a second copy of the rows.
            startersLayout.removeAllViews();
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, benchIconWidth), DisplayUtils.dpToPx(activity, benchIconHeight));
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            int size = starterPlayers.size();
            for (int i = 0; i < formation.length; i++) {
                float redCard = formation[i][4];
                PlayerVO currentPlayer = null;
                for (int j = 0; j < size; j++) {
                    PlayerVO player = starterPlayers.get(j);
                    float remain = player.getRedCards() - redCard;
                    if (remain == 0) {
                        currentPlayer = player;
                        break;
                    }
                }
                if (currentPlayer != null) {
                    startersLayout.addView(createPlayerRow(currentPlayer));
                    startersLayout.addView(createDivider());
                }
            }
            }else{
                startersLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the pitch and hides the starters list. The null checks cover calls made before the
     * views exist: startersLayout is only set once showStarters has run.
     */
    public void showField() {
        if (startersLayout!=null){
            startersLayout.setVisibility(View.GONE);
        }
        if (fieldBgLayout != null){
            fieldBgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The opposite switch: shows the starters list and hides the pitch, with the same null checks.
     */
    public void showStartersOnly() {
        if (startersLayout!=null){
            startersLayout.setVisibility(View.VISIBLE);
        }
        if (fieldBgLayout != null){
            fieldBgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens PlayerDetailPhoneActivity for the PlayerVO stored in the tapped view's tag.
     */
    private class PlayerClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View paramView) {
            PlayerVO player = (PlayerVO) paramView.getTag();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // putSerializable accepts this only because PlayerVO is Serializable. The detail
            // screen reads the player under this key.
            bundle.putSerializable("BUNDLE_PLAYER_VO", player);
            intent.putExtras(bundle);
            intent.setClass(activity, PlayerDetailPhoneActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a row with the player name, which takes all spare width through weight 1, and a 15 dp
     * arrow at the right edge. Both react to taps through the player tag.
     */
    private LinearLayout createPlayerRow(PlayerVO playerVO) {
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and horizontal padding here are raw pixels, while the vertical padding below is
        // converted from dp.
        rowLP.setMargins(5, 0, 5, 0);

        LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLP.weight = 1;
        nameLP.leftMargin = 8;
        nameLP.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams jerseyNumLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jerseyNumLP.leftMargin = 10;
        jerseyNumLP.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams blankLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        blankLP.weight = 1;
        blankLP.rightMargin = 8;
        blankLP.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams arrowLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowLP.rightMargin = 10;
        arrowLP.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(rowLP);
        row.setBackgroundColor(Color.TRANSPARENT);

        row.setPadding(5, DisplayUtils.dpToPx(activity, 15.0f), 5, DisplayUtils.dpToPx(activity, 15.0f));

        TextView name = new TextView(activity);
        name.setTextColor(ContextCompat.getColor(activity,R.color.white));
        // The name is shown as the display name, two spaces, then the nickname label. If the
        // display name is empty, only the nickname label is shown.
        if (!TextUtils.isEmpty(playerVO.getDisplayName())){
            name.setText(playerVO.getDisplayName() + "  " + playerVO.getNicknameLabel());
        }else{
            name.setText(playerVO.getNicknameLabel());
        }

        name.setLayoutParams(nameLP);
        name.setGravity(Gravity.LEFT);
        name.setTag(playerVO);
        name.setOnClickListener(new PlayerClickListener());
        row.addView(name);
        ImageView right_indiator = new ImageView(activity);
        int headDimens = DisplayUtils.dpToPx(activity, 15.0f);
        LinearLayout.LayoutParams headNumParams = new LinearLayout.LayoutParams(headDimens, headDimens);
        headNumParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        headNumParams.setMargins(DisplayUtils.dpToPx(activity, 5.0f), DisplayUtils.dpToPx(activity, 5.0f), DisplayUtils.dpToPx(activity, 5.0f), DisplayUtils.dpToPx(activity, 5.0f));
        right_indiator.setLayoutParams(headNumParams);
        right_indiator.setTag(playerVO);
        right_indiator.setOnClickListener(new PlayerClickListener());
        right_indiator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.android_list_right));
        row.addView(right_indiator);
        return row;
    }

    /**
     * Full-width gray line, since -1 is MATCH_PARENT, dividerHeight dp tall.
     */
    private View createDivider() {
        View divider = new View(activity);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(activity, dividerHeight));
        divider.setLayoutParams(lineParams);
        divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray));

        return divider;
    }

    /**
     * Cancels any running load, then starts a new task. The progress bar is shown before the fetch
     * and hidden after it.
     */
    private void loadLineup() {
        if (loadTask != null && !loadTask.isCancelled()) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the old load
            // never draws over the new one.
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (fixture != null) {
                    // Runs off the main thread and fills the lineup into the fixture object in
                    // place. onPostExecute then reads it from there, under the same lock: the other
                    // team's page shares the fixture, and its fill empties both line-ups first.
                    String lineup = RemoteApi.getLineUp(activity, fixture.getRoundName());
                    synchronized (fixture) {
                        ResponseParser.fillFixtureDetails(lineup, null, null, fixture);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The fragment has been detached. Its views may be gone, so nothing is touched.
                if (getActivity()==null){
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // With no fixture, only the progress bar is hidden, leaving both the pitch and the
                // message in their layout defaults.
                if (fixture == null) {
                    return;
                }
                synchronized (fixture) {
                    try {
                        // Whether lineup data exists is decided by the player list of the team this
                        // fragment shows.
                        team = isHome ? fixture.getHomeTeam() : fixture.getAwayTeam();
                        // No players means no line-up: the pitch area is hidden and the message is
                        // shown.
                        if (team.getPlayers() == null || team.getPlayers().size() <= 0){
                            footballFieldLayout.setVisibility(View.GONE);
                            lineupMsgLayout.setVisibility(View.VISIBLE);
                        }else{
                            // The bench, starters and formation must all be set before the three
                            // show and draw calls below, which read them.
                            benchPlayers = getBenchPlayers();
                            starterPlayers = fillStartingPlayers();
                            formation = getFormationCoordinates();
                            lineupMsgLayout.setVisibility(View.GONE);
                            footballFieldLayout.setVisibility(View.VISIBLE);
                            playerDetailPopupView = (FrameLayout) inflater.inflate(R.layout.player_detail_info_popup_view, null);
                            lineupPopupView = (LinearLayout) inflater.inflate(R.layout.team_line_up_player_info_popup_view, null);
                            showStarters();
                            drawFootballField(rootView);
                            showBench();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground, so the spinner is up during the
                // fetch.
                progressBar.setVisibility(View.VISIBLE);
            }
        };
        // execute runs the task on AsyncTask's default executor. The three nulls are ignored by
        // doInBackground.
        loadTask.execute(null, null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is cached for every view built in code. The inflater is kept for the popup
        // layouts inflated after loading.
        activity = getActivity();
        this.inflater = inflater;
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_team_lineup, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.lineup_progress_bar);
        footballFieldLayout = rootView.findViewById(R.id.football_field_ll);
        lineupMsgLayout = rootView.findViewById(R.id.lineup_msg_ll);
        fieldBgLayout = rootView.findViewById(R.id.football_field_bg_ll);

        // Screen tracking uses the home team's city. It only runs when both the fixture and its
        // home team exist.
        if (fixture != null && fixture.getHomeTeam() != null) {
            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/fixtures/"
                    + fixture.getHomeTeam().getCity() + "/lineup");
        }
        // Every new view starts a fresh load, which cancels the one before it.
        loadLineup();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
