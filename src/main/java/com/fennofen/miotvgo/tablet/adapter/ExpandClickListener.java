/*
 * Toggles a channel row's expanded section. Opening it starts a ProgramLoadTask for the row's
 * channel and logs a dropdown analytics event, while closing it only hides the section. The
 * adapter, holder and channel are kept for that task and for the alarm listeners it creates.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.view.View;

import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.tablet.object.Channel;

class ExpandClickListener implements View.OnClickListener {
    final ChannelListAdapter2 adapter;
    final ChannelListAdapter2.ChannelViewHolder holder;
    final Channel channel;

    ExpandClickListener(ChannelListAdapter2 adapter, ChannelListAdapter2.ChannelViewHolder holder,
                        Channel channel) {
        this.adapter = adapter;
        this.holder = holder;
        this.channel = channel;
    }

    @Override
    public void onClick(final View v) {
        // Visibility is the only expand state, and getView resets it to GONE on every bind.
        if (holder.expandLayout.getVisibility() == View.GONE) {

            holder.expandLayout.setVisibility(View.VISIBLE);
            // A new load runs on every opening, so the upcoming slots are fetched again each time.
            if (channel != null) {
                new ProgramLoadTask(this).execute(null, null, null);

            }
            FloatBaseApplication.firebaseAnalytics
                    .logEvent(
                            FirebaseEventBundles.EventNames.liveTvChannelDropdown,
                            FirebaseEventBundles
                                    .getInstance()
                                    .buildKeyedBundle(
                                            1,
                                            FirebaseEventBundles.EventNameParts.watchTv));

        } else {
            holder.expandLayout.setVisibility(View.GONE);

        }
    }
}
