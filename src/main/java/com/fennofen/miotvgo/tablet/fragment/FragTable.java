/*
 * Reads the standings rows for AppConfig.defaultVenueName in a background AsyncTask and groups
 * them. It then chooses a layout on the UI thread from AppConfig.defaultCompetitionType. The
 * tables and groups fields are written in doInBackground and used afterwards, and the click
 * listener indexes tables, so both expect loading to have finished. The list stays hidden until
 * onPostExecute makes it visible.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.adapter.LeagueTableAdapter;
import com.fennofen.miotvgo.tablet.adapter.TableListAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The standings of the current competition from the local database. GroupKnockout shows one
 * block per group and the knockout image, League a flat table, any other type only the knockout
 * image. A team row opens its team page.
 */
public class FragTable extends Fragment {

	private Activity activity;
	private ProgressBar progressBar;
	private ListView listView;
	private ImageView knockoutImage;
	private LinearLayout leagueTitleLayout;
	private List<TableVO> tables;
	// One list per group: the group code followed by its rows, in stored order
	private List<List<Object>> groups;

	private void loadTables() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// String literals are interned, so this lock serializes with any other block that
				// synchronizes on the same literal.
				synchronized ("VS_DB") {
					SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
					tables = DatabaseHelper.getTables(db, AppConfig.defaultVenueName);
				}
				groups = new ArrayList<List<Object>>();
				List<Object> group = null;
				for (TableVO table : tables) {
					// Groups are built from consecutive runs, so rows of one group must be stored
					// next to each other. A new group starts whenever the code differs from the
					// current group's first element. For example, codes A, A, B, A give three
					// groups: [A, r1, r2], [B, r3], [A, r4].
					if (group == null || !group.get(0).equals(table.getGroup())) {
						group = new ArrayList<Object>();
						group.add(table.getGroup());
						groups.add(group);
					}
					group.add(table);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The fragment may have been detached while loading, so this returns before any
				// view is touched.
				if (getActivity() == null) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				// The match ignores case, so "groupknockout" and "GROUPKNOCKOUT" choose the same
				// branch.
				if ("GroupKnockout".equalsIgnoreCase(AppConfig.defaultCompetitionType)) {
					MioTVUtils.loadImage(activity, knockoutImage, String.format(AppConfig.knockoutImageUrlFormat, AppConfig.defaultVenueName));
					listView.setAdapter(new TableListAdapter(activity, groups));
				} else if ("League".equalsIgnoreCase(AppConfig.defaultCompetitionType)) {
					leagueTitleLayout.setVisibility(View.VISIBLE);
					listView.setAdapter(new LeagueTableAdapter(activity, tables));
				} else {
					MioTVUtils.loadImage(activity, knockoutImage, String.format(AppConfig.knockoutImageUrlFormat, AppConfig.defaultVenueName));
				}
				listView.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View rootView = inflater.inflate(R.layout.frag_table, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.team_progressbar);
		listView = (ListView) rootView.findViewById(R.id.team_list);
		knockoutImage = (ImageView) rootView.findViewById(R.id.knockout_img);
		leagueTitleLayout = (LinearLayout) rootView.findViewById(R.id.bpl_title_layout_1);
		// Stays hidden unless the League branch in onPostExecute shows it.
		leagueTitleLayout.setVisibility(View.GONE);
		// Group blocks handle their own clicks in TableListAdapter; the flat table is clicked here
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses position directly as an index into tables, which assumes flat League rows
				// are in the same order as tables. The null check skips rows that have no team.
				if ("League".equalsIgnoreCase(AppConfig.defaultCompetitionType) && tables.get(position).getTeam() != null) {
					MioTVGO.navigateTo(199, tables.get(position).getTeam());
				}
			}
		});
		MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/tables");
		// Started only after every view field is assigned, because onPreExecute uses progressBar
		// immediately.
		loadTables();
		return rootView;
	}
}
