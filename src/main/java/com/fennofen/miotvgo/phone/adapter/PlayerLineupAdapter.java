/*
 * Shows two team lineups side by side: row i holds home player i on the left and away player i on
 * the right. The row count is the longer list's size, and the shorter side is blanked on the extra
 * rows. Both list sizes are captured once in the constructor, so later changes to the lists do not
 * change the count.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.PlayerVO;

import java.util.List;

public class PlayerLineupAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<PlayerVO> leftPlayers;
	private List<PlayerVO> rightPlayers;

	/**
	 * Stay 0 for a null list, so that side is blank on every row.
	 */
	private int leftCount = 0;
	private int rightCount = 0;

	public PlayerLineupAdapter(Context context, List<PlayerVO> leftPlayers, List<PlayerVO> rightPlayers) {

		inflater = LayoutInflater.from(context);

		this.leftPlayers = leftPlayers;
		this.rightPlayers = rightPlayers;

		if (leftPlayers != null)
			leftCount = leftPlayers.size();

		if (rightPlayers != null)
			rightCount = rightPlayers.size();
	}

	@Override
	public int getCount() {
		// With 11 home and 14 away players this gives 14 rows, and rows 11 to 13 have an empty
		// home side.
		return leftCount >= rightCount ? leftCount : rightCount;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		PlayerLineupViewHolder holder = null;
		View view = convertView;
		// Returns the passed view, possibly null, when no inflater is available.
		if (inflater == null)
			return convertView;

		if (convertView == null) {
			holder = new PlayerLineupViewHolder();

			convertView = inflater.inflate(R.layout.player_lineup_item, null);
			holder.homeNoView = (TextView) convertView.findViewById(R.id.home_player_no);
			holder.homeNameView = (TextView) convertView.findViewById(R.id.home_player_name);
			holder.homePositionView = (TextView) convertView.findViewById(R.id.home_player_position);

			holder.awayNoView = (TextView) convertView.findViewById(R.id.away_player_no);
			holder.awayNameView = (TextView) convertView.findViewById(R.id.away_player_name);
			holder.awayPositionView = (TextView) convertView.findViewById(R.id.away_player_position);

			convertView.setTag(holder);
		} else {
			holder = (PlayerLineupViewHolder) view.getTag();
		}

		// Clearing the text on the else branch is needed because a recycled row still holds the
		// previous player's text.
		if (leftCount > position) {
			PlayerVO player = leftPlayers.get(position);
			// Prefixing an empty string turns the number into a String, so it is displayed as
			// text.
			holder.homeNoView.setText("" + player.getNumber());
			holder.homeNameView.setText(player.getName());
			holder.homePositionView.setText(player.getPosition());
		} else {
			holder.homeNoView.setText("");
			holder.homeNameView.setText("");
			holder.homePositionView.setText("");
		}

		if (rightCount > position) {
			PlayerVO player = rightPlayers.get(position);
			holder.awayNoView.setText("" + player.getNumber());
			holder.awayNameView.setText(player.getName());
			holder.awayPositionView.setText(player.getPosition());

		} else {
			holder.awayNoView.setText("");
			holder.awayNameView.setText("");
			holder.awayPositionView.setText("");
		}

		return convertView;
	}

	class PlayerLineupViewHolder {
		public TextView homeNoView;
		public TextView homeNameView;
		public TextView homePositionView;

		public TextView awayNoView;
		public TextView awayNameView;
		public TextView awayPositionView;
	}
}
