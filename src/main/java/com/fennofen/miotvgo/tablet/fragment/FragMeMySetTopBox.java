/*
 * Shows a set-top-box page whose bottom button opens a prompt dialog chosen by how recently the
 * last report was made. On each click the button reads a formatted last report time from the
 * MioTVGOPref shared preferences and adds one hour to it. If the current time is still before that
 * cutoff, it sets the canReport field to false. canReport then selects one of two PromptDialog
 * codes. The class reads that preference but writes nothing to it, and each resume logs a screen
 * view named me_feedback.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.view.PromptDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class FragMeMySetTopBox extends CustomFragment {
    /**
     * Starts true; the click handler sets it false when the stored report time plus one hour is
     * still ahead of now, and its value then picks the dialog code.
     */
    boolean canReport = true;

    // ======================================================
    //  Fragment Lifecycle
    // ======================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.frag_me_my_set_top_box, container, false);
        rootView.setPadding(10, 10, 10, 10);

        // Fetched once per view build and captured by the listener, so every click rereads the
        // currently stored value.
        final SharedPreferences preferences = getActivity().getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
        Button btnSubmitImage = (Button) rootView.findViewById(R.id.btn_bottom);
        btnSubmitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strLastReportTime = preferences.getString("last_report_time", "");

                // An empty or missing value skips the time check and leaves canReport as it is.
                if (!TextUtils.isEmpty(strLastReportTime)) {
                    Calendar lastReportCal = Calendar.getInstance();

                    try {
                        Date lastReportTime = AppConfig.millisDateFormat.parse(strLastReportTime);
                        lastReportCal.setTime(lastReportTime);
                        // Example: a stored time of 10:00 gives a cutoff of 11:00, so a click at
                        // 10:30 sets canReport to false, while a click at 11:05 leaves it
                        // unchanged.
                        lastReportCal.add(Calendar.HOUR, 1);
                        Date afterLastReportTime = lastReportCal.getTime();

                        Date currentTime = new Date();
                        if (currentTime.before(afterLastReportTime)) {
                            canReport = false;
                        }
                    } catch (ParseException e) {
                        // A string that millisDateFormat cannot parse is only logged, so the
                        // dialog choice falls back to the current canReport value.
                        e.printStackTrace();
                    }
                }

                PromptDialog prompt;

                // Code 41 is used while canReport is true and code 42 otherwise.
                if (canReport) {
                    prompt = new PromptDialog(getActivity(), 41);
                } else {
                    prompt = new PromptDialog(getActivity(), 42);
                }

                prompt.show3();
            }
        });
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // GA Tracking
        FirebaseTracker.getInstance().logScreen(getActivity(), "me_feedback", FragMeMySetTopBox.class.getSimpleName());
    }
}
