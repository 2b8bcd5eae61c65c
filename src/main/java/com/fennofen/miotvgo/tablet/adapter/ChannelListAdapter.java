/*
 * Fills one tablet list row per Channel, showing the first program's title and start time, the
 * channel number with its short name, and the channel icon. getView reuses rows through a
 * ChannelViewHolder stored as the view's tag. Item ids are simply positions.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.text.ParseException;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

    private List<Channel> channels;

    private Context context;

    public ChannelListAdapter( List<Channel> channels, Context context ){
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int i) {
        return channels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final Channel item = channels.get(i);

        ChannelViewHolder holder = null;

        // A new row is inflated and tagged with its holder; a recycled row hands back the holder
        // it was tagged with, so views are looked up once per row.
        if(convertView == null) {
            holder = new ChannelViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.tab_home_content4_adapter, viewGroup, false);

            holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_on_poster);
            holder.name = (TextView) convertView.findViewById(R.id.tab_home_on_name);
            holder.type = (TextView) convertView.findViewById(R.id.tab_home_on_type);
            holder.time = (TextView) convertView.findViewById(R.id.tab_home_on_time);

            convertView.setTag(holder);
        }
        else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        //标题
        if(item.getPrograms().size()>0){
            // Only the first program is shown. A title longer than 14 characters is cut to its
            // first 14 plus "...", so a 20-character title shows as 17 characters.
            String showWords = item.getPrograms().get(0).getTitle();
            if(showWords.length()>14){
                showWords = showWords.substring(0,14)+"...";
            }
            holder.name.setText(showWords);
            String time = "";
            // If the start time does not parse, the exception is printed and the time stays "", so
            // the row shows a blank time instead of failing.
            try{
                time = AppConfig.fullWeekdayTimeFormat.format(AppConfig.isoDateTimeFormat.parse(item.getPrograms().get(0).getStartTime()));
            }catch(ParseException e){
                e.printStackTrace();
            }
            holder.time.setText(time);
        } else {
            // With no programs, both texts are cleared so a recycled row does not keep the
            // previous channel's title and time.
            holder.name.setText("");
            holder.time.setText("");
        }

        //频道号
        if (!TextUtils.isEmpty(item.getShortName())) {
            // The short name is clipped to 12 characters; for example, channel 5 with a
            // 15-character name shows "CH 5 " plus its first 12 characters.
            String shortName = item.getShortName();
            if (shortName.length() > 12)
                shortName = shortName.substring(0, 12);
            holder.type.setText("CH " + item.getChannelNumber() + " " + shortName);
        }
        //图片
        if(!TextUtils.isEmpty(item.getChannelIcon())) {
            // The icon loads only when the channel has a non-empty icon value.
            MioTVUtils.loadImage(context, holder.poster, item.getChannelIcon());
        }

        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    /**
     * Caches the four views of one row so getView can skip findViewById on reuse.
     */
    class ChannelViewHolder {
        ImageView poster;
        TextView name;
        TextView type;
        TextView time;
    }
}
