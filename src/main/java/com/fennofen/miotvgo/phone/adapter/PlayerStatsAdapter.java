/*
 * Shows a fixed table of nine match statistics comparing two teams, with the first
 * MatchStatisticsVO in the list as home and the second as away. Each row reads the same getter
 * from both objects and shows the home value on the left, a label in the middle and the away value
 * on the right. Rows appear only when a context and at least two entries were given, and any
 * further entries are ignored. The three-argument constructor can also give each row a fixed,
 * centred width.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.MatchStatisticsVO;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PlayerStatsAdapter extends BaseAdapter {
	
	private List<MatchStatisticsVO> stats;
	private Context context = null;
	private LayoutInflater inflater;
	
	/**
	 * Set together with inflater in the constructor, so a non-null inflater means both are
	 * present.
	 */
	private MatchStatisticsVO homeStats, awayStats;
	/**
	 * When true, each row is given a width of 310 dp and centred; when false, the row keeps the
	 * width from its layout.
	 */
	private boolean wideLayout;
	
	public PlayerStatsAdapter(Context context, List<MatchStatisticsVO> stats) {
		
		this.context = context;
		
		// With a null context, neither stats nor the inflater is stored, so the adapter shows no
		// rows.
		if(context != null)
		{
			this.stats = stats;
			
			// A list with fewer than two entries leaves inflater null, so
			// the list shows no rows.
			if(stats.size() > 1)
			{
				homeStats = stats.get(0);
				awayStats = stats.get(1);
				
				inflater = LayoutInflater.from(context);
				wideLayout = false;
			}
		}
	}
	
	/**
	 * Works like the two-argument constructor but lets the caller choose the wide layout; the flag
	 * is stored only when there are at least two entries.
	 */
	public PlayerStatsAdapter(Context context, List<MatchStatisticsVO> stats, boolean wide) {
		
		this.context = context;
		
		if(context != null)
		{
			this.stats = stats;
			
			// As in the other constructor, a list with fewer than two entries leaves inflater
			// null, so the list shows no rows.
			if(stats.size() > 1)
			{
				homeStats = stats.get(0);
				awayStats = stats.get(1);
				
				inflater = LayoutInflater.from(context);
				this.wideLayout = wide;
			}
		}
		
	}

	@Override
	public int getCount() {
		// Nine rows, one per case in the switch in getView; none without home and away stats.
		return inflater == null ? 0 : 9;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, since a row's content depends only on its position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(inflater == null)
			return convertView;
		
		ViewHolder holder = null;
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.frag_stats_item_phone, null);
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout1);
			
			holder.homeText = (TextView) convertView.findViewById(R.id.home_team_stat);
			holder.labelText = (TextView) convertView.findViewById(R.id.bottomTextView);
			holder.guestText = (TextView) convertView.findViewById(R.id.guest_team_stat);
			
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast requires rowLayout's parent to be a LinearLayout, because getLayoutParams
		// returns the parent's params type; 310 dp is converted to pixels for the screen density,
		// giving 620 px at density 2.
		if(wideLayout == true)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rowLayout.getLayoutParams();
			params.width = DisplayUtils.dpToPx(context, 310.0F);
			params.gravity = Gravity.CENTER;
			
			holder.rowLayout.setLayoutParams(params);
		}
		
		
		String homeStat, awayStat, label;
		
		// Each position picks one getter and a label; the numbers become text through string
		// concatenation, so 3 gives "3" and, for possession, 55 gives "55%".
		switch(position)
		{
			case 0: // Goals
			{
				homeStat = homeStats.getHomeScore() + "";
				awayStat = awayStats.getHomeScore() + "";
				label = "Goal";
				break;
			}
			case 1: // Possesion
			{	
				homeStat = homeStats.getAwayCorners() + "%";
				awayStat = awayStats.getAwayCorners() + "%";
				label = "Possesion";
				break;
			}
			case 2: // Corners
			{
				homeStat = homeStats.getHomeCorners() + "";
				awayStat = awayStats.getHomeCorners() + "";
				label = "Corner kicks";
				break;
			}
			case 3: // Saves
			{
				homeStat = homeStats.getAwayYellowCards() + "";
				awayStat = awayStats.getAwayYellowCards() + "";
				label = "Saves";
				break;
			}
			case 4: // Offsides
			{
				homeStat = homeStats.getAwayScore() + "";
				awayStat = awayStats.getAwayScore() + "";
				label = "Offsides";
				break;
			}
			case 5: // Yellow cards
			{
				homeStat = homeStats.getHomeFouls()+ "";
				awayStat = awayStats.getHomeFouls() + "";
				label = "Yellow cards";
				break;
			}
			case 6: // Red cards
			{
				homeStat = homeStats.getAwayFouls() + "";
				awayStat = awayStats.getAwayFouls() + "";
				label = "Red cards";
				break;
			}
			case 7: // Shots on target
			{
				homeStat = homeStats.getHomeShots() + "";
				awayStat = awayStats.getHomeShots() + "";
				label = "Shots on target";
				break;
			}
			case 8: // Shots off target
			{
				homeStat = homeStats.getAwayShots() + "";
				awayStat = awayStats.getAwayShots() + "";
				label = "Shots off target";
				break;
			}
			// Positions outside 0 to 8 return the row unchanged.
			default:
			{
				return convertView;
			}
		}
		
		holder.homeText.setText(homeStat);
		holder.labelText.setText(label);
		holder.guestText.setText(awayStat);
		
		return convertView;
	}
	
	
	/**
	 * Holds a row's views and is stored as the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public RelativeLayout rowLayout;
		
		TextView homeText;
		TextView labelText;
		TextView guestText;
	}
	
}
