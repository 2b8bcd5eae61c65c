/*
 * Feeds a ListView of players: each row shows the player's name, the text from getPosition as the
 * sport line, and a round picture loaded by Glide. Rows are inflated once and reused through the
 * PlayerViewHolder kept in the view tag. The holder's boundPlayer records which player the row
 * shows now, so an image callback that arrives after the row was reused for someone else is
 * ignored.
 */
package com.fennofen.miotvgo.phone.adapter;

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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PlayerAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<PlayerSeaVO> players = new ArrayList<PlayerSeaVO>();

    private LayoutInflater inflater;


    public PlayerAdapter(Context context, List<PlayerSeaVO> players) {
        this.context = context;
        // The list is cast to ArrayList, so callers must pass an ArrayList or the constructor
        // throws ClassCastException; a null list gives a count of 0.
        this.players = (ArrayList<PlayerSeaVO>) players;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    /**
     * Only swaps the reference, with the same ArrayList cast rule; the list shows the new players
     * only after the caller triggers a refresh such as notifyDataSetChanged.
     */
    public void setPlayers(List<PlayerSeaVO> players) {
        this.players = (ArrayList<PlayerSeaVO>) players;
    }

    @Override
    public int getCount() {
        return players == null ? 0 : players.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (this.inflater == null) {
            // Without a context there is no inflater, so no row is built and null is returned.
            return null;
        }

        final PlayerViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PlayerViewHolder();

            convertView = inflater.inflate(R.layout.frag_team_singapore_item_phone, null);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.team_player_iteam_ll);

            viewHolder.image = (ImageView) convertView.findViewById(R.id.team_player_image);
            viewHolder.playerName = (TextView) convertView.findViewById(R.id.team_player_name_text);
            viewHolder.sportName = (TextView) convertView.findViewById(R.id.team_sport_name_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlayerViewHolder) convertView.getTag();
        }

        viewHolder.playerName.setText(players.get(position).getName());
        viewHolder.sportName.setText(players.get(position).getPosition());

        // The image URL is taken from getShirtNumber. Loading into a plain SimpleTarget does not
        // tie the request to the view, so a late result is dropped if the row now shows another
        // player.
        final PlayerSeaVO player = players.get(position);
        viewHolder.boundPlayer = player;
        Glide.with(context).load(players.get(position).getShirtNumber()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (viewHolder.boundPlayer != player) {
                    return;
                }
                // A null bitmap falls back to the shared AppConfig placeholder, which is rounded
                // the same way as a loaded image.
                if (resource != null) {
                    viewHolder.image.setImageBitmap(MioTVUtils.makeRoundBitmap(resource));
                } else {
                    viewHolder.image.setImageBitmap(MioTVUtils.makeRoundBitmap(AppConfig.placeholderBitmap));
                }
            }
        });

        viewHolder.image.setVisibility(View.VISIBLE);

        return convertView;
    }

    class PlayerViewHolder {
        ImageView image;
        TextView sportName, playerName ;
        LinearLayout itemLayout;
        /**
         * Set in getView and read in the Glide callback. It is compared by reference, so two equal
         * but distinct player objects count as different.
         */
        PlayerSeaVO boundPlayer;
    }


}
