/*
 * Paints one channel's programme schedule as a horizontal strip of blocks and maps x positions
 * back to programmes. Block widths are proportional to duration, at 500 px per half-hour. Drawing
 * is deferred: onDraw paints only the plain background until drawFlag is set. scheduleRedraw sets
 * that flag and posts an invalidate 800 ms later, and a requestCancel in that window makes the
 * posted task reset both flags instead of redrawing. Each full draw appends one TimeBlock per
 * programme, and programAt searches these to resolve a position. highlight and clearHighlight
 * switch the background shade and invalidate.
 */
package com.fennofen.miotvgo.phone.view.s;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

public class ChannelTimelineView  extends View{

    List<Program> programs = null;
    Channel channel = null;
    /**
     * Hit ranges that drawProgram fills, one per programme drawn, each holding an index into
     * programs.
     */
    private List<TimeBlock> blocks;
    private int width, height;
    private Context context;
    private double[] screenScale;
    private View parentView;
    private Paint paint;
    private boolean highlighted = false;
    private View pointerView;
    /**
     * Sets the strip's scale: a duration of 30 is 500 px wide, including its 2 px gap.
     */
    private int pixelsPerHalfHour = 500;
    private Rect bounds;
    private DateTimeHelper timeFormatter = new DateTimeHelper();

    /**
     * True once a redraw is scheduled or forced through setDrawFlag. While it is true,
     * scheduleRedraw posts nothing new and onDraw paints the programmes.
     */
    private boolean drawFlag = false;
    private boolean cancelRequested = false;

    public ChannelTimelineView(Context c, Channel ch, int w, int h) {
        super(c);
        context = c;
        width = w;
        height = h;
        channel = ch;

        // Without a channel, programs stays null.
        if (null != channel) {
            programs = ch.getPrograms();
        }
        blocks = new ArrayList<>();
        highlighted = false;
        screenScale = AppInitializer.getScreenScale(c);
        paint = new Paint();
        bounds = new Rect(0, 0, width, height);
    }

    private void drawProgram(Canvas canvas, int idx, String name, String time, int width, int startx, boolean drawtext) {
        int divheight = DisplayUtils.dpToPx(context, 56);
        String str = null;
        if (drawtext) {
            // Truncation example at one pixel per dp: a 12-character name in a 100 px block needs
            // 132 px, so it is cut to 100/13 = 7 characters plus " ...". The check uses 11 px per
            // character and the cut uses 13, so the cut length is always shorter than the name.
            if(name.length()*DisplayUtils.dpToPx(context, 11) > width ){
                name = name.substring(0, width/DisplayUtils.dpToPx(context, 13));
                name += " ...";
            }
            String str2 = null;
            if(time.length()*DisplayUtils.dpToPx(context, 10) > width){
                time = time.substring(0, width/DisplayUtils.dpToPx(context, 12));
                time += " ...";
            }
            float fontsize = 0;
            // Long titles are split into two lines at a space near the middle
            if (MioTVUtils.getDisplayWidth(name) > 25) {
                // For "Morning News Today" the scan starts at index 9 and steps back to the space
                // at index 7, giving "Morning" and "News Today". If the space found is at index 2
                // or less, a forward scan from the middle is used instead.
                int start = 0;
                int strlen = name.length();
                int next = strlen / 2;
                while(name.charAt(next) != ' ' && next > 0) {
                    next--;
                }
                if (next > 2) {
                    str = name.substring(start, next);
                    start = next + 1;
                    str2 = name.substring(start);
                }
                else {
                    next = strlen / 2;
                    while(name.charAt(next) != ' ' && next < (name.length() - 1)) {
                        next++;
                    }
                    str = name.substring(start, next);
                    start = next + 1;
                    str2 = name.substring(start);                    
                }
            }
            else {
                str = name;
            }
            // The font size is 12 dp for screen scales from 1.0 up to just below 2.0, and 14 dp at
            // exactly 2.0. Any other scale keeps the initial 0.
            if (1.0 == this.screenScale[0] || (1.0 < this.screenScale[0] && this.screenScale[0] < 2.0)) {
                fontsize = 12;
            }
            else if (2.0 == this.screenScale[0]) {
                fontsize = 14;
            }
            float font = (float) DisplayUtils.dpToPx(context, fontsize);
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setFilterBitmap(false);
            p.setAntiAlias(true);
            p.setTextSize(font);
            // Text baselines are fractions of the 56 dp row: a single line sits at 9/20, two lines
            // at 7/20 and 12/20, and the time at 17/20.
            if (null == str2) {
                canvas.drawText(name, (startx + 10), (divheight * 9 / 20), p);
            }
            else {
                canvas.drawText(str, (startx + 10), (divheight * 7 / 20), p);
                canvas.drawText(str2, (startx + 10), (divheight * 12 / 20), p);
            }
            font = (float) DisplayUtils.dpToPx(context, fontsize);
            p.setTextSize(font);
            p.setTypeface(null);
            p.setColor(Color.GRAY);
            canvas.drawText(time, (startx + 10), (divheight * 17 / 20), p);
        }

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        // The black separator sits at the block's right edge, inside the 2 px gap that
        // drawPrograms leaves before the next block.
        canvas.drawLine(startx + width, 0, startx + width, DisplayUtils.dpToPx(context, 55), p);

        // The block is recorded even when no text is drawn, so short programmes can still be hit.
        TimeBlock tb = new TimeBlock((startx), (startx + width), idx);
        blocks.add(tb);

    }

    public void clearHighlight() {
        this.highlighted = false;
        this.invalidate();
    }

    public void drawPrograms(Canvas canvas) {
        if (highlighted) {
            paint.setColor(Color.DKGRAY);
        }
        else {
            paint.setColor(Color.rgb(50, 50, 50));
        }
        canvas.drawRect(new Rect(0, 0, width, height), paint);

        String programName;
        Program aProgram;
        int startx = 0;
        for (int i = 0; i < programs.size(); i ++) {
            aProgram = programs.get(i);
        
            // This is integer division, so getDuration() values from 1800 to 1859 all give 30.
            int duration = aProgram.getDuration() / 60;
            boolean drawtext = false;
            // Values below 8 get a block with a separator but no text.
            if (duration >= 8) {
                drawtext = true;
            }
            // Example: a duration of 45 gives 1.5 half-hours, a len of 750, and a 748 px block,
            // and the next block starts 750 px later.
            float fractOfHalfHour = ((float) duration) / 30;
            float len = pixelsPerHalfHour * fractOfHalfHour;
            programName = timeFormatter.formatTimeRange(aProgram.getStartTime(), aProgram.getDuration());
            drawProgram(canvas, i, aProgram.getTitle(), programName, Math.round(len - 2), startx, drawtext);
            startx = startx + Math.round(len - 2) + 2;
            
        }
        
    }

    public Program programAt(int pos) {
        int i = 0;
        Program aProgram;
        TimeBlock block;
        // The first block whose range holds pos wins. The left edge is excluded and the right edge
        // is included. Returns null when pos lies in no block, for example before any draw.
        for (i = 0; i < blocks.size(); i ++) {
            block = blocks.get(i);
            if ((pos > block.start) && (pos <= block.end)) {
                aProgram = programs.get(block.programIndex);
                return aProgram;
            }
        }
        return null;
    }

    public Channel getChannel() {
        return channel;
    }

    public int getChannelNumber() {
        return channel.getChannelNumber();
    }

    public View getParentView() {
        return parentView;
    }

    public View getPointerView() {
        return pointerView;
    }

    public void highlight() {
        ChannelTimelineView.this.highlighted = true;
        this.invalidate();
    }

    public void requestCancel() {
        this.cancelRequested = true;
    }

    /**
     * Calling this again while a redraw is pending only clears a cancel request, and the pending
     * task then invalidates as planned.
     */
    public void scheduleRedraw() {
        this.cancelRequested = false;
        if (this.drawFlag) {
            return;
        }
        this.drawFlag = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // A cancel leaves drawFlag false, so the next onDraw shows only the background and
                // a later scheduleRedraw can post again.
                if (!cancelRequested) {
                    ChannelTimelineView.this.invalidate();
                }
                else {
                    ChannelTimelineView.this.cancelRequested = false;
                    ChannelTimelineView.this.drawFlag = false;
                }
            }
        }, 800);
    }

    /**
     * Called by Android OS to draw the view on the screen
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (drawFlag) {
            drawPrograms(canvas);
        }
        else {
            paint.setColor(Color.rgb(50, 50, 50));
            canvas.drawRect(bounds, paint);            
        }
    }

    public void setDrawFlag(boolean drawFlag) {
        this.drawFlag = drawFlag;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setPointerView(View pointerView) {
        this.pointerView = pointerView;
    }
}
