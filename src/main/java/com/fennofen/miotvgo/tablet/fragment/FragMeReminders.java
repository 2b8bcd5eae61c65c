/*
 * Lists the user's reminders from the local database in a swipeable grid and deletes stale rows as
 * it goes. buildView reads Reminder5VO and WCReminderVO rows and computes each one's offset in
 * whole minutes through DateTimeHelper. Rows with a positive offset are wrapped in ReminderItem
 * objects and collected in the static reminders list that the adapter displays. The rest are
 * deleted through MioTVGO in the same pass. Swiping an item reveals a red Delete action that
 * cancels the underlying reminder, removes it from the list and binds a fresh adapter.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.adapter.ReminderListAdapter;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.ReminderItem;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenuCreator;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenu;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenuGridView;
import com.fennofen.miotvgo.phone.view.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragMeReminders extends CustomFragment{

    private Context		    context;
    private ReminderListAdapter adapter;
    private SwipeMenuGridView remindersList;
    /**
     * Public and static, so it outlives this instance; buildView replaces it with a new list on
     * every view build, and menu clicks index into it by grid position.
     */
    public static List<ReminderItem> reminders ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreate runs before onCreateView, so buildView and the delete
        // handler can pass it to ReminderListAdapter.
        context = getActivity();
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

    @Override
    public void onResume() {
        super.onResume();

        // GA Tracking
        FirebaseTracker.getInstance().logScreen(getActivity(), "me_myreminders", FragMeReminders.class.getSimpleName());
    }

    private View buildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_me_reminders, container, false);
        remindersList = (SwipeMenuGridView) rootView.findViewById(R.id.reminders_list);
        RelativeLayout lLayoutNoLogin = (RelativeLayout) rootView.findViewById(R.id.no_login);
        reminders = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getDatabase(getActivity());
        List<Reminder5VO> reminder5VOs = DatabaseHelper.getReminder5List(db);
        List<WCReminderVO> wcReminderVOs = DatabaseHelper.getWcReminders(db);
        // Both lists are read before this handle is closed; the deletions below go through MioTVGO
        // rather than this handle.
        db.close();
        DateTimeHelper dtHelper = new DateTimeHelper();

        // keep only reminders that are still in the future, drop the expired ones
        for(int i=0;i<reminder5VOs.size();i++){
            // The millisecond offset is divided by 60000 with integer division, so 59,999 ms
            // becomes 0 and takes the deleting branch; only an offset of at least 60,000 ms keeps
            // the reminder.
            long offsetMinutes =  dtHelper.getServerOffsetMillis(reminder5VOs.get(i).getStartTime())/60000 ;
            if(	offsetMinutes>0){
                ReminderItem reminderItem = new ReminderItem();
                reminderItem.bindReminder5(reminder5VOs.get(i));
                reminders.add(reminderItem);
            }else{
                MioTVGO.deleteReminder(reminder5VOs.get(i).getId());
            }
        }

        for(int i=0;i<wcReminderVOs.size();i++){
            // WCReminderVO rows follow the same one-minute rule but use the London offset of their
            // reminder time, and rows that fail it are deleted by match id.
            long offsetMinutes =  dtHelper.getLondonOffsetMillis(wcReminderVOs.get(i).getReminderTime())/60000 ;
            if(	offsetMinutes>0){
                ReminderItem reminderItem = new ReminderItem();
                reminderItem.bindWcReminder(wcReminderVOs.get(i));
                reminders.add(reminderItem);
            }else{
                MioTVGO.deleteWorldCupReminder(wcReminderVOs.get(i).getMatchId());
            }
        }

        // The no_login layout is the placeholder made visible when no reminder survives the
        // filtering.
        if(reminders.size()==0){
            lLayoutNoLogin.setVisibility(View.VISIBLE);
        }

        adapter = new ReminderListAdapter(context, reminders);
        remindersList.setAdapter(adapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {				
                // The menu holds a single item, so a click on it arrives with index 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0,
                        0)));
                // set item width
                deleteItem.setWidth(dpToPx(90));
                // set item title
                deleteItem.setTitle("Delete");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color					
                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };

        remindersList.setMenuCreator(creator);

        remindersList.setOnMenuItemClickListener(new SwipeMenuGridView.OnMenuItemClickListener(){

            @Override
            public void onMenuItemClick(int PlayPosition, SwipeMenu menu, int index) {
                // Index 0 falls through to case 1, so either menu index runs the delete branch.
                switch (index) {
                case 0:					
                case 1:
                    // delete					
                    ReminderItem reminder = reminders.get(PlayPosition);
                    // An item with a null source is left in the list and nothing is cancelled.
                    if(reminder.getSource()!=null){
                        Object obj = reminder.getSource();
                        if(obj instanceof Reminder5VO){
                            MioTVUtils.cancelReminder(
                                    (Reminder5VO)obj);	
                        } else if(obj instanceof WCReminderVO){
                            // cancelWorldCupReminder takes a FixtureVO, so a new one is built
                            // carrying only the match id converted to a string.
                            FixtureVO fixtureVO = new FixtureVO();
                            fixtureVO.setMatchId(Integer.toString(((WCReminderVO)obj).getMatchId()));
                            MioTVUtils.cancelWorldCupReminder(fixtureVO);                                                    
                        }
                        // Removing by position shifts later items down by one, and a new adapter
                        // is set so the grid redraws from the shortened list.
                        reminders.remove(PlayPosition);
                        adapter = new ReminderListAdapter(context, reminders);
                        remindersList.setAdapter(adapter);																						
                        break;
                    }
                }
            }				
        });		

        // set SwipeListener
        remindersList.setOnSwipeListener(new SwipeMenuGridView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {		

            }
        });
        return rootView;
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen; at a density of
     * 2.0, 90 dp gives 180 px, with any fraction dropped by the int cast.
     */
    private int dpToPx(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
        return px;
    }
}
