/*
 * Turns a list of past matches into rows for a phone list. getView inflates the row layout once
 * per recycled view and caches its child views in a MatchViewHolder stored as the view's tag.
 * bindMatch then fills that row from the match at the given position: date, shortened team names,
 * logos and score. The score comes from the match's venue string as "home-away", and the winning
 * side's name is drawn in fake bold. If the constructor gets a null Activity, both the list and
 * the inflater stay null, so getCount reports 0 and getView hands back the convert view untouched.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HeadToHeadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity = null;
	private MatchHistoryVO currentMatch;
	private List<MatchHistoryVO> matches;

	public HeadToHeadAdapter(Activity pActivity, List<MatchHistoryVO> pMatches) {
		activity = pActivity;
		if (activity != null) {
			matches = pMatches;
			inflater = LayoutInflater.from(activity);
		}

	}

	/**
	 * Names longer than 15 characters after trimming are cut to 12 characters plus "...". A
	 * 20-character name therefore shows as 15 characters, and a name of exactly 15 is left whole.
	 */
	private void bindMatch(MatchHistoryVO pCurrentMatch, MatchViewHolder pViewHolder) {
		TeamVO homeTeam = pCurrentMatch.getHomeTeam();
		TeamVO awayTeam = pCurrentMatch.getAwayTeam();

		pViewHolder.dateText.setText(pCurrentMatch.getFormattedDate());
		pViewHolder.matchTypeText.setText("");

		String homeTeamName = homeTeam.getDisplayName();
		if (homeTeamName != null && homeTeamName.trim().length() > 15) {
			homeTeamName = homeTeamName.trim().substring(0, 12) + "...";
		}
		pViewHolder.homeTeamName.setText(homeTeamName);
		// The logo is first set from a bundled asset of the same name, then passed to loadImage
		// with the team icons base URL prepended.
		pViewHolder.homeFlag.setImageBitmap(MioTVUtils.loadAssetBitmap(activity, homeTeam.getLogoImage()));
		MioTVUtils.loadImage(activity, pViewHolder.homeFlag, AppConfig.teamIconsUrl + homeTeam.getLogoImage());

		String awayTeamName = awayTeam.getDisplayName();
		if (awayTeamName != null && awayTeamName.trim().length() > 15) {
			awayTeamName = awayTeamName.trim().substring(0, 12) + "...";
		}
		pViewHolder.awayTeamName.setText(awayTeamName);

		pViewHolder.awayFlag.setImageBitmap(MioTVUtils.loadAssetBitmap(activity, awayTeam.getLogoImage()));
		MioTVUtils.loadImage(activity, pViewHolder.awayFlag, AppConfig.teamIconsUrl + awayTeam.getLogoImage());

		// Recycled rows keep their Paint settings, so bold is cleared here first. Without this, a
		// previous row's winner would stay bold.
		pViewHolder.homeTeamName.getPaint().setFakeBoldText(false);
		pViewHolder.awayTeamName.getPaint().setFakeBoldText(false);
		// For example, "2-1" shows "2 : 1" and bolds the home name, while "1 - 1" bolds neither. A
		// part that is not a number throws NumberFormatException, which the catch below absorbs,
		// and the score text is then not set.
		String score = pCurrentMatch.getVenue();
		try {
			if (score != null && score.trim().length() > 0) {
				String[] scores = score.split("-");
				if (scores != null && scores.length == 2) {
					int homeScr = Integer.parseInt(scores[0].trim());
					int awayScr = Integer.parseInt(scores[1].trim());
					pViewHolder.scoreText.setText(homeScr + " : " + awayScr);
					if (homeScr > awayScr) {
						Paint p = pViewHolder.homeTeamName.getPaint();
						p.setFakeBoldText(true);
					}
					if (homeScr < awayScr) {
						Paint p = pViewHolder.awayTeamName.getPaint();
						p.setFakeBoldText(true);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list, left by a null Activity in the constructor, counts as empty.
		return (matches != null ? matches.size() : 0);
	}

	@Override
	public Object getItem(int pPosition) {
		// Returns the position boxed as an Integer, not the MatchHistoryVO.
		return pPosition;
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pArg2) {
		View currentView = pConvertView;
		if (inflater != null) {
			MatchViewHolder viewHolder;
			if (pConvertView == null) {
				viewHolder = new MatchViewHolder();
				currentView = inflater.inflate(R.layout.frag_head2head_item_phone, null);
				viewHolder.dateText = (TextView) currentView.findViewById(R.id.head2head_date);
				viewHolder.matchTypeText = (TextView) currentView.findViewById(R.id.head2head_match_type);
				viewHolder.homeTeamName = (TextView) currentView.findViewById(R.id.head2head_home_team_name);
				viewHolder.homeFlag = (ImageView) currentView.findViewById(R.id.head2head_home_national_flag);
				viewHolder.awayFlag = (ImageView) currentView.findViewById(R.id.head2head_away_national_flag);
				viewHolder.awayTeamName = (TextView) currentView.findViewById(R.id.head2head_away_team_name);
				viewHolder.scoreText = (TextView) currentView.findViewById(R.id.head2head_match_score);
				currentView.setTag(viewHolder);
			} else {
				viewHolder = (MatchViewHolder) pConvertView.getTag();
			}
			// The field is overwritten on every call, so it holds only the match bound most
			// recently.
			currentMatch = matches.get(pPosition);
			bindMatch(currentMatch, viewHolder);
		}
		return currentView;
	}

	class MatchViewHolder {
		TextView dateText;
		TextView matchTypeText;
		ImageView homeFlag;
		TextView homeTeamName;
		TextView awayTeamName;
		ImageView awayFlag;
		TextView scoreText;
	}
}
