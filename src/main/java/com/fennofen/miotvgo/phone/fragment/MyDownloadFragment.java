/*
 * Shows the locally stored downloads with their count and the device storage. onCreate reads the
 * download list from the database, and onCreateView only binds views. onViewCreated fills the
 * views through loadDownloads, then subscribes to download updates on the event bus; each update
 * replaces the matching entry in the shared list and asks the adapter to refresh. The adapter
 * reports count changes back through onCountChanged, and onDestroy disposes the subscription.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.adapter.DownloadListAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.utils.EventBus;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadFragment extends Fragment implements DownloadListAdapter.OnCountChangedListener {

    private Context        context;
    private TextView       countText;
    private RelativeLayout noDownloadLayout;
    private TextView       spaceAvailableText;
    private TextView       totalSpaceText;
    private ListView       listView;
    io.reactivex.disposables.CompositeDisposable disposables;
    DownloadListAdapter adapter;
    /**
     * List of downloads
     */
    private List<DownloadVO> downloads = new ArrayList<DownloadVO>();
    @Override
    public void onCountChanged(int count) {
        // Called by the adapter once setCountListener has registered this fragment; it updates the
        // count text and the storage figures.
        updateCount(count);
    }

    public void loadDownloads() {

        // Guards against a null list from onCreate, so the size checks below see an empty list
        // instead.
        if (downloads == null) {
            downloads = new ArrayList<DownloadVO>();
        }

        for (int i = 0; i < downloads.size(); i++) {
        }

        // The total storage is shown after a slash, as " / " followed by the MioTVUtils value,
        // next to the available space set by updateSpace.
        totalSpaceText.setText(" / " + MioTVUtils.getTotalStorage());

        updateCount(downloads.size());

        // The adapter and its count listener exist only when there is at least one download; with
        // none, only the empty layout is shown.
        if (downloads.size() > 0) {
            adapter = new DownloadListAdapter(downloads, context);
            adapter.setCountListener(this);
            listView.setVerticalFadingEdgeEnabled(true);
            listView.setFadingEdgeLength(20);
            listView.setAdapter(adapter);
        } else {
            noDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateCount(int count) {
        countText.setText(count + "");
        updateSpace();
        // Only shows the empty layout; a later non-zero count does not hide it again.
        if (count == 0) {
            noDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateSpace() {
        spaceAvailableText.setText(MioTVUtils.getAvailableStorage() + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // The database is opened and closed here, so the list is read once per fragment creation,
        // and onViewCreated works on that list.
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        downloads = DatabaseHelper.getDownloads(db);
        db.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_download_phone, null);

        // initialize views
        listView = (ListView) view.findViewById(R.id.download_list);
        countText = (TextView) view.findViewById(R.id.txt_download_video_count);
        spaceAvailableText = (TextView) view.findViewById(R.id.txt_space_available);
        totalSpaceText = (TextView) view.findViewById(R.id.txt_total_space);
        noDownloadLayout = (RelativeLayout) view.findViewById(R.id.no_download);


        return view;
    }

    @Override
    public void onDestroy() {

        // disposables is created only in onViewCreated, so it may be null if no view was made.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseTracker.getInstance().logScreen(getActivity(), "me_mydownloads", MyDownloadFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadDownloads runs after the views were bound in onCreateView, since it writes to them.
        loadDownloads();
        super.onViewCreated(view, savedInstanceState);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(EventBus.getInstance().toObservable(DownloadVO.class).subscribe(
                new io.reactivex.functions.Consumer<DownloadVO>() {
                    @Override
                    public void accept(DownloadVO vo) {
                        if(vo.getStatus()==-1){
                            return;
                        }

                        if (downloads != null && downloads.size() > 0) {
                            int size = downloads.size();
                            for (int i = 0;  i < size; i++) {
                                // Entries are matched by name. The first match is replaced at the
                                // same index, so the list order and size stay the same, and an
                                // update for an unknown name is dropped.
                                if(downloads.get(i).getName().equals(vo.getName())){
                                    downloads.remove(i);
                                    downloads.add(i,vo);
                                    if (adapter != null) {
                                        // The adapter refreshes through its own handler with
                                        // message 0. Without an adapter, as when there were no
                                        // downloads at load time, the list is updated but nothing
                                        // is redrawn.
                                        adapter.handler.sendEmptyMessage(0);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                })
        );
    }

}
