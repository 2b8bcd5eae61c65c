/*
 * Lists PlaybackItem episodes. Each row shows "Ep " followed by the item's title, the item's URL
 * as the title text, and, when a time is present, a formatted air date.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.PlaybackItem;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;

import java.util.List;

public class EpisodeAdapter extends BaseAdapter{
	/**
	 * A null list gives a count of zero.
	 */
	List<PlaybackItem> episodes;
	DateTimeHelper dateFormatHelper = new DateTimeHelper();
	/**
	 * Overwritten on every getView call, so they only refer to the row being built at that moment.
	 */
	private TextView episodeNumView;
	private TextView episodeTitleView;
	private TextView episodeDateView;

	public EpisodeAdapter(Context context, List<PlaybackItem> items) {
		this.episodes = items;
	}

	@Override
	public int getCount() {
		if(null == episodes){
			return 0;
		}
		return episodes.size();
	}

	@Override
	public Object getItem(int position) {
		return episodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is ignored; a new row is inflated each time.
		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_epsiode_item, null);
		episodeNumView = (TextView) convertView.findViewById(R.id.epsiode_num);
		episodeTitleView = (TextView) convertView.findViewById(R.id.epsiode_title);
		episodeDateView = (TextView) convertView.findViewById(R.id.epsiode_date);
		
		PlaybackItem ins = episodes.get(position);

		episodeNumView.setText("Ep " + ins.getTitle());
		episodeTitleView.setText(ins.getUrl());
		
		// A null time hides the date line. Otherwise DateTimeHelper formats the time after "Aired
		// On ".
		if(ins.getTime() != null){
			String formatDate = dateFormatHelper.formatDisplayDate(ins.getTime());
			episodeDateView.setVisibility(View.VISIBLE);
			episodeDateView.setText("Aired On " + formatDate);
		}else{
			episodeDateView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
