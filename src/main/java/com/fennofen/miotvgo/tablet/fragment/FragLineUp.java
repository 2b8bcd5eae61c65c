/*
 * Shows the starting line-ups and benches of one fixture, loaded in the background and laid out on
 * a drawn football field inside a FragFixtures screen. onCreateView reads the fixture from the
 * arguments, wires touch handling to the enclosing FragFixtures and starts loadLineUp. The
 * background task fetches the line-up, fills the fixture and builds the score strings. Its
 * completion step hands the score to FragFixtures, then either shows a no-line-up message or
 * builds the field with populateField and the bench with populateBench, in that order. Tapping a
 * player with a tag opens PlayerDetailActivity with that player.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.activity.PlayerDetailActivity;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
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

/**
 * Works only as a child of a FragMixtures-free screen whose contentFrame holds a FragFixtures;
 * otherwise onCreateView returns no view and nothing is loaded.
 */
@SuppressLint("ValidFragment")
public class FragLineUp extends Fragment {

  /**
   * Cached from getActivity() in onCreateView and used for views, Glide requests and fragment
   * lookups made after that.
   */
  private Activity activity;
  private LayoutInflater inflater;
  /**
   * Filled in place by the background task, so the same instance later feeds populateField,
   * populateBench and FragFixtures.bindMatch.
   */
  private FixtureVO fixture;
  /**
   * Shown in onPreExecute and hidden once the result arrives.
   */
  protected ProgressBar progressBar;
  private LinearLayout footballFieldLayout;
  private LinearLayout lineUpMessageLayout;
  private LinearLayout benchLayout;
  private LinearLayout benchDetailLayout;

  /**
   * Both popups are inflated with no parent each time a non-empty line-up arrives.
   */
  private FrameLayout playerDetailPopup;
  private LinearLayout playerInfoPopup;
  /**
   * Resized in populateField to the full field size so its background keeps the field image's
   * aspect ratio.
   */
  private LinearLayout fieldBackgroundLayout;

  /**
   * Handed to the enclosing FragFixtures in onCreateView, which also receives its touch events.
   */
  private CustomScrollView scrollView;
  private View rootView;
  /**
   * Set by populateField; fieldWidth also sets the bench width, so populateBench must run after
   * populateField.
   */
  private int fieldWidth, fieldHeight;

  /**
   * Sizes in dp, turned into pixels with DisplayUtils.dpToPx at each use.
   */
  private int playerItemWidth = 74;
  private int playerItemHeight = 74;
  private int benchItemWidth = 70;
  private int benchItemHeight = 70;
  /**
   * Computed once at construction from the initial 74 dp, so onCreateView shrinking
   * playerItemWidth to 64 leaves these at 122 and 114 dp.
   */
  private int nameViewWidth = playerItemWidth + 48;
  private int nameViewHeight = playerItemHeight + 40;
  /**
   * Pixel width between the side paddings in which columns are laid out; set in populateField.
   */
  private float playerAreaWidth;
  /**
   * Despite the names, fieldPaddingX is taken off the field height (twice) and fieldPaddingY off
   * the width and added to each left position.
   */
  private int fieldPaddingX = 80;
  private int fieldPaddingY = 60;
  /**
   * Extra dp added to every player's top position in the field.
   */
  private float labelOffset = 40f;
  /**
   * Written by the background task and read in onPostExecute for the awards and runtime strings
   * passed to bindMatch.
   */
  private ProgramInfo scoreInfo;

  /**
   * Leaves the arguments unset; onCreateView reads the fixture from them.
   */
  public FragLineUp() {
  }

  /**
   * The fixture is kept in the arguments, which onCreateView reads back, so that the system can
   * re-create the fragment.
   */
  public FragLineUp(FixtureVO fixture) {
    Bundle args = new Bundle();
    args.putSerializable("BUNDLE_FIXTURE", fixture);
    setArguments(args);
  }

  /**
   * Builds a filler player whose only set value is the slot number i, stored through setRedCards;
   * populateField uses it for slots the line-up lacks.
   */
  private PlayerVO getEmptyPlayerInfo(int i) {
    PlayerVO player = new PlayerVO();
    player.setRedCards(i);
    return player;
  }

  /**
   * Held so that a new loadLineUp call cancels the still-running previous load.
   */
  AsyncTask<Void, Void, Void> loadTask = null;

  /**
   * Loads the line-up off the main thread, then rebuilds the screen; onPreExecute and
   * onPostExecute run on the main thread around doInBackground.
   */
  private void loadLineUp() {
    // Cancel with interrupt before starting again, so two loads don't both rebuild the field.
    if (loadTask != null && !loadTask.isCancelled()) {
      loadTask.cancel(true);
      loadTask = null;
    }

    loadTask = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... aVoid) {
        // Network call keyed by the fixture's round name; its raw response is parsed straight into
        // the fixture.
        String lineUpRes =
            RemoteApi.getLineUp(activity, fixture.getRoundName());
        // Fills the fixture's teams and players in place; the two null arguments mean nothing else
        // is filled here.
        ResponseParser.fillFixtureDetails(lineUpRes, null, null, fixture);

        // The score is only worked out while a FragFixtures is the current content; otherwise
        // scoreInfo stays unset.
        if (fixture != null && getActivity() != null) {
          Fragment currentFragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
          if(fixture == null || currentFragment == null || !(currentFragment instanceof FragFixtures)){
            return null;
          }
          FragFixtures fragFixtures = (FragFixtures) currentFragment;
          // Starts from an empty ProgramInfo, replaced by the list's live score when the match is
          // in progress.
          scoreInfo = new ProgramInfo();
          if (fixture.isMatchInProgress()) {
            scoreInfo = fragFixtures.updateScoreFromList(true,
            null);
          }
          // For an ended match, or when no live awards text came back, the awards text is rebuilt
          // from the fixture's own values.
          if (fixture.isMatchEnded() || TextUtils.isEmpty(scoreInfo.getAwards())) {
            scoreInfo.setAwards(
                fixture.getHomeTeam().getPosition() + " : " + fixture.getAwayTeam().getPosition());

            // Both regular scores must be non-empty digit strings before they are parsed and
            // added.
            if (!(TextUtils.isEmpty(fixture.getAwayRegularScore())) && TextUtils
                .isDigitsOnly(fixture.getAwayRegularScore()) &&
                !(TextUtils.isEmpty(fixture.getHomeRegularScore())) && TextUtils
                .isDigitsOnly(fixture.getHomeRegularScore())) {
              // The getPosition values aren't digit-checked, so a non-numeric one makes parseInt
              // throw and the awards text stays as the two positions; for example positions "1"
              // and "0" with regular scores "2" and "1" give "3 : 1".
              try {
                int homeScore = 0, awayScore = 0;
                homeScore = Integer.parseInt(fixture.getHomeTeam().getPosition()) + Integer
                    .parseInt(fixture.getHomeRegularScore());
                awayScore = Integer.parseInt(fixture.getAwayTeam().getPosition()) + Integer
                    .parseInt(fixture.getAwayRegularScore());

                scoreInfo.setAwards(homeScore + " : " + awayScore);

              } catch (Exception ex) {
              }
            }

            // Both extra scores must be digit strings; they are then shown side by side as the
            // runtime text, for example "4 : 3".
            if (!(TextUtils.isEmpty(fixture.getAwayExtraScore())) && TextUtils
                .isDigitsOnly(fixture.getAwayExtraScore()) &&
                !(TextUtils.isEmpty(fixture.getHomeExtraScore())) && TextUtils
                .isDigitsOnly(fixture.getHomeExtraScore())) {
              scoreInfo.setRuntime(
                  fixture.getHomeExtraScore() + " : " + fixture.getAwayExtraScore());
            }

          }
        }


        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        // Everything after this only runs while the fragment is still attached and has a fixture.
        super.onPostExecute(aVoid);
        if (getActivity() != null && fixture != null) {

          Fragment currentFragment =
              getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
          // Passes the new score to FragFixtures with false as the last flag.
          if (currentFragment != null && currentFragment instanceof FragFixtures) {
            FragFixtures frag = (FragFixtures) currentFragment;
            frag.bindMatch(fixture, scoreInfo.getAwards(),
                scoreInfo.getRuntime(), false);
          }

          progressBar.setVisibility(View.GONE);
          // Only the home team's list decides between the message and the field; an empty or
          // missing list shows the message and turns the line-up arrow off.
          if (fixture.getHomeTeam().getPlayers() == null
              || fixture.getHomeTeam().getPlayers().size() <= 0) {

            FragFixtures fragFixtures =
                (FragFixtures) activity.getFragmentManager().findFragmentById(R.id.contentFrame);
            if (fragFixtures != null) {
              fragFixtures.setLineupArrowState(false);
            }

            footballFieldLayout.setVisibility(View.GONE);
            lineUpMessageLayout.setVisibility(View.VISIBLE);
          } else {
            lineUpMessageLayout.setVisibility(View.GONE);
            footballFieldLayout.setVisibility(View.VISIBLE);
            // The popups are inflated without a parent, so no root layout parameters apply to
            // them.
            playerDetailPopup = (FrameLayout) inflater
                .inflate(R.layout.player_detail_info_popup_view, null);
            playerInfoPopup = (LinearLayout) inflater
                .inflate(R.layout.team_line_up_player_info_popup_view, null);
            // populateField sets fieldWidth, which populateBench then reads for the bench width.
            populateField(rootView);
            populateBench();

            FragFixtures frag =
                (FragFixtures) activity.getFragmentManager().findFragmentById(R.id.contentFrame);
            if (frag != null) {
              frag.setLineupArrowState(true);
            }
          }
          // Reports the screen path built from the venue name and the home team's city.
          MioTVUtils.trackScreen(
              "/androidtablet/" + AppConfig.defaultVenueName + "/fixtures/" + fixture
                  .getHomeTeam().getCity() + "/lineup");
        }
      }

      // Shows progress and disables the line-up arrow until the load finishes.
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);

        FragFixtures frag =
            (FragFixtures) activity.getFragmentManager().findFragmentById(R.id.contentFrame);
        if (frag != null) {
          frag.setLineupArrowState(false);
        }

      }
    }.execute(null, null, null);
  }

  /**
   * All images get 10 px top padding; the picture itself is set later by Glide callbacks.
   */
  private ImageView createPlayerImage(boolean isHomeTeam, boolean isCapitain) {
    ImageView playerImg = new ImageView(activity);
    playerImg.setPadding(0, 10, 0, 0);
    return playerImg;
  }

  /**
   * Two-line, end-ellipsized, bold white 16 sp name centered under the photo.
   */
  private TextView createNameView() {
    TextView playerName = new TextView(activity);
    playerName.setGravity(Gravity.CENTER_HORIZONTAL);
    playerName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    playerName.setTextSize(16);
    playerName.setTextColor(Color.WHITE);
    playerName.setPadding(0, 0, 0, 0);
    playerName.setEllipsize(TruncateAt.END);
    playerName.setLines(2);
    return playerName;
  }

  /**
   * Lays out both teams' starting slots on the field in absolute positions: home on the upper
   * half, away mirrored onto the lower half. Must run after rootView is laid out, since widths
   * come from rootView.getWidth(), which is 0 before layout.
   */
  private void populateField(View rootView) {

    FrameLayout fieldLayout =
        (FrameLayout) rootView.findViewById(R.id.team_lineup_layout);

    TextView teamNameLeft = (TextView) rootView.findViewById(R.id.home_team_name);
    TextView teamNameRight = (TextView) rootView.findViewById(R.id.away_team_name);

    TextView homeTeamAreaName = (TextView) rootView.findViewById(R.id.home_ground_layout);
    TextView awayTeamAreaName = (TextView) rootView.findViewById(R.id.away_ground_layout);

    teamNameLeft.setText(fixture.getHomeTeam().getName());
    homeTeamAreaName.setText(fixture.getHomeTeam().getSpacedAbbreviation());

    teamNameRight.setText(fixture.getAwayTeam().getName());
    awayTeamAreaName.setText(fixture.getAwayTeam().getSpacedAbbreviation());

    ImageView leftTeamFlag = (ImageView) rootView.findViewById(R.id.home_team_icon);
    ImageView rightTeamFlag = (ImageView) rootView.findViewById(R.id.away_team_icon);

    MioTVUtils.loadImage(activity, leftTeamFlag,
        AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
    MioTVUtils.loadImage(activity, rightTeamFlag,
        AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());

    DisplayMetrics matrix = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(matrix);
    // Field width is the root width minus 20 dp on each side.
    int width = rootView.getWidth() - DisplayUtils.dpToPx(activity, 20) * 2;

    BitmapDrawable drawable =
        (BitmapDrawable) getResources().getDrawable(R.drawable.football_field);
    // Height-to-width ratio of the field bitmap; for example a 1000 × 1500 bitmap gives 1.5, so an
    // 800 px wide field is 1200 px high.
    float rate =
        drawable.getBitmap().getHeight() * 1f / drawable.getBitmap().getWidth();

    this.fieldWidth = width;
    int campWidth = width;
    int campHeight = (int) (campWidth * rate);

    // Both vertical paddings together; with density 1 the 1200 px field above leaves 1200 − 160 =
    // 1040 px for players, so halfFieldHeight is 520.
    float FOOTBALL_FIELD_PADDING = DisplayUtils.dpToPx(activity, fieldPaddingX) * 2;
    int playerFieldHeight = (int) (campHeight - FOOTBALL_FIELD_PADDING);
    this.fieldHeight = playerFieldHeight;
    // The height of one team's half, which top positions are scaled against.
    float halfFieldHeight = playerFieldHeight / 2;

    // The background takes the full field size, while fieldLayout below is shorter by the padding.
    LinearLayout.LayoutParams footballFieldLayoutParams =
        new LinearLayout.LayoutParams(campWidth, campHeight);
    fieldBackgroundLayout.setLayoutParams(footballFieldLayoutParams);

    fieldLayout
        .setLayoutParams(new LinearLayout.LayoutParams(campWidth, playerFieldHeight));

    // With density 1 an 800 px field leaves 800 − 120 = 680 px for columns.
    playerAreaWidth = campWidth - DisplayUtils.dpToPx(activity, fieldPaddingY) * 2;

    TeamVO teams = fixture.getHomeTeam();
    // The abbreviation is read as the formation key; a null one becomes "" and falls through to
    // the default table.
    String formation = teams.getAbbreviation();
    if (formation == null) {
      formation = "";
    }

    // Each table row is one slot: [0] row count, [1] column count, [2] row index, [3] column
    // index, [4] slot number. Unknown formations keep the default table.
    float[][] playerPositionList = AppConfig.rankingTableB1;
    if (formation.equals("442")) {
      playerPositionList = AppConfig.rankingTableB1;
    } else if (formation.equals("41212")) {
      playerPositionList = AppConfig.rankingTableC1;
    } else if (formation.equals("433")) {
      playerPositionList = AppConfig.rankingTableD1;
    } else if (formation.equals("451")) {
      playerPositionList = AppConfig.rankingTableE1;
    } else if (formation.equals("4411")) {
      playerPositionList = AppConfig.rankingTableF1;
    } else if (formation.equals("4141")) {
      playerPositionList = AppConfig.rankingTableG1;
    } else if (formation.equals("4231")) {
      playerPositionList = AppConfig.rankingTableH1;
    } else if (formation.equals("4321")) {
      playerPositionList = AppConfig.rankingTableI1;
    } else if (formation.equals("532")) {
      playerPositionList = AppConfig.rankingTableJ1;
    } else if (formation.equals("541")) {
      playerPositionList = AppConfig.rankingTableK1;
    } else if (formation.equals("352")) {
      playerPositionList = AppConfig.rankingTableL1;
    } else if (formation.equals("343")) {
      playerPositionList = AppConfig.rankingTableM1;
    } else if (formation.equals("31312")) {
      playerPositionList = AppConfig.rankingTableN1;
    } else if (formation.equals("4222")) {
      playerPositionList = AppConfig.rankingTableP1;
    } else if (formation.equals("3511")) {
      playerPositionList = AppConfig.rankingTableQ1;
    } else if (formation.equals("3421")) {
      playerPositionList = AppConfig.rankingTableR1;
    } else if (formation.equals("3412")) {
      playerPositionList = AppConfig.rankingTableS1;
    } else if (formation.equals("3142")) {
      playerPositionList = AppConfig.rankingTableO1;
    } else if (formation.equalsIgnoreCase("343D")) {
      playerPositionList = AppConfig.rankingTableT1;
    } else if (formation.equals("4132")) {
      playerPositionList = AppConfig.rankingTableU1;
    } else if (formation.equals("4240")) {
      playerPositionList = AppConfig.rankingTableV1;
    } else if (formation.equals("4312")) {
      playerPositionList = AppConfig.rankingTableW1;
    } else if (formation.equals("3331")) {
      playerPositionList = AppConfig.rankingTableY1;
    } else if (formation.equals("3241")) {
      playerPositionList = AppConfig.rankingTableX1;
    }

    // Add placeholder players for every position 1-11 missing from the lineup
    List<PlayerVO> players = teams.getPlayers();
    // Starts with a filler for each slot 1 to 11 and removes the slots the line-up already fills;
    // the rest are appended to the team's own list, so the list is changed in place.
    Map<Integer, PlayerVO> playerCountList = new HashMap<Integer, PlayerVO>();

    for (int i = 1; i < 12; i++) {
      playerCountList.put(i, getEmptyPlayerInfo(i));
    }

    // Each player's slot number is the value from getRedCards; duplicates remove the same key once
    // and no harm follows.
    for (int i = 0; i < players.size(); i++) {
      PlayerVO player = players.get(i);
      if (playerCountList.containsKey(player.getRedCards())) {
        playerCountList.remove(player.getRedCards());
      }
    }
    // After this, any slot from 1 to 11 is found in the list, so only table slots outside that
    // range can be skipped.
    if (playerCountList.keySet() != null) {
      for (Integer key : playerCountList.keySet()) {
        players.add(playerCountList.get(key));
      }
    }

    // For each table row, the first player whose slot equals column 4 is placed; if none matches,
    // player ends up null and the row is skipped.
    for (int i = 0; i < playerPositionList.length; i++) {
      float number = playerPositionList[i][4];
      PlayerVO player = null;
      for (int j = 0; j < players.size(); j++) {
        player = players.get(j);
        // The slot is an int compared with a float by subtraction, so a match needs the table
        // value to be a whole number.
        if (player.getRedCards() - number == 0) {
          break;
        }
        player = null;
      }
      if (player != null) {
        float bdaX = playerPositionList[i][0];
        float bdaY = playerPositionList[i][1];
        float angleX = playerPositionList[i][2];
        float angleY = playerPositionList[i][3];

        // The vertical position divides half the player-field height into bdaX rows and steps
        // angleX rows down, then shifts by labelOffset dp. For example, halfFieldHeight 300 with
        // bdaX 4 and angleX 2 gives 150 px plus the label offset.
        int top = (int) (halfFieldHeight / bdaX * angleX + DisplayUtils
            .dpToPx(activity, labelOffset));
        // Centers the view in column angleY of bdaY: with playerAreaWidth 680, bdaY 4 and angleY 1
        // the column center is 170 + 85 = 255 px into the player area, then the side padding is
        // added and half the name view width taken off.
        int left = DisplayUtils
            .dpToPx(activity, fieldPaddingY)
            + (int) ((playerAreaWidth / bdaY * angleY)
            + (playerAreaWidth / bdaY / 2))
            - DisplayUtils.dpToPx(activity, nameViewWidth) / 2;

        // Players in slot 1 are flagged as captain in this call.
        ImageView playerImg = createPlayerImage(true, player.getRedCards() == 1);

        final ImageView photo = playerImg;
        // The photo arrives asynchronously and is cropped round; if Glide hands back no bitmap the
        // round placeholder bitmap is shown.
        Glide.with(activity)
            .load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap()
            .into(new SimpleTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource,
                  GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                  photo.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
                } else {
                  photo
                      .setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                }
              }
            });

        // One vertical column per player: photo above, name below, positioned by margins inside
        // the FrameLayout.
        LinearLayout singlePlayerInfoLayout = new LinearLayout(activity);
        LayoutParams subPlayerInfoLayoutParams =
            new LayoutParams(
                DisplayUtils.dpToPx(activity, playerItemWidth),
                DisplayUtils.dpToPx(activity, playerItemHeight));
        subPlayerInfoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        singlePlayerInfoLayout.setOrientation(LinearLayout.VERTICAL);

        playerImg.setLayoutParams(subPlayerInfoLayoutParams);
        playerImg.setTag(player);
        singlePlayerInfoLayout.addView(playerImg);

        LayoutParams subPlayerNameLayoutParams =
            new LayoutParams(
                DisplayUtils.dpToPx(activity, nameViewWidth),
                LayoutParams.WRAP_CONTENT);
        subPlayerNameLayoutParams.gravity = Gravity.CENTER;

        // Players with an empty id, such as the fillers, keep a blank name.
        TextView playerName = createNameView();

        // The name is the player's name followed by the nickname label.
        if (!TextUtils.isEmpty(player.getPlayerId())) {
          playerName.setText(player.getName() + " " + player.getNicknameLabel());
        }

        playerName.setLayoutParams(subPlayerNameLayoutParams);

        singlePlayerInfoLayout.addView(playerName);
        singlePlayerInfoLayout.setTag(player);
        fieldLayout.addView(singlePlayerInfoLayout);

        // Only players with an id get click listeners, so filler slots can't open the detail
        // screen.
        if (!TextUtils.isEmpty(player.getPlayerId())) {
          singlePlayerInfoLayout.setOnClickListener(new PlayerClickListener());
          playerImg.setOnClickListener(new PlayerClickListener());
        }

        // The margins computed above place this column at its absolute spot on the field.
        FrameLayout.LayoutParams singlePlayerInfoLayoutParams =
            new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(activity, nameViewWidth),
                DisplayUtils.dpToPx(activity, nameViewHeight));
        singlePlayerInfoLayoutParams.topMargin = top;
        singlePlayerInfoLayoutParams.leftMargin = left;
        singlePlayerInfoLayout.setLayoutParams(singlePlayerInfoLayoutParams);
      }
    }

    ///////// AWAY TEAM ///////////////
    teams = fixture.getAwayTeam();
    // The away team goes through the same formation lookup as the home team.
    formation = teams.getAbbreviation();
    if (formation == null) {
      formation = "";
    }


    // Reset to the default table so the home team's choice doesn't carry over.
    playerPositionList = AppConfig.rankingTableB1;
    if (formation.equals("442")) {
      playerPositionList = AppConfig.rankingTableB1;
    } else if (formation.equals("41212")) {
      playerPositionList = AppConfig.rankingTableC1;
    } else if (formation.equals("433")) {
      playerPositionList = AppConfig.rankingTableD1;
    } else if (formation.equals("451")) {
      playerPositionList = AppConfig.rankingTableE1;
    } else if (formation.equals("4411")) {
      playerPositionList = AppConfig.rankingTableF1;
    } else if (formation.equals("4141")) {
      playerPositionList = AppConfig.rankingTableG1;
    } else if (formation.equals("4231")) {
      playerPositionList = AppConfig.rankingTableH1;
    } else if (formation.equals("4321")) {
      playerPositionList = AppConfig.rankingTableI1;
    } else if (formation.equals("532")) {
      playerPositionList = AppConfig.rankingTableJ1;
    } else if (formation.equals("541")) {
      playerPositionList = AppConfig.rankingTableK1;
    } else if (formation.equals("352")) {
      playerPositionList = AppConfig.rankingTableL1;
    } else if (formation.equals("343")) {
      playerPositionList = AppConfig.rankingTableM1;
    } else if (formation.equals("31312")) {
      playerPositionList = AppConfig.rankingTableN1;
    } else if (formation.equals("4222")) {
      playerPositionList = AppConfig.rankingTableP1;
    } else if (formation.equals("3511")) {
      playerPositionList = AppConfig.rankingTableQ1;
    } else if (formation.equals("3421")) {
      playerPositionList = AppConfig.rankingTableR1;
    } else if (formation.equals("3412")) {
      playerPositionList = AppConfig.rankingTableS1;
    } else if (formation.equals("3142")) {
      playerPositionList = AppConfig.rankingTableO1;
    } else if (formation.equalsIgnoreCase("343D")) {
      playerPositionList = AppConfig.rankingTableT1;
    } else if (formation.equals("4132")) {
      playerPositionList = AppConfig.rankingTableU1;
    } else if (formation.equals("4240")) {
      playerPositionList = AppConfig.rankingTableV1;
    } else if (formation.equals("4312")) {
      playerPositionList = AppConfig.rankingTableW1;
    } else if (formation.equals("3331")) {
      playerPositionList = AppConfig.rankingTableY1;
    } else if (formation.equals("3241")) {
      playerPositionList = AppConfig.rankingTableX1;
    }

    // Same filler step as for the home team, again appending to the away team's list in place.
    players = teams.getPlayers();
    playerCountList = new HashMap<Integer, PlayerVO>();

    for (int i = 1; i < 12; i++) {
      playerCountList.put(i, getEmptyPlayerInfo(i));
    }

    // Removes slots the away line-up already holds, so only missing ones get fillers.
    for (int i = 0; i < players.size(); i++) {
      PlayerVO player = players.get(i);
      if (playerCountList.containsKey(player.getRedCards())) {
        playerCountList.remove(player.getRedCards());
      }
    }
    if (playerCountList.keySet() != null) {
      for (Integer key : playerCountList.keySet()) {
        players.add(playerCountList.get(key));
      }
    }

    // Same slot matching as the home team; positions are worked out as for home and then mirrored.
    for (int i = 0; i < playerPositionList.length; i++) {
      float number = playerPositionList[i][4];
      PlayerVO player = null;
      for (int j = 0; j < players.size(); j++) {
        player = players.get(j);
        if (player.getRedCards() - number == 0) {
          break;
        }
        player = null;
      }
      if (player != null) {
        float bdaX = playerPositionList[i][0];
        float bdaY = playerPositionList[i][1];
        float angleX = playerPositionList[i][2];
        float angleY = playerPositionList[i][3];

        int top = (int) (halfFieldHeight / bdaX * angleX + DisplayUtils
            .dpToPx(activity, labelOffset));

        // Left position is computed as for the home team before mirroring.
        int left = DisplayUtils.dpToPx(activity, fieldPaddingY)
            + (int) ((playerAreaWidth / bdaY * angleY)
            + (playerAreaWidth / bdaY / 2))
            - DisplayUtils.dpToPx(activity, nameViewWidth) / 2;

        // The away team is mirrored onto the opposite half of the field
        top = playerFieldHeight - top - DisplayUtils.dpToPx(activity, playerItemHeight);
        // Mirroring flips both axes: with a 800 px field and a 122 px wide view, a home left of
        // 200 becomes 800 − 200 − 122 = 478, so the away side reads right to left.
        left = campWidth - left - DisplayUtils.dpToPx(activity, nameViewWidth);

        // Slot 1 is again passed as the captain flag.
        ImageView playerImg = createPlayerImage(false, player.getRedCards() == 1);
        final ImageView photo = playerImg;
        Glide.with(activity)
            .load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap()
            .into(new SimpleTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource,
                  GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                  photo.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
                } else {
                  photo
                      .setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                }
              }
            });


        // Builds the same photo-over-name column as for the home team.
        LinearLayout singlePlayerInfoLayout = new LinearLayout(activity);
        LayoutParams subPlayerInfoLayoutParams = new LayoutParams(
            DisplayUtils.dpToPx(activity, playerItemWidth),
            DisplayUtils.dpToPx(activity, playerItemHeight));
        subPlayerInfoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        singlePlayerInfoLayout.setOrientation(LinearLayout.VERTICAL);
        playerImg.setLayoutParams(subPlayerInfoLayoutParams);
        playerImg.setTag(player);
        singlePlayerInfoLayout.addView(playerImg);

        LayoutParams subPlayerNameLayoutParams = new LayoutParams(
            DisplayUtils.dpToPx(activity, nameViewWidth),
            LayoutParams.WRAP_CONTENT);
        subPlayerNameLayoutParams.gravity = Gravity.CENTER;

        TextView playerName = createNameView();
        // Away players with an empty id also keep a blank name.
        if (!TextUtils.isEmpty(player.getPlayerId())) {
          playerName.setText(player.getName() + " " + player.getNicknameLabel());
        }
        playerName.setLayoutParams(subPlayerNameLayoutParams);
        singlePlayerInfoLayout.addView(playerName);
        singlePlayerInfoLayout.setTag(player);

        if (!TextUtils.isEmpty(player.getPlayerId())) {
          playerImg.setOnClickListener(new PlayerClickListener());
          singlePlayerInfoLayout.setOnClickListener(new PlayerClickListener());
        }

        fieldLayout.addView(singlePlayerInfoLayout);

        FrameLayout.LayoutParams singlePlayerInfoLayoutParams = new FrameLayout.LayoutParams(
            DisplayUtils.dpToPx(activity, nameViewWidth),
            DisplayUtils.dpToPx(activity, nameViewHeight));
        singlePlayerInfoLayoutParams.topMargin = top;
        singlePlayerInfoLayoutParams.leftMargin = left;
        singlePlayerInfoLayout.setLayoutParams(singlePlayerInfoLayoutParams);
      }
    }
  }


  /**
   * Lists slot-0 players of both teams side by side, one row per index, home on the left and away
   * on the right. Reads fieldWidth, so it runs after populateField.
   */
  private void populateBench() {
    Set<String> homeBenchesNames = new HashSet<String>();
    Set<String> awayBenchesNames = new HashSet<String>();
    List<PlayerVO> homeBenches = new ArrayList<>();
    List<PlayerVO> awayBenches = new ArrayList<>();

    // Only players with slot 0 go to the bench, and only the first player with a given display
    // name is kept, so a second null or equal name is dropped.
    for (PlayerVO player : fixture.getHomeTeam().getPlayers()) {
      if (player.getRedCards() == 0 && !homeBenchesNames.contains(player.getDisplayName())) {
        homeBenchesNames.add(player.getDisplayName());
        homeBenches.add(player);
      }
    }

    for (PlayerVO player : fixture.getAwayTeam().getPlayers()) {
      if (player.getRedCards() == 0 && !awayBenchesNames.contains(player.getDisplayName())) {
        awayBenchesNames.add(player.getDisplayName());
        awayBenches.add(player);
      }
    }

    // The bench takes the field's width so both line up.
    benchLayout = (LinearLayout) rootView.findViewById(R.id.bench_ll);
    LinearLayout.LayoutParams benchLayoutParams =
        new LinearLayout.LayoutParams(fieldWidth, LayoutParams.WRAP_CONTENT);
    benchLayout.setLayoutParams(benchLayoutParams);

    // With no bench player on either side the whole bench is hidden and no rows are built.
    if (homeBenches.size() <= 0 && awayBenches.size() <= 0) {
      benchLayout.setVisibility(View.GONE);
      return;
    } else {
      benchLayout.setVisibility(View.VISIBLE);
    }

    benchDetailLayout = (LinearLayout) rootView.findViewById(R.id.bench_detail_ll);

    // Cleared first so a repeated call doesn't add a second set of rows.
    benchDetailLayout.removeAllViews();

    // Row parameters are shared by all rows.
    LayoutParams detailRowLayoutParams =
        new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    detailRowLayoutParams.setMargins(5, 5, 5, 5);

    // Zero width with weight 1 lets the home and away name views split the free row space equally.
    LayoutParams leftNameLayoutParams =
        new LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT);
    leftNameLayoutParams.weight = 1;
    leftNameLayoutParams.leftMargin = 8;
    leftNameLayoutParams.gravity = Gravity.CENTER_VERTICAL;

    LayoutParams subLeftNameLayoutParams =
        new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    subLeftNameLayoutParams.leftMargin = 10;
    subLeftNameLayoutParams.gravity = Gravity.CENTER_VERTICAL;


    LayoutParams rightNameLayoutParams =
        new LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT);
    rightNameLayoutParams.weight = 1;
    rightNameLayoutParams.rightMargin = 8;
    rightNameLayoutParams.gravity = Gravity.CENTER_VERTICAL;

    LayoutParams subRightNameLayoutParams =
        new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    subRightNameLayoutParams.rightMargin = 10;
    subRightNameLayoutParams.gravity = Gravity.CENTER_VERTICAL;

    // Bench photos are smaller than field photos: 70 dp square.
    LayoutParams photoLayoutParams =
        new LayoutParams(
            DisplayUtils.dpToPx(activity, benchItemWidth),
            DisplayUtils.dpToPx(activity, benchItemHeight));
    photoLayoutParams.gravity = Gravity.CENTER_VERTICAL;

    // The longer bench sets the row count; the shorter side gets empty views in its remaining
    // rows.
    int maxPlayer = homeBenches.size();
    if (maxPlayer < awayBenches.size()) {
      maxPlayer = awayBenches.size();
    }



    // Each row holds, left to right, home photo and name, then away name and photo.
    for (int i = 0; i < maxPlayer; i++) {
      LinearLayout detailRowLayout = new LinearLayout(activity);
      detailRowLayout.setOrientation(LinearLayout.HORIZONTAL);
      detailRowLayout.setLayoutParams(detailRowLayoutParams);
      detailRowLayout.setBackgroundColor(Color.parseColor("#343434"));
      detailRowLayout.setPadding(5, 15, 5, 15);

      // Rows past the end of the home bench get an empty photo and empty name views instead.
      if (homeBenches.size() > i) {
        final PlayerVO player = homeBenches.get(i);
        final ImageView photo = createPlayerImage(true, false);

        Glide.with(activity)
            .load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap()
            .into(new SimpleTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource,
                  GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                  photo.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
                } else {
                  photo
                      .setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                }
              }
            });
        photo.setTag(player);
        photo.setLayoutParams(photoLayoutParams);
        photo.setOnClickListener(new PlayerClickListener());
        detailRowLayout.addView(photo);

        TextView playerName = new TextView(activity);
        String playerNameTxt = player.getNicknameLabel();
        // The display name goes in front of the nickname label with two spaces; without a display
        // name only the label is shown.
        if (!TextUtils.isEmpty(player.getDisplayName())) {
          playerNameTxt = player.getDisplayName() + "  " + playerNameTxt;
        }

        playerName.setText(playerNameTxt);
        playerName.setTextSize(16f);
        playerName.setLayoutParams(leftNameLayoutParams);
        playerName.setGravity(Gravity.LEFT);
        playerName.setTag(player);
        playerName.setOnClickListener(new PlayerClickListener());
        detailRowLayout.addView(playerName);


      } else {
        // Empty views keep the row's shape when one side has fewer bench players.
        ImageView photo = createPlayerImage(true, false);
        photo.setBackgroundResource(0);
        photo.setLayoutParams(photoLayoutParams);
        detailRowLayout.addView(photo);


        // An unweighted empty view plus a weighted one fill the left half like a real name would.
        TextView playerName = new TextView(activity);
        playerName.setText("");
        playerName.setTextSize(16f);
        playerName.setLayoutParams(subLeftNameLayoutParams);
        playerName.setGravity(Gravity.LEFT);
        detailRowLayout.addView(playerName);


        playerName = new TextView(activity);
        playerName.setText("");
        playerName.setTextSize(16f);
        playerName.setLayoutParams(leftNameLayoutParams);
        playerName.setGravity(Gravity.LEFT);
        detailRowLayout.addView(playerName);
      }

      // The away side mirrors the home side: name first, then photo, right-aligned.
      if (awayBenches.size() > i) {
        PlayerVO player = awayBenches.get(i);

        // Away text is built the same way as home text.
        TextView playerName = new TextView(activity);
        playerName.setTextSize(16f);

        String playerNameTxt = player.getNicknameLabel();
        if (!TextUtils.isEmpty(player.getDisplayName())) {
          playerNameTxt = player.getDisplayName() + "  " + playerNameTxt;
        }

        playerName.setText(playerNameTxt);
        playerName.setLayoutParams(rightNameLayoutParams);
        playerName.setGravity(Gravity.RIGHT);
        playerName.setTag(player);
        playerName.setOnClickListener(new PlayerClickListener());
        detailRowLayout.addView(playerName);

        final ImageView photo = createPlayerImage(false, false);

        Glide.with(activity)
            .load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap()
            .into(new SimpleTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource,
                  GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                  photo.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
                } else {
                  photo
                      .setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                }
              }
            });
        photo.setTag(player);
        photo.setLayoutParams(photoLayoutParams);
        photo.setOnClickListener(new PlayerClickListener());
        detailRowLayout.addView(photo);

      } else {
        // Empty right-side views keep the row balanced when the away bench is shorter.
        TextView playerName = new TextView(activity);
        playerName.setTextSize(16f);
        playerName.setLayoutParams(rightNameLayoutParams);
        playerName.setGravity(Gravity.RIGHT);
        playerName.setText("");
        detailRowLayout.addView(playerName);

        playerName = new TextView(activity);
        playerName.setTextSize(16f);
        playerName.setLayoutParams(subRightNameLayoutParams);
        playerName.setGravity(Gravity.RIGHT);
        playerName.setText("");
        detailRowLayout.addView(playerName);


        // Blank photo placeholder, no click listener.
        ImageView photo = createPlayerImage(false, false);
        photo.setBackgroundResource(0);
        photo.setLayoutParams(photoLayoutParams);
        detailRowLayout.addView(photo);
      }
      // Each finished row is appended below the previous one.
      benchDetailLayout.addView(detailRowLayout);
    }
  }

  /**
   * Reads the fixture from the arguments, inflates the layout and, only inside a FragFixtures,
   * sets up views and starts loading.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    activity = getActivity();
    // Key written by the one-argument constructor.
    fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
    this.inflater = inflater;
    // Inflated with no parent, so the root's own layout parameters are dropped.
    rootView = inflater.inflate(R.layout.frag_line_up, null);

    scrollView = (CustomScrollView) rootView.findViewById(R.id.scroll_view);

    Fragment currentFrag =
        getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
    // Without a fixture, or outside a FragFixtures, the fragment returns no view.
    if (fixture != null && currentFrag != null && currentFrag instanceof FragFixtures) {

      // On screens that aren't extra large the field photos shrink from 74 to 64 dp.
      if(!activity.getResources().getBoolean(R.bool.isXLarge)){
        playerItemWidth = 64;
        playerItemHeight = 64;
      }

      FragFixtures frag = (FragFixtures) activity.getFragmentManager()
          .findFragmentById(R.id.contentFrame);
      // FragFixtures handles this fragment's scroll and container touches and keeps a reference to
      // the scroll view.
      scrollView.setOnTouchListener(frag.playerTouchListener);
      frag.scrollView = scrollView;

      progressBar = (ProgressBar) rootView.findViewById(R.id.lineup_progress_bar);
      footballFieldLayout = (LinearLayout) rootView.findViewById(R.id.football_field_ll);
      lineUpMessageLayout = (LinearLayout) rootView.findViewById(R.id.lineup_msg_ll);
      rootView.setOnTouchListener(frag.containerTouchListener);

      fieldBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.football_field_bg_ll);

      // Runs after all views used by the task callbacks are found, since onPreExecute touches
      // progressBar at once.
      loadLineUp();

    } else {
      return null;
    }

    return rootView;
  }

  /**
   * Opens the detail screen for the PlayerVO stored as the clicked view's tag.
   */
  private class PlayerClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Sets a tapped name's text color back to its color list's default.
      if (v instanceof TextView) {
        TextView _nameView = (TextView) v;
        _nameView.setTextColor(_nameView.getTextColors().getDefaultColor());
      }
      // Every view given this listener has a PlayerVO tag set.
      PlayerVO player = (PlayerVO) v.getTag();
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putSerializable("BUNDLE_PLAYER_VO", player);
      intent.putExtras(bundle);
      // The player travels to PlayerDetailActivity under BUNDLE_PLAYER_VO.
      intent.setClass(activity, PlayerDetailActivity.class);
      startActivity(intent);
    }
  }
}
