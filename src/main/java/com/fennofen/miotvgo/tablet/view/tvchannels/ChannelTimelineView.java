/*
 * Draws one channel's programme timeline inside a border, sizing each program cell by its duration
 * and stretching the last cell to the canvas's right edge. Every draw rebuilds the list of
 * TimelineStage extents, which getProgramAt searches to map an x position to a program while
 * remembering the matching stage. setChannel dims the view to a plain background at once and
 * undims it 800 ms later only if the view's tag still names the same channel number.
 * ChannelRowView uses TimelineStage for the same x lookup.
 */
package com.fennofen.miotvgo.tablet.view.tvchannels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelTimelineView extends View {
	Channel channel = null;
	List<Program> programs = null;
	private TimelineStage selectedStage;
	private List<TimelineStage> stages;

	private View parentView;
	private View pointerView;
    private int width;
    private int height;
    private int selectedChannelNumber;
    private Context context;
    
    private int slotWidth = 500;
    private DateTimeHelper formatter = new DateTimeHelper();
    
    /**
     * While true, onDraw fills the background and skips both the programs and the rebuilding of
     * stages.
     */
    private boolean dimmed = false;

	public ChannelTimelineView(Context context, Channel displayChannel, int width, int height, int selectedChannelNumber) {		
		super(context);
        this.context = context;

		this.width = width;
		this.height = height;

		this.channel = displayChannel;
		this.selectedChannelNumber = selectedChannelNumber;
		
		stages = new ArrayList<TimelineStage>();
	}
	
	private void drawProgram(Canvas canvas, int index, String title, String time, int width, int startX, boolean showText) {		
		if (showText) {
			// Fit test at 10 px per character; a 40-character title in a 300 px cell (400 > 300)
			// keeps 30 characters plus an ellipsis, and at 34 characters that then triggers the
			// two-line split below.
			if (title.length() * 10 > width) {
				title = title.substring(0, width/10) + " ...";
			}
			
			if (time.length() * 10 > width) {
				time = time.substring(0, width/10) + " ...";
			}

			String title1 = title;
			String title2 = null;
			// Splits on plain character count by walking left from the middle to a space, walking
			// right if that lands at index 2 or less, and dropping the space between the lines.
			if (title.length() > 25) {
				int center = title.length() / 2;
				int i = center;
				
				while(title.charAt(i) != ' ' && i > 0) {
					i--;
				}
				if (i <= 2) {
					i = center;
					
					while(title.charAt(i) != ' ' && i < title.length() - 1) {
						i++;
					}
				}
	
				title1 = title.substring(0, i);
				title2 = title.substring(i + 1);
			}
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setFilterBitmap(false);
			paint.setAntiAlias(true);
			paint.setTextSize(DisplayUtils.dpToPx(context, 16));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			if (title2 != null) {
				// Baselines are fixed dp offsets, not fractions of the view height.
				canvas.drawText(title1, startX + 10, DisplayUtils.dpToPx(context, 20), paint);
				canvas.drawText(title2, startX + 10, DisplayUtils.dpToPx(context, 40), paint);
			} else {
				canvas.drawText(title1, startX + 10, DisplayUtils.dpToPx(context, 30), paint);
			}
			
			paint.setTextSize(DisplayUtils.dpToPx(context, 14));
			paint.setTypeface(null);
			paint.setColor(Color.GRAY);
			canvas.drawText(time, startX + 10, DisplayUtils.dpToPx(context, 65), paint);
		}
		
		Paint dividerPaint = new Paint();
		dividerPaint.setColor(Color.BLACK);
		dividerPaint.setStrokeWidth(2);
		// Full-height 2 px divider in the gap after the cell.
		canvas.drawLine(width + startX, 0, width + startX, this.height, dividerPaint);
		
		TimelineStage stage = new TimelineStage(startX, startX + width, index);
		stages.add(stage);
	}
	
	public void dim() {
		dimmed = true;
		invalidate();
	}

	public void drawPrograms(Canvas canvas) {
        Paint bgPaint = new Paint();
        // Highlighted when this channel matches the number from the constructor or
        // setSelectedChannelNumber.
        boolean isSelectedChannel = channel.getChannelNumber() == selectedChannelNumber;
        bgPaint.setColor(isSelectedChannel ? Color.DKGRAY : Color.rgb(33,33,33));
        Rect rect = new Rect(0, 0, this.width, this.height);
        canvas.drawRect(rect, bgPaint);
		
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(2);
		linePaint.setColor(Color.BLACK);
		// Black 2 px border on all four sides.
		canvas.drawLine(0, 0, this.width, 0, linePaint);
		canvas.drawLine(this.width, 0, this.width, this.height, linePaint);
		canvas.drawLine(0, 0, 0, this.height, linePaint);
		canvas.drawLine(0, this.height, this.width, this.height, linePaint);

		// Programs are reread from the channel on each draw, so a channel swapped in by setChannel
		// is used, and getProgramAt indexes this latest list.
		programs = channel.getPrograms();
		int startX = 0;
		for (int i = 0; i < programs.size(); i++) {
			Logger.debug("===i:" + i);
			Program program = programs.get(i);
			// Whole minutes; cells under 8 minutes get no text. Width is 500 px per 30 minutes
			// less the 2 px gap, so 45 minutes gives 748 px.
			int duration = program.getDuration() / 60;
			boolean showText = (duration >= 8);
			float factor = duration / 30.0f;
			int width = Math.round((slotWidth * factor) - 2.0f);
			String title = program.getTitle();
			
			String time = formatter.formatTimeRange(program.getStartTime(), program.getDuration());

			// the last program fills the rest of the canvas
			if (i == programs.size() - 1) {
				// Ignores duration: with a 4000 px canvas and startX 3000, the last cell is 1000
				// px wide whatever its length.
				width = canvas.getWidth() - startX;
			}
			
			drawProgram(canvas, i, title, time, width, startX, showText);
			
			startX += width + 2;
		}
	}
	
	public Program getProgramAt(int x) {		
		for (TimelineStage stage : stages) {
			if (x > stage.getStart() && x <= stage.getEnd()) {
				// Each hit is kept for getSelectedStage; a miss leaves the previous one in place.
				selectedStage = stage;
				return programs.get(stage.index);
			}
		}
		return null;
	}
	
	public Channel getChannel() {
		return channel;
	}

	public View getParentView() {
		return parentView;
	}
	
	public View getPointerView() {
		return pointerView;
	}
	
	public TimelineStage getSelectedStage() {
		return selectedStage;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!dimmed) {
			// Stages are rebuilt from scratch so lookups match the most recent layout.
			stages.clear();
			drawPrograms(canvas); 
			dimmed = false;
		} else {
			canvas.drawColor(Color.rgb(33, 33, 33));
		}
	}
	
	public void setChannel(final Channel channel) {
        // Dimming first shows a blank row at once while the swap is pending.
        dim();

		this.channel = channel;
		new Handler().postDelayed(new Runnable() {
			// Captured when setChannel is called, not when the runnable runs.
			int channelNumber = channel.getChannelNumber();

			@Override
			public void run() {
				// redraw only if the view still shows this channel
				String content = (String)getTag();
				// The tag must be a String holding a decimal channel number. A null tag leaves the
				// view dimmed, a String that doesn't parse throws NumberFormatException, and a
				// non-String tag throws ClassCastException. If the tag now names another channel,
				// this callback does nothing.
				if (content != null && channelNumber == Integer.parseInt(content)) {
					dimmed = false;
					invalidate();
				}
			}
			
		}, 800);
	}
	
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	
	public void setPointerView(View pointerView) {
		this.pointerView = pointerView;
	}

	public void setSelectedChannelNumber(int channelNumber) {
		// Not invalidated here; the highlight changes on the next draw.
		this.selectedChannelNumber = channelNumber;
	}

	/**
	 * Horizontal pixel extent of one drawn cell plus its index in the program list; lookups treat
	 * start as exclusive and end as inclusive.
	 */
	public static class TimelineStage {
		int start;
		int end;	
		int index;

		public TimelineStage(int start, int end, int index) {
			this.start = start;
			this.end = end;
			this.index = index;
		}
		
		public int getEnd() {
			return this.end;
		}
		
		public int getStart() {
			return this.start;
		}
	}
}
