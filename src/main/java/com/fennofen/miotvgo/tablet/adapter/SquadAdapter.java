/*
 * Binds PlayerVO entries to player rows, reusing views through a PlayerViewHolder tag. Each
 * player's photo is loaded with Glide and shown as a round bitmap. Clicking a row opens
 * PlayerDetailActivity with the player as a serializable extra. The list and inflater are set only
 * for a non-null context, so a null context leaves no rows and getView returns its convertView.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.activity.PlayerDetailActivity;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SquadAdapter extends BaseAdapter{
	private LayoutInflater inflater;
    private Context context = null;
    private List<PlayerVO> players;

    public SquadAdapter(Context context, List<PlayerVO> list){
        this.context = context;
        if(context != null){
            // The list is kept only when a context is given, so a null context also drops the
            // data.
            players = list;
            inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getCount(){
        return players != null ? players.size() : 0;
    }

    @Override
    public Object getItem(int position){
        // Returns the position itself rather than the player.
        return position;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        if(null == inflater) {
            return convertView;
        }

        PlayerViewHolder holder = null;
		
        if(convertView == null){
            holder = new PlayerViewHolder();
            convertView = inflater.inflate(R.layout.frag_player_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.player_icon);
	    	holder.numberText = (TextView) convertView.findViewById(R.id.player_no);
	    	holder.nameText = (TextView) convertView.findViewById(R.id.player_name);
			holder.positionText = (TextView) convertView.findViewById(R.id.player_position);
			convertView.setTag(holder);
        } else {
            holder = (PlayerViewHolder) convertView.getTag();
        }
		
		final PlayerVO player = players.get(position);

		// The nickname fills the name text, getName() the number text, and the country code the
		// position text.
		holder.nameText.setText(player.getDisplayNickname());
		holder.numberText.setText(player.getName());
		holder.positionText.setText(player.getCountryCode());
		
    	// A final copy so the Glide target below can reach the holder.
    	final PlayerViewHolder boundHolder = holder;
        // The photo URL is AppConfig.playersImageUrl followed by the player's photo path. Because
        // the target wraps the row's ImageView, Glide cancels an earlier request on that view when
        // a recycled row is bound again.
        Glide.with(context)
        .load(AppConfig.playersImageUrl + player.getPhotoPath())
        .asBitmap()
        .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(boundHolder.icon){
        	@Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition){
                // A null bitmap falls back to the shared placeholder, which is rounded the same
                // way.
                if(bitmap != null){
                	boundHolder.icon.setImageBitmap(MioTVUtils.makeRoundBitmap(bitmap));
                } else {
                	boundHolder.icon.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                }
            }
        });

        // Set again on every bind, so a recycled row opens the player now bound to it rather than
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_PLAYER_VO",player);
                intent.putExtras(bundle);
                // The clicked view's context starts the activity, not the adapter's stored
                // context.
                intent.setClass(arg0.getContext(),PlayerDetailActivity.class);
                arg0.getContext().startActivity(intent);
            }
        });
		return convertView;
	}


	class PlayerViewHolder
	{
		public ImageView icon;
		public TextView numberText;
		public TextView nameText;
		public TextView positionText;
	}
}
