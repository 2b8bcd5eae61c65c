/*
 * Fills a three-column grid of SVODBPLMatchFixtureVO2 items, reusing cells through a
 * SvodGridViewHolder tag. Divider views are switched by position so lines appear above the first
 * row and between columns. The Channel passed to the constructor is not stored.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

/**
 * @ClassName: SvodGridAdapter2 
 * @Description: Grid View
 */
public class SvodGridAdapter2 extends BaseAdapter{  
    private Context context;  
    private LayoutInflater inflater;
    /**
     * Must be non-null; getCount and getItem read it without a check.
     */
    List<SVODBPLMatchFixtureVO2> items;
	
    public SvodGridAdapter2(Context c, List<SVODBPLMatchFixtureVO2> items, Channel channel) {  
        this.context = c;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }  
  
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}
	
	public long getItemId(int position) {  
        return position;  
    }  
	
    class SvodGridViewHolder {  
        TextView titleText;
        TextView teamText;
        TextView dateText;
        ImageView thumbnail;
        View topDivider;
        View bottomDivider;
        View rightDivider;
    }  
  
    public View getView(int position, View convertView, ViewGroup parentGroup) {
    	SvodGridViewHolder holder = null;
        if (convertView == null) {
        	holder = new SvodGridViewHolder();
        	convertView = inflater.inflate(R.layout.frag_svod_landing_page_grid_item, null);
        	holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
        	holder.titleText = (TextView) convertView.findViewById(R.id.t_title);
        	holder.teamText = (TextView) convertView.findViewById(R.id.t_team);
        	holder.dateText = (TextView) convertView.findViewById(R.id.t_date);
        	holder.topDivider = convertView.findViewById(R.id.top);
        	holder.bottomDivider = convertView.findViewById(R.id.bottom);
        	holder.rightDivider = convertView.findViewById(R.id.right);
        	convertView.setTag(holder);  
        } else {
            holder = (SvodGridViewHolder) convertView.getTag();
        }
        
        // Only positions 0 to 2, the first row of three, show a top divider; position 4, for
        // example, hides it. Both branches set visibility so a recycled cell does not keep its old
        // state.
        if(position <= 2) {
        	holder.topDivider.setVisibility(View.VISIBLE);
        } else {
        	holder.topDivider.setVisibility(View.GONE);
        }
        // The right divider is hidden on the last cell of each row: positions 2, 5 and 8 give (2 +
        // 1) % 3 = 0, and so on.
        if((position + 1) % 3 == 0) {
        	holder.rightDivider.setVisibility(View.GONE);
        } else {
        	holder.rightDivider.setVisibility(View.VISIBLE);
        }

        SVODBPLMatchFixtureVO2 item = items.get(position);
        // The release date is passed as the image source, the channel fills the title, the encoded
        // id the team text, and the image URL the date text.
        MioTVUtils.loadSvodImageSmart(context, holder.thumbnail, item.getReleaseDate());
        holder.titleText.setText(item.getChannel());
        holder.teamText.setText(item.getEncodedId());
        holder.dateText.setText(item.getImageUrl());
        
        return convertView;
    }  
}
