/*
 * Shows EntryDetail schedule entries as rows, keeping each row's views in a ScheduleViewHolder tag
 * for reuse. The channel field fills the sport text. The url field is parsed as a time to give the
 * start time and its suffix. Description, name and type fill the venue, event and event-unit
 * texts.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.EntryDetail;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ScheduleMatchAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor argument; getCount does not check for null.
	 */
	private List<EntryDetail> scheduleItems = new ArrayList<EntryDetail>();
	private LayoutInflater inflater;
	
	public ScheduleMatchAdapter(Context context, List<EntryDetail> items) {
		this.scheduleItems = items;
		if(context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return scheduleItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked, so a negative position still reaches get and throws.
		if ((scheduleItems != null) && (position < getCount())) {
			return scheduleItems.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// With no context there is no inflater, and the given convertView, possibly null, is
		// returned.
		if(null == inflater) {
			return convertView;
		}

		ScheduleViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ScheduleViewHolder();
			convertView = inflater.inflate(R.layout.frag_schedule_item, null);
			holder.eventUnitText = (TextView) convertView.findViewById(R.id.schedule_eventunitdesc);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.schedule_item_ll);
			holder.sportText = (TextView) convertView.findViewById(R.id.schedule_sport);
			holder.venueText = (TextView) convertView.findViewById(R.id.schedule_venue);
			holder.eventText = (TextView) convertView.findViewById(R.id.schedule_eventdesc);
			holder.startTimeText = (TextView) convertView.findViewById(R.id.schedule_schedulestarttime);
			holder.startTimeSuffixText = (TextView) convertView.findViewById(R.id.schedule_schedulestarttime_suffix);
			convertView.setTag(holder);
		} else {
			holder = (ScheduleViewHolder) convertView.getTag();
		}
		
		holder.sportText.setText(scheduleItems.get(position).getChannel());
		try {
			// The url field is parsed with AppConfig.time24Format twice, once for the time and
			// once for its suffix. If parsing fails, both texts keep what the recycled row showed
			// before.
			holder.startTimeText.setText(AppConfig.shortTimeFormat.format(AppConfig.time24Format.parse(scheduleItems.get(position).getUrl())));
			holder.startTimeSuffixText.setText(AppConfig.amPmFormat.format(AppConfig.time24Format.parse(scheduleItems.get(position).getUrl())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.venueText.setText(scheduleItems.get(position).getDescription());
		holder.eventText.setText(scheduleItems.get(position).getName());
		holder.eventUnitText.setText(scheduleItems.get(position).getType());
		
		return convertView;
	}

	/**
	 * Holds a row's views between bindings; itemLayout is looked up but not written in getView.
	 */
	class ScheduleViewHolder {
		public LinearLayout itemLayout;
		public TextView sportText;
		public TextView venueText;
		public TextView eventText;
		public TextView eventUnitText;
		public TextView startTimeText;
		public TextView startTimeSuffixText;
	}
}
