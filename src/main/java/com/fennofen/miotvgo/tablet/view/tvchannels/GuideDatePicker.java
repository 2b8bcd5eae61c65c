/*
 * Shows a dialog panel for picking one of six days, starting today, and one of four periods within
 * that day, then reports the choice. The constructor takes a combined slot number, derives the
 * preselected day and period from it, and highlights both cells. The date and period click
 * listeners repaint the highlights and update weekIndex, slot and the static selectedDate. Done
 * merges these into one slot number, fixes the hour, stores the date in AppConfig and notifies the
 * listener, while Now reports the current date instead. setListener must be called before either
 * button is pressed.
 */
package com.fennofen.miotvgo.tablet.view.tvchannels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNameParts;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNames;
import com.fennofen.miotvgo.tablet.callback.ItemSelectListener;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint({ "SimpleDateFormat", "ViewConstructor" }) 
public class GuideDatePicker extends LinearLayout implements View.OnClickListener {
	private ItemSelectListener listener;
	private Context context;
	private Button dateButton;
	// One cell per day, from today at index 0 to five days ahead; the order must match the ID
	// tables in DateCell.
	private DateCell[] dateCells = new DateCell[6];
	private PeriodCell[] periodCells = new PeriodCell[4];
	// weekIndex is the 1-based day cell in use. slot starts as the combined slot passed in and
	// becomes 1 to 4 once a period cell is clicked.
	private int weekIndex = 0, slot = 0;
	private Dialog dialog;
	// Static, so it outlives a single picker: a date chosen in one picker is still set when the
	// next one opens.
	public static Date selectedDate;
	private Button doneButton, nowButton;

	public GuideDatePicker(Context paramContext, Button paramButton, Dialog paramDialog, int paramInt) {
		super(paramContext);
		this.context = paramContext;
		this.dateButton = paramButton;
		this.dialog = paramDialog;
		this.slot = paramInt;
		// With four periods per day, slot 6 gives (5/4)+1 = 2, the second day, while slots 1 to 4
		// all give day 1.
		this.weekIndex = ((-1 + this.slot) / 4 + 1);
		initViews();
	}

	private void initViews() {
		View localView = View.inflate(this.context, R.layout.selected_date, null);
		doneButton = (Button) localView.findViewById(R.id.btnDone);
		nowButton = (Button) localView.findViewById(R.id.btnNow);

		for (int i = 0; i < this.dateCells.length; i++) {
			dateCells[i] = new DateCell(localView, i, dateAt(i));
			if (dateCells[i] != null) {
				this.dateCells[i].getLayout().setOnClickListener(new DateClickListener(this.dateCells[i]));
			}
		}
		for (int j = 0; j < this.periodCells.length; j++) {
			this.periodCells[j] = new PeriodCell(localView, j);
			if (periodCells[j] != null)
				periodCells[j].getLayout().setOnClickListener(new PeriodClickListener(periodCells[j]));
		}
		// Expects slot to be 1 or more, since (slot-1)%4 picks the period cell; for example, slot
		// 7 gives cell 2.
		LinearLayout periodLayout = this.periodCells[((-1 + this.slot) % 4)].getLayout();
		int m = this.slot;
		int n = R.drawable.b18a_togglelimg;
		if (m % 4 == 1) {
			n = R.drawable.b16a_togglelimg;
		} else if (m % 4 == 4) {
			n = R.drawable.b19a_togglelimg;
		} else if (m % 4 == 2) {
			n = R.drawable.b17a_togglelimg;
		}
		periodLayout.setBackgroundResource(n);
		// weekIndex is 1-based, so one is subtracted to reach the cell, clamped to the first cell.
		LinearLayout dateLayout = this.dateCells[((this.weekIndex > 0) ? this.weekIndex - 1 : 0)].getLayout();
		int i1 = R.drawable.b14a_toggleimg;
		if (weekIndex == 0) {
			i1 = R.drawable.b13a_toggleimg;
		} else if (weekIndex == 5) {
			i1 = R.drawable.b14c_togglelimg;
		}

		dateLayout.setBackgroundResource(i1);
		doneButton.setOnClickListener(this);
		nowButton.setOnClickListener(this);
		addView(localView);
	}

	// Adds whole days in milliseconds to the current time and keeps the time of day. For index 2
	// that is 24*2*3,600,000 = 172,800,000 ms, and the int product stays in range for indices 0 to
	// 5.
	private Date dateAt(int paramInt) {
		Date localDate = new Date();
		localDate.setTime(new Date().getTime() + 24 * (paramInt * 60 * 60 * 1000));
		return localDate;
	}

	// Sets the hour of the given Date in place and returns the same object. Periods 1 to 4 start
	// at local hours 1, 7, 13 and 19, and minutes and seconds are kept. Any other value leaves the
	// date untouched.
	public Date setHourForPeriod(int slot, Date date) {
		if (slot == 1) {
			date.setHours(1);
		} else if (slot == 2) {
			date.setHours(7);
		} else if (slot == 3) {
			date.setHours(13);
		} else if (slot == 4) {
			date.setHours(19);
		}
		return date;
	}

	public void setGuidePeriod(View view) {
	}

	private class DateClickListener implements View.OnClickListener {
		private DateCell cell;

		public DateClickListener(DateCell paramDateCell) {
			this.cell = paramDateCell;
		}

		/**
		 * Clears every day highlight before marking the tapped one, so only one day appears
		 * chosen; the first and last cells use their own end drawables.
		 */
		public void onClick(View paramView) {
			dateCells[0].getLayout().setBackgroundResource(R.drawable.b13_normalimg);
			for (int i = 1; i < dateCells.length - 1; i++) {
				dateCells[i].getLayout().setBackgroundResource(R.drawable.b14b_normalimg);
			}
			dateCells[(dateCells.length - 1)].getLayout().setBackgroundResource(R.drawable.b14b_normalimg);
			int j = paramView.getId();
			int k = R.drawable.b14a_toggleimg;
			if (j == R.id.guideDate1) {
				k = R.drawable.b13a_toggleimg;
			} else if (paramView.getId() == R.id.guideDate6) {
				k = R.drawable.b14c_togglelimg;
			}
			paramView.setBackgroundResource(k);
			selectedDate = this.cell.getDate();
			// The cell index is stored 1-based, the same form the constructor derives from the
			// slot.
			weekIndex = this.cell.getIndex() + 1;
		}
	}

	private class PeriodClickListener implements View.OnClickListener {
		private PeriodCell cell;

		public PeriodClickListener(PeriodCell periodCell) {
			this.cell = periodCell;
		}

		/**
		 * Resets all four periods to their normal look, then highlights the tapped one.
		 */
		public void onClick(View paramView) {
			periodCells[0].getLayout().setBackgroundResource(
					R.drawable.b16_normalimg);
			periodCells[1].getLayout().setBackgroundResource(
					R.drawable.b17_normalimg);
			periodCells[2].getLayout().setBackgroundResource(
					R.drawable.b18_normalimg);
			periodCells[3].getLayout().setBackgroundResource(
					R.drawable.b19_normalimg);
			int j = paramView.getId();
			int k = R.drawable.b17a_togglelimg;

			if (j == R.id.guidePeriod1) {
				k = R.drawable.b16a_togglelimg;
			} else if (paramView.getId() == R.id.guidePeriod4) {
				k = R.drawable.b19a_togglelimg;
			} else if (paramView.getId() == R.id.guidePeriod3) {
				k = R.drawable.b18a_togglelimg;
			}
			paramView.setBackgroundResource(k);
			// From here on, slot holds only the period, 1 to 4, and Done combines it with
			// weekIndex.
			slot = this.cell.getIndex() + 1;

		}

	}

	// Must be set before Done or Now is pressed, because both call the listener directly.
	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
	
	// Binds one day column of the inflated layout, using its index into the parallel ID tables,
	// and writes the month, day number and weekday, formatted in English for Singapore.
	private class DateCell {
		private LinearLayout layout;
		private TextView monthView, dayView, weekdayView;
		private int index;
		private View root;
		private Date date;
		private int[] dateIds = { R.id.guideDate1, R.id.guideDate2,	R.id.guideDate3, R.id.guideDate4, R.id.guideDate5,	R.id.guideDate6 };
		private int[] monthIds = { R.id.guideDate1_txt_m,
				R.id.guideDate2_txt_m, R.id.guideDate3_txt_m,
				R.id.guideDate4_txt_m, R.id.guideDate5_txt_m,
				R.id.guideDate6_txt_m };
		private int[] dayIds = { R.id.guideDate1_txt_d, R.id.guideDate2_txt_d,
				R.id.guideDate3_txt_d, R.id.guideDate4_txt_d,
				R.id.guideDate5_txt_d, R.id.guideDate6_txt_d };
		private int[] weekdayIds = { R.id.guideDate1_txt_f,
				R.id.guideDate2_txt_f, R.id.guideDate3_txt_f,
				R.id.guideDate4_txt_f, R.id.guideDate5_txt_f,
				R.id.guideDate6_txt_f };

		public DateCell(View paramView, int paramInt, Date paramDate) {
			this.root = paramView;
			this.index = paramInt;
			this.date = paramDate;
			bindViews();
		}

		@SuppressLint("SimpleDateFormat")
		private void bindViews() {
			layout = ((LinearLayout) root.findViewById(dateIds[index]));
			monthView = ((TextView) root.findViewById(monthIds[index]));
			dayView = ((TextView) root.findViewById(dayIds[index]));
			weekdayView = ((TextView) root.findViewById(weekdayIds[index]));
			this.monthView.setText(new SimpleDateFormat("MMM", new Locale("en", "SG")).format(this.date));
			this.dayView.setText(new SimpleDateFormat("d", new Locale("en","SG")).format(this.date));
			this.weekdayView.setText(new SimpleDateFormat("EEE", new Locale("en", "SG")).format(this.date));
		}

		public Date getDate() {
			return this.date;
		}

		public int getIndex() {
			return this.index;
		}

		public LinearLayout getLayout() {
			return this.layout;
		}

	}

	// Finds one period's container in the layout; index i maps to the (i+1)th entry of ids.
	private class PeriodCell {
		private LinearLayout layout;
		private int index;
		private View root;
		private int[] ids = { R.id.guidePeriod1, R.id.guidePeriod2,	R.id.guidePeriod3, R.id.guidePeriod4 };

		public PeriodCell(View paramView, int paramInt) {
			this.root = paramView;
			this.index = paramInt;
			findLayout();
		}

		private void findLayout() {
			this.layout = ((LinearLayout) root.findViewById(ids[index]));
		}

		public int getIndex() {
			return this.index;
		}

		public LinearLayout getLayout() {
			return this.layout;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnDone:
			dialog.dismiss();
			// No date cell was clicked in any picker, so the preselected day is used.
			if (selectedDate == null) {
				selectedDate = dateAt((this.weekIndex > 0) ? this.weekIndex - 1 : 0);
			}
			// The leading space is part of the label written onto the date button.
			String doneDateLabel = new SimpleDateFormat(" MMM d, EEE", new Locale("en", "SG")).format(selectedDate);
			dateButton.setText(doneDateLabel);
			MioTVUtils.computeTimeSlot(selectedDate, this.slot);
			// four periods per day: combine the chosen day and period into one slot number
			int doneSlot = (weekIndex - 1) * 4 + slot % 4;
			// slot%4 works whether slot still holds the combined constructor value or a period
			// from 1 to 4, and a remainder of 0 means the fourth period, so 4 is added back. For
			// weekIndex 3, slot 2 gives 8+2 = 10 and slot 4 gives 8+0+4 = 12.
			if (slot % 4 == 0) {
				doneSlot += 4;
			}
			// (slot-1)%4+1 reduces slot to its period from 1 to 4; for example, 12 gives 4 and
			// hour 19. This also changes selectedDate itself, because setHourForPeriod edits the
			// Date in place.
			Date tobeProcessedDate = setHourForPeriod((this.slot - 1) % 4 + 1, selectedDate);
	        AppConfig.lastUpdateDate = tobeProcessedDate;
			listener.onItemSelected(doneSlot, doneDateLabel);
			
			// The date change is logged to Firebase Analytics only on Done.
			FloatBaseApplication.firebaseAnalytics.logEvent(EventNames.epgChangeDate, FirebaseEventBundles.getInstance().
					buildKeyedBundle(1, EventNameParts.tvGuideWatchTv));
			
			break;
			
		case R.id.btnNow:
			dialog.dismiss();
			// Overwrites the shared selectedDate, so a later picker starts from today. The slot
			// comes from DateTimeHelper, and neither an hour on the date nor
			// AppConfig.lastUpdateDate is set here.
			selectedDate = new Date();
			String nowDateLabel = new SimpleDateFormat(" MMM d, EEE", new Locale("en", "SG")).format(selectedDate);
			dateButton.setText(nowDateLabel);
			int nowSlot = DateTimeHelper.getDayPeriod();
			listener.onItemSelected(nowSlot, nowDateLabel);
			break;
			
		default:
			break;
		}
		
	}
}
