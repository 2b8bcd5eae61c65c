/*
 * Feeds a ListView of teams, and each row shows the team name and a logo. The logo is loaded by
 * MioTVUtils.loadImage from AppConfig.teamIconsUrl joined to the team's logo image name. Rows are
 * inflated once and their views reused through the TeamViewHolder stored as the view tag.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TeamAdapter extends BaseAdapter {
    private Context context = null;
    private List<TeamVO> items = null;
    private LayoutInflater inflater;

    /**
     * The list and inflater are stored only when the context is non-null; otherwise getCount is 0
     * and getView hands back the convert view unchanged.
     */
    public TeamAdapter(Context context, List<TeamVO> items) {
        this.context = context;
        if (this.context != null) {
            this.items = items;
            inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getCount() {
        if(items != null){
            return items.size();
        }else{
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TeamVO.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if(this.inflater == null){
            return convertView;
        }
        TeamViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TeamViewHolder();

            convertView = inflater.inflate(R.layout.frag_team_item_phone, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.team_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.team_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeamViewHolder) convertView.getTag();
        }

        TeamVO team = items.get(position);
        viewHolder.name.setText(team.getName());

        // The URL is plain concatenation: a base "B/" and a logo "x.png" give "B/x.png", so the
        // base must end with any separator it needs.
        MioTVUtils.loadImage(context, viewHolder.icon, AppConfig.teamIconsUrl + team.getLogoImage());

        return convertView;
    }

    class TeamViewHolder {
        public ImageView icon;
        public TextView name ;
    }


}
