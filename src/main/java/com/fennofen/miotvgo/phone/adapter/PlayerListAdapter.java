/*
 * Adapts a PlayerVO list to rows inflated from frag_player_item. getView reuses a recycled row
 * when one is given and rewrites every field on each call, so no values carry over from an earlier
 * row.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

/**
 * Squad rows on the phone team page: photo, shirt number, name and country. Taps are handled by
 * the list's owner.
 */
public class PlayerListAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private List<PlayerVO> players;

    public PlayerListAdapter(FragmentActivity activity, List<PlayerVO> players) {
        this.activity = activity;
        this.players = players;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        return players != null ? players.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. Passing false attaches the row to the
        // parent's layout params without adding it to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.frag_player_item, parent, false);
        }
        // Every field is reset here, because a recycled row still shows the previous player.
        PlayerVO player = players.get(position);
        ((TextView) convertView.findViewById(R.id.player_no)).setText(String.valueOf(player.getNumber()));
        ((TextView) convertView.findViewById(R.id.player_name)).setText(player.getDisplayName());
        ((TextView) convertView.findViewById(R.id.player_position)).setText(player.getCountryCode());
        // The image URL is the configured base plus the photo path. A base ending in "/" and the
        // path "p1.png" give ".../p1.png".
        MioTVUtils.loadImage(activity, (ImageView) convertView.findViewById(R.id.player_icon),
                AppConfig.playersImageUrl + player.getPhotoPath());
        return convertView;
    }
}
