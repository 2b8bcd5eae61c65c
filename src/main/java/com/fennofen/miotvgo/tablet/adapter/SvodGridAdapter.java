/*
 * Lays out on-demand tiles in a ListView as rows of five, one adapter row per horizontal row, in
 * one of two modes fixed at construction: match fixtures or hot items. getCount derives rowCount,
 * which getView then reads to tell full rows from the partial last row, so getView depends on
 * getCount having run for the current list. Recycled rows keep their cached slot views in a
 * GridViewHolder, and every call resets sizes, visibility, text and labels. Tapping a hot-item
 * tile shows a progress dialog, fetches that item's group info in the background, parses it and
 * navigates to the detail screen.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNameParts;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.fragment.FragSVODAllVideo;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class SvodGridAdapter extends BaseAdapter {
	private List<SVODHotItem> hotItems;
	private List<SVODBPLMatchFixtureVO2> bplMatches;
	private LayoutInflater inflater;
	private Context context;
	private Channel channel;
	private int rowCount;
	private boolean bplMode;
	private int itemWidth, itemHeight;
	private ListView listView;
	
	public SvodGridAdapter(Context con, List hotItems, boolean bplMode, Channel ch, ListView listView) {
		// Tile width is the screen width less 80dp, split five ways, and height is 1.48 times
		// that; a 1280px screen at density 2 gives (1280 − 160) / 5 = 224px wide and (int)331.52 =
		// 331px tall.
		itemWidth = (FragSVODAllVideo.screenWidth - DisplayUtils.dpToPx(con, 80)) / 5;
		itemHeight = (int)(itemWidth * 1.48f);
		context = con;
		this.bplMode = bplMode;
		channel = ch;
		this.listView = listView;
		// Only the list matching the mode is stored and the other stays null, so every read below
		// goes through the same bplMode check.
		if (bplMode) {
			bplMatches = hotItems;
		}
		else {
			this.hotItems = hotItems;	
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in a new list but leaves the bplMode field as constructed, so the new list is read
	 * only if its mode matches; it does not notify observers itself.
	 */
	public void updateData(List hotItems, boolean bplMode) {
		if (bplMode) {
			bplMatches = hotItems;
		}
		else {
			this.hotItems = hotItems;	
		}
	}

	/**
	 * Rounds the item count up to whole rows of five and stores it in rowCount for getView; 12
	 * items give 12 / 5 = 2 full rows plus 1 for the remainder of 2, so 3 rows, while 10 items
	 * give exactly 2.
	 */
	@Override
	public int getCount() {
		int righeCount = 0;
		if (bplMode) {
			righeCount = bplMatches.size() % 5;
			righeCount = righeCount > 0 ? 1 : 0;
			rowCount = (bplMatches.size() / 5) + righeCount;
		}
		else {
			righeCount = hotItems.size() % 5;
			righeCount = righeCount > 0 ? 1 : 0;
			rowCount = (hotItems.size() / 5) + righeCount;
		}
		return rowCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself rather than a data item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the five tile slots of one row, each array indexed by column 0 to 4.
	 */
	class GridViewHolder {
		public LinearLayout container;
		ImageView[] images 		= new ImageView[5];
		TextView[] titles 		= new TextView[5];
		TextView[] subtitles 	= new TextView[5];
		ImageView[] labels 		= new ImageView[5];
		View[] overlays 		= new View[5];
		FrameLayout[] frames	= new FrameLayout[5];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder viewHolder = null;
		LinearLayout.LayoutParams params;
		if (convertView == null) {
			viewHolder = new GridViewHolder();
			convertView = inflater.inflate(R.layout.svod_all_video_adapter, null);
			// The five slots of each view family are looked up once here and kept in the tag for
			// recycled rows.
			viewHolder.images[0] = (ImageView)convertView.findViewById(R.id.image1);
			viewHolder.images[1] = (ImageView)convertView.findViewById(R.id.image2);
			viewHolder.images[2] = (ImageView)convertView.findViewById(R.id.image3);
			viewHolder.images[3] = (ImageView)convertView.findViewById(R.id.image4);
			viewHolder.images[4] = (ImageView)convertView.findViewById(R.id.image5);

			viewHolder.titles[0] = (TextView)convertView.findViewById(R.id.item_title1);
			viewHolder.titles[1] = (TextView)convertView.findViewById(R.id.item_title2);
			viewHolder.titles[2] = (TextView)convertView.findViewById(R.id.item_title3);
			viewHolder.titles[3] = (TextView)convertView.findViewById(R.id.item_title4);
			viewHolder.titles[4] = (TextView)convertView.findViewById(R.id.item_title5);

			viewHolder.subtitles[0] = (TextView)convertView.findViewById(R.id.item_sub_title1);
			viewHolder.subtitles[1] = (TextView)convertView.findViewById(R.id.item_sub_title2);
			viewHolder.subtitles[2] = (TextView)convertView.findViewById(R.id.item_sub_title3);
			viewHolder.subtitles[3] = (TextView)convertView.findViewById(R.id.item_sub_title4);
			viewHolder.subtitles[4] = (TextView)convertView.findViewById(R.id.item_sub_title5);
			
			viewHolder.labels[0] = (ImageView)convertView.findViewById(R.id.item_label1);
			viewHolder.labels[1] = (ImageView)convertView.findViewById(R.id.item_label2);
			viewHolder.labels[2] = (ImageView)convertView.findViewById(R.id.item_label3);
			viewHolder.labels[3] = (ImageView)convertView.findViewById(R.id.item_label4);
			viewHolder.labels[4] = (ImageView)convertView.findViewById(R.id.item_label5);

			viewHolder.overlays[0] = convertView.findViewById(R.id.transparent_view1);
			viewHolder.overlays[1] = convertView.findViewById(R.id.transparent_view2);
			viewHolder.overlays[2] = convertView.findViewById(R.id.transparent_view3);
			viewHolder.overlays[3] = convertView.findViewById(R.id.transparent_view4);
			viewHolder.overlays[4] = convertView.findViewById(R.id.transparent_view5);

			viewHolder.frames[0] = (FrameLayout)convertView.findViewById(R.id.frame1);
			viewHolder.frames[1] = (FrameLayout)convertView.findViewById(R.id.frame2);
			viewHolder.frames[2] = (FrameLayout)convertView.findViewById(R.id.frame3);
			viewHolder.frames[3] = (FrameLayout)convertView.findViewById(R.id.frame4);
			viewHolder.frames[4] = (FrameLayout)convertView.findViewById(R.id.frame5);

			viewHolder.container = (LinearLayout)convertView.findViewById(R.id.svod_all_video_adapter_linearlayout);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (GridViewHolder)convertView.getTag();
		}

		// This dark background stays only in fixture mode; hot-item mode clears it further down.
		viewHolder.container.setBackgroundColor(Color.parseColor("#2A2A2A"));
		// Every frame gets the computed tile size, and all but the last get a 10dp right margin as
		// the gap between tiles.
		for (int i = 0; i < 5; i++) {
			params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			if (i != 4) {
				params.setMargins(0, 0, DisplayUtils.dpToPx(context, 10), 0);
			}
			viewHolder.frames[i].setLayoutParams(params);
		}
		if (bplMode) {
			// In fixture mode the last row fills slots up to bplMatches.size() − position × 5;
			// with 12 fixtures the row at position 2 fills slots 0 and 1 and hides 2 to 4, while
			// with 10 fixtures the row at position 1 fills all five and the hiding loop runs zero
			// times.
			if (position >= rowCount - 1) {// Last row
				SVODBPLMatchFixtureVO2 item;
				// Visibility is restored here, as a recycled view may have had these slots hidden
				// as a partial row.
				for (int i = 0; i < bplMatches.size() - position * 5; i++) {
					viewHolder.images[i].setVisibility(View.VISIBLE);
					viewHolder.titles[i].setVisibility(View.VISIBLE);
					viewHolder.overlays[i].setVisibility(View.VISIBLE);
					item = bplMatches.get(position * 5 + i);
					// Each bound item gets the channel's thumbnail written into it, so display
					// changes the item objects.
					item.setThumbnail(channel.getThumbnail());
					viewHolder.images[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					viewHolder.images[i].setImageResource(R.drawable.svod_bpl);
					// All fixture tiles use the same drawable and stack getChannel, getEncodedId
					// and getImageUrl on three lines.
					viewHolder.titles[i].setText(item.getChannel() + "\n" + item.getEncodedId() + "\n" + item.getImageUrl());
					// The label shows only for available fixtures; GONE removes it from layout
					// entirely.
					if (item.isAvailable()) {
						viewHolder.labels[i].setVisibility(View.VISIBLE);
					}
					else {
						viewHolder.labels[i].setVisibility(View.GONE);
					}
				}
				for (int i = bplMatches.size() - position * 5; i < 5; i++) {
					viewHolder.images[i].setVisibility(View.INVISIBLE);
					viewHolder.titles[i].setVisibility(View.INVISIBLE);
					viewHolder.labels[i].setVisibility(View.INVISIBLE);
					viewHolder.overlays[i].setVisibility(View.INVISIBLE);
				}
			}
			else {
				// Rows before the last always hold five fixtures, taken from index position × 5 +
				// i.
				for (int i = 0; i < 5; i++) {
					viewHolder.images[i].setVisibility(View.VISIBLE);
					viewHolder.titles[i].setVisibility(View.VISIBLE);
					viewHolder.overlays[i].setVisibility(View.VISIBLE);
					final SVODBPLMatchFixtureVO2 item = bplMatches.get(position * 5 + i);
					item.setThumbnail(channel.getThumbnail());
					viewHolder.images[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});

					viewHolder.images[i].setImageResource(R.drawable.svod_bpl);
					viewHolder.titles[i].setText(item.getChannel() + "\n" + item.getEncodedId() + "\n" + item.getImageUrl());
					if (item.isAvailable()) {
						viewHolder.labels[i].setVisibility(View.VISIBLE);
					}
					else {
						viewHolder.labels[i].setVisibility(View.GONE);
					}
				}
			}
		}
		else {
			// Clears the dark color set above, so hot-item rows have a transparent background.
			viewHolder.container.setBackgroundColor(0);
			// Every row but the last is full, so all five slots bind hotItems at position × 5 + i.
			if (position < rowCount - 1) {
				for (int i = 0; i < 5; i++) {
					viewHolder.images[i].setVisibility(View.VISIBLE);
					viewHolder.titles[i].setVisibility(View.VISIBLE);
					viewHolder.subtitles[i].setVisibility(View.VISIBLE);
					viewHolder.overlays[i].setVisibility(View.VISIBLE);
					final SVODHotItem hotItem = hotItems.get(position * 5 + i);
					hotItem.setThumbnail(channel.getThumbnail());
					// A tap loads the group of the tapped item by its sort order in the background
					// and opens the parsed result.
					viewHolder.images[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new AsyncTask<Void, Void, String>() {
								
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									MioTVUtils.showProgressDialog(context, "");
									// The first visible row and that row's top offset are saved in
									// FragSVODAllVideo's static fields before leaving the list;
									// with no child view the offset is 0.
									if (listView != null) {
										FragSVODAllVideo.selectedPosition = listView.getFirstVisiblePosition();//remember the selected row
										View v = listView.getChildAt(0);
										FragSVODAllVideo.topOffset = (v == null) ? 0 : v.getTop();
									}
								}
								@Override
								protected String doInBackground(Void... params) {
									return RemoteApi
											.getSvodGroupInfo(hotItem.getSortOrder());
								}
								
								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									MioTVUtils.dismissProgressDialog();
									// A null parse result only shows an error toast; otherwise the
									// parsed item, not the tapped hotItem, gets the channel icon
									// and sets the tracker prefix from its channel and start time,
									// then goes to navigateTo before the screen is tracked.
									SVODHotItem item = ResponseParser.parseSvodItem(result);
									if (item == null) {
										Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
									} else {
										item.setChannelIcon(channel.getChannelIcon());
										FragOnDemandDetail.trackerPrefix =  EventNameParts.svodPrefix + item.getChannel()+"_"+item.getStartTime() + EventNameParts.viewMoreSuffix;
										MioTVGO.navigateTo(25, item);
										MioTVUtils.trackScreen("/androidtablet/ondemand//viewall/" + item.getStartTime());
									}
								}
							}.execute(null, null, null);
						}
					});
					// An image is loaded only when getGenre2 is non-empty.
					if (!TextUtils.isEmpty(hotItem.getGenre2())) {
						MioTVUtils.loadSvodImage(context, viewHolder.images[i], hotItem
								.getGenre2());
					}
					// getImageUrl goes on its own line above getTitle and is left out when empty;
					// it must not be null, since equals is called on it.
					viewHolder.titles[i].setText((hotItem.getImageUrl().equals("") ? "" : hotItem.getImageUrl() + "\n") + hotItem.getTitle() + "");
					viewHolder.subtitles[i].setText(hotItem
							.getDescription2());

					// The label marks hot items and is removed from layout otherwise.
					if (hotItem.isHot()) {
						viewHolder.labels[i].setVisibility(View.VISIBLE);
					}
					else {
						viewHolder.labels[i].setVisibility(View.GONE);
					}
				}
			}
			else {
				// Slots at or past the remaining count are hidden; with 12 items and position 2
				// the count is 2, so slots 2 to 4 hide, the image with GONE and the rest with
				// INVISIBLE.
				int lastRowItemCount = hotItems.size() - position * 5;
				for (int i = lastRowItemCount; i < 5; i++) {
					viewHolder.images[i].setVisibility(View.GONE);
					viewHolder.titles[i].setVisibility(View.INVISIBLE);
					viewHolder.subtitles[i].setVisibility(View.INVISIBLE);
					viewHolder.labels[i].setVisibility(View.INVISIBLE);
					viewHolder.overlays[i].setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < lastRowItemCount; i++) {
					
					// Slots a recycled view had hidden are made visible again.
					viewHolder.images[i].setVisibility(View.VISIBLE);
					viewHolder.titles[i].setVisibility(View.VISIBLE);
					viewHolder.subtitles[i].setVisibility(View.VISIBLE);
					viewHolder.overlays[i].setVisibility(View.VISIBLE);
					// Bound the same way as full rows, with identical click handling.
					final SVODHotItem hotItem = hotItems.get(position * 5 + i);
					hotItem.setThumbnail(channel.getThumbnail());
					viewHolder.images[i].setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							new AsyncTask<Void, Void, String>() {
								
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									MioTVUtils.showProgressDialog(context, "");
									if (listView != null) {
										FragSVODAllVideo.selectedPosition = listView.getFirstVisiblePosition();//remember the selected row
										View v = listView.getChildAt(0);
										FragSVODAllVideo.topOffset = (v == null) ? 0 : v.getTop();
									}
								}
								@Override
								protected String doInBackground(Void... params) {
									return RemoteApi
											.getSvodGroupInfo(hotItem.getSortOrder());
								}
								
								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									MioTVUtils.dismissProgressDialog();
									SVODHotItem item = ResponseParser.parseSvodItem(result);
									if (item == null) {
										Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
									} else {
										item.setChannelIcon(channel.getChannelIcon());
										FragOnDemandDetail.trackerPrefix =  EventNameParts.svodPrefix + item.getChannel()+"_"+item.getStartTime() + EventNameParts.viewMoreSuffix;
										MioTVGO.navigateTo(25, item);
										MioTVUtils.trackScreen("/androidtablet/ondemand//viewall/" + item.getStartTime());
									}
								}
							}.execute(null, null, null);
						}
					});
					if (!TextUtils.isEmpty(hotItem.getGenre2())) {
						MioTVUtils.loadSvodImage(context, viewHolder.images[i], hotItem
								.getGenre2());
					}
					viewHolder.titles[i].setText((hotItem.getImageUrl().equals("") ? "" : hotItem.getImageUrl() + "\n") + hotItem.getTitle() + "");
					viewHolder.subtitles[i].setText(hotItem
							.getDescription2());

					if (hotItem.isHot()) {
						viewHolder.labels[i].setVisibility(View.VISIBLE);
					}
					else {
						viewHolder.labels[i].setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}
}
