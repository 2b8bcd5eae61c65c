/*
 * Lists downloaded items from the local database and shows the download count, available storage
 * and total storage. It keeps list entries current from DownloadVO events on the app's EventBus.
 * The count text, storage text and empty view are static, so the static updateCount and
 * updateStorage can be called without an instance. They always act on the views of the most
 * recently created view. The EventBus subscription is made in onViewCreated and disposed in
 * onDestroy.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.adapter.DownloadListAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.utils.EventBus;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragMeDownload extends CustomFragment {

	private Context context;
	/**
	 * Reassigned in createContent each time a view is built. updateCount and updateStorage need
	 * createContent to have run first.
	 */
	private static TextView countText;
	private static TextView storageText;
	private static RelativeLayout emptyView;
	DownloadListAdapter adapter;
	CompositeDisposable subscriptions;
	/**
	 * Shared by the adapter and the EventBus handler, which replaces entries in place. It is
	 * reloaded from the database each time the view is created.
	 */
	private List<DownloadVO> downloads = new ArrayList<DownloadVO>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		SQLiteDatabase db = DatabaseHelper
				.getDatabase(context);
		db.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return createContent(inflater, container, savedInstanceState);
    }

	private View createContent(LayoutInflater inflater, ViewGroup container, Bundle extras) {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		// A null result from the database is treated as an empty list, so the count shows 0 and
		// the empty view appears.
		downloads = DatabaseHelper.getDownloads(db);
		db.close();
		if (downloads == null)
			downloads = new ArrayList<>();
		for (int i = 0; i < downloads.size(); i++) {

		}

		View rootView = inflater.inflate(R.layout.frag_download, container,
				false);

		ListView downloadList = (ListView) rootView
				.findViewById(R.id.lv_download);
		adapter = new DownloadListAdapter(downloads, context);
		downloadList.setAdapter(adapter);

		countText = (TextView) rootView.findViewById(R.id.downloads_count);
		storageText = (TextView) rootView
				.findViewById(R.id.storage_available);
		TextView totalStorageText = (TextView) rootView
				.findViewById(R.id.total_storage);
		// Total storage is set once, when the view is built. Available storage is refreshed
		// through updateStorage on every updateCount call.
		totalStorageText.setText("" + MioTVUtils.getTotalStorage());

		emptyView = (RelativeLayout) rootView.findViewById(R.id.no_download);

		updateCount(downloads.size());

		return rootView;
	}

	/**
	 * Sets the count and refreshes available storage, and shows the empty view when count is 0. A
	 * non-zero count leaves the empty view's visibility unchanged.
	 */
	public static void updateCount(int count) {
		countText.setText("" + count);
		updateStorage();
		if (count == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public static void updateStorage() {
		storageText.setText("" + MioTVUtils.getAvailableStorage());
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseTracker.getInstance()
				.logScreen(getActivity(), "me_mydownloads", FragMeDownload.class.getSimpleName());
	}

	@Override
	public void onDestroy() {
		subscriptions.dispose();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new CompositeDisposable is created for each view. onDestroy disposes it and relies on
		// this method having run.
		subscriptions = new CompositeDisposable();
		subscriptions.add(EventBus.getInstance()
						.toObservable(DownloadVO.class).subscribe(
								new Consumer<DownloadVO>() {
									@Override
									public void accept(DownloadVO result) {
										DownloadVO message = result;

										// Events with status -1 are ignored and leave the list
										// unchanged.
										if (message.getStatus() == -1)
											return;

										if (downloads == null
												|| downloads.size() <= 0)
											return;

										// replace the matching entry with the updated one
										int count = downloads.size();
										// Only the first entry whose name equals the event's name
										// is replaced. The new value goes in at the same index, so
										// the list order is kept. The adapter is then notified
										// through its handler.
										for (int i = 0; i < count; i++) {
											if (downloads.get(i).getName()
													.equals(message.getName())) {
												downloads.remove(i);
												downloads.add(i, message);
												if(adapter != null)
													adapter.handler.sendEmptyMessage(0);
												break;
											}
										}
									}
								}));
	}


}
