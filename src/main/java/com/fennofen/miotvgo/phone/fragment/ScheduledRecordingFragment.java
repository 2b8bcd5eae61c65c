/*
 * Shows the user's remote recordings as an expandable list of three groups titled Scheduled,
 * Recorded and Recording, and lets the user cancel scheduled ones. onCreate builds a progress
 * dialog. onCreateView fetches the groups through RemoteServiceClient when
 * AppConfig.isLiveStreamActive is set, and otherwise shows the empty layout straight away. On
 * success the groupedRecords field is stored, and the adapter and three listeners are attached;
 * all of them read that field rather than the list passed to their constructors. In edit mode, a
 * tap on a child of the first group asks for confirmation. An AsyncTask then cancels the recording
 * on the server, refreshes AppConfig.recordItemGroups, and removes the row when the server reports
 * status 1.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledRecordingFragment extends Fragment {
    /**
     * Set in onCreateView and used by the adapter as the context for loading channel icons.
     */
    public Activity hostActivity;
    private ExpandableListView recordingListView;
    private Button editButton;
    private ScheduledRecordingAdapter recordAdapter;

    /**
     * Outer list indexed by group position, titled by getGroupView; it is replaced on each
     * successful load and shrunk in place after a successful cancel.
     */
    private List<List<RecordItem>> groupedRecords;
    /**
     * Created in onCreate, before any view exists; shared by the initial load and by every cancel
     * task.
     */
    Dialog loadingDialog;

    /**
     * Toggled by the edit button; only while it is true do taps on children of group 0 offer
     * cancellation.
     */
    private boolean editMode = false;
    private MiotvApiService recordingStore;
    private RelativeLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = MioTVUtils.createProgressDialog(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MioTVGOPhone.isReady = true;
        hostActivity = getActivity();

        View view = inflater.inflate(R.layout.frag_me_scheduled_recording_phone, container, false);
        view.setPadding(10, 10, 10, 10);

        recordingListView = (ExpandableListView) view.findViewById(R.id.me_scheduled_recording_expandableListView);


        editButton = (Button) view.findViewById(R.id.btn_edit);

        // The service passed to getRecordings when the list is loaded.
        recordingStore = ApiClient.createSecureService(getActivity(), AppConfig.apiPathUrl, MiotvApiService.class);

        // Stays hidden until a load returns at least one record in any of the three groups.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editMode = !editMode;
                // getChildCount counts rows currently laid out in the list view. With none,
                // editMode still flips to true but the label stays Edit. Entering edit mode opens
                // Scheduled and closes the other two groups.
                if (editMode && recordingListView.getChildCount() > 0) {
                    editButton.setText("Done");
                    recordingListView.expandGroup(0);
                    recordingListView.collapseGroup(1);
                    recordingListView.collapseGroup(2);
                } else {
                    editButton.setText("Edit");
                }
            }
        });

        emptyLayout = (RelativeLayout) view.findViewById(R.id.no_recordings);

        // With live streaming inactive, no request is made and the list keeps no adapter.
        if (AppConfig.isLiveStreamActive) {
            loadRecordings();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void loadRecordings() {
        // Shown before the request; both callbacks dismiss it unless the fragment has been
        // detached.
        loadingDialog.show();

        String cred = ApiClient.getInstance().buildStoredCredentialsBody();

        RemoteServiceClient.getInstance().getRecordings(getActivity(), recordingStore, cred, new ResultCallback<List<List<RecordItem>>, Throwable>() {
            @Override
            public void onFailure(Throwable throwable) {
                // On failure the loading dialog is closed and the empty layout is shown.
                throwable.printStackTrace();
                // getActivity() returns null once the fragment is detached; returning there leaves
                // the dialog and views untouched.
                if (getActivity() == null)
                    return;
                loadingDialog.dismiss();
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<List<RecordItem>> result) {
                if (getActivity() == null)
                    return;

                groupedRecords = result;

                // A null result attaches no adapter and falls through to the empty layout below.
                if (groupedRecords != null) {
                    recordAdapter = new ScheduledRecordingAdapter(getActivity(), groupedRecords);
                    recordingListView.setAdapter(recordAdapter);
                    recordingListView.setOnGroupClickListener(new EmptyGroupClickListener(groupedRecords));
                    recordingListView.setOnGroupExpandListener(new ExclusiveGroupExpandListener(groupedRecords, recordingListView));
                    recordingListView.setOnChildClickListener(new RecordCancelListener());
                }

                loadingDialog.dismiss();

                // Reading groups 0 to 2 assumes the three groups the parser returns.
                if (groupedRecords == null || groupedRecords.isEmpty() || (groupedRecords.get(0).size() + groupedRecords.get(1).size() + groupedRecords.get(2).size()) == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // For example, group sizes 0, 2 and 0 sum to 2, so the edit button appears;
                    // with 0, 0 and 0 the empty layout shows instead.
                    editButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Ignores its data argument and reads groupedRecords on every call, so a removal from that
     * list shows after notifyDataSetChanged.
     */
    class ScheduledRecordingAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        public ScheduledRecordingAdapter(Activity activity, List<List<RecordItem>> data) {
            inflater = LayoutInflater.from(activity);
        }

        public List<RecordItem> getGroup(int groupPosition) {
            return groupedRecords.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groupedRecords.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds returns false, so rows are not tracked across
         * changes to the list.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view,
                                 ViewGroup parent) {
            ChildViewHolder childHolder;

            // New views get a holder stored as their tag; recycled views reuse it to skip the
            // findViewById lookups.
            if (view == null) {
                childHolder = new ChildViewHolder();
                view = inflater.inflate(R.layout.frag_me_scheduled_recording_item_phone, null);

                childHolder.thumbView = (ImageView) view.findViewById(R.id.frag_me_scheduled_recording_imageView);
                childHolder.titleView = (TextView) view.findViewById(R.id.frag_me_scheduled_recording_textview_title);

                childHolder.typeView = (TextView) view.findViewById(R.id.frag_me_scheduled_recording_textview_type);
                childHolder.timeView = (TextView) view.findViewById(R.id.frag_me_scheduled_recording_textview_time);
                childHolder.typeIconView = (ImageView) view.findViewById(R.id.frag_me_scheduled_type_imageView);

                view.setTag(childHolder);

            } else {
                childHolder = (ChildViewHolder) view.getTag();
            }

            final RecordItem item = groupedRecords.get(groupPosition).get(childPosition);

            MioTVUtils.loadImage(hostActivity, childHolder.thumbView, item.getChannelIcon());
            // The type text decides the icon: text containing Program gets one drawable, and text
            // containing Series or Episode gets the other. Any other type sets nothing, so the
            // icon keeps whatever a recycled view last had, or the layout default for a fresh one.
            if (item.getType().contains("Program")) {
                childHolder.typeIconView.setBackgroundResource(R.drawable.b6_recordbtn);
                childHolder.typeIconView.setVisibility(View.VISIBLE);
            } else if (item.getType().contains("Series") || item.getType().contains("Episode")) {
                childHolder.typeIconView.setBackgroundResource(R.drawable.b5_recordbtn);
                childHolder.typeIconView.setVisibility(View.VISIBLE);
            }
            childHolder.titleView.setText(item.getProgramName());
            childHolder.typeView.setText(item.getType() + " " + item.getState());

            DateTimeHelper dateTimeHelper = new DateTimeHelper();

            String dateStr = item.getStartTime();
            // A null or empty start time is written to the time view unchanged.
            if (dateStr == null || "".equals(dateStr)) {

            } else {
                try {
                    // If parsing fails, the unconverted string is passed on to the label helpers
                    // below.
                    dateStr = dateTimeHelper.convertUsToStandard(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String dayLabel = dateTimeHelper.getRelativeDayLabel(dateStr);
                String time = dateTimeHelper.formatTime12h(dateStr);
                dateStr = dayLabel + " , " + time;
            }
            childHolder.timeView.setText(dateStr);

            return view;
        }

        public int getChildrenCount(int groupPosition) {
            return groupedRecords.get(groupPosition).size();
        }

        public int getGroupCount() {
            return groupedRecords.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            GroupViewHolder groupHolder;

            if (view == null) {
                groupHolder = new GroupViewHolder();
                view = inflater.inflate(R.layout.frag_me_scheduled_recording_group_item_phone, null);

                groupHolder.titleView = (TextView) view
                        .findViewById(R.id.frag_me_scheduled_recording_ex_title);
                groupHolder.arrowView = (ImageView) view
                        .findViewById(R.id.frag_me_scheduled_recording_ex_imageView);

                view.setTag(groupHolder);

            } else {
                groupHolder = (GroupViewHolder) view.getTag();
            }

            // Titles follow position: 0 is Scheduled, 1 is Recorded, and every higher position is
            // Recording.
            groupHolder.titleView.setText(groupPosition == 0 ? "Scheduled" : (groupPosition == 1 ? "Recorded" : "Recording"));
            groupHolder.arrowView.setBackgroundResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
            return view;
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        class ChildViewHolder {
            ImageView thumbView;
            TextView titleView;
            TextView typeView;
            TextView timeView;
            ImageView typeIconView;
        }

        class GroupViewHolder {
            TextView titleView;
            ImageView arrowView;
        }

    }

    class EmptyGroupClickListener implements ExpandableListView.OnGroupClickListener {
        public EmptyGroupClickListener(List<List<RecordItem>> groupedRecords) {
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes the click, so an empty group never expands; false lets the
            // default toggle run.
            if (groupedRecords.get(groupPosition).isEmpty()) {
                return true;
            } else {
                return false;
            }
        }
    }

    class RecordCancelListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(final ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
            // Only children of group 0 can be cancelled, and only in edit mode; every other tap
            // gets default handling.
            if (!(groupPosition == 0 && editMode)) {
                return false;
            }

            //Operation: Scheduled Recordings
            final RecordItem item = recordAdapter.getGroup(groupPosition).get(childPosition);
            // The cancel task starts only from the confirm dialog's listener, so declining does
            // nothing.
            MioTVUtils.showConfirmDialog(parent.getContext(), "Are you sure you want to cancel this scheduled program?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //call the asynchronous task
                    AsyncTask<RecordItem, String, String> dataFetcherTask = new AsyncTask<RecordItem, String, String>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            loadingDialog.show();
                        }

                        @Override
                        protected String doInBackground(RecordItem... params) {
                            // A null item produces a null result, which onPostExecute skips.
                            if (params[0] == null)
                                return null;

                            // Runs on the background thread, so neither this call nor the reload
                            // blocks the UI.
                            final String result = RemoteApi.cancelScheduledRecording(params[0].getDefinitionId());
                            // A non-blank result clears AppConfig.recordItemGroups and refills it
                            // from a fresh fetch. This fragment's groupedRecords is not replaced;
                            // it is only edited in onPostExecute.
                            if (((result != null) && !(result.trim().equals("")))) {
                                //reload the recording groups since a recording has been canceled
                                AppConfig.recordItemGroups.clear();
                                String resultStr = RemoteApi.getScheduledRecordings();
                                AppConfig.recordItemGroups = ResponseParser.parseRecordingsResponse(parent.getContext(), resultStr);
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(final String result) {
                            if (getActivity() == null)
                                return;

                            // The loading dialog is dismissed whatever the result.
                            if ((result != null) && !(result.trim().equals(""))) {
                                //if the result is Successful, remove from list view
                                try {
                                    // Expects an object whose item array holds at least one entry
                                    // with StatusCode and StatusDesc. The description is shown to
                                    // the user whatever the code is.
                                    JSONArray resultArray = new JSONObject(result).getJSONArray("item");
                                    JSONObject statusObject = resultArray.getJSONObject(0);
                                    String status = statusObject.getString("StatusCode");
                                    String message = statusObject.getString("StatusDesc");
                                    MioTVUtils.showNonSubscribedMessage(parent.getContext(), message);
                                    if (Integer.valueOf(status) == 1) {
                                        // Uses the positions captured at tap time; a status of "1"
                                        // removes that row and redraws the list.
                                        groupedRecords.get(groupPosition).remove(childPosition);
                                        recordAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            loadingDialog.dismiss();
                        }
                    };
                    dataFetcherTask.execute(item);
                }
            });
            // Returns false whether or not a confirmation is shown, so the list view's default
            // child-click handling still runs.
            return false;

        }
    }

    class ExclusiveGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

        private ExpandableListView listView;

        public ExclusiveGroupExpandListener(List<List<RecordItem>> data, ExpandableListView listView) {
            this.listView = listView;
        }

        @Override
        public void onGroupExpand(int groupPosition) {
            // Collapses every other group, so at most one group is open at a time.
            for (int i = 0; i < groupedRecords.size(); i++) {
                if (groupPosition != i)
                    listView.collapseGroup(i);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs this screen to FirebaseTracker each time it resumes.
        FirebaseTracker.getInstance().logScreen(getActivity(), "me_remoterecordings", ScheduledRecordingFragment.class.getSimpleName());
    }
}
