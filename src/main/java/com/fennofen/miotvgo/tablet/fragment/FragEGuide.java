/*
 * Shows two grids of program tiles that share one GuideAdapter, built from the twelve parallel
 * entries of picNames and picResIds, and pops a toast with the tapped tile's one-based number.
 * onCreate caches the host activity. onCreateView inflates the layout, finds both EguideGridView
 * instances, and wires the adapter and the click listeners. The adapter turns each GuideItem into
 * a row view and recycles rows through a GuideViewHolder stored as the view's tag.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.view.EguideGridView;

import java.util.ArrayList;
import java.util.List;

public class FragEGuide extends CustomFragment implements View.OnClickListener {
	private View rootView;
	private EguideGridView whatUpGrid;
	private EguideGridView upComingGrid;
	private Activity activity;
	/**
	 * Indexed in step with picResIds: the adapter loop reads picNames[i] for every index of
	 * picResIds, so this array must be at least as long as that one.
	 */
	private String[] picNames = new String[] { "pic1", "pic2", "pic3", "pic4",
			"pic5", "pic6", "pic7", "pic8", "pic9", "pic10", "pic11", "pic12" };

	private int[] picResIds = { R.drawable.vertical, R.drawable.vertical,
			R.drawable.vertical, R.drawable.vertical, R.drawable.vertical,
			R.drawable.vertical, R.drawable.vertical, R.drawable.vertical,
			R.drawable.vertical, R.drawable.vertical, R.drawable.vertical,
			R.drawable.vertical };

	@Override
	public void release() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so the adapter and the toasts have a Context; onCreateView fetches it again if it
		// is still null at that point.
		activity = getActivity();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (activity == null) {
			activity = getActivity();
		}
		rootView = inflater.inflate(R.layout.frag_eguide, container, false);

		whatUpGrid = (EguideGridView) rootView.findViewById(R.id.what_up);
		upComingGrid = (EguideGridView) rootView.findViewById(R.id.up_coming);
		// viewType 1 makes getView use the layout with a caption. Both grids get this one
		// instance, so both show the same twelve tiles.
		GuideAdapter mLocalAdapter = new GuideAdapter(picNames, picResIds,
				activity, 1);

		whatUpGrid.setAdapter(mLocalAdapter);
		upComingGrid.setAdapter(mLocalAdapter);

		whatUpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position is zero-based, so the first tile reports pic1 and the twelfth reports
				// pic12.
				Toast.makeText(activity, "pic" + (position + 1),
						Toast.LENGTH_SHORT).show();
			}

		});

		upComingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Toast.makeText(activity, "pic" + (position + 1),
						Toast.LENGTH_SHORT).show();
			}

		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Keeps only the drawable id; the picName argument is not stored.
	 */
	class GuideItem {
		private int resId;

		public GuideItem(String picName, int resId) {
			this.resId = resId;
		}

		public int getResId() {
			return resId;
		}
	}

	class GuideViewHolder {
		public ImageView image;
		public TextView title;

	}

	class GuideAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<GuideItem> items;

		private int viewType;

		public GuideAdapter(String[] picNames, int[] picResIds, Context c,
				int viewType) {

			this.viewType = viewType;

			items = new ArrayList<GuideItem>();
			inflater = LayoutInflater.from(c);

			// one item per image resource
			for (int i = 0; i < picResIds.length; i++) {
				GuideItem item = new GuideItem(picNames[i], picResIds[i]);
				items.add(item);
			}
		}

		@Override
		public int getCount() {
			// items is always set in the constructor, so this returns 12 for the arrays above; the
			// null check would give 0 otherwise.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuideViewHolder holder;

			// viewType 0 inflates the smaller layout and fills only the image, leaving
			// holder.title null; any other value uses the larger layout with a caption. A recycled
			// convertView is assumed to carry a holder of the matching kind, which holds because
			// viewType is set only in the constructor.
			if (viewType == 0) {
				if (convertView == null) {

					convertView = inflater.inflate(R.layout.eguide_item_less,
							null);
					holder = new GuideViewHolder();
					holder.image = (ImageView) convertView
							.findViewById(R.id.eguide_image_l);

					convertView.setTag(holder);
				} else {
					holder = (GuideViewHolder) convertView.getTag();
				}
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.eguide_item_more,
							null);

					holder = new GuideViewHolder();
					holder.title = (TextView) convertView
							.findViewById(R.id.eguide_title_m);
					holder.image = (ImageView) convertView
							.findViewById(R.id.eguide_image_m);
					convertView.setTag(holder);

				} else {
					holder = (GuideViewHolder) convertView.getTag();
				}
				// Every tile in this mode gets the same fixed three-line caption, whatever its
				// position.
				holder.title.setText("Gossip Girl 54\nCH 318\nwednesdays,9:55PM");
			}

			// Runs for both branches, so a recycled view gets this position's image instead of
			// keeping the previous tile's image.
			holder.image.setImageResource(items.get(position).getResId());
			return convertView;
		}
	}
}
