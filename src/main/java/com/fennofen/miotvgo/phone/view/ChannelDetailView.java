/*
 * Stacks one clickable row per TeamStats entry in a vertical layout, labels the first three Now,
 * Next and Later, and highlights the first in yellow. Each row shows the entry name and a time
 * range built from the entry's getLogo and getScore values. Tapping a row fetches program detail
 * for that entry's code on a background task, with a progress dialog shown meanwhile. It then
 * opens FragChannelDetialPhone with the first channel and program parsed from the response.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class ChannelDetailView extends LinearLayout {
    private Context        context;
    /**
     * rowView and the view fields below are overwritten for each row, so after construction they
     * point only at the last row built.
     */
    private View           rowView   = null;
    private ImageView      posterView;
    private TextView       nameView, durationView, timeView;
    private List<TeamStats> programs;
    /**
     * One formatter instance is shared by all rows.
     */
    private DateTimeHelper   timeFormatter = new DateTimeHelper();

    public ChannelDetailView(Context context, List<TeamStats> programs) {
        super(context);
        this.programs = programs;
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Rows are built once here; after that the list is read only when a row is tapped, by that
        // row's index.
        populateRows();
    }

    private void populateRows() {

        // Declared outside the loop so it keeps its last value: entries past index 2 match no case
        // and stay labelled "Later", e.g. a fifth entry also shows "Later".
        String title = null;
        for (int i = 0; i < programs.size(); i++) {

            switch (i) {
                case 0:
                    title = "Now";
                    break;
                case 1:
                    title = "Next";
                    break;
                case 2:
                    title = "Later";
                    break;
            }
            // Inflated against this layout to get its layout params but not attached, because
            // addView at the end of the loop attaches it.
            rowView = LayoutInflater.from(context).inflate(R.layout.phone_item_channel_detial, this, false);
            posterView = (ImageView) rowView.findViewById(R.id.phone_channel_detial_poster);
            durationView = (TextView) rowView.findViewById(R.id.phone_channel_detial_duration);
            nameView = (TextView) rowView.findViewById(R.id.phone_channel_detial_name);
            timeView = (TextView) rowView.findViewById(R.id.phone_channel_detial_time);
            durationView.setText(title);
            nameView.setText(programs.get(i).getName());

            StringBuilder sb = new StringBuilder();
            // The range reads "start - end", with getLogo as the first part and getScore as the
            // second, each passed through formatTime12h.
            sb.append(timeFormatter.formatTime12h(programs.get(i).getLogo()));
            sb.append(" - "+timeFormatter.formatTime12h(programs.get(i).getScore()));
            timeView.setText(sb.toString());
            // Only index 0 is yellow; every other row is white.
            durationView.setTextColor(context.getResources().getColor(i==0?R.color.channel_deltail_yellow:R.color.white));
            nameView.setTextColor(context.getResources().getColor(i==0?R.color.channel_deltail_yellow:R.color.white));
            timeView.setTextColor(context.getResources().getColor(i==0?R.color.channel_deltail_yellow:R.color.white));
            // Copied into a final local so each click handler captures its own row's index rather
            // than the loop variable.
            final int index = i;
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            // Runs off the main thread; the raw response string goes unchanged to
                            // onPostExecute.
                            return RemoteApi.getProgramDetail(programs.get(index).getCode());
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // The dialog is dismissed before parsing, so it closes even when the
                            // response yields no channel or program and nothing opens.
                            MioTVUtils.dismissProgressDialog();
                            List<Channel> channels = ResponseParser.parseEpgGuide2(result);
                            if (channels != null && channels.size() > 0) {
                                Channel channel = channels.get(0);
                                List<Program> programes = channel.getPrograms();
                                if (programes != null && programes.size() > 0) {
                                    // Only the first program of the first channel is used.
                                    Program program = programes.get(0);
                                    MioTVGOPhone.instance.switchFragment(new FragChannelDetialPhone(context, channel, program), FragChannelDetialPhone.class.getSimpleName());
                                }
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Runs on the main thread before doInBackground, so the dialog is up
                            // before the request starts.
                            MioTVUtils.showProgressDialog(context, "");
                        }
                    }.execute(null, null, null);
                }
            });
            this.addView(rowView);
        }
    }
}
