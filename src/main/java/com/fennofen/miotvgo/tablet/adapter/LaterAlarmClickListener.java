/*
 * Click handler for a row's later-program alarm icon: it opens the adapter's reminder popup,
 * anchored to that icon, for the program captured when the listener was built.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.view.View;

import com.fennofen.miotvgo.tablet.object.TeamStats;

class LaterAlarmClickListener implements View.OnClickListener {
    final TeamStats stats;
    final ProgramLoadTask task;

    LaterAlarmClickListener(ProgramLoadTask task, TeamStats stats) {
        this.task = task;
        this.stats = stats;
    }

    public void onClick(View v) {
        this.task.listener.adapter.showReminderPopup(this.task.listener.holder.laterReminder, this.stats);
    }
}
