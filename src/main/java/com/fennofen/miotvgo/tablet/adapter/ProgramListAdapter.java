/*
 * Shows TeamStats entries as program rows labelled Now, Next and Later, with row 0 in yellow and
 * the rest in white. A click on any row runs an AsyncTask that shows a progress dialog and fetches
 * program detail by the entry's code off the main thread. It then parses the response into
 * channels and navigates with the first channel and that channel's first program.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter extends BaseAdapter {
	private Context context;
	private List<TeamStats> programs;
	private LayoutInflater inflater;
	private DateTimeHelper timeFormatter = new DateTimeHelper();

	public ProgramListAdapter(Context context, List<TeamStats> programs) {
		this.context = context;
		this.programs = programs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (programs == null || programs.size() == 0) {
			return null;
		}
		// Only positions 0 to 2 get a label; any later position leaves the duration view with null
		// text.
		String location = null;
		switch (position) {
		case 0:
			location = "Now";
			break;
		case 1:
			location = "Next";
			break;
		case 2:
			location = "Later";
			break;
		}
		ProgramViewHolder viewHolder = null;
		// A fresh row inflates the layout and caches its child views in the tag; a recycled row
		// reuses the tag, so each field below must be set again on every call.
		if (convertView == null) {
			viewHolder = new ProgramViewHolder();
			convertView = inflater.inflate(R.layout.item_program_detial, parent,
					false);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_detial_img);
			viewHolder.duration = (TextView) convertView
					.findViewById(R.id.tv_detial_duration);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_detial_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_detial_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProgramViewHolder) convertView.getTag();
		}
		viewHolder.duration.setText(location);
		viewHolder.title.setText(programs.get(position).getName());

		// The time range joins the 12-hour forms of getLogo and getScore with a dash.
		String timeString = timeFormatter.formatTime12h(programs.get(position).getLogo())
				+ " - " + timeFormatter.formatTime12h(programs.get(position).getScore());

		viewHolder.time.setText(timeString);
		// Colors are set on every call because a recycled row may have been row 0 and still carry
		// the yellow.
		viewHolder.duration.setTextColor(context.getResources().getColor(
				position == 0 ? R.color.channel_deltail_yellow : R.color.white));
		viewHolder.title.setTextColor(context.getResources().getColor(
				position == 0 ? R.color.channel_deltail_yellow : R.color.white));
		viewHolder.time.setTextColor(context.getResources().getColor(
				position == 0 ? R.color.channel_deltail_yellow : R.color.white));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<Void, Void, String>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// The dialog opens on the main thread before the request, and
						// onPostExecute dismisses it before parsing, so it closes even when the
						// result yields nothing.
						MioTVUtils.showProgressDialog(context, "");
					}

					@Override
					protected String doInBackground(Void... params) {
						return RemoteApi.getProgramDetail(programs.get(position).getCode());
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						MioTVUtils.dismissProgressDialog();
						List<Channel> channels = ResponseParser.parseEpgGuide2(result);
						if (channels == null || channels.size() <= 0) {
							return;
						}
						// Only the first channel and its first program are used; a null or empty
						// list at either level ends the click with no message.
						Channel ch = channels.get(0);
						// This local list shadows the adapter's programs field and holds the
						// channel's programs, not the TeamStats rows.
						List<Program> programs = ch.getPrograms();
						if (programs == null || programs.size() <= 0) {
							return;
						}
						Program program = programs.get(0);
						// navigateTo receives the context, channel and program, in that order, as
						// one list.
						List<Object> params = new ArrayList<Object>();
						params.add(context);
						params.add(ch);
						params.add(program);
						MioTVGO.navigateTo(15, params);
					}

				}.execute(null, null, null);
			}
		});
		return convertView;
	}

	class ProgramViewHolder {
		ImageView image;
		TextView duration;
		TextView title;
		TextView time;
	}

}
