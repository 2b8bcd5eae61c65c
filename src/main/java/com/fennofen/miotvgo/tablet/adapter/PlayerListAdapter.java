/*
 * Lists PlayerSeaVO entries, each with a name, the position text and a round photo loaded
 * asynchronously with Glide. getView reuses rows through a PlayerViewHolder stored as the view's
 * tag, and guards each photo load with a token set per bind. The inflater exists only when a
 * context was given, so without a context getView builds no row.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PlayerListAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater = null;

	/**
	 * The constructor replaces this; getCount also treats a null list as empty.
	 */
	private ArrayList<PlayerSeaVO> players = new ArrayList<PlayerSeaVO>();

	public PlayerListAdapter(Context context, List<PlayerSeaVO> players) {
		this.context = context;
		// The cast requires an ArrayList; any other List implementation throws ClassCastException
		// here.
		this.players = (ArrayList<PlayerSeaVO>) players;

		if (null != context) {
			inflater = LayoutInflater.from(context);
		}
	}

	public void setPlayers(List<PlayerSeaVO> players) {
		// This has the same ArrayList requirement as the constructor. It does not notify, so the
		// caller must call notifyDataSetChanged to refresh the list.
		this.players = (ArrayList<PlayerSeaVO>) players;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return null == players ? 0 : players.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PlayerSeaVO at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class PlayerViewHolder {
		LinearLayout player;
		ImageView photo;
		TextView name;
		TextView sports;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == inflater) {
			return null;
		}

		View dataView = null;
		final PlayerViewHolder photoHolder;
		if (null==convertView) {
			photoHolder = new PlayerViewHolder();
			// Inflating with a null parent means the layout_ attributes on the row's root are not
			// applied.
			dataView = inflater.inflate(R.layout.frag_teamsingapore_item, null);
			photoHolder.player = (LinearLayout)dataView.findViewById(R.id.teamsingapore_player);
			photoHolder.photo = (ImageView)dataView.findViewById(R.id.teamsingapore_head);
			photoHolder.name = (TextView)dataView.findViewById(R.id.teamsingapore_name);
			photoHolder.sports = (TextView)dataView.findViewById(R.id.teamsingapore_sports);
			
			dataView.setTag(photoHolder);
		} else {
			photoHolder = (PlayerViewHolder) convertView.getTag();
			dataView = convertView;
		}
		
		photoHolder.name.setText(players.get(position).getName());
		// The second text shows the player's position value from getPosition.
		photoHolder.sports.setText(players.get(position).getPosition());
		
		// The load is asynchronous and is not tied to the view, so the row's photo is tagged and a
		// bitmap from an earlier position is ignored once the row has been recycled.
		final Object photoToken = new Object();
		photoHolder.photo.setTag(photoToken);
		Glide
		.with(context)
		.load(players.get(position).getShirtNumber())
		.asBitmap()
		.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
			
			@Override
			public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
				if (photoHolder.photo.getTag() != photoToken) {
					return;
				}
				// A null bitmap falls back to AppConfig's placeholder, which is rounded the same
				// way.
				if(null != resource) {
					photoHolder.photo.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
				} else {
					photoHolder.photo.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
				}
			}
			
		});
		
		photoHolder.photo.setVisibility(View.VISIBLE);
		
		return dataView;
	}

}
