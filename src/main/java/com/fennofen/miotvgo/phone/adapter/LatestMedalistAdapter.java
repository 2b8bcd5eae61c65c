/*
 * Lists recent medal winners, one row per MedalistVO, each with a flag, player, country and event,
 * grouped under date and sport headers. For each row, getView asks showDateHeader and
 * showEventHeader whether to show a header by comparing the row with the one before it; both
 * helpers read entries through getItem. Dates are parsed with AppConfig.weekdayDateFormat and
 * formatted again with AppConfig.millisDateFormat, both for display and for comparison, so two
 * entries fall on the same day when their formatted strings match. Grouping only looks one row
 * back, so equal dates or sports that are not next to each other each get their own header.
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
import com.fennofen.miotvgo.tablet.object.MedalistVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LatestMedalistAdapter extends BaseAdapter {
	
	private List<MedalistVO> medalists;
	private Context context = null;
	/**
	 * Filled once in the constructor with the medalists' elements; rows are read from this list,
	 * while getCount reads the size of the list passed in.
	 */
	private List<MedalistVO> items = new ArrayList<MedalistVO>();
	/**
	 * Stays null when the context is null, and getView then returns null for every row.
	 */
	private LayoutInflater inflater;
	
	public LatestMedalistAdapter(Context context, List<MedalistVO> medalists) {
		
		this.context = context;
		this.medalists = medalists;
		items.addAll(medalists);
		
		if(context != null)
			inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return medalists.size();
	}

	@Override
	public Object getItem(int position) {
		if(items == null)
			return null;
		
		// Positions at or past getCount give null instead of throwing.
		if(position < getCount()) {
			return items.get(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(inflater == null)
			return null;
		
		ViewHolder holder = null;
		
		if(convertView == null) {
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.frag_latest_medalist_item_phone, null);
			holder.flagView = (ImageView) convertView.findViewById(R.id.latest_head);
			holder.timeView = (TextView) convertView.findViewById(R.id.latest_time);
			holder.sportsView = (TextView) convertView.findViewById(R.id.latest_sports);
			holder.playerNameView = (TextView) convertView.findViewById(R.id.latest_playername);
			holder.countryView = (TextView) convertView.findViewById(R.id.latest_playercountry);
			holder.eventNameView = (TextView) convertView.findViewById(R.id.latest_eventname);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The padding is set on every bind because recycled views keep the padding of their
		// earlier row: the first row has no top padding on its date line, and every later row gets
		// 50 pixels.
		if(position == 0) {
			holder.timeView.setPadding(0, 0, 0, 0);
		} else {
			holder.timeView.setPadding(0, 50, 0, 0);
		}
		
		
		// The flag drawable name comes from the country's first word, lowercased and cut at the
		// first hyphen: "South Korea" gives "flag_south" and "Timor-Leste" gives "flag_timor".
		String flag = items.get(position).getCountry().toLowerCase().split(" ")[0];
		flag = flag.split("-")[0];
	
		// getIdentifier returns 0 when no drawable has that name.
		int ResID = context.getResources().getIdentifier("flag_" + flag, "drawable", context.getPackageName());
		holder.flagView.setImageResource(ResID);
		
		holder.playerNameView.setText(items.get(position).getPlayerName());
		holder.countryView.setText(items.get(position).getCountry());
		holder.eventNameView.setText(items.get(position).getEventName());
		
		// When the date fails to parse, the stack trace is printed and the time text is not set,
		// yet the header is still made visible.
		if(showDateHeader(position)) {
			try {
				holder.timeView.setText(AppConfig.millisDateFormat.format(AppConfig.weekdayDateFormat.parse(items.get(position).getDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			
			holder.timeView.setVisibility(View.GONE);
		}
		
		if(showEventHeader(position)) {
			holder.sportsView.setText(items.get(position).getSport());
			holder.sportsView.setVisibility(View.VISIBLE);
		} else {
			holder.sportsView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Holds a row's views and is stored as the row's tag, so a recycled convertView skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView flagView;
		TextView timeView;
		TextView sportsView;
		TextView playerNameView;
		TextView countryView;
		TextView eventNameView;
	}
	
	/**
	 * Shows the sport header on the first row and whenever the sport differs from the previous
	 * row's; for the same sport it is hidden only when both dates also format the same. For
	 * example, two "Swimming" rows on the same day share one header, while a "Swimming" row on the
	 * next day shows it again. A null entry or a null sport on either row gives false, and a date
	 * that fails to parse gives true.
	 */
	private boolean showEventHeader(int position) {
		
		if(position == 0)
			return true;
		if(position < 0)
			return false;
		
		MedalistVO item = (MedalistVO) getItem(position);
		MedalistVO previousItem = (MedalistVO) getItem(position - 1);
		
		if((item != null) && (previousItem != null)) {
			
			String currentEventId = item.getSport();
			String previousEventId = previousItem.getSport();
			
			if( (previousEventId != null) && (currentEventId != null) ) {
				try {
					if(currentEventId.equals(previousEventId)) {
						
						String previousDateStr = AppConfig.millisDateFormat.format(AppConfig.weekdayDateFormat.parse(previousItem.getDate()));
						String currentDateStr = AppConfig.millisDateFormat.format(AppConfig.weekdayDateFormat.parse(item.getDate()));
						
						if(currentDateStr.equals(previousDateStr))
							return false;
					} else {
						return true;
					}
						
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				return true;
				
			}
		}
		return false;
	}

	/**
	 * Shows the date header on the first row and whenever this row's formatted date differs from
	 * the previous row's; a null entry, or a date on either row that fails to parse, gives false.
	 */
	private boolean showDateHeader(int position) {
		
		if(position == 0)
			return true;
		if(position < 0)
			return false;
		
		MedalistVO item = (MedalistVO) getItem(position);
		MedalistVO previousItem = (MedalistVO) getItem(position - 1);
		
		if((item != null) && (previousItem != null)) {
			String previousDate, currentDate;
			currentDate = previousDate = null;
			try {
				previousDate = AppConfig.millisDateFormat.format(AppConfig.weekdayDateFormat.parse(previousItem.getDate()));
				currentDate = AppConfig.millisDateFormat.format(AppConfig.weekdayDateFormat.parse(item.getDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if( (previousDate != null) && (currentDate != null) ) {
				return !(currentDate.equals(previousDate));
			}
		}
		return false;
	}
	
}
