/*
 * Fragment that shows a series' episodes in a RecyclerView, with a popup filter that splits
 * episodes into numbered ranges. newInstance stores the item and the current episode id as
 * arguments. onResume reads them back and calls setupEpisodeList, which builds the adapter, works
 * out the scroll position and group bounds, and wires the filter bar. Tapping a filter row calls
 * adapter.filterByPage, updates the label and closes the popup. onCreateView must have bound the
 * views before onResume runs.
 */
package com.fennofen.miotvgo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.EpisodeAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionPopup4;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.DividerItemDecoration;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class OtherEpisodes extends Fragment{

    RecyclerView recyclerView;
    EpisodeAdapter adapter;
    SVODHotItem hotItem;
    /**
     * Adapter position to scroll to after setup, counted from the end of the episode list.
     */
    int scrollPosition=0;
    TextView titleView,filterTextView;
    private int startGroup,endGroup;
    private TableLayout remindTable;
    private int itemId;
    private LinearLayout filterLayout;
    private QuickActionPopup4 quickActionPopup;
    private boolean episodesEnabled=false;
    private List<SVODEpisodeVO> episodeList=new ArrayList<>();

    public static OtherEpisodes newInstance(SVODHotItem hotItem, int itemID) {

        Bundle args = new Bundle();
        OtherEpisodes fragment = new OtherEpisodes();
        args.putSerializable("hotItems", hotItem);
        args.putInt("itemID", itemID);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds size+1 rows: row 0 shows all episodes and rows 1..size each map to one group. For
     * example, with startGroup 2 and a group size of 10, row 1 reads "EP 21 - 30" and selects
     * group 2. The table is cleared first so that reopening the popup does not duplicate rows.
     */
    private void populateFilterMenu(final int size,final TableLayout remindTable){

        remindTable.removeAllViews();

        for(int i=0;i<=size;i++) {

            LinearLayout trackLayout = new LinearLayout(getActivity());
            trackLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            trackLayout.setOrientation(LinearLayout.VERTICAL);
            trackLayout.setGravity(Gravity.CENTER);
            View view=new View(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(getActivity(),280),DisplayUtils.dpToPx(getActivity(),1)));
            // Only the last row's divider keeps no background colour, so no line is drawn under
            // the final entry.
            if(i!=size)view.setBackgroundColor(Color.parseColor("#ADAFB1"));

            final TypefaceTextView trackView = new TypefaceTextView(getActivity(),null);
            trackView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(getActivity(), 300), ViewGroup.LayoutParams.WRAP_CONTENT));
            trackView.setTextAppearance(getActivity(),R.style.QuickActionFilterItemStyle);

            trackView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
            trackView.setPadding(DisplayUtils.dpToPx(getActivity(), 40), DisplayUtils.dpToPx(getActivity(), 10), DisplayUtils.dpToPx(getActivity(), 40), DisplayUtils.dpToPx(getActivity(), 10));

            trackLayout.addView(trackView);
            trackLayout.addView(view);

            final int position=i;
            String text;

            if(i==0)text="All Episodes";
            else {

                int from=(startGroup+(position-1))*AppConfig.cacheDurationDays+1;
                int to=(startGroup+(position))*AppConfig.cacheDurationDays;
                text="EP "+from+" - "+to;
            }

            final String labelText=text;
            trackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 tells the adapter to drop the page filter and show every episode.
                    if(position==0)adapter.filterByPage(-1);

                    else adapter.filterByPage(startGroup+(position-1));
                    filterTextView.setText(labelText);
                    quickActionPopup.dismissAll();
                }
            });

            trackView.setText(text);
            trackView.setTag(i);



            remindTable.addView(trackLayout);

        }


    }

    /**
     * Returns the first index whose episode id equals itemId, or 0 if there is no match. itemId
     * must already be read from the arguments. Each call appends the episodes to episodeList
     * again.
     */
    public int findCurrentEpisodeIndex(SVODHotItem hotItem){
        episodeList.addAll(hotItem.getEpisodes());
        for(int i=0;i<episodeList.size();i++) {

            if(itemId==episodeList.get(i).getEpisodeId()){
                Logger.debug("recycler = postion ="+i);
                return i;
            }

        }
        return 0;
    }

    public void setupEpisodeList(){

        titleView.setText("EPISODE LISTS");
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        adapter=new EpisodeAdapter(getActivity(),hotItem,FragOnDemandDetail.analyticsPage,episodesEnabled,itemId);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getActivity(),
                0,
                1,
                getResources().getColor(R.color.gray)
        );

        recyclerView.addItemDecoration(dividerItemDecoration);

        // Mirrors the found index from the end. With 10 episodes and the current one at index 2,
        // this gives 7. An unmatched id gives the last position.
        scrollPosition=(hotItem.getEpisodes().size()-1-findCurrentEpisodeIndex(hotItem));
        List<SVODEpisodeVO> episodeVOList=hotItem.getEpisodes();
        if(!episodeVOList.isEmpty()) {
            // Group index is episode number divided by the group size; cacheDurationDays must not be
            // zero here. An empty list leaves both groups at 0, so the filter is hidden below.
            startGroup=episodeVOList.get(0).getEpisodeNumber()/AppConfig.cacheDurationDays;
            endGroup=episodeVOList.get(episodeVOList.size()-1).getEpisodeNumber()/AppConfig.cacheDurationDays;

            // An exact multiple would start an empty group past the last episode. For example,
            // with episodes 1 to 20 and a group size of 10, endGroup drops from 2 to 1, leaving
            // groups "EP 1 - 10" and "EP 11 - 20".
            if(episodeVOList.get(episodeVOList.size()-1).getEpisodeNumber()%AppConfig.cacheDurationDays==0)endGroup--;
        }

        // A single group needs no filter. endGroup becomes -1 only when the last episode number is
        // 0.
        if(startGroup==endGroup||endGroup==-1)filterLayout.setVisibility(View.GONE);

        else {

            final int episodeGroupSize=endGroup-startGroup+1;
            filterLayout.setVisibility(View.VISIBLE);
            filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup and its table are built once and reused. Later opens only
                    // repopulate the rows.
                    if(quickActionPopup==null) {

                        quickActionPopup = new QuickActionPopup4(getActivity(), 1, true);
                        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_remind_layout, null);
                        remindTable = (TableLayout) layout.findViewById(R.id.remind_me_table);
                        quickActionPopup.addTrackView(layout);

                    }
                    populateFilterMenu(episodeGroupSize,remindTable);
                    quickActionPopup.showAt(v);
                }
            });
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("fragment Attach");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug("fragment Attchah");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.cast_recycler, container, false);
        recyclerView=(RecyclerView)v.findViewById(R.id.recycler);
        filterTextView=(TextView)v.findViewById(R.id.episodes_filter_text);
        titleView=(TextView)v.findViewById(R.id.list_title);
        filterLayout=(LinearLayout)v.findViewById(R.id.episodes_filter);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("fragment onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("fragment pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // Arguments are re-read on every resume, so the list, decorations and scroll position are
        // rebuilt each time the fragment comes back.
        if(bundle!=null) {
            hotItem = (SVODHotItem) bundle.getSerializable("hotItems");
            itemId=bundle.getInt("itemID");
        }
        if(hotItem!=null) {
            setupEpisodeList();
            recyclerView.scrollToPosition(scrollPosition);
        }

        Logger.debug("recycler position = "+recyclerView.getAdapter());
        Logger.debug("fragment onresume");
    }

}
