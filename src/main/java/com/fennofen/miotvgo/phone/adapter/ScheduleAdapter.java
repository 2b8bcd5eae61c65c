/*
 * Feeds a list of schedule rows, each an EntryDetail that is either a date header or a match.
 * getView inflates a row once, keeps its views in a ScheduleViewHolder stored as the view's tag,
 * and then shows either the date part or the match part depending on the entry's id. Dates and
 * start times arrive as strings and are reformatted with the shared formats in AppConfig.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.CategoryItem;
import com.fennofen.miotvgo.tablet.object.EntryDetail;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ScheduleAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<EntryDetail> scheduleItems;
    private List<CategoryItem> items = new ArrayList<CategoryItem>();

    /**
     * The list is kept by reference, so outside changes show up on the next getCount or getView. A
     * null context leaves the inflater null, and getView then returns the recycled view untouched.
     */
    public ScheduleAdapter(Context context, List<EntryDetail> scheduleList, String codeName) {
        this.scheduleItems = scheduleList;
        if (null != context) {
            this.inflater = LayoutInflater.from(context);

        }
    }

    @Override
    public int getCount() {

        return this.scheduleItems.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the row entry from scheduleItems for valid positions, and throws for a position
        // below zero.
        if (null != items && (position < getCount()))
            return this.scheduleItems.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleViewHolder holder;

        if (null == inflater) {
            return convertView;
        }

        // Each row view is inflated once and reused; the holder tag spares repeated findViewById
        // lookups on recycled views.
        if (convertView == null) {
            holder = new ScheduleViewHolder();
            convertView = inflater.inflate(R.layout.frag_schedule_item_phone, null);

            holder.dateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_date);
            holder.matchLayout = (LinearLayout) convertView.findViewById(R.id.ll_match);

            holder.dateText = (TextView) convertView.findViewById(R.id.schedule_date);

            holder.sportText = (TextView) convertView.findViewById(R.id.schedule_sport);
            holder.venueText = (TextView) convertView.findViewById(R.id.schedule_venue);
            holder.eventDescText = (TextView) convertView.findViewById(R.id.schedule_eventdesc);
            holder.eventUnitDescText = (TextView) convertView.findViewById(R.id.schedule_eventunitdesc);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.schedule_schedulestarttime);
            holder.startTimeSuffixText = (TextView) convertView.findViewById(R.id.schedule_schedulestarttime_suffix);

            convertView.setTag(holder);
        } else {
            holder = (ScheduleViewHolder) convertView.getTag();
        }

        EntryDetail scheduleDetail = scheduleItems.get(position);

        // Only these two ids are drawn; a row with any other id keeps whatever its recycled view
        // last showed.
        if (scheduleDetail.getId().equals("ScheduleMatchItem_Date")) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.matchLayout.setVisibility(View.GONE);
            try {
                // Date rows parse getTime with compactDateFormat and print it with
                // weekdayDateFormat; on a ParseException the text is not set, so a reused view
                // keeps its old date.
                holder.dateText.setText(AppConfig.weekdayDateFormat.format(AppConfig.compactDateFormat.parse(scheduleDetail.getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (scheduleDetail.getId().equals("ScheduleMatchItem_Match")) {
            holder.dateLayout.setVisibility(View.GONE);
            holder.matchLayout.setVisibility(View.VISIBLE);
            holder.sportText.setText(scheduleDetail.getChannel());

            try {
                // The start time is read from getUrl in 24-hour form and parsed twice with the
                // same format, once for the time text and once for the AM/PM suffix.
                holder.startTimeText.setText(AppConfig.shortTimeFormat.format(AppConfig.time24Format.parse(scheduleDetail.getUrl())));
                holder.startTimeSuffixText.setText(AppConfig.amPmFormat.format(AppConfig.time24Format.parse(scheduleDetail.getUrl())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.venueText.setText(scheduleDetail.getDescription());
            holder.eventDescText.setText(scheduleDetail.getName());
            holder.eventUnitDescText.setText(scheduleDetail.getType());
        }

        return convertView;
    }

    /**
     * Every row holds both the date part and the match part, and getView picks one by visibility.
     */
    class ScheduleViewHolder {
        RelativeLayout dateLayout;
        LinearLayout matchLayout;

        public TextView sportText;
        public TextView dateText;
        public TextView eventDescText;
        public TextView venueText;
        public TextView startTimeText;
        public TextView startTimeSuffixText;
        public TextView eventUnitDescText;
    }
}
