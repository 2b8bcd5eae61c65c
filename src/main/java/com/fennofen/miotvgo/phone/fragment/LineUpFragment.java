/*
 * Shows a match line-up on a phone: a background task fetches the line-up and fills it into the
 * fixture, then the UI thread draws both teams on a pitch and lists players whose getRedCards()
 * value is 0 in a two-column bench. onCreateView reads the fixture from the arguments, binds the
 * views and starts loadLineUp, and onPostExecute then calls populateField before populateBench.
 * Both methods read the same team player lists, which populateField first extends with generated
 * entries for any of the values 1 to 11 that no player holds. Pitch positions come from a
 * per-formation table whose fifth column is matched against each player's getRedCards() value, and
 * the away side reuses the home formulas mirrored across the pitch. Each clickable player view
 * carries its PlayerVO as its tag, and PlayerClickListener opens the detail screen from that tag.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.TextView;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fixture comes through the constructor, which keeps it in the arguments so that the system
 * can re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class LineUpFragment extends Fragment{
	/**
	 * Host activity, captured in onCreateView; it is the Context for every view built here and for
	 * Glide, so no view can be built before onCreateView has run.
	 */
	private Activity activity;
	private View rootView;
	/**
	 * Read from the arguments in onCreateView and filled in place by the background task;
	 * populateField and populateBench both read its two teams.
	 */
	private FixtureVO fixture;
	/**
	 * Pixel sizes set in populateField; fieldHeight is the inner pitch height after the top and
	 * bottom padding are removed, and the away mirroring uses both values.
	 */
	private int fieldWidth, fieldHeight;
	private int playerImageWidthDp = 45;
	private int playerImageHeightDp = 45;
	private int benchImageWidthDp = 45;
	private int benchImageHeightDp = 45;
	/**
	 * The label box is 20dp wider and 30dp taller than the photo so the name fits under it; these
	 * sums are taken when the fragment is constructed, so a later change to the image size does
	 * not resize the box.
	 */
	private int playerNameWidthDp = playerImageWidthDp + 20;
	private int playerNameHeightDp = playerImageHeightDp + 30;
	/**
	 * fieldPaddingDp is removed from the top and the bottom of the pitch, fieldTopDp is used as
	 * the left and right inset of the usable width, and shirtOffsetDp moves every player down by a
	 * fixed amount.
	 */
	private int fieldPaddingDp = 35;
	private int fieldTopDp = 50;
	private float shirtOffsetDp = 20;
	/**
	 * Pixel width left after removing fieldTopDp on both sides; table columns are equal slices of
	 * this width.
	 */
	private float usableWidth;
	private LinearLayout fieldLayout, benchLayout, lineupMessageLayout, benchDetailLayout;
	protected ProgressBar progressBar;
	private LinearLayout fieldBackgroundLayout;
	private LinearLayout playerInfoPopup;
	private FrameLayout playerInfoLayout;
	private LayoutInflater inflater;
    /**
     * The load in progress, kept so that a new call to loadLineUp can cancel it first.
     */
    AsyncTask<Void, Void, Void> loadTask = null;

	/**
	 * The framework needs this constructor to re-create the fragment; onCreateView then takes the
	 * fixture from the saved arguments instead of from a constructor parameter.
	 */
	public LineUpFragment() {

	}

	public LineUpFragment(FixtureVO fixture){
		Bundle args = new Bundle();
		args.putSerializable("BUNDLE_FIXTURE", fixture);
		setArguments(args);
	}

	/**
	 * Builds a generated entry whose only value set here is getRedCards() equal to id;
	 * populateField uses these to fill any of the values 1 to 11 that no real player holds.
	 */
	private PlayerVO createPlayer(int id) {
		PlayerVO player = new PlayerVO();
		player.setRedCards(id);

		return player;
	}

	private void loadLineUp() {
		// A previous load is cancelled with interruption; AsyncTask then skips its onPostExecute,
		// so an older result cannot redraw over a newer one.
		if(loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// With no fixture nothing is fetched, and onPostExecute falls through to the
				// message layout.
				if (fixture != null) {
					// Blocking network call keyed on the fixture's round name; it runs on the
					// background thread, never on the UI thread.
					String response = RemoteApi.getLineUp(activity, fixture.getRoundName());
					// fills the fixture in place
					ResponseParser.fillFixtureDetails(response, null, null, fixture);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// update the UI (this is executed on UI thread)
				if (getActivity() == null) {
					// By the time the load ends the fragment may have been detached, and with no
					// activity the views must not be touched, so nothing is drawn.
					return;
				}
				// The progress bar is hidden whichever of the two layouts is shown next.
				progressBar.setVisibility(View.GONE);

				// The pitch is shown only when the home team has at least one player; only the
				// home list is tested, and populateField and populateBench then read both teams.
				if (fixture != null && fixture.getHomeTeam().getPlayers() != null && fixture.getHomeTeam().getPlayers().size() > 0) {
					lineupMessageLayout.setVisibility(View.GONE);

					fieldLayout.setVisibility(View.VISIBLE);

					playerInfoLayout = (FrameLayout) inflater.inflate(R.layout.player_detail_info_popup_view, null);
					playerInfoPopup = (LinearLayout) inflater.inflate(R.layout.team_line_up_player_info_popup_view, null);
					// create field and populate
					populateField(rootView);

					// seperate method populate bench
					populateBench();

				} else {
					fieldLayout.setVisibility(View.GONE);

					lineupMessageLayout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
			}
		};
		// doInBackground ignores its arguments, so these three nulls carry no data.
		loadTask.execute(new Void[]{null, null, null});
	}
	
	/**
	 * A bare ImageView with 10 pixels of top padding; its picture is set later from a Glide
	 * callback, so it stays empty until the image arrives.
	 */
	private ImageView createPlayerImage(boolean home,boolean isCaptain) {
		ImageView iconView = new ImageView(activity);
		iconView.setPadding(0, 10, 0, 0);
		return iconView;
	}
	
	/**
	 * Label for a pitch player: 9sp bold white text, centred, limited to two lines and cut with an
	 * ellipsis at the end.
	 */
	private TextView createPlayerNameView() {
		TextView PlayerNameView = new TextView(activity);
		PlayerNameView.setGravity(Gravity.CENTER_HORIZONTAL);
		PlayerNameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		PlayerNameView.setTextSize(9);
		PlayerNameView.setTextColor(Color.WHITE);
		PlayerNameView.setPadding(0, 0, 0, 0);
		PlayerNameView.setEllipsize(TextUtils.TruncateAt.END);
		PlayerNameView.setLines(2);
		return PlayerNameView;
	}

	/**
	 * Fills the team headers, sizes the pitch to the screen width, then places home players and
	 * mirrored away players as absolutely positioned children of the line-up FrameLayout.
	 */
	private void populateField(View root) {

		FrameLayout lineupLayout = (FrameLayout)root.findViewById(R.id.team_lineup_layout);

		TextView homeText = (TextView) root.findViewById(R.id.home_team_name);
		TextView awayText = (TextView) root.findViewById(R.id.away_team_name);

		TextView homeTeamGround = (TextView) root.findViewById(R.id.home_ground_layout);
		TextView awayTeamGround = (TextView) root.findViewById(R.id.away_ground_layout);

		homeText.setText(fixture.getHomeTeam().getName());
		homeTeamGround.setText(fixture.getHomeTeam().getSpacedAbbreviation());
		awayText.setText(fixture.getAwayTeam().getName());
		awayTeamGround.setText(fixture.getAwayTeam().getSpacedAbbreviation());

		ImageView iconHomeView = (ImageView) root.findViewById(R.id.home_team_icon);
		ImageView iconAwayView = (ImageView) root.findViewById(R.id.away_team_icon);

		// Logo URLs are the configured team icon base URL followed by each team's logo image name.
		MioTVUtils.loadImage(activity, iconHomeView, AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
		MioTVUtils.loadImage(activity, iconAwayView, AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
		
		// The pitch width is the full display width in pixels, and the height follows the shape of
		// the field drawable.
		DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        fieldWidth = metrics.widthPixels;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.football_field);
        float ratio = (float)bitmapDrawable.getBitmap().getHeight()*1.0f / bitmapDrawable.getBitmap().getWidth();
        
		// Keeps the drawable's aspect ratio: for a 1080px screen and a drawable 1000 wide by 1500
		// high, ratio is 1.5 and the height is 1620.
		fieldHeight =  (int) (fieldWidth * ratio);
		
		// Continuing the example, if 35dp comes to 105px the inner height is 1620 - 210 = 1410,
		// while the background below keeps the full 1620.
		fieldHeight = fieldHeight - 2 * DisplayUtils.dpToPx(activity, fieldPaddingDp);
		
		// Vertical positions are fractions of half the inner height; fieldHeight / 2 is integer
		// division, so an odd height loses half a pixel here.
		float oneUnitHeight = fieldHeight / 2;
        
		// to set field size
		fieldBackgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(fieldWidth, fieldHeight + 2 * DisplayUtils.dpToPx(activity, fieldPaddingDp)));
		// The line-up frame is exactly the inner area, so every player's top and left margins are
		// measured from its top-left corner.
		lineupLayout.setLayoutParams(new LinearLayout.LayoutParams(fieldWidth, fieldHeight));

		// Example: with fieldWidth 1080 and 50dp coming to 150px, usableWidth is 1080 - 300 = 780.
		usableWidth = fieldWidth - 2 * DisplayUtils.dpToPx(activity, fieldTopDp);
		
		// The same variable holds the home table first and is reassigned for the away side further
		// down.
		float tableA[][] = null;
		
		TeamVO homeTeam = fixture.getHomeTeam();
		String homeFormation = homeTeam.getAbbreviation();
		// A missing formation becomes "" so that equals() can't throw. It then falls through to
		// the default table.
		if (homeFormation == null){
			homeFormation = "";
		}
		
		// The formation key comes from getAbbreviation() and is compared exactly; "343D" is the
		// only key compared without regard to case.
		if ((homeFormation).equals("442")){
			tableA = AppConfig.rankingTableB1;

		} else if ((homeFormation).equals("41212")) {
			tableA = AppConfig.rankingTableC1;

		} else if ((homeFormation).equals("433")) {
			tableA = AppConfig.rankingTableD1;

		} else if ((homeFormation).equals("451")) {
			tableA = AppConfig.rankingTableE1;

		} else if ((homeFormation).equals("4411")) {
			tableA = AppConfig.rankingTableF1;

		} else if ((homeFormation).equals("4141")) {
			tableA = AppConfig.rankingTableG1;

		} else if ((homeFormation).equals("4231")) {
			tableA = AppConfig.rankingTableH1;

		} else if ((homeFormation).equals("4321")) {
			tableA = AppConfig.rankingTableI1;

		} else if ((homeFormation).equals("532")) {
			tableA = AppConfig.rankingTableJ1;

		} else if ((homeFormation).equals("541")) {
			tableA = AppConfig.rankingTableK1;

		} else if ((homeFormation).equals("352")) {
			tableA = AppConfig.rankingTableL1;

		} else if ((homeFormation).equals("343")) {
			tableA = AppConfig.rankingTableM1;

		} else if ((homeFormation).equals("31312")) {
			tableA = AppConfig.rankingTableN1;

		} else if ((homeFormation).equals("4222")) {
			tableA = AppConfig.rankingTableP1;

		} else if ((homeFormation).equals("3511")) {
			tableA = AppConfig.rankingTableQ1;

		} else if ((homeFormation).equals("3421")) {
			tableA = AppConfig.rankingTableR1;

		} else if ((homeFormation).equals("3412")) {
			tableA = AppConfig.rankingTableS1;

		} else if ((homeFormation).equals("3142")) {
			tableA = AppConfig.rankingTableO1;

		} else if ((homeFormation).equalsIgnoreCase("343D")) {
			tableA = AppConfig.rankingTableT1;

		} else if ((homeFormation).equals("4132")) {
			tableA = AppConfig.rankingTableU1;

		} else if ((homeFormation).equals("4240")) {
			tableA = AppConfig.rankingTableV1;

		} else if ((homeFormation).equals("4312")) {
			tableA = AppConfig.rankingTableW1;

		} else if ((homeFormation).equals("3331")) {
			tableA = AppConfig.rankingTableY1;

		} else if ((homeFormation).equals("3241")) {
			tableA = AppConfig.rankingTableX1;

		} else {
			// An unknown or empty formation gets the same table as "442", so a row layout is
			// always chosen.
			tableA = AppConfig.rankingTableB1;
		}
		
		// This is the team's own list, not a copy made here, so the entries appended below stay in
		// the fixture and are also seen by populateBench.
		List<PlayerVO> homePlayerList = homeTeam.getPlayers();

		// One generated entry for each value from 1 to 11, keyed by that value.
		Map<Integer, PlayerVO> homePlayers = new HashMap<Integer, PlayerVO>();

		for (int i=1; i<12; i++) {
			homePlayers.put(i, createPlayer(i));
		}

		// Each value already held by a real player is removed from the map; a value outside 1 to
		// 11, or a repeated one, leaves the map as it is.
		for (int i=0; i<homePlayerList.size(); i++) {
			PlayerVO player = homePlayerList.get(i);
			if (homePlayers.containsKey(player.getRedCards())) {
				homePlayers.remove(player.getRedCards());
			}
		}

		// Whatever is left is appended. Example: real players holding 1 to 9 cause generated
		// entries for 10 and 11 to be added, so each of the values 1 to 11 now has at least one
		// entry.
		if (homePlayers.keySet() != null) {
			for (Iterator<Integer> detailSet = homePlayers.keySet().iterator(); detailSet.hasNext();) {
				PlayerVO vo = homePlayers.get(detailSet.next());
				homePlayerList.add(vo);
			}
		}


		// Each table row gives four layout numbers in columns 0 to 3 and, in column 4, the value
		// the row is matched against.
		for (int i = 0; i < tableA.length; i++){

			PlayerVO player = null;

			float place = tableA[i][4];

			// Finds the first player, in list order, whose int value equals the float in column 4;
			// if none matches, player ends as null and the row is skipped, which after the fill
			// above can only happen for values outside 1 to 11.
			for (int count = 0; count < homePlayerList.size(); count++){
				player = homePlayerList.get(count);
				if (player.getRedCards() - place == 0) {
					break;
				}
				player = null;
			}

			if (player != null) {

				float t1 = tableA[i][0];
				float t2 = tableA[i][1];
				float t3 = tableA[i][2];
				float t4 = tableA[i][3];

				// Column 0 splits the half height into bands and column 2 picks one: with
				// oneUnitHeight 705, t1 4 and t3 1 the top is 176.25 plus the shirt offset in
				// pixels, cut to an int.
				int imgTop = (int) (oneUnitHeight / t1 * t3 + DisplayUtils.dpToPx(activity, shirtOffsetDp));
				// Column 1 splits usableWidth into equal columns and column 3 picks one; adding
				// half a column gives its centre and subtracting half the label width centres the
				// box. Example: 780 / 4 * 1 + 97.5 = 292.5 past the left inset.
				int imgLeft = DisplayUtils.dpToPx(activity, fieldTopDp) + (int) (usableWidth / t2 * t4 + usableWidth / t2 / 2) - DisplayUtils.dpToPx(activity, playerNameWidthDp) / 2;

				ImageView iconView = createPlayerImage(true,(player.getRedCards() == 1));

				// The photo loads asynchronously; a null bitmap falls back to the shared
				// placeholder, and both cases are made round before display.
				Glide.with(activity).load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						if (bitmap != null){
							iconView.setImageBitmap(MioTVUtils.makeRoundBitmap(bitmap));
						} else {
							iconView.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
						}

					}
				});

				// The photo is fixed at the image size and centred over the wider name label.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, playerImageWidthDp), DisplayUtils.dpToPx(activity, playerImageHeightDp));
				imageParams.gravity=Gravity.CENTER_HORIZONTAL;

				LinearLayout playerDetailsLayout = new LinearLayout(activity);
				playerDetailsLayout.setOrientation(LinearLayout.VERTICAL);

				iconView.setLayoutParams(imageParams);
				// The tag is what PlayerClickListener reads, so it has to be set on every view
				// that gets the listener.
				iconView.setTag(player);
				playerDetailsLayout.addView(iconView);

				LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, playerNameWidthDp), LinearLayout.LayoutParams.WRAP_CONTENT);
				labelParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;

				TextView nameView = createPlayerNameView();

				// A player with an empty id gets no name, so generated entries from the fill step
				// show a photo with an empty label.
				if (!TextUtils.isEmpty(player.getPlayerId())) {
					nameView.setText(player.getName()+" "+player.getNicknameLabel());
				}

				nameView.setLayoutParams(labelParams);
				playerDetailsLayout.addView(nameView);
				// The container carries the same tag so that a tap on the label area opens the
				// same player as a tap on the photo.
				playerDetailsLayout.setTag(player);

				lineupLayout.addView(playerDetailsLayout);

				// Only players with a non-empty id get click listeners; other entries are drawn
				// but do not respond to taps.
				if (!TextUtils.isEmpty(player.getPlayerId())) {
					playerDetailsLayout.setOnClickListener(new PlayerClickListener());
					iconView.setOnClickListener(new PlayerClickListener());
				}

				// The box is the label size, and its margins position it inside the FrameLayout;
				// replacing the parameters after addView takes effect on the next layout pass.
				FrameLayout.LayoutParams imagePositionParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, playerNameWidthDp), DisplayUtils.dpToPx(activity, playerNameHeightDp));
				imagePositionParams.topMargin = imgTop;
				imagePositionParams.leftMargin = imgLeft;
				playerDetailsLayout.setLayoutParams(imagePositionParams);
			}

		}


		// The table is chosen from the away formation, using the same keys and default as the
		// home side.
		TeamVO awayTeam = fixture.getAwayTeam();
		String awayFormation = awayTeam.getAbbreviation();
		if (awayFormation == null){
			awayFormation = "";
		}
		
		if (awayFormation.equals("442")) {
			tableA = AppConfig.rankingTableB1;

		} else if (awayFormation.equals("41212")) {
			tableA = AppConfig.rankingTableC1;

		} else if (awayFormation.equals("433")) {
			tableA = AppConfig.rankingTableD1;

		} else if (awayFormation.equals("451")) {
			tableA = AppConfig.rankingTableE1;

		} else if (awayFormation.equals("4411")) {
			tableA = AppConfig.rankingTableF1;

		} else if (awayFormation.equals("4141")) {
			tableA = AppConfig.rankingTableG1;

		} else if (awayFormation.equals("4231")) {
			tableA = AppConfig.rankingTableH1;

		} else if (awayFormation.equals("4321")) {
			tableA = AppConfig.rankingTableI1;

		} else if (awayFormation.equals("532")) {
			tableA = AppConfig.rankingTableJ1;

		} else if (awayFormation.equals("541")) {
			tableA = AppConfig.rankingTableK1;

		} else if (awayFormation.equals("352")) {
			tableA = AppConfig.rankingTableL1;

		} else if (awayFormation.equals("343")) {
			tableA = AppConfig.rankingTableM1;

		} else if (awayFormation.equals("31312")) {
			tableA = AppConfig.rankingTableN1;

		} else if (awayFormation.equals("4222")) {
			tableA = AppConfig.rankingTableP1;

		} else if (awayFormation.equals("3511")) {
			tableA = AppConfig.rankingTableQ1;

		} else if (awayFormation.equals("3421")) {
			tableA = AppConfig.rankingTableR1;

		} else if (awayFormation.equals("3412")) {
			tableA = AppConfig.rankingTableS1;

		} else if (awayFormation.equals("3142")) {
			tableA = AppConfig.rankingTableO1;

		} else if (awayFormation.equalsIgnoreCase("343D")) {
			tableA = AppConfig.rankingTableT1;

		} else if (awayFormation.equals("4132")) {
			tableA = AppConfig.rankingTableU1;

		} else if (awayFormation.equals("4240")) {
			tableA = AppConfig.rankingTableV1;

		} else if (awayFormation.equals("4312")) {
			tableA = AppConfig.rankingTableW1;

		} else if (awayFormation.equals("3331")) {
			tableA = AppConfig.rankingTableY1;

		} else if (awayFormation.equals("3241")) {
			tableA = AppConfig.rankingTableX1;

		} else {
			tableA = AppConfig.rankingTableB1;
		}
		
		// The away list goes through the same fill with generated entries for the values 1 to 11
		// that no player holds, again changing the team's own list.
		List<PlayerVO> awayPlayerList = awayTeam.getPlayers();

		Map<Integer, PlayerVO> awayPlayers = new HashMap<Integer, PlayerVO>();

		for (int i=1; i<12; i++) {
			awayPlayers.put(i, createPlayer(i));
		}

		for (int i=0; i<awayPlayerList.size(); i++) {
			PlayerVO player = awayPlayerList.get(i);
			if (awayPlayers.containsKey(player.getRedCards())) {
				awayPlayers.remove(player.getRedCards());
			}
		}

		if (awayPlayers.keySet() != null) {
			for (Iterator<Integer> detailSet = awayPlayers.keySet().iterator(); detailSet.hasNext();) {
				PlayerVO vo = awayPlayers.get(detailSet.next());
				awayPlayerList.add(vo);
			}
		}


		// Matching and positioning follow the home loop exactly; only the mirroring step below
		// differs.
		for (int i = 0; i < tableA.length; i++){

			PlayerVO player = null;

			float place = tableA[i][4];

			for (int count = 0; count < awayPlayerList.size(); count++){
				player = awayPlayerList.get(count);
				if (player.getRedCards() - place == 0) {
					break;
				}
				player = null;
			}

			if (player != null) {

				float t1 = tableA[i][0];
				float t2 = tableA[i][1];
				float t3 = tableA[i][2];
				float t4 = tableA[i][3];


				int imgTop = (int) (oneUnitHeight / t1 * t3 + DisplayUtils.dpToPx(activity, shirtOffsetDp));
				int imgLeft = DisplayUtils.dpToPx(activity, fieldTopDp) + (int) (usableWidth / t2 * t4 + usableWidth / t2 / 2) - DisplayUtils.dpToPx(activity, playerNameWidthDp) / 2;

				// mirror the position for the away side
				imgTop = fieldHeight - imgTop - DisplayUtils.dpToPx(activity, playerImageHeightDp);
				// The top is flipped using the photo height and the left using the label width.
				// Example: fieldHeight 1410, imgTop 300 and a 135px photo give 975; fieldWidth
				// 1080, imgLeft 300 and a 195px label give 585.
				imgLeft = fieldWidth - imgLeft - DisplayUtils.dpToPx(activity, playerNameWidthDp);

				ImageView iconView = createPlayerImage(false,(player.getRedCards() == 1));

				Glide.with(activity).load(AppConfig.playersImageUrl + player.getPhotoPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						if (bitmap != null){
							iconView.setImageBitmap(MioTVUtils.makeRoundBitmap(bitmap));
						} else {
							iconView.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
						}

					}
				});


				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, playerImageWidthDp), DisplayUtils.dpToPx(activity, playerImageHeightDp));
				imageParams.gravity=Gravity.CENTER_HORIZONTAL;

				LinearLayout playerDetailsLayout = new LinearLayout(activity);
				playerDetailsLayout.setOrientation(LinearLayout.VERTICAL);

				iconView.setLayoutParams(imageParams);
				iconView.setTag(player);
				playerDetailsLayout.addView(iconView);

				LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, playerNameWidthDp), LinearLayout.LayoutParams.WRAP_CONTENT);
				labelParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;

				TextView nameView = createPlayerNameView();

				if (!TextUtils.isEmpty(player.getPlayerId())) {
					nameView.setText(player.getName()+" "+player.getNicknameLabel());
				}

				nameView.setLayoutParams(labelParams);
				playerDetailsLayout.addView(nameView);

				playerDetailsLayout.setTag(player);

				if (!TextUtils.isEmpty(player.getPlayerId())) {
					// As on the home side, only players with a non-empty id respond to taps.
					iconView.setOnClickListener(new PlayerClickListener());
					playerDetailsLayout.setOnClickListener(new PlayerClickListener());
				}

				lineupLayout.addView(playerDetailsLayout);

				FrameLayout.LayoutParams imagePositionParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, playerNameWidthDp), DisplayUtils.dpToPx(activity, playerNameHeightDp));
				imagePositionParams.topMargin = imgTop;
				imagePositionParams.leftMargin = imgLeft;
				playerDetailsLayout.setLayoutParams(imagePositionParams);
			}

		}

	}
	
	/**
	 * Builds the bench as one row per index: a home player at the left and an away player at the
	 * right, with empty views standing in on the side that has run out.
	 */
	private void populateBench() {
		
		ImageView homeImage = (ImageView) rootView.findViewById(R.id.home_icon);
		ImageView awayImage = (ImageView) rootView.findViewById(R.id.away_icon);
		
		TextView homeTeamName = (TextView) rootView.findViewById(R.id.home_team_name_bench);
		TextView awayTeamName = (TextView) rootView.findViewById(R.id.away_team_name_bench);
		
		TeamVO homeTeam = fixture.getHomeTeam();
		TeamVO awayTeam = fixture.getAwayTeam();
		
		homeTeamName.setText(homeTeam.getName());
		awayTeamName.setText(awayTeam.getName());
		
		// Bench entries are de-duplicated per team by display name, so the first entry with a
		// given name wins.
		Set<String> uniqueHomePlayerNameSet = new HashSet<String>();
		Set<String> uniqueAwayPlayerNameSet = new HashSet<String>();
		
		List<PlayerVO> homeTeamBenchPlayerList = new ArrayList<PlayerVO>();
		List<PlayerVO> awayTeamBenchPlayerList = new ArrayList<PlayerVO>();
		
		TeamVO teamVO = fixture.getHomeTeam();
		List<PlayerVO> playerList = teamVO.getPlayers();

		// Only entries whose getRedCards() value is 0 go to the bench; the generated entries hold
		// 1 to 11 and are left out.
		for(PlayerVO playerVO : playerList) {
			if(playerVO.getRedCards() == 0 && !uniqueHomePlayerNameSet.contains(playerVO.getDisplayName())) {
				uniqueHomePlayerNameSet.add(playerVO.getDisplayName());
				homeTeamBenchPlayerList.add(playerVO);
			}
		}
		
		teamVO = fixture.getAwayTeam();
		playerList = teamVO.getPlayers();
		for(PlayerVO playerVO : playerList) {
			if(playerVO.getRedCards() == 0 && !uniqueAwayPlayerNameSet.contains(playerVO.getDisplayName())) {
				uniqueAwayPlayerNameSet.add(playerVO.getDisplayName());
				awayTeamBenchPlayerList.add(playerVO);
			}
		}
		
		benchLayout = (LinearLayout) rootView.findViewById(R.id.bench_ll);
		
		// The bench section is hidden when neither team has an entry with value 0.
		if(homeTeamBenchPlayerList.size() > 0 || awayTeamBenchPlayerList.size() > 0) {
			benchLayout.setVisibility(View.VISIBLE);
			benchDetailLayout = (LinearLayout) rootView.findViewById(R.id.bench_detail_ll);
			
			// Clears rows from any earlier fill so that a repeated call does not stack a second
			// copy.
			benchDetailLayout.removeAllViews();
			LinearLayout tempContainer;
			ImageView tempImageView;
			TextView tempName, tempPlayerName;
			// These parameter objects are built once and given to the matching views of every row.
			LinearLayout.LayoutParams lllParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lllParams.setMargins(5, 5, 5, 5);
			

			// Name columns have zero width and weight 1, so the two name columns share the space
			// left after the photos and spacers.
			LinearLayout.LayoutParams leftPlayerNameLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

			leftPlayerNameLp.weight = 1.0f;
			leftPlayerNameLp.leftMargin = 8;
			leftPlayerNameLp.gravity=Gravity.CENTER_VERTICAL;
			LinearLayout.LayoutParams leftSpaceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			leftSpaceLp.leftMargin = 10;
			leftSpaceLp.gravity=Gravity.CENTER_VERTICAL;

			LinearLayout.LayoutParams rightPlayerNameLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

			rightPlayerNameLp.weight = 1.0f;
			rightPlayerNameLp.rightMargin = 8;
			rightPlayerNameLp.gravity=Gravity.CENTER_VERTICAL;
			LinearLayout.LayoutParams rightSpaceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rightSpaceLp.rightMargin = 10;
			rightSpaceLp.gravity=Gravity.CENTER_VERTICAL;

			LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, benchImageWidthDp), DisplayUtils.dpToPx(activity, benchImageHeightDp));
			imageLp.gravity=Gravity.CENTER_VERTICAL;
			// One row per index up to the longer list. Example: 7 home and 5 away entries give 7
			// rows, and rows 5 and 6 get empty views on the away side.
			int rowCount = homeTeamBenchPlayerList.size() > awayTeamBenchPlayerList.size() ? homeTeamBenchPlayerList.size() : awayTeamBenchPlayerList.size();
			
			for(int i = 0; i < rowCount; i++)
			{
				
					
				tempContainer = new LinearLayout(activity);
				tempContainer.setOrientation(LinearLayout.HORIZONTAL);
				tempContainer.setLayoutParams(lllParams);
				// Each row is a horizontal strip with a dark fixed background colour and padding
				// in raw pixels.
				tempContainer.setBackgroundColor(Color.parseColor("#282827"));
				tempContainer.setPadding(5, 15, 5, 15);
				//home team player
				if (homeTeamBenchPlayerList.size() > i){
					final PlayerVO playerVO = homeTeamBenchPlayerList.get(i);
					final ImageView leftImageView = createPlayerImage(true, false);
					
					Glide.with(activity).load(AppConfig.playersImageUrl + playerVO.getPhotoPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
							if (bitmap != null){
								leftImageView.setImageBitmap(MioTVUtils.makeRoundBitmap(bitmap));
							} else {
								leftImageView.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
							}

						}
					});

					leftImageView.setTag(playerVO);
					leftImageView.setLayoutParams(imageLp);
					leftImageView.setOnClickListener(new PlayerClickListener());

					tempContainer.addView(leftImageView);

					tempPlayerName = new TextView(activity);
					String playerName = "";
					// The display name is followed by two spaces and the nickname label; with an
					// empty display name only the nickname label is shown.
					if (!TextUtils.isEmpty(playerVO.getDisplayName())) {
						playerName = playerVO.getDisplayName()+"  "+playerVO.getNicknameLabel();
					} else {
						playerName = playerVO.getNicknameLabel();
					}
					
					tempPlayerName.setText(playerName);
					tempPlayerName.setLayoutParams(leftPlayerNameLp);
					tempPlayerName.setGravity(Gravity.LEFT);
					tempPlayerName.setTag(playerVO);
					tempPlayerName.setOnClickListener(new PlayerClickListener());

					tempContainer.addView(tempPlayerName);
				} else {


					// With no home entry at this index, an empty image of the same size plus two
					// empty text views hold the left column open, so the away entry stays at the
					// right edge.
					tempImageView = createPlayerImage(true, false);
					tempImageView.setBackgroundResource(0);
					tempImageView.setLayoutParams(imageLp);

					tempContainer.addView(tempImageView);

					tempName = new TextView(activity);

					tempName.setText("");
					tempName.setLayoutParams(leftSpaceLp);
					tempName.setGravity(Gravity.LEFT);

					tempContainer.addView(tempName);

					tempPlayerName = new TextView(activity);

					tempPlayerName.setText("");
					tempPlayerName.setLayoutParams(leftPlayerNameLp);
					tempPlayerName.setGravity(Gravity.LEFT);

					tempContainer.addView(tempPlayerName);

				}

				//away team player
				if (awayTeamBenchPlayerList.size() > i){
					final PlayerVO awayPlayerVO = awayTeamBenchPlayerList.get(i);
					
					
					TextView awayPlayerName = new TextView(activity);
					String playerNameAway = "";
					if (!TextUtils.isEmpty(awayPlayerVO.getDisplayName())) {
						playerNameAway = awayPlayerVO.getDisplayName()+"  "+awayPlayerVO.getNicknameLabel();
					} else {
						playerNameAway = awayPlayerVO.getNicknameLabel();
					}
					
					awayPlayerName.setText(playerNameAway);
					awayPlayerName.setLayoutParams(rightPlayerNameLp);
					awayPlayerName.setGravity(Gravity.RIGHT);
					awayPlayerName.setTag(awayPlayerVO);
					awayPlayerName.setOnClickListener(new PlayerClickListener());
					tempContainer.addView(awayPlayerName);

					
					ImageView rightImageView = createPlayerImage(false, false);
					Glide.with(activity).load(AppConfig.playersImageUrl + awayPlayerVO.getPhotoPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
							if (bitmap != null){
								rightImageView.setImageBitmap(MioTVUtils.makeRoundBitmap(bitmap));
							} else {
								rightImageView.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
							}

						}
					});

					rightImageView.setTag(awayPlayerVO);
					rightImageView.setLayoutParams(imageLp);
					rightImageView.setOnClickListener(new PlayerClickListener());

					tempContainer.addView(rightImageView);
				} else {

					// With no away entry at this index, two empty text views and an empty image of
					// photo size fill the right column.
					TextView awayImageSpace = new TextView(activity);

					awayImageSpace.setLayoutParams(rightPlayerNameLp);
					awayImageSpace.setGravity(Gravity.RIGHT);
					awayImageSpace.setText("");

					tempContainer.addView(awayImageSpace);

					TextView rightspace = new TextView(activity);

					rightspace.setLayoutParams(rightSpaceLp);
					rightspace.setGravity(Gravity.RIGHT);
					rightspace.setText("");

					tempContainer.addView(rightspace);

					tempImageView = createPlayerImage(false, false);
					tempImageView.setBackgroundResource(0);
					tempImageView.setLayoutParams(imageLp);

					tempContainer.addView(tempImageView);
				}

				// Each row is appended in index order, so the home and away lists keep their own
				// order from top to bottom.
				benchDetailLayout.addView(tempContainer);
			}
		} else {
			benchLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the views and starts the load; the pitch and bench are filled later, when the
	 * background task finishes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The fixture comes back from the arguments under the same key the one-argument
		// constructor used.
		fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
		this.inflater = inflater;
		
		// Inflated with no parent, so the layout's root parameters are not applied from a
		// container at this point.
		rootView = inflater.inflate(R.layout.frag_line_up_phone, null);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.lineup_progress_bar);
		fieldLayout = (LinearLayout) rootView.findViewById(R.id.football_field_ll);
		lineupMessageLayout = (LinearLayout) rootView.findViewById(R.id.lineup_msg_ll);
		fieldBackgroundLayout =  (LinearLayout) rootView.findViewById(R.id.football_field_bg_ll);
		// A screen view is recorded only when there is a fixture with a home team, whose city goes
		// into the tracked path.
		if(fixture != null && fixture.getHomeTeam() != null)
			MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/fixtures/" + fixture.getHomeTeam().getCity() + "/lineup");

		// Must run after the progress bar is bound, because onPreExecute shows it straight away
		// when the task starts.
		loadLineUp();
		return rootView;
	}
	
	/**
	 * Opens the player detail activity for whichever player view was tapped.
	 */
	private class PlayerClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			
			// Each view given this listener has had a PlayerVO set as its tag before the listener
			// was attached.
			PlayerVO playerVO = (PlayerVO)v.getTag();
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
            // The player is passed as a serializable extra under this key for the detail activity
            // to read.
            bundle.putSerializable("BUNDLE_PLAYER_VO", playerVO);
            intent.putExtras(bundle);
			intent.setClass(activity, PlayerDetailPhoneActivity.class);
			startActivity(intent);
		}
	}
}
