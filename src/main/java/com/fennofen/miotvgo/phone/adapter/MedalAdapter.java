/*
 * Shows a medal tally table, one row per ProgramRecord, filling the rank, country, gold, silver
 * and bronze columns from that record's id, channel id, start time, end time and title. A row
 * whose channel id is "singapore" in any case is highlighted with a heavier font and a lighter
 * background, and tapping it moves the ViewPager given at construction back one page. Every other
 * row gets the regular font and background and no click action.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.ProgramRecord;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MedalAdapter extends BaseAdapter {

	private List<ProgramRecord> medals;
	private Context context;
	private LayoutInflater inflater;
	private ViewPager pager;
	
	public MedalAdapter(Context context, List<ProgramRecord> medals, ViewPager pager) {
		
		this.context = context;
		this.medals = medals;
		this.pager = pager;
		
		
		
		if(context != null)
			inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return medals.size();
	}
	
	/**
	 * Shows zero counts as a dash: "0" becomes "-", while "3" or "" stay as they are.
	 */
	public String orDash(String src) {

		return (src.equals("0") ? "-" : src);
	}

	/**
	 * Returns the position itself rather than a record.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null context at construction leaves inflater null, and each row then returns the
		// recycled view, which may itself be null.
		if(inflater == null)
			return convertView;
		
		ViewHolder holder = null;
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.frag_medal_tally_item_phone, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.medal_item_ll);

			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.country = (TypefaceTextView) convertView.findViewById(R.id.country);
			holder.gold = (TextView) convertView.findViewById(R.id.gold);
			holder.silver = (TextView) convertView.findViewById(R.id.silver);
			holder.bronze = (TextView) convertView.findViewById(R.id.bronze);

			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.rank.setText(medals.get(position).getId());
		holder.country.setText(medals.get(position).getChannelId());
		holder.gold.setText(orDash(medals.get(position).getStartTime()));
		holder.silver.setText(orDash(medals.get(position).getEndTime()));
		holder.bronze.setText(orDash(medals.get(position).getTitle()));

		

		if("singapore".equalsIgnoreCase(medals.get(position).getChannelId())) {
			// The font is loaded from the assets on every bind. The font, background and listener
			// are set in both branches because a recycled view keeps the style of its earlier row.
			holder.country.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/Linotype - AvenirLTStd-Heavy.otf"));
			holder.container.setBackgroundColor(Color.parseColor("#464343"));

			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(pager != null) {
						int currentPageIndex = pager.getCurrentItem();
						// Moves one page back, so from page 2 the pager shows page 1.
						pager.setCurrentItem(currentPageIndex - 1);
					}
				}
			});

		} else {
			holder.country.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/Linotype - AvenirLTStd-Book.otf"));
			holder.container.setBackgroundColor(Color.parseColor("#2D2A2B"));
			// Clearing the listener stops a recycled row that was once highlighted from still
			// moving the pager.
			holder.container.setOnClickListener(null);
		}
		
		return convertView;
	}

	

	/**
	 * Holds a row's views and is stored as the row's tag, so a recycled convertView skips the
	 * lookups.
	 */
	class ViewHolder {
		TextView rank;
		TypefaceTextView country;
		TextView gold;
		TextView silver;
		TextView bronze;
		LinearLayout container;
	}
	
}
