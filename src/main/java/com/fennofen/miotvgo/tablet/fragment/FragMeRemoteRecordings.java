/*
 * Shows the user's remote recordings in three lists fed from one shared recordGroups field: group
 * 0 in the scheduled list, group 2 in the recording list and group 1 in the recorded list.
 * buildView wires the views and a secure MiotvApiService. loadRecordings then fetches the groups
 * through RemoteServiceClient, but only when AppConfig.isLiveStreamActive and
 * AppConfig.isVodPlaying are both set; otherwise it shows the empty state. The Edit button's
 * label, Edit or Done, serves as the edit-mode flag, and in Done mode tapping a scheduled item
 * asks for confirmation and cancels it in a background task. That task refetches the groups and
 * swaps them into recordGroups, and the adapters pick them up because they read that field on
 * every call.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragMeRemoteRecordings extends CustomFragment {
    /**
     * Its text doubles as the edit-mode state checked by the scheduled list's click listener.
     */
    private Button		editButton;
    private LinearLayout	content;
    private RelativeLayout	noRecordings ;

    private Context context;
    private ListView		scheduledList;
    private ListView		recordingList;
    private ListView		recordedList;
    private ProgressBar		progressBar;
    private MiotvApiService	recordService;

    /**
     * Starts empty so adapter counts are 0 before data arrives; once loaded it is expected to hold
     * three inner lists, addressed by RecordingAdapter.groupIndex.
     */
    private List<List<RecordItem>> recordGroups = new ArrayList<List<RecordItem>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // GA Tracking
        FirebaseTracker.getInstance().logScreen(getActivity(), "me_remoterecordings", FragMeRemoteRecordings.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = buildView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onInit() {

    }

    private View buildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_me_remote_recordings, container, false);

        // Initialize our UI 
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbRecord);
        scheduledList = (ListView) rootView.findViewById(R.id.list_scheduled);
        recordingList = (ListView) rootView.findViewById(R.id.list_recording);
        recordedList = (ListView) rootView.findViewById(R.id.list_recorded);
        content = (LinearLayout) rootView.findViewById(R.id.content);
        editButton = (Button) rootView.findViewById(R.id.btn_edit);
        noRecordings = (RelativeLayout) rootView.findViewById(R.id.no_recordings);

        // Initialize RecordService
        recordService = ApiClient.createSecureService(
                context, AppConfig.apiPathUrl, MiotvApiService.class);

        // The bar stays hidden until loadRecordings starts a request.
        progressBar.setVisibility(View.GONE);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact text Edit switches to Done; any other label, including Done,
                // switches to Edit.
                String label = editButton.getText().equals("Edit") ? "Done" : "Edit";
                editButton.setText(label);
            }
        });

        loadRecordings();

        return rootView;
    }

    private void loadRecordings() {
        // Both flags must be true for a request to be made; otherwise the empty-state layout is
        // shown without contacting the server.
        if (AppConfig.isLiveStreamActive && AppConfig.isVodPlaying) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // The request body is built from credentials stored in ApiClient and sent with the
            // recordings call.
            String requestBody = ApiClient.getInstance().buildStoredCredentialsBody();
            RemoteServiceClient.getInstance().getRecordings(context, recordService, requestBody,
                    new ResultCallback<List<List<RecordItem>>, Throwable>() {
                @Override
                public void onFailure(Throwable error) {
                    error.printStackTrace();

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(List<List<RecordItem>> response) {
                    // A null response only hides the progress bar and leaves the lists and the
                    // empty state untouched.
                    if (response == null) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        return;
                    }

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    recordGroups = response;

                    // A non-empty response must contain at least three groups; group sizes 2, 0
                    // and 3 give a total of 5 and show the lists, while 0, 0 and 0 show the empty
                    // state.
                    int size = recordGroups.isEmpty() ? 0
                            : recordGroups.get(0).size() +  recordGroups.get(1).size() + recordGroups.get(2).size();

                    if (size==0) {
                        noRecordings.setVisibility(View.VISIBLE);
                    } else {
                        editButton.setVisibility(View.VISIBLE);
                        RecordingAdapter adapter0 = new RecordingAdapter(0);
                        RecordingAdapter adapter1 = new RecordingAdapter(1);
                        RecordingAdapter adapter2 = new RecordingAdapter(2);

                        // Adapters are not bound in list order: the recording list gets group 2
                        // and the recorded list gets group 1.
                        scheduledList.setAdapter(adapter0);
                        recordingList.setAdapter(adapter2);
                        recordedList.setAdapter(adapter1);

                        content.setVisibility(View.VISIBLE);

                        // Only the scheduled list gets a click listener, so cancelling applies to
                        // group 0 items alone.
                        scheduledList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent, View view, final int position, long id) {
                                // Taps act only while the button reads Done; in Edit mode they are
                                // ignored.
                                if (editButton.getText().equals("Done")) {
                                    final RecordItem recordItem = recordGroups.get(0).get(position);
                                    confirmCancel(recordItem);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            noRecordings.setVisibility(View.VISIBLE);
        }
    }

    // Confirm then Cancel
    private void confirmCancel(final RecordItem recordItem) {
        // The background task is created inside the listener handed to showConfirmDialog, so no
        // cancel request is sent until that listener runs.
        MioTVUtils.showConfirmDialog(
                context, "Are you sure you want to cancel this scheduled program?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AsyncTask<RecordItem, String, String>() {
                            // Filled on the background thread and read in onPostExecute, so
                            // recordGroups itself is replaced only on the UI thread.
                            private List<List<RecordItem>> refreshedGroups;

                            @Override
                            protected void onPreExecute() {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            protected String doInBackground(
                                    RecordItem... params) {
                                // A null item returns null, which onPostExecute reports with the
                                // failure toast.
                                if (params[0] == null) {
                                    return null;
                                }

                                // The cancel request is keyed by the item's definition id.
                                String resultStr = RemoteApi.cancelScheduledRecording(
                                        params[0].getDefinitionId());

                                // The list is refetched only after a non-empty cancel reply, and
                                // the parsed groups are applied to recordGroups on the UI thread.
                                if (resultStr != null && !resultStr.trim().equals("")) {
                                    String result = RemoteApi.getScheduledRecordings();
                                    refreshedGroups = ResponseParser.parseRecordingsResponse(context, result);
                                }

                                return resultStr;
                            }

                            @Override
                            protected void onPostExecute(final String result) {
                                // Stops early if the fragment has been detached while the task
                                // ran, so no views are touched afterwards.
                                if (getActivity() == null) {
                                    return;
                                }

                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                // Stays null when the cancel reply was blank, and in that case the
                                // current groups and adapters are kept.
                                if (refreshedGroups != null) {
                                    recordGroups = refreshedGroups;
                                    ((BaseAdapter) scheduledList.getAdapter()).notifyDataSetChanged();
                                    ((BaseAdapter) recordingList.getAdapter()).notifyDataSetChanged();
                                    ((BaseAdapter) recordedList.getAdapter()).notifyDataSetChanged();
                                }

                                // The reply is read as an object whose item array holds, in its
                                // first entry, StatusCode and StatusDesc; the description is shown
                                // whatever the code is.
                                if (result != null && !result.trim().equals("")) {
                                    try {
                                        JSONObject root = new JSONObject(result);
                                        JSONArray items = root.getJSONArray("item");
                                        JSONObject item = items.getJSONObject(0);
                                        String statusCode = item.getString("StatusCode");
                                        String statusDesc = item.getString("StatusDesc");

                                        MioTVUtils.showNonSubscribedMessage(context, statusDesc);

                                        // Status 1 rebinds the scheduled list to a fresh group 0
                                        // adapter; other codes keep the adapters as refreshed
                                        // above.
                                        if (Integer.valueOf(statusCode) == 1) {
                                            RecordingAdapter adapter = new RecordingAdapter(0);
                                            scheduledList.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        // A reply without the expected keys is only logged, after
                                        // any refreshed groups have already been applied.
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, "Cancel recordings fail.", Toast.LENGTH_LONG).show();
                                }
                            }

                        }.execute(recordItem);
                    }
                });
    }

    /**
     * Renders the inner list of recordGroups selected by groupIndex; every method reads the field
     * at call time, so swapping recordGroups and calling notifyDataSetChanged is enough to show
     * new data.
     */
    class RecordingAdapter extends BaseAdapter {
        public int groupIndex = 0;

        public RecordingAdapter(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public RecordItem getItem(int position) {
            return recordGroups.get(groupIndex).get(position);
        }

        @Override
        public int getCount() {
            // Covers the empty starting state; getItem and getView have no such check and expect a
            // loaded group.
            if (recordGroups.isEmpty()) {
                return 0;
            }

            return recordGroups.get(groupIndex).size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to click listeners carries no meaning here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A row is inflated only when no recycled view is offered, and its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                // The context is cast to Activity to reach its inflater, so this requires the
                // fragment to have been created by an activity.
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.frag_me_remote_recordings_item, parent, false);

                holder = new ViewHolder();
                holder.channelIcon = (ImageView) convertView.findViewById(R.id.channel_icon);
                holder.titleText = (TextView) convertView.findViewById(R.id.recording_title);
                holder.timeText = (TextView) convertView.findViewById(R.id.recording_time);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.imageType);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DateTimeHelper dateTimeHelper = new DateTimeHelper();

            holder.titleText.setText(recordGroups.get(groupIndex).get(position).getProgramName());

            String startTimeStr = recordGroups.get(groupIndex).get(position).getStartTime();

            if (!TextUtils.isEmpty(startTimeStr)) {
                try {
                    // The label is the relative day label, a comma separator and the am/pm time
                    // parsed from the same string; if parsing fails, the raw start string is shown
                    // instead.
                    String label = dateTimeHelper.getRelativeDayLabelDmy(startTimeStr) + " , "
                            + AppConfig.timeAmPmFormat.format(AppConfig.millisDateFormat.parse(startTimeStr));

                    startTimeStr = label;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            holder.timeText.setText(startTimeStr);

            String imgUrl = recordGroups.get(groupIndex).get(position).getChannelIcon();
            MioTVUtils.loadImage(context, holder.channelIcon, imgUrl);

            // Program is checked first, so a type containing both Program and Series gets the b6
            // icon; a type containing none of the three words leaves the icon view as it was.
            if (recordGroups.get(groupIndex).get(position).getType().contains("Program")) {
                holder.typeIcon.setBackgroundResource(R.drawable.b6_recordbtn);
                holder.typeIcon.setVisibility(View.VISIBLE);
            } else if (recordGroups.get(groupIndex).get(position).getType().contains("Series")
                    || recordGroups.get(groupIndex).get(position).getType().contains("Episode")) {
                holder.typeIcon.setBackgroundResource(R.drawable.b5_recordbtn);
                holder.typeIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Holds a row's four child views so that recycled rows skip repeated findViewById lookups.
     */
    static final class ViewHolder {
        private ImageView channelIcon;
        private TextView titleText;
        private TextView timeText;
        private ImageView typeIcon;
    }
}
