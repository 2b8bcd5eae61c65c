/*
 * Binds TableVO standings rows to a league table row layout. Each row's views are cached in a
 * BplTableViewHolder stored as the view's tag, so recycled rows skip the view lookups. Without a
 * context there is no inflater, and getView returns the convertView it received, which may be
 * null. Numbers become text by appending an empty string. The logo URL is AppConfig.teamIconsUrl
 * followed by the team's logo image name.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LeagueTableAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Set on each new inflation, so these hold only the layouts of the most recently inflated row.
	 */
	private LinearLayout titleLayout;
	private LinearLayout leagueLayout;
	private List<TableVO> rows;
	
	public LeagueTableAdapter(Context context, List<TableVO> rowList) {
		this.rows = rowList;
		this.context = context;

		// A null context leaves the inflater null, which makes getView hand back its convertView
		// unchanged.
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return rows != null ? rows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == inflater) {
			return convertView;
		}

		BplTableViewHolder holder = null;

		// Only a new view has its children looked up; a recycled one supplies them through its
		// tag.
		if (convertView == null) {
			holder = new BplTableViewHolder();
			convertView = inflater.inflate(R.layout.frag_bpl_table_item, null);
			leagueLayout = (LinearLayout) convertView.findViewById(R.id.league_view_1);
			titleLayout = (LinearLayout) convertView.findViewById(R.id.bpl_title_layout);

			holder.teamLogo = (ImageView) convertView.findViewById(R.id.team_logo);
			holder.positionText = (TextView) convertView.findViewById(R.id.pos_1);
			holder.teamText = (TextView) convertView.findViewById(R.id.team_1);
			holder.playedText = (TextView) convertView.findViewById(R.id.p_1);
			holder.winsText = (TextView) convertView.findViewById(R.id.w_1);
			holder.drawsText = (TextView) convertView.findViewById(R.id.d_1);
			holder.lossesText = (TextView) convertView.findViewById(R.id.l_1);
			holder.goalsForText = (TextView) convertView.findViewById(R.id.gf);
			holder.goalsAgainstText = (TextView) convertView.findViewById(R.id.ga);
			holder.goalDiffText = (TextView) convertView.findViewById(R.id.gd_1);
			holder.pointsText = (TextView) convertView.findViewById(R.id.pts_1);
			convertView.setTag(holder);
		} else {
			holder = (BplTableViewHolder) convertView.getTag();
		}

		// getTeam() must be non-null here, since the logo and name both read from it.
		TableVO ins = rows.get(position);
		MioTVUtils.loadImage(context, holder.teamLogo, AppConfig.teamIconsUrl + ins.getTeam().getLogoImage());
		holder.positionText.setText(ins.getRank() + "");
		holder.teamText.setText(ins.getTeam().getName() + "");
		holder.playedText.setText(ins.getPlayed() + "");
		holder.goalsAgainstText.setText(ins.getGoalsAgainst() + "");
		holder.winsText.setText(ins.getWins() + "");
		holder.drawsText.setText(ins.getDraws() + "");
		holder.goalsForText.setText(ins.getGoalsFor() + "");
		holder.lossesText.setText(ins.getLosses() + "");
		holder.goalDiffText.setText(ins.getGoalDiff() + "");
		holder.pointsText.setText(ins.getForm() + "");
		
		return convertView;
	}

	/**
	 * Caches a row's child views so binding a recycled row needs no findViewById calls.
	 */
	class BplTableViewHolder {
		ImageView teamLogo;
		TextView positionText;
		TextView teamText;
		TextView playedText;
		TextView winsText;
		TextView drawsText;
		TextView lossesText;
		TextView goalsForText;
		TextView goalsAgainstText;
		TextView goalDiffText;
		TextView pointsText;
	}
}
