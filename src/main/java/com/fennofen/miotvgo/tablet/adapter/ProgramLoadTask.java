/*
 * Fetches a channel's current schedule off the main thread and fills the expanded row's next and
 * later slots. onPreExecute shows the loading bar and hides the slots, and doInBackground asks
 * RemoteApi for the schedule by channel id. onPostExecute parses the reply, swaps the bar for the
 * slots, and writes titles and time ranges. It then sets each alarm icon: active for an existing
 * reminder, greyed when the program is under 15 minutes away, and otherwise given a listener that
 * opens the adapter's reminder popup.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.os.AsyncTask;
import android.view.View;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.text.ParseException;
import java.util.List;

class ProgramLoadTask extends AsyncTask<Void, Void, String> {
    /**
     * Supplies the channel, the row holder and the adapter whose formats, minutesUntil and
     * showReminderPopup are used here.
     */
    final ExpandClickListener listener;

    ProgramLoadTask(ExpandClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(final Void... params) {
        //calling API
        return RemoteApi.getCurrentSchedule(listener.channel.getId() + "");
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        // The bar is swapped out before parsing, so the slots become visible even when the
        // response yields nothing.
        this.listener.holder.loadingBar.setVisibility(View.GONE);
        this.listener.holder.upcomingContainer.setVisibility(View.VISIBLE);
        final List<Channel> categories = ResponseParser.parseChannelList2(result);

        // A missing list, or one with fewer than three entries, stops here, leaving the container
        // visible but unfilled.
        if (categories == null || categories.isEmpty() || categories.get(0).getCategories() == null
                || categories.get(0).getCategories().size() < 3) {
            return;
        }

        final Channel cat = categories.get(0);
        // Index 0 is skipped; 1 and 2 are read as next and later.
        final TeamStats nowChannel = cat.getCategories().get(1);
        final TeamStats laterChannel = cat.getCategories().get(2);

        this.listener.holder.nextTitle.setText(nowChannel.getName());
        this.listener.holder.laterTitle.setText(laterChannel.getName());

        try {
            // The start comes from getLogo and the end from getScore, both in the adapter's full
            // date format. A parse failure skips the remaining time text but not the alarm setup
            // below.
            this.listener.holder.nextTime.setText(this.listener.adapter.timeFormat.format(
                    this.listener.adapter.fullDateFormat.parse(nowChannel.getLogo()).getTime())
                    + " - "
                    + this.listener.adapter.timeAmPmFormat.format((this.listener.adapter.fullDateFormat
                    .parse(nowChannel.getScore())).getTime()));
            this.listener.holder.laterTime.setText(this.listener.adapter.timeFormat.format(
                    this.listener.adapter.fullDateFormat.parse(laterChannel.getLogo()).getTime())
                    + " - "
                    + this.listener.adapter.timeAmPmFormat.format((this.listener.adapter.fullDateFormat
                    .parse(laterChannel.getScore())).getTime()));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        if (AppConfig.reminder5Map.get(nowChannel.getCode())
                != null) {
            this.listener.holder.nextReminder.setImageResource(R.drawable.icon_alarm_active);
        }

        if (AppConfig.reminder5Map.get(laterChannel.getCode()) != null) {
            this.listener.holder.laterReminder.setImageResource(R.drawable.icon_alarm_active);
        }

        int nowMins = this.listener.adapter.minutesUntil(nowChannel);
        int laterMins = this.listener.adapter.minutesUntil(laterChannel);

        // Fewer than 15 allowed minutes leaves no reminder option, so the icon is greyed and no
        // listener is attached. This runs after the active check, so greyed overrides active.
        if ((nowMins / 15 <= 0)) {
            this.listener.holder.nextReminder
                    .setImageResource(R.drawable.icon_alarm_greyed);
        } else {
            this.listener.holder.nextReminder.setOnClickListener(new AlarmClickListener(this, nowChannel));
        }
        if ((laterMins / 15 <= 0)) {
            this.listener.holder.laterReminder
                    .setImageResource(R.drawable.icon_alarm_greyed);
        } else {
            this.listener.holder.laterReminder.setOnClickListener(new LaterAlarmClickListener(this, laterChannel));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.listener.holder.loadingBar.setVisibility(View.VISIBLE);
        this.listener.holder.upcomingContainer.setVisibility(View.GONE);

    }
}
