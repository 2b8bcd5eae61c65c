/*
 * Draws one channel's programme row as a horizontal strip, where each program becomes a cell whose
 * width grows with its duration, with a black divider in the 2-pixel gap after it. The drawing
 * flag gates the row: either setDrawFlag or an 800 ms delayed redraw from scheduleRedraw turns it
 * on, and until then onDraw paints only the plain background. Each drawn cell is recorded as a
 * TimelineStage, so getProgramAt can map an x position back to a program. select and deselect
 * change the background shade that shows behind the drawn programs, then repaint.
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

import com.fennofen.miotvgo.phone.utils.AppInitializer;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelRowView extends View {
    Channel channel = null;
    List<Program> programs = null;
    /**
     * Cell extents from drawProgram are appended on every draw and never cleared in this class,
     * and getProgramAt returns the first entry that matches.
     */
    private List<ChannelTimelineView.TimelineStage> slots;

    private View parentView;
    private View pointerView;
    private int width;
    private int height;
    private Context context;
    private Rect bounds;
    private Paint paint;
    /**
     * Pixel width of 30 minutes of programme time.
     */
    private int slotWidth = 500;
    private DateTimeHelper formatter = new DateTimeHelper();
    /**
     * When false, onDraw paints only the background; scheduleRedraw also uses it to avoid posting
     * a second pending redraw.
     */
    private boolean drawing = false;
    private boolean cancelled = false;
    private boolean selected;

    public ChannelRowView(Context context, Channel displayChannel, int w, int h) {		
        super(context);
        this.context = context;

        this.width = w;
        this.height = h;
       
        this.channel = displayChannel;
        // programs stays null without a channel, and drawPrograms reads it unguarded, so it relies
        // on a non-null channel having been passed here.
        if (displayChannel != null) {
            this.programs = channel.getPrograms();
        }

        slots = new ArrayList<ChannelTimelineView.TimelineStage>();

        selected = false;

        AppInitializer.initialize(context);
        paint = new Paint();
        // Background rectangle for the empty state, fixed at the constructor's size.
        bounds = new Rect(0, 0, w, h);
    }

    private void drawProgram(Canvas canvas, int index, String title, String time, int width, int startX, boolean showText) {
        // Row height is 80 dp in pixels less 2, and the text baselines below are fractions of it;
        // at 2x density 158 px puts the time baseline at 17*158/20 = 134.
        int cellHeight = DisplayUtils.dpToPx(context, 80.0f) - 2;
        if (showText) {
            // Rough fit test at 18 px per character; when too long, keep width/22 characters plus
            // an ellipsis, so width 200 and a 15-character title (270 > 200) keeps 9 characters.
            // Since width < 18*length here, width/22 never exceeds the length.
            if (title.length() * 18 > width) {
                title = title.substring(0, width/22) + " ...";
            }

            if (time.length() * 18 > width) {
                time = time.substring(0, width/22) + " ...";
            }

            String title1 = title;
            String title2 = null;
            // A wide title breaks at a space found by walking left from the middle; if that
            // reaches index 2 or less, the walk goes right instead. The space is dropped, so a
            // space at 12 gives title1 = characters 0–11 and title2 from 13. With no space to the
            // right, i stops at the last index and title2 is empty.
            if (MioTVUtils.getDisplayWidth(title) > 25) {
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
            int textSize = DisplayUtils.dpToPx(context, 16);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setFilterBitmap(false);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Two-line titles sit at 7/20 and 12/20 of the cell height, a single line at 9/20.
            if (title2 != null) {
                canvas.drawText(title1, startX + 10, (7 * cellHeight) / 20, paint);
                canvas.drawText(title2, startX + 10, (12 * cellHeight) / 20, paint);
            } else {
                canvas.drawText(title1, startX + 10, (9 * cellHeight) / 20, paint);
            }

            paint.setTextSize(DisplayUtils.dpToPx(context, 14));
            paint.setTypeface(null);
            paint.setColor(Color.GRAY);
            canvas.drawText(time, startX + 10, (17 * cellHeight) / 20, paint);
        }

        Paint dividerPaint = new Paint();
        dividerPaint.setColor(Color.BLACK);
        // The divider falls on the first pixel of the 2-pixel gap that drawPrograms leaves after
        // each cell.
        canvas.drawLine(width + startX, 0, width + startX, DisplayUtils.dpToPx(context, 80.0f) - 2, dividerPaint);
        // Recorded for every cell, including those drawn without text.
        ChannelTimelineView.TimelineStage slot = new ChannelTimelineView.TimelineStage(startX, startX + width, index);
        slots.add(slot);
    }

    public void deselect() {
        selected = false;
        invalidate();
    }

	public void drawPrograms(Canvas canvas) {
        // Selected rows get a lighter background.
        paint.setColor(selected ? Color.DKGRAY : Color.rgb(33,33,33));
        Rect rect = new Rect(0, 0, this.width, this.height);
        canvas.drawRect(rect, paint);


        int startX = 0;
		for (int i = 0; i < programs.size(); i++) {
			Program program = programs.get(i);
			// Whole minutes by integer division; programs under 8 minutes get a cell and divider
			// but no text.
			int duration = program.getDuration() / 60;
			boolean showText = (duration >= 8);
			float factor = duration / 30.0f;
			// 30 minutes maps to slotWidth, so 5400 / 60 = 90 minutes gives factor 3 and a 1498 px
			// cell, and the next cell starts 1500 px later.
			int width = Math.round((slotWidth * factor) - 2.0f);
			String title = program.getTitle();
			
			String time = formatter.formatTimeRange(program.getStartTime(), program.getDuration());

			drawProgram(canvas, i, title, time, width, startX, showText);
			
			startX += width + 2;
		}
	}

    public Program getProgramAt(int x) {
        for (ChannelTimelineView.TimelineStage slot : slots) {
            // Start is exclusive and end inclusive; with one cell ending at 1498 and the next
            // starting at 1500, x of 1499 or 1500 returns null.
            if (x > slot.start && x <= slot.end) {
                return programs.get(slot.index);
            }
        }
        return null;
    }

    public Channel getChannel() {
        return channel;
    }
    public int getChannelNumber() { return this.channel.getChannelNumber(); }

    public View getParentView() {
        return parentView;
    }
    public View getPointerView() {
        return pointerView;
    }
    public void select() {
        selected = true;
        invalidate();
    }

    public void cancel() {
        // Only marks the pending redraw; a scheduleRedraw call before it runs clears the mark
        // again.
        this.cancelled = true;
    }
    // redraws after a delay unless cancel() was called in between
    public void scheduleRedraw() {
        // A new request overrides an earlier cancel.
        this.cancelled = false;
        // Once drawing is on, whether pending or after a completed redraw, further calls post
        // nothing.
        if (this.drawing) {
            return;
        }
        this.drawing = true;
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When cancelled, both flags are reset without invalidating, so the next draw is
                // the empty background and the next scheduleRedraw can post again.
                if (!cancelled) {
                    invalidate();
                } else {
                    cancelled = false;
                    drawing = false;
                }
            }
        }, 800);
    }

	@Override
	public void onDraw(Canvas canvas) {
        if (this.drawing) {
            this.drawPrograms(canvas);
        } else {
            // draw empty space
            paint.setColor(Color.rgb(33, 33, 33));
            canvas.drawRect(bounds, paint);
        }
	}

    /**
     * Sets the flag without invalidating; the change shows on the next draw.
     */
    public void setDrawFlag(boolean drawing) {
        this.drawing = drawing;
    }
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
    public void setPointerView(View pointerView) {
        this.pointerView = pointerView;
    }
}
