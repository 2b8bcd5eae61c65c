/*
 * Fragment that lists programs sharing the same data set as the given item, leaving out the item's
 * own group. onResume reads the item from the arguments and calls loadPrograms. That method runs
 * an AsyncTask: the background step finds the data by the item's start time and filters it, and
 * the main-thread step installs a SvodHotAdapter over the result.
 */
package com.fennofen.miotvgo.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.SvodHotAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.utils.DividerItemDecoration;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherPrograms extends Fragment {



    RecyclerView recyclerView;
    SvodHotAdapter adapter;
    public List<SVODHotItem> allPrograms;
    public List<SVODHotItem> filteredPrograms;
    SVODHotItem hotItem;
    TextView titleView;


    /**
     * The caller must pass a non-null item, because its sort order is read for logging here.
     */
    public static OtherPrograms newInstance(SVODHotItem hotItem) {

        Bundle args = new Bundle();
        OtherPrograms fragment = new OtherPrograms();

        args.putSerializable("hotItem", hotItem);
        Logger.debug("new Instance groupID="+hotItem.getSortOrder());

        fragment.setArguments(args);
        return fragment;
    }

    public void loadPrograms(){

        titleView.setText("OTHER PROGRAMS");
        new AsyncTask<Void, Void, String>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }


            @Override
            protected String doInBackground(Void... voids) {

                // Recreated on every run, so each resume replaces the previous result rather than
                // adding to it.
                filteredPrograms=new ArrayList<>();

                // work on a copy so the cached list is not modified
                if(hotItem.getName().trim().equalsIgnoreCase("soccer")) {

                    // The item's name picks the type to cast the looked-up data to: "soccer" uses
                    // SvodPageData and any other name uses HotItemList. A lookup of the wrong type
                    // fails with ClassCastException.
                    allPrograms=(List<SVODHotItem>)((SvodPageData)MioTVUtils.findSvodData(hotItem.getStartTime())).getHotItems().clone();}
                else allPrograms=(List<SVODHotItem>)((HotItemList)MioTVUtils.findSvodData(hotItem.getStartTime())).getHotItems().clone();
                for(int i=0;i<allPrograms.size();i++){

                    // Every item, including ones left out below, takes the current item's end
                    // time.
                    allPrograms.get(i).setEndTime(hotItem.getEndTime());
                    // An item is kept only when its sort order differs from the current item's and
                    // its trimmed name is not "SERIES" (in any case).
                    if(!allPrograms.get(i).getSortOrder().equals(hotItem.getSortOrder())&&!allPrograms.get(i).getName().trim().equalsIgnoreCase("SERIES")) {
                        filteredPrograms.add(allPrograms.get(i));
                    }
                }


                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The fragment may have detached while the background step ran. Without an
                // activity the views and resources below cannot be used.
                if(getActivity()==null)return;

                RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);

                adapter=new SvodHotAdapter(getActivity(),filteredPrograms);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                        getActivity(),
                        0,
                        1,
                        getResources().getColor(R.color.gray)
                );
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
        }.execute(null, null, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.cast_recycler, container, false);
        recyclerView=(RecyclerView)v.findViewById(R.id.recycler);
        titleView=(TextView)v.findViewById(R.id.list_title);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();
        // If there are no arguments, any item from a previous resume is kept.
        if(bundle!=null) hotItem = (SVODHotItem) bundle.getSerializable("hotItem");
        if(hotItem!=null)loadPrograms();

    }
}
