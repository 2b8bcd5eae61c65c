/*
 * Fetches the SVOD group info for a clicked On Demand poster off the main thread, behind a
 * progress dialog, using the item id as the group id. On success it sets the detail image from the
 * item's icon URL, tracks the screen, switches the MioTVGOPhone activity to the detail fragment
 * and logs the swimlane event. It reaches the adapter's context and section name through the
 * listener, so the adapter's context must be that activity.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

class SvodDetailTask extends AsyncTask<Void, Void, String> {
    final PosterClickListener listener;

    SvodDetailTask(PosterClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MioTVUtils.showProgressDialog(listener.adapter.context, "");
    }

    @Override
    protected String doInBackground(Void... voids) {
        return RemoteApi.getSvodGroupInfo(listener.item.getItemId());
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        MioTVUtils.dismissProgressDialog();
        SVODHotItem item2 = ResponseParser.parseSvodItem(data);
        // A null parse shows the SVOD error toast and stops before any tracking or navigation.
        if (item2 == null) {
            Toast.makeText(listener.adapter.context, listener.adapter.context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The icon URL is used as given, with no "http" check or base path.
        item2.setEndTime(listener.item.getIconUrl());

        MioTVUtils.trackScreen("/androidphone/whats_hot_" + listener.
                adapter.sectionName +
                "_viewmore/" + listener.item.getLabel() + "/" +
                listener.item.getSubtitle());

        ((MioTVGOPhone) listener.adapter.context)
                .switchFragment(new FragSVODDetailPhone(
                                item2,
                                AnalyticsUtils.catchUpPage,
                                FirebaseEventBundles.EventNameParts.whatshotPrefix +
                                        listener.adapter.sectionName + FirebaseEventBundles.EventNameParts.viewMoreSuffix
                        ),
                        FragSVODDetailPhone.class.getSimpleName()
                );

        String v2 = listener.item.getSubtitle() == null ? "" : listener.item.getSubtitle();
        listener.adapter.logFirebaseEvent(listener.adapter.sectionName, v2);
    }
}
