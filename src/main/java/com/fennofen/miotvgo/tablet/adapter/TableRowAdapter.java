/*
 * Binds a mixed list in which each entry decides its own row: a TableVO fills the team columns,
 * and any other object is shown as a group heading. Both kinds use one inflated layout whose two
 * parts are switched on and off. A RowHolder kept as the view's tag saves the findViewById lookups
 * when rows are recycled.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

/**
 * The rows of one group block: a TableVO shows a team row, anything else (the group code) shows
 * the group header.
 */
public class TableRowAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Object> items;

	public TableRowAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports no rows, so the list view never asks getItem or getView for a
		// position.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		// A new row looks up every child once and stores them in the holder; a recycled row takes
		// its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_table_row_item, null);
			holder = new RowHolder();
			holder.groupHeader = (RelativeLayout) convertView.findViewById(R.id.group_header_layout);
			holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
			holder.teamLayout = (LinearLayout) convertView.findViewById(R.id.team_layout);
			holder.teamLogo = (ImageView) convertView.findViewById(R.id.team_logo);
			holder.teamText = (TextView) convertView.findViewById(R.id.team_1);
			holder.playedText = (TextView) convertView.findViewById(R.id.p_1);
			holder.winsText = (TextView) convertView.findViewById(R.id.w_1);
			holder.drawsText = (TextView) convertView.findViewById(R.id.d_1);
			holder.lossesText = (TextView) convertView.findViewById(R.id.l_1);
			holder.goalDiffText = (TextView) convertView.findViewById(R.id.gd_1);
			holder.pointsText = (TextView) convertView.findViewById(R.id.pts_1);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		Object item = items.get(position);
		// Each branch sets the visibility of both parts, because a recycled view may last have
		// shown the other kind of row.
		if (item instanceof TableVO) {
			TableVO row = (TableVO) item;
			holder.groupHeader.setVisibility(View.GONE);
			holder.teamLayout.setVisibility(View.VISIBLE);
			if (row.getTeam() != null) {
				holder.teamText.setText(row.getTeam().getName());
				// The logo address is the configured team icon base with the team's logo file name
				// appended directly to it.
				MioTVUtils.loadImage(context, holder.teamLogo, AppConfig.teamIconsUrl + row.getTeam().getLogoImage());
			}
			holder.playedText.setText(row.getPlayed());
			holder.winsText.setText(row.getWins());
			holder.drawsText.setText(row.getDraws());
			holder.lossesText.setText(row.getLosses());
			holder.goalDiffText.setText(row.getGoalDiff());
			holder.pointsText.setText(row.getPoints());
		} else {
			holder.groupHeader.setVisibility(View.VISIBLE);
			holder.teamLayout.setVisibility(View.GONE);
			// String.valueOf shows the entry's own text, so a heading entry "Group A" reads "Group
			// A" and a null entry reads "null".
			holder.groupName.setText(String.valueOf(item));
		}
		return convertView;
	}

	/**
	 * Holds one row's child views, found once for each inflated view.
	 */
	class RowHolder {
		RelativeLayout groupHeader;
		TextView groupName;
		LinearLayout teamLayout;
		ImageView teamLogo;
		TextView teamText;
		TextView playedText;
		TextView winsText;
		TextView drawsText;
		TextView lossesText;
		TextView goalDiffText;
		TextView pointsText;
	}
}
