/*
 * Shows the matches of a SubPageVO as a RecyclerView of poster cards, each with a title, a channel
 * name and live badges, and opens a match when its poster is tapped. AppConfig.isTabletUi chooses
 * the card layout, the navigation path and the tracking prefix. A tap writes shared AppConfig
 * state and switches the app to tab 1, passing the match id and venue name; it then records a
 * screen view and a Firebase swimlane event. The item count and each bind both read the match list
 * from the SubPageVO again rather than keeping their own copy.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.WorldCupDetail;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private SubPageVO subPage;
	private List<WorldCupDetail> items;
	private Context context;
	/**
	 * Holds the view inflated last by onCreateViewHolder; WorldCupViewHolder reads its child views
	 * from this field, not from its own itemView.
	 */
	private View inflatedView;

	public MultiItemAdapter(Context context, SubPageVO subPage) {
		this.context = context;
		this.subPage = subPage;
	}

	@Override
	public int getItemCount() {

		// The count is read from the sub-page on each call, so a changed match list shows up once
		// the adapter is notified.
		return subPage.getMatches().size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {

		// The cast holds because onCreateViewHolder builds only WorldCupViewHolder, whatever the
		// view type.
		WorldCupViewHolder worldCupHolder = (WorldCupViewHolder) view;


		items = subPage.getMatches();
		final WorldCupDetail detail = items.get(position);

		// Both badges are hidden first so that a recycled card from a live match does not keep
		// them; they are shown again only for a status of "LIVE" in any case.
		worldCupHolder.liveLeft.setVisibility(View.GONE);
		worldCupHolder.liveRight.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(detail.getPosterUrl())) {
			// Glide crops the poster to fill the image view and shows the black landscape drawable
			// until the image arrives.
			DrawableTypeRequest requestBuilder = Glide.with(context).load(detail.getPosterUrl());
			requestBuilder.placeholder(R.drawable.black_landscape);
			requestBuilder.centerCrop();
			requestBuilder.into(worldCupHolder.posterImage);
			Logger.debug("World Cup Recycler match poster url = " + detail.getPosterUrl());
		}
		if(!TextUtils.isEmpty(detail.getMatchName()))
			worldCupHolder.titleText.setText(detail.getMatchName());
		if(!TextUtils.isEmpty(detail.getMatchStatus())) {
			if(detail.getMatchStatus().equalsIgnoreCase("LIVE")) {
				worldCupHolder.liveLeft.setVisibility(View.VISIBLE);
				worldCupHolder.liveRight.setVisibility(View.VISIBLE);
			}
		}
		if(!TextUtils.isEmpty(detail.getMatchStatus())) {
			if(detail.getMatchStatus().equalsIgnoreCase("LIVE")) {

			}
		}
		// The play icon is hidden on every card.
		worldCupHolder.playIcon.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(detail.getChannelName())) {
			worldCupHolder.channelText.setText(detail.getChannelName());
		}

		worldCupHolder.posterImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String chId = detail.getMatchId();
				String chDisplayName = detail.getChannelId();
				String chName = detail.getChannelName();
				String matchName = detail.getMatchStatus();

				// An empty match id shows a toast and nothing else happens.
				if(!TextUtils.isEmpty(chId)) {

					// These shared values are written before either navigation call, so they are
					// already set when that call runs.
					AppConfig.defaultVenueName = AppConfig.sportsTypeIdC;
					AppConfig.isStatsLoaded = false;

					// The tablet UI takes the tablet navigation path and the phone UI the
					// phone path; the same flag also picks the row layout and the tracking prefix.
					if(AppConfig.isTabletUi) {
						int tabIndex = 1;

						MioTVGO.actionBar.setSelectedTab(tabIndex);

						// The tablet path passes a two-element array, match id first and venue
						// name second; the phone path below passes the same pair as a list.
						String paramsArr[] = new String[2];
						paramsArr[0] = chId;
						paramsArr[1] = AppConfig.defaultVenueName;


						MioTVGO.navigateTo(tabIndex, paramsArr);
					}else {

						AppConfig.isPipEnabled = false;
						MioTVGOPhone.instance.tabBar.setSelectedTab(1);
						ArrayList<String> params = new ArrayList<>();
						params.add(chId);
						params.add(AppConfig.defaultVenueName);

						MioTVGOPhone.openScreen(1, params);
					}

					if(AppConfig.isTabletUi) {
						// The tracked path ends with the sub-page slug and the match name, such as
						// "/androidtablet/whats_hot_football/Final" for slug "football" and match
						// "Final"; the log line leaves out the match name.
						MioTVUtils.trackScreen("/androidtablet/whats_hot_"+ subPage.getSlug() + "/" + detail.getMatchName());
						Logger.info("EVENT TRACK: /androidtablet/whats_hot_"+ subPage.getSlug());
					} else {
						MioTVUtils.trackScreen("/androidphone/whats_hot_"+ subPage.getSlug() + "/" + detail.getMatchName());
						Logger.info("EVENT TRACK: /androidphone/whats_hot_"+ subPage.getSlug());
					}

					// The sport name is the sub-page title lowercased with all whitespace removed,
					// so "World Cup" becomes "worldcup" and is added after the what's-hot prefix;
					// a null match name is logged as "".
					String sportName = subPage.getTitle().toLowerCase().replaceAll("\\s", "");
					FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes, FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(FirebaseEventBundles.EventNameParts.whatshotPrefix+sportName, detail.getMatchName()!=null ? detail.getMatchName() : ""));


				} else {
					Toast.makeText(context, "Don't have this match,please try later again.", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The layout depends on the tablet-UI flag at inflate time; holders built before a flag
		// change keep the old layout.
		if(AppConfig.isTabletUi) {
			inflatedView = LayoutInflater.from(context).inflate(R.layout.world_cup_adpater_tablet, parent, false);
		} else {
			inflatedView = LayoutInflater.from(context).inflate(R.layout.world_cup_adpater_phone, parent, false);
		}
		// The holder must be built right after inflatedView is assigned, because its field
		// initialisers read that field during construction.
		return new WorldCupViewHolder(inflatedView);
	}

	/**
	 * Field initialisers run inside the constructor after super, so each view is looked up in the
	 * view inflated just before this holder was created.
	 */
	class WorldCupViewHolder extends RecyclerView.ViewHolder {
		ImageView playIcon = inflatedView.findViewById(R.id.iv_play);
		ImageView posterImage = inflatedView.findViewById(R.id.world_cup_poster);
		ImageView liveLeft = inflatedView.findViewById(R.id.world_cup_live_flag_left);
		ImageView liveRight = inflatedView.findViewById(R.id.world_cup_live_flag_right);
		TextView titleText = inflatedView.findViewById(R.id.world_cup_match_title);
		TextView channelText = inflatedView.findViewById(R.id.world_cup_channel_name);


		public WorldCupViewHolder(View itemView) {
			super(itemView);


		}
	}
}
