/*
 * Shows a profile for a PlayerSeaVO passed in the intent. onCreate stores the extra and starts
 * loadPlayer, which fetches JSON in the background from the address held in the player's
 * getHeight() value and replaces the player with the parsed result. onPostExecute then calls
 * populateViews. populateViews loads a round head image, fills the name, sport and intro texts,
 * and appends an achievement row, a gray line and an awards row to goalsList.
 */
package com.fennofen.miotvgo.phone.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

public class PlayerProfilePhoneActivity extends Activity{
	private ImageButton closeButton;
	private ImageView headImage;
	
	private PlayerSeaVO player;

	/**
	 * Pixel width of the default display, used to size the gray line.
	 */
	private int screenWidth = 0;
	private LinearLayout goalsList;
	private LinearLayout currentItem;
	/**
	 * An instance field, used as the Glide context in populateViews.
	 */
	private PlayerProfilePhoneActivity instance;
	private TextView nameText;
	private TextView sportText;
	private TextView introText;

	class AchievementHolder{
		TextView yearText;
		TextView introText;
		TextView achieveText;
		TextView goalText;
	}


	/**
	 * Reused for each row built; only the latest holder is kept.
	 */
	private AchievementHolder currentHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_info_phone);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			player = (PlayerSeaVO) extras.get("BUNDLE_PLAYER_VO");
		}
 
		// Starting the load before the findViewById calls works because onPostExecute is posted to
		// the main thread and cannot run until onCreate returns.
		loadPlayer();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		nameText = (TextView) findViewById(R.id.player_name_text);
		sportText = (TextView) findViewById(R.id.sport_name_text);
		introText = (TextView) findViewById(R.id.player_intro);
		headImage = (ImageView) findViewById(R.id.player_head); 
		closeButton = (ImageButton) findViewById(R.id.player_detail_close); 
		goalsList = (LinearLayout) findViewById(R.id.player_detail_goals_list);
		 closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	 
	}
 
	private void loadPlayer(){
	 
	 	new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// The passed player's getHeight() value is the address given to fetchWithFallback.
				String host = player.getHeight();
				String teamsResult = RemoteApi.fetchWithFallback(host);  
				// Replaces the player field from the worker thread; populateViews reads the new
				// object.
				player = ResponseParser.parsePlayerProfile(teamsResult); 
				return teamsResult;
				
			}
			@Override
			protected void onPostExecute(String schedulesData) {
				super.onPostExecute(schedulesData);
				// A screen closed before the load ends has nothing left to fill.
				if (isDestroyed())
					return;
				populateViews();
				if (schedulesData != null && !schedulesData.isEmpty()) {
 
				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();  

			}
		}.execute(null, null, null);
	 
	}
	public void populateViews() {

		// getShirtNumber() is the image source for the head photo, which is made round or replaced
		// by the placeholder.
		Glide.with(instance).load(player.getShirtNumber()).asBitmap()

		.into(new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> arg1) {
				if (bmp != null)
					headImage.setImageBitmap(MioTVUtils.makeRoundBitmap(bmp));
				else
					headImage.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
 
			}
		});
		 
		headImage.setVisibility(View.VISIBLE);
		introText.setText(player.getClub());
		nameText.setText(player.getName());
		sportText.setText(player.getPosition());
		// count is 1, so each loop builds exactly one row and the i != 0 branch never runs.
		int count = 1;
		for(int i = 0; i < count; i++) {
			currentHolder = new AchievementHolder();
			currentItem = (LinearLayout) getLayoutInflater().inflate(R.layout.player_achievement_item_phone, null );
			// Only the achievement row gets explicit MATCH_PARENT and WRAP_CONTENT params; the
			// awards row is added with goalsList's defaults.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			currentItem.setLayoutParams(params);
			currentHolder.yearText = (TextView) currentItem.findViewById(R.id.player_year_text);
			currentHolder.introText = (TextView) currentItem.findViewById(R.id.player_sport_intro_text);
			currentHolder.achieveText = (TextView) currentItem.findViewById(R.id.player_achieve_text);
			currentHolder.goalText = (TextView) currentItem.findViewById(R.id.player_goal_text);
			currentHolder.achieveText.setText(R.string.teamsg_achievent);
			// The achievement row shows the nationality beside the achievement label.
			currentHolder.introText.setText(player.getNationality());
			if(i != 0) {
				currentHolder.achieveText.setVisibility(View.GONE);
			}
			goalsList.addView(currentItem);
		}
		View line = new View(this);
		
		// 2px tall and 80px narrower than the screen, so a 1080px-wide screen gives a 1000px line.
		LayoutParams lineP = new LayoutParams(screenWidth - 80, 2);
		line.setLayoutParams(lineP);
		line.setBackgroundColor(Color.parseColor("#696969"));
		
		goalsList.addView(line);
		for(int i = 0; i < count; i++) {
			currentHolder = new AchievementHolder();
			currentItem = (LinearLayout) getLayoutInflater().inflate(R.layout.player_achievement_item_phone, null );
			currentHolder.achieveText = (TextView) currentItem.findViewById(R.id.player_achieve_text);
			currentHolder.goalText = (TextView) currentItem.findViewById(R.id.player_goal_text);
			currentHolder.introText = (TextView) currentItem.findViewById(R.id.player_sport_intro_text);
			currentHolder.achieveText.setText(R.string.teamsg_awards);
			// The awards row shows the birthplace and hides its goal text.
			currentHolder.introText.setText(player.getBirthplace());
			if(i != 0) {
				currentHolder.achieveText.setVisibility(View.GONE);
			}
			currentHolder.goalText.setVisibility(View.GONE);
			goalsList.addView(currentItem);
		}
		
	} 

}
