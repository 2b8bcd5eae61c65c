/*
 * Lists the user's pending reminders, read from two local database queries, in a swipe-to-delete
 * list. onCreateView reads both reminder kinds and closes the database. It keeps reminders still
 * in the future as ReminderItem rows in the static reminderItems list and deletes the rest through
 * MioTVGOPhone. That one list backs ReminderListAdapter and is what the swipe-menu click handler
 * indexes and shrinks, so row positions in the view and in the list stay aligned. Swiping a row
 * exposes a Delete item that cancels the underlying reminder through MioTVUtils and drops the row.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.adapter.ReminderListAdapter;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenu;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenuCreator;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenuItem;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenuListView;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.ReminderItem;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParserError")
public class MyRemindersFragment extends Fragment {
    View contentView;
    private SwipeMenuListView deleteListView;
    private ReminderListAdapter reminderAdapter;

    /**
     * Static, so it is shared by every instance and reassigned on each onCreateView; the adapter
     * and the menu click handler both index into it by row position.
     */
    public static List<ReminderItem> reminderItems;
    /**
     * Never assigned in this class; if it is set before the view is created it is handed to the
     * list view, otherwise the list gets none.
     */
    SwipeMenuListView.OnActionListener actionListener;


    /**
     * Converts density-independent pixels to screen pixels with the current display metrics,
     * dropping the fraction; for example 90 at density 2.0 gives 180, and at 1.5 gives 135.
     */
    private int dpToPx(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return (int) px;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MioTVGOPhone.isReady = true;
        contentView = inflater.inflate(R.layout.frag_me_delete_phone, container, false);
        RelativeLayout noReminderLayout = (RelativeLayout) contentView.findViewById(R.id.no_login);
        // Rebuilt from the database every time the view is created, so the rows always reflect the
        // stored reminders rather than an earlier list.
        reminderItems = new ArrayList<ReminderItem>();
        SQLiteDatabase db = DatabaseHelper.getDatabase(getActivity());
        List<Reminder5VO> reminder5List = DatabaseHelper.getReminder5List(db);
        List<WCReminderVO> wcReminderList = DatabaseHelper.getWcReminders(db);
        // Closed right after both reads; the deletes below go through MioTVGOPhone, not through
        // this handle.
        db.close();
        ReminderItem item;
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        long timeDiff;
        // Keep reminders that are still ahead; expired ones are removed
        for (int i = 0; i < reminder5List.size(); i++) {
            // Integer division turns the offset into whole minutes, so a reminder 59,999 ms ahead
            // yields 0 and is deleted as expired, while one 120,000 ms ahead yields 2 and is kept.
            timeDiff = dateTimeHelper.getServerOffsetMillis(reminder5List.get(i).getStartTime()) / 60000;
            if (timeDiff > 0) {
                item = new ReminderItem();
                item.bindReminder5(reminder5List.get(i));
                reminderItems.add(item);
            } else {
                MioTVGOPhone.deleteReminderById(reminder5List.get(i).getId());
            }
        }

        for (int i = 0; i < wcReminderList.size(); i++) {
            // The same whole-minute rule applies to the second kind, using the value
            // getLondonOffsetMillis returns for the reminder's getChannel().
            timeDiff = dateTimeHelper.getLondonOffsetMillis(wcReminderList.get(i).getChannel()) / 60000;
            if (timeDiff > 0) {
                item = new ReminderItem();
                item.bindWcReminder(wcReminderList.get(i));
                reminderItems.add(item);
            } else {
                MioTVGOPhone.deleteWorldCupReminder(wcReminderList.get(i).getMatchId());
            }
        }

        // Rows come in load order, first-kind reminders before second-kind ones. The no_login
        // layout is only ever made visible here, so deleting the last row through the menu does
        // not bring it up.
        if (reminderItems.size() == 0) {
            noReminderLayout.setVisibility(View.VISIBLE);
        }

        reminderAdapter = new ReminderListAdapter(getActivity(), reminderItems);

        deleteListView = (SwipeMenuListView) contentView.findViewById(R.id.deleteListView);

        if (actionListener != null) {
            deleteListView.setOnActionListener(actionListener);
        }

        deleteListView.setAdapter(reminderAdapter);


        // Called by the list view to build each row's menu; this creator adds a single delete
        // item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
                // set item width
                deleteItem.setWidth(dpToPx(90));
                // set item title
                deleteItem.setTitle("Delete");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        deleteListView.setMenuCreator(creator);

        deleteListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Indexes 0 and 1 share the same delete path.
                        switch (index) {
                            case 0:
                            case 1:
                                // position indexes reminderItems directly, which matches the
                                // displayed row because the adapter was built on this same list.
                                ReminderItem item = reminderItems.get(position);
                                if (item.getSource() != null) {
                                    Object vo = item.getSource();
                                    // A Reminder5VO is cancelled directly. A WCReminderVO is
                                    // cancelled through a new FixtureVO whose round name carries
                                    // getMinutesBefore() as decimal text, so 15 becomes "15". A
                                    // source of any other type is removed from the list without a
                                    // cancel call.
                                    if (vo instanceof Reminder5VO) {
                                        MioTVUtils.cancelReminder(((Reminder5VO) vo));
                                    } else if (vo instanceof WCReminderVO) {
                                        WCReminderVO wcVo = (WCReminderVO) vo;
                                        FixtureVO fixture = new FixtureVO();
                                        fixture.setRoundName(Integer.toString(wcVo.getMinutesBefore()));
                                        MioTVUtils.cancelWorldCupReminder(fixture);
                                    }
                                    // Removal and refresh happen only when the item has a source;
                                    // a row whose source is null stays in place.
                                    reminderItems.remove(position);
                                    reminderAdapter.notifyDataSetChanged();
                                }
                                break;
                        }

                    }


                });

        // Both swipe callbacks are empty, so swiping only opens or closes the menu.
        deleteListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {

            }

            @Override
            public void onSwipeEnd(int i) {

            }
        });

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseTracker.getInstance().logScreen(getActivity(), "me_myreminders", MyRemindersFragment.class.getSimpleName());
    }
}
