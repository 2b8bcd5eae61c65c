/*
 * Adapts a list of TableVO standings rows for a ListView, reusing row views through a
 * LeagueViewHolderphone kept in each view's tag and giving every row a fixed height. Without a
 * context no inflater exists, and getView hands back whatever view it was given.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LeagueTableAdapter extends BaseAdapter {
    private List<TableVO> items;
    /**
     * Set only when a row is freshly inflated, so it refers to the most recently inflated row;
     * recycled rows do not update it.
     */
    private LinearLayout leagueView;
    private LinearLayout titleLayout;

    private Context context;
    private LayoutInflater inflater;

    public LeagueTableAdapter(Context context, List<TableVO> items) {
        this.items = items;
        this.context = context;
        if (context != null)
            inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the TableVO; callers that need the row data must
        // read the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no context at construction there is no inflater, so the incoming convertView is
        // returned unchanged, possibly null.
        if (inflater == null)
            return convertView;
        View view = null;
        LeagueViewHolderphone holder = null;
        // New rows look up every cell once and store them in the tag; recycled rows reuse those
        // references.
        if (convertView == null) {
            holder = new LeagueViewHolderphone();
            view = inflater.inflate(R.layout.frag_bpl_table_item_phone, null);
            leagueView = (LinearLayout) view.findViewById(R.id.league_view_1);
            titleLayout = (LinearLayout) view.findViewById(R.id.bpl_title_layout);

            holder.position = (TextView) view
                    .findViewById(R.id.pos_1);
            holder.teamName = (TextView) view
                    .findViewById(R.id.team_1);
            holder.played = (TextView) view
                    .findViewById(R.id.p_1);
            holder.won = (TextView) view
                    .findViewById(R.id.w_1);
            holder.drawn = (TextView) view
                    .findViewById(R.id.d_1);
            holder.lost = (TextView) view
                    .findViewById(R.id.l_1);
            holder.goalsFor = (TextView) view
                    .findViewById(R.id.gf);
            holder.goalsAgainst = (TextView) view
                    .findViewById(R.id.ga);
            holder.goalDiff = (TextView) view
                    .findViewById(R.id.gd_1);
            holder.points = (TextView) view
                    .findViewById(R.id.pts_1);

            view.setTag(holder);
        } else {
            holder = (LeagueViewHolderphone) convertView.getTag();
            view = convertView;
        }
        TableVO tableData = items.get(position);
        // Appending "" turns numeric values into text, rather than passing them to the int
        // overload of setText, which takes a resource id.
        holder.position.setText(tableData.getRank() + "");
        // The team name is set only when present, so a recycled row otherwise keeps the previous
        // name.
        if (tableData.getTeam() != null && tableData.getTeam().getDisplayName() != null)
            holder.teamName.setText(tableData.getTeam().getDisplayName() + "");
        holder.played.setText(tableData.getPlayed() + "");
        holder.won.setText(tableData.getWins() + "");
        holder.drawn.setText(tableData.getDraws() + "");
        holder.lost.setText(tableData.getLosses() + "");
        holder.goalsFor.setText(tableData.getGoalsFor() + "");
        holder.goalsAgainst.setText(tableData.getGoalsAgainst() + "");
        holder.goalDiff.setText(tableData.getGoalDiff() + "");
        holder.points.setText(tableData.getPoints() + "");
        // A fixed 65 dp height, converted to pixels for the screen, with full width, is applied to
        // the leagueView field.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 65));
        leagueView.setLayoutParams(layoutParams);
        return view;
    }

    class LeagueViewHolderphone {
        public TextView position;
        public TextView teamName;
        public TextView played;
        public TextView won;
        public TextView drawn;
        public TextView lost;
        public TextView goalsFor;
        public TextView goalsAgainst;
        public TextView goalDiff;
        public TextView points;
    }

}
