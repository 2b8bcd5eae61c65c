/*
 * Shows a screen whose bottom button opens a feedback prompt, picking one of two prompt kinds by
 * whether an hour has passed since the time stored under last_report_time in the MioTVGOPref
 * preferences. The click handler resets the shared canReport flag, parses the stored time, and
 * shows the chosen dialog. onResume logs the screen view to FirebaseTracker.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MeFeedbackFragment extends Fragment {

    /**
     * Held as a field because the anonymous click listener cannot assign a local of onCreateView;
     * its value only matters within a single click.
     */
    boolean canReport = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout content = (RelativeLayout) inflater.inflate(R.layout.frag_me_my_set_top_box_phone, container, false);
        content.setPadding(10, 10, 10, 10);
        // Captured by the listener, so each click reads the current stored value rather than the
        // one present when the view was built.
        final SharedPreferences prefs = getActivity().getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
        Button rebootButton = (Button) content.findViewById(R.id.btn_bottom);
        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset first so that a block from an earlier click does not carry over once the
                // hour has passed.
                canReport = true;

                // A new report is only allowed one hour after the last one
                String value = prefs.getString("last_report_time", "");
                if (!TextUtils.isEmpty(value)) {
                    Calendar reportTime = Calendar.getInstance();

                    try {
                        reportTime.setTime(AppConfig.dateTimeFormat.parse(value));
                        // For example, a stored 10:15 gives 11:15: a click at 10:50 is before that
                        // and blocks, while a click at 11:20 is allowed.
                        reportTime.add(Calendar.HOUR, 1);
                        Date nextReportTimeDate = reportTime.getTime();

                        if (new Date().before(nextReportTimeDate)) {
                            canReport = false;
                        }

                    } catch (ParseException e) {
                        // An unparseable stored time leaves canReport true, so the report is
                        // allowed.
                        e.printStackTrace();
                    }
                }

                // A missing or empty stored time also leaves canReport true; prompt kind 41 is
                // shown when allowed and 42 when blocked.
                PromptDialogView promptDialog = canReport
                        ? new PromptDialogView(getActivity(), 41)
                        : new PromptDialogView(getActivity(), 42);
                promptDialog.show2();


            }
        });

        return content;
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseTracker.getInstance().logScreen(getActivity(), "me_feedback", MeFeedbackFragment.class.getSimpleName());
    }
}
