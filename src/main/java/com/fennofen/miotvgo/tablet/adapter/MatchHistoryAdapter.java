/*
 * Fills a list with past match rows. Each row shows a date, two team names (shortened when long),
 * two flag images loaded from a URL, and a score parsed from a "home-away" string, with the
 * winning side's name drawn bold. getView inflates a row the first time and caches its child views
 * in a ViewHolder tag, reuses that holder for recycled rows, then hands the match at that position
 * to bindRow. The list and inflater are kept only when the activity is non-null; without them
 * getCount reports 0 and getView returns the given view as it is.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
public class MatchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity = null;
    private List<MatchHistoryVO> matches;
    private MatchHistoryVO currentMatch;

    public MatchHistoryAdapter(Activity act, List<MatchHistoryVO> matchHistoryList) {
        this.activity = act;
        if (act != null) {
            this.matches = matchHistoryList;
            inflater = LayoutInflater.from(act);
        }

    }

    @Override
    public int getCount() {
        return matches != null ? matches.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View child, ViewGroup arg2) {
        // With no inflater (the activity was null at construction) nothing can be built, so the
        // incoming view, which may be null, goes back unchanged.
        if (inflater == null)
            return child;
        ViewHolder vh = null;
        if (child == null) {
            vh = new ViewHolder();

            // Inflated with a null parent, so the layout's root size attributes are not taken from
            // the list.
            child = inflater.inflate(R.layout.frag_head2head_item, null);
            vh.date = (TextView) child.findViewById(R.id.head2head_date);
            vh.matchType = (TextView) child.findViewById(R.id.head2head_match_type);
            vh.homeTeamName = (TextView) child.findViewById(R.id.head2head_home_team_name);

            vh.homeFlag = (ImageView) child.findViewById(R.id.head2head_home_national_flag);
            vh.awayFlag = (ImageView) child.findViewById(R.id.head2head_away_national_flag);
            vh.awayTeamName = (TextView) child.findViewById(R.id.head2head_away_team_name);

            vh.matchScore = (TextView) child.findViewById(R.id.head2head_match_score);

            child.setTag(vh);
        } else {
            vh = (ViewHolder) child.getTag();
        }

        // currentMatch is overwritten on every call and ends up holding whichever row was bound
        // last.
        currentMatch = matches.get(pos);
        bindRow(currentMatch, vh);

        return child;
    }

    private void bindRow(MatchHistoryVO match, ViewHolder holder) {
        TeamVO homeTeam = match.getHomeTeam();
        TeamVO awayTeam = match.getAwayTeam();

        holder.date.setText(match.getFormattedDate());
        // The match type text is always cleared.
        holder.matchType.setText("");

        String homeTeamName = homeTeam.getDisplayName();
        // The length test uses the trimmed name. A trimmed name longer than 15 characters keeps
        // its first 12 plus "...", so a 20-character name shows as 15 characters. A name of 15 or
        // fewer is shown untrimmed.
        if (homeTeamName != null && homeTeamName.trim().length() > 15) {
            homeTeamName = homeTeamName.trim().substring(0, 12) + "...";
        }
        holder.homeTeamName.setText(homeTeamName);
        // The flag URL is the configured team icon base with the team's logo image name appended.
        MioTVUtils.loadImage(activity, holder.homeFlag, AppConfig.teamIconsUrl
                + homeTeam.getLogoImage());

        String awayTeamName = awayTeam.getDisplayName();
        if (awayTeamName != null && awayTeamName.trim().length() > 15) {
            awayTeamName = awayTeamName.trim().substring(0, 12) + "...";
        }
        holder.awayTeamName.setText(awayTeamName);
        MioTVUtils.loadImage(activity, holder.awayFlag, AppConfig.teamIconsUrl
                + awayTeam.getLogoImage());

        // The value from getVenue is read as the score text, expected in the form "2-1" and shown
        // as "2 : 1".
        String score = match.getVenue();

        if (score != null) {
            try {
                if (score.trim().length() > 0) {
                    String[] arScore = score.split("-");

                    // Text with no dash or with more than one, such as "2" or "2-1-0", splits into
                    // a length other than 2, and the score view is left untouched.
                    if (arScore != null && arScore.length == 2) {
                        // Non-numeric parts, such as "a-1", throw NumberFormatException here,
                        // which the catch below absorbs before any text is set.
                        int homeTeamScore = Integer.parseInt(arScore[0].trim());
                        int awayTeamScore = Integer.parseInt(arScore[1].trim());
                        holder.matchScore.setText(homeTeamScore + " : " + awayTeamScore);

                        // Only a strict winner is bolded. On a draw such as "1-1" neither name
                        // changes.
                        if (homeTeamScore > awayTeamScore) {
                            holder.homeTeamName.getPaint().setFakeBoldText(true);
                        }
                        if (homeTeamScore < awayTeamScore) {
                            holder.awayTeamName.getPaint().setFakeBoldText(true);
                        }
                    }

                }

            } catch (Exception e) {
                // Any failure while parsing the score is printed and swallowed, so one bad row
                // never breaks list rendering.
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView date;
        ImageView homeFlag;
        TextView homeTeamName;
        TextView matchScore;
        ImageView awayFlag;
        TextView awayTeamName;
        TextView matchType;
    }
}
