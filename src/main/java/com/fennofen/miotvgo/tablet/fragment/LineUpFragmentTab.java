/*
 * Tablet fragment that shows a match's two team line-ups as tabs and refreshes the score summary
 * on the fixtures screen. onCreateView reads the fixture from the arguments. onViewCreated then
 * binds the views, which opens the first tab labelled with the home team, and binds the team
 * names. Each tab click replaces the child container with a new TeamLineUpFragmentTablet for that
 * side. Unless the sports menu has an EPG entry for the default venue, an AsyncTask builds score
 * and extra-time strings from the fixture and hands them to the FragFixtures shown in
 * contentFrame.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.TeamLineUpFragmentTablet;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

public class LineUpFragmentTab extends Fragment implements View.OnClickListener {

  View rootView;
  LinearLayout llFirst;
  LinearLayout llSecond;
  LinearLayout llNoDetails;
  TypefaceTextView tvFirstTeam;
  TypefaceTextView tvSecondTeam;
  View viewFirst;
  View viewSecond;
  Fragment currentFragment;
  FragmentTransaction transaction;
  FrameLayout frameContainer;
  FixtureVO fixture;
  private ProgramInfo teamLineUp;

  LinearLayout llTabMain;
  /**
   * Holds the latest score task so that a new loadNews call can cancel it first.
   */
  AsyncTask<Void, Void, Void> loadTask = null;

  public LineUpFragmentTab() {
  }

  /**
   * filter is accepted but not stored. The fixture is kept in the arguments so that the system can
   * re-create the fragment; onCreateView reads it back.
   */
  @SuppressLint("ValidFragment") public LineUpFragmentTab(FixtureVO fixture, String filter) {
    Bundle args = new Bundle();
    args.putSerializable("BUNDLE_FIXTURE", fixture);
    setArguments(args);
  }

  /**
   * true highlights the first tab (red first label, viewFirst shown) and false the second. The
   * same flag is passed to TeamLineUpFragmentTablet. commitAllowingStateLoss lets the swap proceed
   * even after the activity state has been saved.
   */
  private void switchTab(boolean right) {
    if (right) {
      viewFirst.setVisibility(View.VISIBLE);
      viewSecond.setVisibility(View.GONE);
      tvFirstTeam.setTextColor(getResources().getColor(R.color.red));
      tvSecondTeam.setTextColor(getResources().getColor(R.color.white));
      currentFragment = new TeamLineUpFragmentTablet(fixture, right);

    }
    else {
      viewFirst.setVisibility(View.GONE);
      viewSecond.setVisibility(View.VISIBLE);
      tvFirstTeam.setTextColor(getResources().getColor(R.color.white));
      tvSecondTeam.setTextColor(getResources().getColor(R.color.red));
      currentFragment = new TeamLineUpFragmentTablet(fixture, right);
    }
    transaction = getFragmentManager().beginTransaction();
    transaction.replace(frameContainer.getId(), currentFragment, null);
    transaction.commitAllowingStateLoss();
  }

  /**
   * True only when an entry in Loading.sportsMenus has the default venue name as its icon and the
   * tag "EPG"; an empty list gives false.
   */
  private boolean hasEpgMenu() {
    boolean hasEpgMenu = false;
    for (SportsMenu menu : Loading.sportsMenus) {
      if (menu.getIcon().equals(AppConfig.defaultVenueName) && menu.getTag() != null
          && menu.getTag().equals("EPG")) {
        hasEpgMenu = true;
        break;
      }
    }
    return hasEpgMenu;
  }

  private void loadNews() {
    // An uncancelled earlier task is cancelled with interruption, so that only the newest result
    // is bound.
    if (loadTask != null && !loadTask.isCancelled()) {
      loadTask.cancel(true);
      loadTask = null;
    }

    loadTask = new AsyncTask<Void, Void, Void>() {
          @Override
          protected void onPreExecute() {
            super.onPreExecute();
          }

          @Override
          protected Void doInBackground(Void... params) {
            if (fixture != null && getActivity() != null) {
              final Fragment f =
                  getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
              if (fixture != null && f != null && f instanceof FragFixtures) {
                // Starts from an empty ProgramInfo; for a match in progress it is replaced by the
                // object FragFixtures returns.
                teamLineUp = new ProgramInfo();
                if (fixture.isMatchInProgress()) {
                  teamLineUp = ((FragFixtures) f).updateScoreFromList(true, null);
                }
                // When the match has ended or no awards text exists, the awards text is rebuilt,
                // first from the two team positions, e.g. "2 : 1". If both regular scores are
                // digit strings, each side's position is added to its regular score, so positions
                // 2 and 1 with scores 3 and 0 give "5 : 1".
                if (fixture.getHomeTeam() != null
                    && (fixture.isMatchEnded() || TextUtils.isEmpty(teamLineUp.getAwards()))) {
                  teamLineUp.setAwards(fixture.getHomeTeam().getPosition() + " : "
                      + fixture.getAwayTeam().getPosition());
                  if (!TextUtils.isEmpty(fixture.getAwayRegularScore())
                      && TextUtils.isDigitsOnly(fixture.getAwayRegularScore())
                      && !TextUtils.isEmpty(fixture.getHomeRegularScore())
                      && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {

                    // A non-numeric position makes parseInt throw. The exception is swallowed, and
                    // the positions-only text stays.
                    try {
                      int homeRegularScore =
                          Integer.parseInt(fixture.getHomeTeam().getPosition())
                              + Integer.parseInt(fixture.getHomeRegularScore());
                      int awayRegularScore =
                          Integer.parseInt(fixture.getAwayTeam().getPosition())
                              + Integer.parseInt(fixture.getAwayRegularScore());
                      teamLineUp.setAwards(homeRegularScore + " : " + awayRegularScore);
                    } catch (Exception e) {
                    }
                  }
                  // When both extra-time scores are digit strings, they go into the runtime field
                  // as, e.g., "1 : 0".
                  if (!TextUtils.isEmpty(fixture.getAwayExtraScore())
                      && TextUtils.isDigitsOnly(fixture.getAwayExtraScore())
                      && !TextUtils.isEmpty(fixture.getHomeExtraScore())
                      && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
                    teamLineUp.setRuntime(fixture.getHomeExtraScore() + " : "
                        + fixture.getAwayExtraScore());
                  }
                }
              }
            }
            return null;
          }

          @Override
          protected void onPostExecute(Void p1) {
            super.onPostExecute(p1);
            if (getActivity() == null || fixture == null) {
              return;
            }
            Fragment f = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
            if (f != null && f instanceof FragFixtures) {
              ((FragFixtures) f).bindMatch(fixture, teamLineUp.getAwards(), teamLineUp.getRuntime(),false);
            }
            if (fixture.getHomeTeam() != null) {
              MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/fixtures/"
                  + fixture.getHomeTeam().getExternalId() + "/news");
            }
          }

        };
    loadTask.execute(null, null, null);

  }

  /**
   * Needs rootView from onCreateView, and ends by opening the first tab, so fixture must already
   * be set.
   */
  private void bindViews() {
    frameContainer = (FrameLayout) rootView.findViewById(R.id.frame_lineup_container);
    llTabMain = (LinearLayout) rootView.findViewById(R.id.ll_tab_main);
    llNoDetails = (LinearLayout) rootView.findViewById(R.id.ll_lineup_no_details);
    llFirst = (LinearLayout) rootView.findViewById(R.id.ll_first);
    llSecond = (LinearLayout) rootView.findViewById(R.id.ll_second);
    tvFirstTeam = (TypefaceTextView) rootView.findViewById(R.id.tv_first_team);
    tvSecondTeam = (TypefaceTextView) rootView.findViewById(R.id.tv_second_team);
    viewFirst = rootView.findViewById(R.id.view_first);
    viewSecond = rootView.findViewById(R.id.view_second);
    llFirst.setOnClickListener(this);
    llSecond.setOnClickListener(this);
    switchTab(true);
  }

  /**
   * Without a home team, the no-details panel is shown in place of the tabs; the score task still
   * runs unless an EPG menu exists.
   */
  private void bindTeams() {
    if (fixture.getHomeTeam() != null) {
      tvFirstTeam.setText(fixture.getHomeTeam().getName());
      tvSecondTeam.setText(fixture.getAwayTeam().getName());

    }
    else {
      llNoDetails.setVisibility(View.VISIBLE);
      llTabMain.setVisibility(View.GONE);
    }
    if (!hasEpgMenu()) {
      loadNews();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_first:
        switchTab(true);
        break;
      case R.id.ll_second:
        switchTab(false);
        break;
      default:
        break;
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
    rootView = inflater.inflate(R.layout.fragment_lineup_info, container, false);
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Records the football screen on every resume, separate from the per-fixture path sent by the
   * score task.
   */
  @Override public void onResume() {
    super.onResume();
    MioTVUtils.trackScreen("/androidtablet/football");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews();
    bindTeams();
  }

  /**
   * Only logs the hint; the superclass implementation is not called.
   */
  @Override
  public void setUserVisibleHint( boolean isVisibleToUser) {
    Logger.debug("isVisibleToUser " + isVisibleToUser);
  }





}
