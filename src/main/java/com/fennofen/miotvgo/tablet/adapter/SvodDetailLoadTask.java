/*
 * Fetches SVOD group info for the clicked item in the background and opens the on-demand detail
 * page with it. onPreExecute shows a progress dialog and doInBackground requests the info by item
 * id. onPostExecute dismisses the dialog, then either shows an error toast when parsing yields
 * null or tags the parsed item, records analytics and navigates. All adapter and item state is
 * reached through the SvodClickListener passed in.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

class SvodDetailLoadTask extends AsyncTask<Void, Void, String> {
     final SvodClickListener handler;

     SvodDetailLoadTask(SvodClickListener handler) {
          this.handler = handler;
     }

     @Override
     protected String doInBackground(Void ... params) {
          return RemoteApi.getSvodGroupInfo(this.handler.item.getItemId());
     }

     @Override
     protected void onPostExecute(String response) {
          super.onPostExecute(response);
          MioTVUtils.dismissProgressDialog();
          SVODHotItem svodHotItem = ResponseParser.parseSvodItem(response);
          if(svodHotItem == null) {
               Toast.makeText(this.handler.adapter.context, this.handler.adapter.context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
          } else {
               // The item's iconUrl is stored in the detail object's endTime field;
               // SubPageAdapter.openDetail fills the same field from the thumbnail instead.
               svodHotItem.setEndTime(this.handler.item.getIconUrl());
               // Example: pageSource "On Demand", label "Drama" and subtitle "Pilot" give
               // /androidtablet/whats_hot_On Demand_viewmore/Drama/Pilot, because pageSource is
               // used here without normalizing.
               MioTVUtils.trackScreen("/androidtablet/whats_hot_" + this.handler.adapter.pageSource + "_viewmore" + "/" + this.handler.item.getLabel() + "/" + this.handler.item.getSubtitle());
               Logger.debug("EVENT TRACK: /androidtablet/whats_hot_" + this.handler.adapter.pageSource + "_viewmore");
               FragOnDemandDetail.analyticsPage = AnalyticsUtils.whatsHotMore;
               FragOnDemandDetail.trackerPrefix = FirebaseEventBundles.EventNameParts.whatshotPrefix + this.handler.adapter.pageSource + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
               this.handler.adapter.logFirebaseEvent(this.handler.adapter.pageSource, this.handler.item.getSubtitle() != null?this.handler.item.getSubtitle():"");
               MioTVGO.navigateTo(25, svodHotItem);
          }

     }

     @Override
     protected void onPreExecute() {
          super.onPreExecute();
          MioTVUtils.showProgressDialog(this.handler.adapter.context, "");
     }
}
