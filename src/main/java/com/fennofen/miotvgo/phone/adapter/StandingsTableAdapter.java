/*
 * Adapts a mixed list for a ListView in which each TableVO becomes a team row and any other object
 * becomes a group header showing its toString text. One row layout holds both parts, and getView
 * switches between them by toggling visibility on the recycled StandingsViewHolder.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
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

@SuppressLint("SimpleDateFormat")
public class StandingsTableAdapter extends BaseAdapter {
    /**
     * Holds TableVO rows interleaved with header objects, in display order.
     */
    private List<Object> items;

    private Context context = null;
    private LayoutInflater inflater;

    public StandingsTableAdapter(Context context, List<Object> items) {
        this.context = context;
        if (context != null) {
            // The list is kept only when a context is given; otherwise getCount reports zero.
            this.items = items;
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without an inflater the incoming view is returned unchanged.
        if (inflater == null)
            return convertView;
        View view = null;
        StandingsViewHolder holder = null;
        if (convertView == null) {
            holder = new StandingsViewHolder();
            view = inflater.inflate(R.layout.frag_table_item_phone, null);
            holder.teamIcon = (ImageView) view
                    .findViewById(R.id.team_icon);
            holder.teamName = (TextView) view
                    .findViewById(R.id.team_name);
            holder.played = (TextView) view
                    .findViewById(R.id.pld);
            holder.matches = (TextView) view
                    .findViewById(R.id.pm);
            holder.points = (TextView) view
                    .findViewById(R.id.pts);
            holder.groupName = (TextView) view
                    .findViewById(R.id.group_name);

            holder.groupHeader = (RelativeLayout) view.findViewById(R.id.group_header_layout);
            holder.teamLayout = (LinearLayout) view.findViewById(R.id.team_layout);

            view.setTag(holder);
        } else {
            holder = (StandingsViewHolder) convertView.getTag();
            view = convertView;
        }
        Object object = items.get(position);
        // Both branches set both visibilities, since a recycled view may last have shown the other
        // kind of row.
        if (object instanceof TableVO) {
            holder.groupHeader.setVisibility(View.GONE);
            holder.teamLayout.setVisibility(View.VISIBLE);

            TableVO tableData = (TableVO) object;
            // A team row with no team returns early with the team layout hidden, so the recycled
            // view shows none of its previous content.
            if (tableData.getTeam() == null) {
                holder.teamLayout.setVisibility(View.GONE);
                return view;
            }
            holder.teamName.setText(tableData.getTeam().getName());
            MioTVUtils.loadImage(context, holder.teamIcon,
                    AppConfig.teamLogoBaseUrl + tableData.getTeam().getLogoImage());
            holder.played.setText(tableData.getPlayed());
            // The matches cell shows the goal difference.
            holder.matches.setText(tableData.getGoalDiff());
            holder.points.setText(tableData.getPoints());
        } else {
            holder.groupHeader.setVisibility(View.VISIBLE);
            holder.teamLayout.setVisibility(View.GONE);

            // Header rows show the object's toString, so a String group name appears as it is.
            holder.groupName.setText(object.toString());
        }
        return view;
    }

    class StandingsViewHolder {
        public ImageView teamIcon;
        public TextView teamName;
        public TextView played;
        public TextView matches;
        public TextView points;

        public TextView groupName;
        public RelativeLayout groupHeader;
        public LinearLayout teamLayout;
    }

}
