/*
 * Shows a player profile in a window sized to three quarters of the screen. onCreate reads the
 * PlayerSeaVO passed in the intent, starts loadPlayer, then sizes the layout and finds the views.
 * loadPlayer fetches the data through RemoteApi on a background thread and parses it with
 * ResponseParser into playerInfo. Back on the UI thread it calls showPlayerDetails, which fills
 * the header, loads the head image with Glide and appends rows to goalsContainer. The views and
 * contentParams are assigned after the task starts; this works because onPostExecute is queued on
 * the main thread and cannot run until onCreate returns.
 */
package com.fennofen.miotvgo.tablet.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

public class PlayerProfileActivity extends Activity {

	private LinearLayout goalsContainer;
	private ImageButton closeButton;
	/**
	 * Set to this in onCreate and used as the Glide request context in showPlayerDetails.
	 */
	private PlayerProfileActivity activity;
	private TextView nameText, sportText;
	private TextView introText;
	private ImageView headImage;
	/**
	 * Layout params of the content area, sized in onCreate; showPlayerDetails reads its width to
	 * size the divider, so it must be set before the load finishes.
	 */
	private RelativeLayout.LayoutParams contentParams;

	/**
	 * Views of one inflated achievement row, looked up by id right after inflation; a fresh
	 * instance is made per row and stored in achievementHolder, which each new row overwrites.
	 */
	class AchievementHolder {

		TextView yearText;
		TextView sportIntroText;
		TextView achieveText;
		TextView goalText;
		RelativeLayout goalLayout;
	}

	private AchievementHolder achievementHolder;
	private LinearLayout achievementItem;
	/**
	 * Profile parsed in the background task: written on the worker thread, then read by
	 * showPlayerDetails on the UI thread after the task completes.
	 */
	private PlayerSeaVO playerInfo;

	/**
	 * Player passed by the caller under the extra key BUNDLE_PLAYER_VO; it stays null when the
	 * intent has no extras.
	 */
	private PlayerSeaVO playerVO;

	/**
	 * Held so onDestroy can cancel a load that is still running.
	 */
	private AsyncTask<Void, Void, String> loadTask;

	/**
	 * The network fetch and the parsing both run in doInBackground, so neither blocks the UI
	 * thread; onPostExecute renders before it looks at whether the response string is empty.
	 */
	private void loadPlayer() {
		loadTask = new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected String doInBackground(Void... v) {
				// The fetch is given the value returned by playerVO.getHeight(), so playerVO must
				// already be set; the raw response string is also what onPostExecute receives.
				String ret = RemoteApi.fetchWithFallback(playerVO.getHeight());
				playerInfo = ResponseParser.parsePlayerProfile(ret);
				return ret;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the UI thread, so it may touch the views.
				showPlayerDetails();
				if (result != null && !result.isEmpty()) {

				} else {

				}
			}
		}.execute(null, null, null);
	}
	

	/**
	 * Fills the header texts, requests the head image, then appends to goalsContainer one
	 * achievement row, a divider and one awards row, in that order. Each call adds more children,
	 * so calling it twice would duplicate the rows.
	 */
	public void showPlayerDetails(){
		// Glide loads the value returned by getShirtNumber asynchronously, so the text fields
		// below are filled before the image arrives.
		Glide.with(activity).load(playerInfo.getShirtNumber()).asBitmap().into(
				new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
						// A null bitmap falls back to AppConfig.placeholderBitmap, so the head
						// image is still filled through the same rounding call.
						if(bm!=null)
						headImage.setImageBitmap(MioTVUtils.makeRoundBitmap(bm));
						else headImage.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
					}
				});
		nameText.setText(playerInfo.getName());
		sportText.setText(playerInfo.getPosition());
		Logger.debug("xx1... "+ "1" + playerInfo.getClub());
		Logger.debug("xx2... "+ "2" + playerInfo.getNationality());
		introText.setText(playerInfo.getClub());

		for (int i = 0; i < 1; i++) {
			achievementHolder = new AchievementHolder();
			// Inflated with no parent, so the root's XML layout attributes are dropped; the
			// explicit MATCH_PARENT by WRAP_CONTENT params below replace them.
			achievementItem = ((LinearLayout) getLayoutInflater().inflate(
					R.layout.player_achievement_item, null));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			achievementItem.setLayoutParams(lp);
			achievementHolder.yearText = (TextView) achievementItem
					.findViewById(R.id.player_year_text);
			achievementHolder.sportIntroText = (TextView) achievementItem
					.findViewById(R.id.player_sport_intro_text);
			achievementHolder.achieveText = (TextView) achievementItem
					.findViewById(R.id.player_achieve_text);
			achievementHolder.goalText = (TextView) achievementItem
					.findViewById(R.id.player_goal_text);
			achievementHolder.goalLayout = (RelativeLayout) achievementItem
					.findViewById(R.id.player_goal_rl);
			
			achievementHolder.sportIntroText.setText(playerInfo.getNationality()
					);
			achievementHolder.achieveText
					.setText(R.string.teamsg_achievent);
			// The heading is kept only for index 0; with a loop bound of 1 that is the single row
			// added.
			if (i != 0) {
				achievementHolder.achieveText.setVisibility(View.GONE);
			}
			goalsContainer.addView(achievementItem);
		}

		// Divider between the achievement and awards rows, 2 px high and 5/9 of the content width
		// minus 100 px. For a 1280 px screen where dpToPx(40) gives 80, the content is 960 - 80 =
		// 880 px, so the line is 880 * 5 / 9 - 100 = 388 px with integer division.
		View line = new View(PlayerProfileActivity.this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				contentParams.width * 5 / 9 - 100, 2);
		line.setLayoutParams(llp);
		line.setBackgroundColor(Color.parseColor("#E1E1E1"));
		goalsContainer.addView(line);

		for (int i = 0; i < 1; i++) {
			achievementHolder = new AchievementHolder();
			achievementItem = ((LinearLayout) getLayoutInflater().inflate(
					R.layout.player_achievement_item, null));
			achievementHolder.achieveText = (TextView) achievementItem
					.findViewById(R.id.player_achieve_text);
			achievementHolder.sportIntroText = (TextView) achievementItem
					.findViewById(R.id.player_sport_intro_text);
			achievementHolder.goalLayout = (RelativeLayout) achievementItem
					.findViewById(R.id.player_goal_rl);
			achievementHolder.achieveText
					.setText(R.string.teamsg_awards);
			achievementHolder.sportIntroText.setText(
					playerInfo.getBirthplace());
			if (i != 0) {
				achievementHolder.achieveText.setVisibility(View.GONE);
			}
			// The goal area is hidden on the awards row, leaving only its heading and the
			// birthplace text.
			achievementHolder.goalLayout.setVisibility(View.GONE);

			goalsContainer.addView(achievementItem);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_info);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			playerVO = (PlayerSeaVO) extras
					.get("BUNDLE_PLAYER_VO");
		}
		loadPlayer();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		RelativeLayout screenRl = (RelativeLayout) findViewById(R.id.screen_rl);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) screenRl
				.getLayoutParams();
		// Frame at three quarters of the display on each axis; for example 1280 x 800 gives 960 x
		// 600.
		lp.width = screenWidth * 3 / 4;
		lp.height = screenHeight * 3 / 4;
		screenRl.setLayoutParams(lp);

		LinearLayout contentLl = (LinearLayout) findViewById(R.id.LinearLayout1);
		contentParams = (RelativeLayout.LayoutParams) contentLl
				.getLayoutParams();
		// The content area is the frame minus 40 dp on each axis, converted to pixels through
		// DisplayUtils.
		contentParams.width = lp.width - DisplayUtils.dpToPx(this, 40.0f);
		contentParams.height = lp.height - DisplayUtils.dpToPx(this, 40.0f);
		contentLl.setLayoutParams(contentParams);
		nameText = (TextView) findViewById(R.id.player_name_text);
		sportText = (TextView) findViewById(R.id.sport_name_text);
		introText = (TextView) findViewById(R.id.player_intro);
		closeButton = (ImageButton) findViewById(R.id.player_detail_close);
		headImage = (ImageView) findViewById(R.id.player_head);
		goalsContainer = (LinearLayout) findViewById(R.id.player_detail_goals_list);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so
		// showPlayerDetails does not run against the views of a destroyed activity.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}
}
