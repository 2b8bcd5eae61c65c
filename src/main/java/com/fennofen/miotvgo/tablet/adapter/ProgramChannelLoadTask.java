/*
 * Loads one program's detail off the main thread and opens it in the player screen. onPreExecute
 * shows a progress dialog, and doInBackground fetches the raw detail by item id. onPostExecute
 * dismisses the dialog and parses the response as an EPG channel list. If the list has a channel
 * with at least one program, it reports the screen, navigates and logs a Firebase event; otherwise
 * nothing follows the dismissal.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.os.AsyncTask;

import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

class ProgramChannelLoadTask extends AsyncTask<Void, Void, String> {
     final ProgramClickListener handler;
     final SubPageItemsVO item;

     ProgramChannelLoadTask(ProgramClickListener handler, SubPageItemsVO item) {
          this.handler = handler;
          this.item = item;
     }

     @Override
     protected String doInBackground(Void ... params) {
          return RemoteApi.getProgramDetail(this.item.getItemId());
     }

     @Override
     protected void onPostExecute(String response) {
          super.onPostExecute(response);
          MioTVUtils.dismissProgressDialog();
          List<Channel> channelList = ResponseParser.parseEpgGuide2(response);
          if(channelList != null && channelList.size() > 0) {
               Channel channel = channelList.get(0);
               List<Program> programs = channel.getPrograms();
               if(programs != null && programs.size() > 0) {
                    // The imageUrl is trimmed, lower-cased and stripped of spaces.
                    // ProgramClickListener only starts this task when imageUrl equals "Program"
                    // ignoring case, so for item id 42 the path reads
                    // /androidtablet/whatshot/program/viewmore/42.
                    MioTVUtils.trackScreen("/androidtablet/whatshot/" + this.item.getImageUrl().trim().toLowerCase().replace(" ", "") + "/viewmore/" + this.item.getItemId());
                    Program program = programs.get(0);
                    // Only the first channel and its first program are used, and navigateTo
                    // receives them with target 15 in the list order context, channel, program.
                    List<Object> param = new ArrayList<>();
                    param.add(this.handler.adapter.context);
                    param.add(channel);
                    param.add(program);
                    MioTVGO.navigateTo(15, param);
                    this.handler.adapter.logFirebaseEvent(this.handler.adapter.pageSource, this.item.getSubtitle() != null?this.item.getSubtitle():"");
               }
          }

     }

     @Override
     protected void onPreExecute() {
          super.onPreExecute();
          MioTVUtils.showProgressDialog(this.handler.adapter.context, "");
     }
}
