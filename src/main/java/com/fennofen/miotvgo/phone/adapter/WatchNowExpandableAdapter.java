/*
 * Shows channels as expandable groups whose children are programmes coming up, and lets the user
 * set or cancel a reminder for a child programme. Each Channel's getCategories list holds
 * TeamStats entries: element 0 is the programme shown on the group row, and the entries after it
 * are the children, hence the offset of one in getChild and getChildrenCount. TeamStats fields are
 * reused for programme data: getLogo is the start time, getScore the end time, getCode a numeric
 * id and getDetail the reminder message. Tapping a child's bell opens one QuickActionPopup3 that
 * is created on the first tap and then reused. Its rows are rebuilt by populateReminderOptions,
 * and its buttons act on whatever popupViewHolder points at from the latest tap. Reminder state is
 * read from AppConfig.reminder5Map, keyed by programme code.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.quickaction.QuickActionPopup3;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ChannelPlayGuard;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceButton;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WatchNowExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	private List<Channel> channels = new ArrayList<Channel>();
	/**
	 * Reassigned in getGroupView, so it holds the categories of the last group row bound.
	 */
	private List<TeamStats> currentChildren = new ArrayList<TeamStats>();
	/**
	 * Shared by the single popup. The bell tap rebinds logoView and the right button's tag before
	 * the popup is shown.
	 */
	private ChannelTableHolder popupViewHolder = new ChannelTableHolder();
	private QuickActionPopup3 quickActionPopup;
	/**
	 * Row i of the popup uses entry i. The row count is at most 60/15 = 4, so it stays within this
	 * array.
	 */
	private String[] reminderMinutes = { "15", "30", "45", "60" };

	private class ChildViewHolder {
		LinearLayout childLayout;
		FrameLayout bellLayout;
		ImageView bellImage;
		TextView nameText;
		TextView timeText;
		TextView showText;
	}

	private class GroupViewHolder {
		LinearLayout dummyLayout;
		ImageView titleImage;
		ImageView headerImage;
		ImageView ftaImage;
		ImageView nonFtaImage;
		TextView channelIdText;
		TextView nameText;
		TextView timeText;
	}

	public WatchNowExpandableAdapter(Context pContext, List<Channel> pChannels) {
		this.context = pContext;
		channels = pChannels;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Both times are parsed with millisDateFormat and reformatted with timeAmPmFormat. If either
	 * parse fails, the parts not yet set stay null and print as "null". A bad end time, for
	 * example, gives "<start>-null".
	 */
	private String formatTimeRange(String pStartTime, String pEndTime) {
		Date startDate = null;
		Date endDate = null;
		String startTime = null;
		String endTime = null;

		try {
			startDate = AppConfig.millisDateFormat.parse(pStartTime);
			startTime = AppConfig.timeAmPmFormat.format(startDate);

			endDate = AppConfig.millisDateFormat.parse(pEndTime);
			endTime = AppConfig.timeAmPmFormat.format(endDate);

		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		return startTime + "-" + endTime;
	}

	@SuppressLint("NewApi")
	private void populateReminderOptions(int pRowCount, TableLayout pTableLayout, TeamStats match) {
		pTableLayout.removeAllViews();
		int padding = DisplayUtils.dpToPx(context, 5.0f);
		pTableLayout.setPadding(padding, padding, padding, padding);

		for (int i = 0; i < pRowCount; i++) {
			if (i > 0) {
				View lineView = inflater.inflate(R.layout.bg_line_layout1, null);
				pTableLayout.addView(lineView);
			}
			TypefaceTextView customRemindTextView = new TypefaceTextView(context, null);
			customRemindTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40.0f)));
			customRemindTextView.setTextSize(18.0f);
			customRemindTextView.setTextColor(0xff4f4d4e);
			customRemindTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
			customRemindTextView.setGravity(android.view.Gravity.CENTER);
			customRemindTextView.setBackgroundResource(0);
			customRemindTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int childCount = popupViewHolder.tableView.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View childView = popupViewHolder.tableView.getChildAt(i);
						if (childView instanceof TextView) {
							TextView tView = (TextView) childView;
						}
					}
					Reminder5VO selectedReminder = (Reminder5VO) v.getTag();
					MioTVUtils.addReminder(selectedReminder, context);
					popupViewHolder.logoView.setImageResource(R.drawable.icon_reminder_set);
					quickActionPopup.dismiss();
				}
			});
			// Each option is labelled with its number of minutes followed by a localised suffix.
			customRemindTextView.setText(reminderMinutes[i] + " " + context.getResources().getString(R.string.medal_medally_minutes_before));
			Reminder5VO reminder = new Reminder5VO();
			reminder.setReminderTime(reminderMinutes[i]);
			reminder.setStatus("Program");
			// The code must parse as an int. A non-numeric code throws NumberFormatException here,
			// and nothing in this method catches it.
			reminder.setId(Integer.parseInt(match.getCode()));
			reminder.setStartTime(match.getLogo());
			reminder.setProgramName(match.getName());
			reminder.setMessage(match.getDetail());
			customRemindTextView.setTag(reminder);
			// If a reminder already exists for this programme, the option with the same lead time
			// is drawn as selected.
			if (AppConfig.reminder5Map.get(match.getCode()) != null) {
				Reminder5VO currentReminder = AppConfig.reminder5Map.get(match.getCode());
				if (reminderMinutes[i].equals(currentReminder.getReminderTime())) {
					customRemindTextView.setBackgroundResource(com.fennofen.miotvgo.R.drawable.quick_action_item_selected_bg_middle);
				}
			}
			pTableLayout.addView(customRemindTextView);

		}
		// A single option gets a fixed height of 90. Any other count, including 0, clears the
		// fixed height.
		if (pRowCount == 1) {
			quickActionPopup.setFixedHeight(90);
		} else {
			quickActionPopup.setFixedHeight(null);
		}
	}

	@Override
	public long getChildId(int pGroupPosition, int pChildPosition) {
		return pChildPosition;
	}

	@Override
	public View getChildView(int pGroupPosition, int pChildPosition, boolean pIsLastChild, View pConvertView, ViewGroup pParent) {
		ChildViewHolder childViewHolder;
		if (pConvertView == null) {
			pConvertView = inflater.inflate(R.layout.frag_watchnow_item_phone, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.nameText = (TextView) pConvertView.findViewById(R.id.watch_text_name);
			childViewHolder.childLayout = (LinearLayout) pConvertView.findViewById(R.id.watch_ll_child);
			childViewHolder.timeText = (TextView) pConvertView.findViewById(R.id.watch_text_time);
			childViewHolder.showText = (TextView) pConvertView.findViewById(R.id.watch_text_show);
			childViewHolder.bellLayout = (FrameLayout) pConvertView.findViewById(R.id.watch_fl_bell);
			childViewHolder.bellImage = (ImageView) pConvertView.findViewById(R.id.watch_image_bell);

			pConvertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) pConvertView.getTag();
		}
		childViewHolder.childLayout.setVisibility(View.VISIBLE);
		// The first child is labelled "up next" and every later child "later".
		if (pChildPosition == 0) {
			childViewHolder.showText.setText(R.string.medal_medally_up_next);
		} else {
			childViewHolder.showText.setText(R.string.medal_medally_later);
		}
		final TeamStats child = getChild(pGroupPosition, pChildPosition);

		// The bell icon reflects whether reminder5Map has an entry for this programme's code.
		if (AppConfig.reminder5Map.get(child.getCode()) != null) {
			childViewHolder.bellImage.setImageResource(R.drawable.icon_reminder_set);
		} else {
			childViewHolder.bellImage.setImageResource(R.drawable.icon_reminder);
		}

		final String timeText = formatTimeRange(child.getLogo(), child.getScore());
		childViewHolder.nameText.setText(child.getName());
		childViewHolder.timeText.setText(timeText);
		// The listener is attached again on every bind, so a recycled row's bell always captures
		// its current child.
		childViewHolder.bellLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The bell's FrameLayout is expected to have an ImageView as its first child. That
				// view becomes the icon updated after the user picks an option or deletes the
				// reminder.
				FrameLayout viewGroup = (FrameLayout) v;
				View v2 = null;
				if (viewGroup.getChildAt(0) != null) {
					v2 = viewGroup.getChildAt(0);
				}

				ImageView image = null;
				int minutesDiff = 60;
				if (v2 != null) {
					image = (ImageView) v2;
				}
				// minutes left until the programme starts, at most 60; one option per full 15 minutes
				try {
					Date matchDate = AppConfig.millisDateFormat.parse(child.getLogo());
					Date currentDate = new Date();
					// For example, a start 40.5 minutes away gives 40, minus one gives 39, and
					// 39/15 = 2 options (15 and 30). A programme already started or under a minute
					// away gives 0. More than 61 minutes, or a parse failure, keeps 60, which
					// gives 4 options.
					long time = matchDate.getTime() - currentDate.getTime();
					long minutes = time / 1000 / 60;
					if (minutes < 1) {
						minutesDiff = 0;
					} else if (minutes <= 61) {
						minutes = time / 1000 / 60 - 1;
						minutesDiff = Integer.valueOf(minutes + "");
					}
				} catch (ParseException pe) {
					pe.printStackTrace();
				}
				// The popup and its buttons are built once. Later taps reuse them and only rebind
				// popupViewHolder below.
				if (quickActionPopup == null) {
					quickActionPopup = new QuickActionPopup3(context, 1, Boolean.FALSE, false);
					View bottomLayout = inflater.inflate(R.layout.qa_popup_vertical_reminder_item_sea, null);
					RelativeLayout layout = (RelativeLayout) bottomLayout.findViewById(R.id.rl_cancel_btns);
					LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) layout.getLayoutParams();
					layoutParam.width = LayoutParams.MATCH_PARENT;
					layout.setLayoutParams(layoutParam);

					popupViewHolder.leftButton = (TypefaceButton) bottomLayout.findViewById(R.id.quick_action_cancel_btn);
					popupViewHolder.tableView = (TableLayout) bottomLayout.findViewById(R.id.remind_me_table);
					popupViewHolder.rightButton = (TypefaceButton) bottomLayout.findViewById(R.id.quick_action_delete_btn);
					popupViewHolder.rightButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v2) {
							// The tag is the child set on the most recent bell tap. Cancelling
							// needs only its code and the "Program" status.
							TeamStats selectedMatch = (TeamStats) v2.getTag();
							Reminder5VO reminder = new Reminder5VO();
							reminder.setId(Integer.parseInt(selectedMatch.getCode()));
							reminder.setStatus("Program");
							MioTVUtils.cancelReminder(reminder);
							popupViewHolder.logoView.setImageResource(R.drawable.icon_reminder);
							quickActionPopup.dismiss();
						}
					});

					popupViewHolder.leftButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							quickActionPopup.dismiss();
						}
					});

					quickActionPopup.setContentView(bottomLayout);
				}
				// These must be rebound before populateReminderOptions and show, because the
				// shared handlers read them when clicked.
				popupViewHolder.logoView = image;
				popupViewHolder.rightButton.setTag(child);
				// The right button reads "delete" when a reminder exists and "done" otherwise. Its
				// click always cancels, though.
				if (AppConfig.reminder5Map.get(child.getCode()) != null) {
					popupViewHolder.rightButton.setText(context.getResources().getString(R.string.btn_delete));
				} else {
					popupViewHolder.rightButton.setText(context.getResources().getString(R.string.btn_done));
				}

				// With 0 options the table is still cleared, but the popup is not shown.
				populateReminderOptions(minutesDiff / 15, popupViewHolder.tableView, child);

				if ((minutesDiff / 15) > 0) {
					quickActionPopup.show(v);
				}
			}
		});
		return pConvertView;
	}

	@Override
	public int getChildrenCount(int pGroupPosition) {
		// Element 0 is shown on the group row, so the children number one less than the list size.
		// An empty list would give -1.
		return channels.get(pGroupPosition).getCategories().size() - 1;
	}

	@Override
	public int getGroupCount() {
		return channels.size();
	}

	@Override
	public long getGroupId(int pGroupPosition) {
		return pGroupPosition;
	}

	@Override
	public View getGroupView(int pGroupPosition, boolean pisExpanded, View pConvertView, ViewGroup pParent) {
		GroupViewHolder groupViewHolder;
		if (pConvertView == null) {
			pConvertView = inflater.inflate(R.layout.frag_watchnow_group, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.channelIdText = (TextView) pConvertView.findViewById(R.id.watch_text_channelid);
			groupViewHolder.ftaImage = (ImageView) pConvertView.findViewById(R.id.fta_text);
			groupViewHolder.nonFtaImage = (ImageView) pConvertView.findViewById(R.id.non_fta_img);
			groupViewHolder.nameText = (TextView) pConvertView.findViewById(R.id.text_name);
			groupViewHolder.timeText = (TextView) pConvertView.findViewById(R.id.text_time);
			groupViewHolder.titleImage = (ImageView) pConvertView.findViewById(R.id.wacth_group_image_title);
			groupViewHolder.headerImage = (ImageView) pConvertView.findViewById(R.id.watch_image_groupheader);
			groupViewHolder.dummyLayout = (LinearLayout) pConvertView.findViewById(R.id.ll_dummy);

			pConvertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) pConvertView.getTag();
		}

		// The channel id is stored in getLogoUrl as a number. The lookup may return null, which
		// the code below checks before using the channel.
		final Channel channel = ChannelDao.getChannelById(context, Integer.parseInt(channels.get(pGroupPosition).getLogoUrl()), false);
		groupViewHolder.ftaImage.setVisibility(View.GONE);
		groupViewHolder.nonFtaImage.setVisibility(View.VISIBLE);

		// A channel counts as free-to-air when its name equals the genre of any entry in
		// channelInfoMap. Otherwise the non-free-to-air icon set just above stays visible.
		for (Map.Entry<String, ChannelItem2> item : AppConfig.channelInfoMap.entrySet()) {
			if (channel != null && channel.getName().equals(item.getValue().getGenre())) {
				groupViewHolder.ftaImage.setVisibility(View.VISIBLE);
				groupViewHolder.nonFtaImage.setVisibility(View.GONE);
				break;
			}
		}

		currentChildren = channels.get(pGroupPosition).getCategories();
		groupViewHolder.nameText.setText(currentChildren.get(0).getName());
		// getChannelCode is used as the image address for the title logo.
		MioTVUtils.loadImage(context, groupViewHolder.titleImage, channels.get(pGroupPosition).getChannelCode());
		groupViewHolder.titleImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A channel missing from the local store has nothing to play.
				if (channel == null)
					return;
				// The channel is tracked, one Firebase event is logged, ChannelPlayGuard plays the
				// channel, and then a second watch event is logged.
				AnalyticsUtils.trackWatchLiveSports(
						AppConfig.defaultVenueName,
						MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName),
						MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName),
						AnalyticsUtils.sportsWatchNowItem,
						channel.getShortName()
				);
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsFoxsportsPlay,
						FirebaseEventBundles.getInstance().buildKeyedBundle(
								7,
								channel.getShortName()
						)
				);

				ChannelPlayGuard mChannelPlayGuard = new ChannelPlayGuard(context, channel, null, null, AnalyticsUtils.sportsWatchNowItem);
				mChannelPlayGuard.play();

				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvWatchTv,
						FirebaseEventBundles.getInstance().buildEntryBundle(
								context, channel != null ? channel.getShortName() : "",
								AppConfig.isBackgroundSyncing ? "ChromeCast" : "Mob",
								FirebaseEventBundles.EventNames.sportsFoxsports));
			}
		});

		// The channel label is left blank when the channel is not in the local store.
		groupViewHolder.channelIdText.setText(channel != null ? context.getString(R.string.medal_medally_ch) + " " + channel.getChannelNumber() : "");
		// The group row's time range runs from the first programme's start (getLogo) to its end
		// (getScore).
		String timeText = formatTimeRange(channels.get(pGroupPosition).getCategories().get(0).getLogo(), currentChildren.get(0).getScore());
		groupViewHolder.timeText.setText(timeText);

		if (pisExpanded) {
			groupViewHolder.headerImage.setImageResource(R.drawable.icon_uparrow);
		} else {
			groupViewHolder.headerImage.setImageResource(R.drawable.icon_downarrow);
		}
		// Removes any click listener left on the dummy layout, including one kept from a recycled
		// view.
		groupViewHolder.dummyLayout.setOnClickListener(null);
		return pConvertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are only positions, so they are not stable across changes to the
		// data.
		return false;
	}

	@Override
	public Channel getGroup(int groupPosition) {
		return channels.get(groupPosition);
	}

	@Override
	public boolean isChildSelectable(int pGroupPosition, int pChildPosition) {
		return true;
	}

	@Override
	public TeamStats getChild(int pGroupPosition, int pChildPosition) {
		// The offset of one skips element 0, which belongs to the group row, so child 0 is
		// categories index 1.
		return channels.get(pGroupPosition).getCategories().get(pChildPosition + 1);
	}
}
