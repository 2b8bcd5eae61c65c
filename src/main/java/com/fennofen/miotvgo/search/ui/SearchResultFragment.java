/*
 * Shows one tab of search results. newInstance packs the result list, asset type and search term
 * into arguments. onViewCreated binds the views, then reads those arguments and calls setupList,
 * which chooses the layout manager and adapter by asset type. The "Channels" tab sorts results by
 * start time and turns them into SearchItem rows for ResultAdapter. Any other tab hands the raw
 * list to SearchResultAdapter in a grid. An empty result hides the list and shows the empty-text
 * view instead.
 */
package com.fennofen.miotvgo.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.search.adapter.ResultAdapter;
import com.fennofen.miotvgo.search.adapter.SearchResultAdapter;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.search.pojo.SearchItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class SearchResultFragment extends Fragment{

    /**
     * Forwarded to whichever adapter setupList builds.
     */
    private String searchTermInfo;



    View rootView;

    TextView emptyText;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * sortByDate sorts in place and returns its argument, so sortedList and detailList end up as
     * the same reordered list.
     */
    ArrayList<SearchDetails> detailList;
    ArrayList<SearchDetails> sortedList;
    /**
     * Recreated in setupList; buildRows appends to it and returns this same list.
     */
    ArrayList<SearchItem> rows ;

    SearchResultAdapter posterAdapter;
    ResultAdapter channelAdapter;
    String assetType;

    /**
     * Parses startTime as month/day/year with a 12-hour clock and AM/PM marker, using an English
     * Singapore locale; text that does not match makes the sort comparator throw.
     */
    SimpleDateFormat dateFormat =  new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", new Locale("en", "SG"));
    SimpleDateFormat dayFormat =  new SimpleDateFormat("MM/dd/yyyy", new Locale("en", "SG"));
    /**
     * These flags are reset at the start of each buildRows call, so every build marks the
     * first row of each group.
     */
    boolean  firstChannel ;
    boolean firstSeries;


    /**
     * Android needs a public no-argument constructor to recreate a fragment, so the data goes in
     * through newInstance's arguments rather than constructor parameters.
     */
    public SearchResultFragment(){
        firstChannel= true;
        firstSeries = true;
    }

    /**
     * Without arguments, no adapter is set and neither the list nor the empty text is shown or
     * hidden.
     */
    private void readArguments(){

        if(getArguments() != null){
            detailList = getArguments().getParcelableArrayList("search_detail_list");
            assetType = getArguments().getString("asset_type");
            searchTermInfo = getArguments().getString("search_term_info");
            // setupList calls equalsIgnoreCase on assetType, so a missing "asset_type" argument
            // throws NullPointerException there.
            setupList(detailList);
        }


    }

    /**
     * This must run before readArguments, because setupList uses both views.
     */
    private void bindViews(){

        emptyText = (TextView) rootView.findViewById(R.id.tv_data);
        recyclerView = rootView.findViewById(R.id.rv_asset);


    }

    /**
     * These keys must match the ones readArguments looks up.
     */
    public static SearchResultFragment newInstance(ArrayList<SearchDetails> detailList, String assetType, String searchTermInfo){

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("search_detail_list", detailList);
        bundle.putString("asset_type",assetType);
        bundle.putString("search_term_info", searchTermInfo);

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
    /**
     * Each item's compareSlotTime result decides its row: 0 makes a header row and 1 makes a
     * non-header row, while any other value drops the item. Example: results giving 0, 1, 0, 1
     * become a header marked first, a non-header marked first, then a header and a non-header that
     * are not first.
     */
    private ArrayList<SearchItem> buildRows(ArrayList<SearchDetails> detailList){
       firstChannel = true;
       firstSeries = true;
       // This reorders the caller's list as well, because the sort works in place.
       sortedList =  sortByDate(detailList);
       int size = sortedList.size();

       for(int i = 0 ; i<size; i++){

           int result = MioTVUtils.compareSlotTime(sortedList.get(i).startTime, sortedList.get(i).endTime);
           if(result == 0){
               SearchItem item = new SearchItem();
               SearchDetails details = sortedList.get(i);

               item.setHeader(true);
               item.setFirstInGroup(firstChannel);
               item.setDetails(details);

               rows.add(item);
               firstChannel = false;

           }
           else if(result == 1){
               SearchItem item = new SearchItem();
               SearchDetails details = sortedList.get(i);

               item.setHeader(false);
               item.setFirstInGroup(firstSeries);
               item.setDetails(details);

               rows.add(item);
               firstSeries = false;
           }

       }

        return rows;
    }

    private void setupList(ArrayList<SearchDetails> details) {

        rows = new ArrayList<>();


        // The match ignores case, so "channels" also selects the linear list.
        if(assetType.equalsIgnoreCase("Channels"))
            layoutManager = new LinearLayoutManager(getActivity());
        else {
            // Three columns in the phone UI, five in the tablet UI, matching the five-per-row
            // poster width set in SearchResultAdapter.
            int span = 3;
            if (AppConfig.isTabletUi) {
                span = 5;
            }

            layoutManager = new GridLayoutManager(getActivity(), span);
        }


        // recyclerView must already be set by bindViews, or this throws NullPointerException.
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.Adapter adapter;



        if(assetType.equalsIgnoreCase("Channels")) {

            rows = buildRows(details);
            // Emptiness is judged after filtering, so a tab whose items all give results other
            // than 0 or 1 shows the empty text.
            if(rows.size() <1){
                showContent(false);
                return;
            }
            showContent(true);
            channelAdapter = new ResultAdapter(getActivity(), rows, searchTermInfo);

            recyclerView.setAdapter(channelAdapter);
            adapter = channelAdapter;
        }
        else {

            // A null list from missing arguments would throw NullPointerException here.
            if(details.size() <1){
                showContent(false);
                return;
            }
            showContent(true);
            posterAdapter = new SearchResultAdapter(getActivity(), details, searchTermInfo);

            recyclerView.setAdapter(posterAdapter);
            adapter = posterAdapter;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * This shows exactly one of the two views: the list or the empty-text message.
     */
    private void showContent(boolean Show){

        if(Show){
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts the given list in place by parsed start time and returns that same list.
     * Collections.sort is stable, so items with equal start times keep their order. An unparseable
     * startTime aborts the sort with an IllegalArgumentException that wraps the ParseException.
     */
    public ArrayList<SearchDetails> sortByDate( ArrayList<SearchDetails> listToSort) {
        Collections.sort(listToSort, new Comparator<SearchDetails>() {
            @Override
            public int compare(SearchDetails o1, SearchDetails o2) {
                try {
                    return dateFormat.parse(o1.startTime).compareTo(dateFormat.parse(o2.startTime));
                } catch (ParseException ex) {
                    throw new IllegalArgumentException(ex);
                }
            }


        });

        return  listToSort;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain tv_data and rv_asset, because bindViews looks them up.
        rootView =  inflater.inflate(R.layout.fragment_searchseries, container, false);
        return  rootView;
    }



    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceSate){
        super.onViewCreated(view, savedInstanceSate);
        bindViews();
        readArguments();

    }

    /**
     * This only logs the tab's asset type; it does not reload or change any content.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("CurrTab is: " + assetType);
    }


    /**
     * Implemented by SearchResultAdapter, whose close() finishes its activity; playItem passes it
     * to SessionHelper.openSvodDetail.
     */
    public interface SearchFragmentListener {
        void close();
    }



}
