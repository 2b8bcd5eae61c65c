/*
 * Builds one tappable vertical row for a match fixture. The constructor stores the fixture and
 * channel, inflates the phone item layout, fills its text views and poster, and then adds the row
 * to itself. A tap shows the row's progress bar and passes the fixture, the channel and that bar
 * to MioTVUtils.startMatchPlayback.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class MatchItemView extends LinearLayout {

	private LayoutInflater inflater;
	private Context context;
	private SVODBPLMatchFixtureVO2 fixture;
	private Channel channel;
	private View itemView;

	public MatchItemView(Context context, SVODBPLMatchFixtureVO2 fixture, Channel channel) {
		super(context);
		this.context = context;
		this.fixture = fixture;
		this.channel = channel;
		inflater = LayoutInflater.from(context);
		setOrientation(LinearLayout.VERTICAL);
		// bindItem must run before addView because bindItem is what creates itemView.
		bindItem();
		addView(itemView);
	}

	private void bindItem() {

		itemView = inflater
				.inflate(
						R.layout.frag_svod_landing_page_bpl_item_phone,
						null);
		
		ImageView image = (ImageView)itemView.findViewById(R.id.image);

		TextView title = (TextView) itemView.findViewById(R.id.t_title);
		TextView team = (TextView) itemView.findViewById(R.id.t_team);
		TextView date = (TextView) itemView.findViewById(R.id.t_date);
		final ProgressBar loadingBar = (ProgressBar)itemView.findViewById(R.id.loading_pb);
		title.setText(fixture.getChannel());
		team.setText(fixture.getEncodedId());
		date.setText(fixture.getImageUrl());
		// Relative image paths are resolved against the image store
		if (fixture.getReleaseDate().length() > 4 && fixture.getReleaseDate().substring(0, 4).equals("http"))
			com.bumptech.glide.Glide.with(context).load(fixture.getReleaseDate()).placeholder(R.drawable.black_portrait).centerCrop().into(image);
		else
			com.bumptech.glide.Glide.with(context).load("https://media.example/SVOD_IMG/" + fixture.getReleaseDate()).placeholder(R.drawable.black_portrait).centerCrop().into(image);
		// This check runs after the Glide request is issued, and for this one encoded id it sets a
		// bundled poster resource directly on the image view.
		if (fixture.getEncodedId().equalsIgnoreCase("Fennofen Goal Zone")) {
			image.setImageResource(R.drawable.fennofen_goal_zone_poster);
		}

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View nView) {
				// The bar is shown before the playback call and is passed to it along with the
				// fixture and channel.
				loadingBar.setVisibility(View.VISIBLE);
				MioTVUtils.startMatchPlayback(context,nView, fixture, channel,loadingBar);
			}
		});
		
	}
}
