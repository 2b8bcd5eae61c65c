/*
 * Supplies every cell of a two-axis TV guide table. The parts are a header row of time labels, a
 * first column of channel items (number, logo, lock/favourite icon, live ribbon), a
 * ChannelTimelineView for each channel row, and a corner stage view. getItemViewType maps a (row,
 * column) pair to a cell type by sign: row below 0 is the header row, column -1 is the channel
 * column. getView then dispatches to the matching create method, each reusing convertView when one
 * is given. Table geometry is derived from the time labels and channel count.
 * selectedChannelNumber drives highlighting and is fed to timelines. The listener receives menus,
 * refresh, dismiss, favourite and reorder actions, and must be set before cells are built because
 * it is used without null checks.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.listener.ChannelActionListener;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TimeStageView;
import com.fennofen.miotvgo.tablet.view.tvchannels.ChannelTimelineView;

import java.util.ArrayList;
import java.util.List;

public class TvGuideAdapter extends BaseObservableAdapter {
    ChannelActionListener listener;
    private List<Channel> channels;
    private Context context;
    private String[] timeLabels;
    private int displayMode;
    /**
     * A value of -1 means no channel is selected. It is compared with channel numbers to highlight
     * the channel cell and is passed to each timeline view.
     */
    private int selectedChannelNumber;

    public TvGuideAdapter(Context c, List<Channel> chs, String[] tls, int displayMode) {
        context = c;
        // A null list is replaced with an empty one, so getCount and getRowHeights still work,
        // leaving a single 50 px header row.
        if (chs == null) {
            channels = new ArrayList<>();
        } else {
            channels = chs;
        }
        timeLabels = tls;
        this.displayMode = displayMode;
        selectedChannelNumber = -1;
    }

    public void setListener(ChannelActionListener l) {
        listener = l;
    }

    /**
     * Only stores the value; cells show it the next time they are bound.
     */
    public void setSelectedChannelNumber(int ch) {
        selectedChannelNumber = ch;
    }

    private View createChannelView(final int row, int column, View convertView, ViewGroup parent) {
        final Channel ch = channels.get(row);
        View v = convertView;
        if (v == null) {
            // The timeline row height of 80 dp matches the data-row height that getRowHeights
            // returns.
            v = new ChannelTimelineView(context, ch, 6000, DisplayUtils.dpToPx(context, 80), selectedChannelNumber);

            v.setTag(String.valueOf(ch.getChannelNumber()));

            v.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming DOWN and MOVE makes the view keep receiving the gesture, so UP
                    // reaches this listener.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            return true;
                        }

                        case MotionEvent.ACTION_MOVE: {
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Coordinates are rounded to the nearest pixel, so 123.6 becomes 124.
                            int localX = (int) Math.floor(event.getX() + 0.5);
                            int globalX = (int) Math.floor(event.getRawX() + 0.5);
                            int globalY = (int) Math.floor(event.getRawY() + 0.5);

                            ChannelTimelineView ctvView = (ChannelTimelineView) v;

                            final Program pr = ctvView.getProgramAt(localX);

                            // A tap where no program lies is not consumed and opens no menu.
                            if (pr == null) {
                                return false;
                            }

                            ChannelTimelineView.TimelineStage st = ctvView.getSelectedStage();

                            // The program's on-screen span is found by shifting the stage bounds
                            // by the tap offset. With stage start 300, end 800, local tap 450 and
                            // raw tap 650, the offset is 150, so the program starts at screen x
                            // 500 and ends at 650 + 350 = 1000.
                            int relativeOffsetForProgramStart = localX - st.getStart();
                            int globalXProgramStart = globalX - relativeOffsetForProgramStart;
                            int globalXProgramEnd = globalX + (st.getEnd() - localX);

                            // The listener receives the row view, its channel, the tapped program,
                            // the raw tap point, the program's screen span and a 200 dp value.
                            listener.onChannelMenuShow(v, ctvView.getChannel(), pr, globalX, globalY, globalXProgramStart, globalXProgramEnd, DisplayUtils.dpToPx(context, 200));
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else {
            // The touch listener reads the channel from the view at tap time, so a recycled
            // timeline only needs its channel and selection swapped.
            ChannelTimelineView ctv = (ChannelTimelineView) v;
            ctv.setChannel(ch);
            ctv.setSelectedChannelNumber(selectedChannelNumber);
            v.setTag(String.valueOf(ch.getChannelNumber()));
        }

        return v;
    }

    private View createStageView(int row, int column, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The stage view is built once and never rebound; later calls return the recycled view
            // as it is.
            v = new TimeStageView(context, listener, displayMode);
        }

        return v;
    }

    private View createChannelItemView(int row, int column, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_tvguide_fix, parent, false);
            vh = new ViewHolder();
            vh.favoriteLayout = (LinearLayout) v.findViewById(R.id.channel_fav_layout);
            // Both click listeners keep the row view and read its ViewHolder when clicked, so they
            // follow whatever channel a recycled row now shows.
            vh.favoriteLayout.setOnClickListener(new FavoriteClickListener(v));
            vh.favoriteIcon = (ImageView) v.findViewById(R.id.channel_fav);
            vh.channelName = (TextView) v.findViewById(R.id.channel_name);
            vh.channelLogo = (ImageView) v.findViewById(R.id.channel_img);
            vh.liveIcon = (ImageView) v.findViewById(R.id.live);
            vh.titleBackground = (LinearLayout) v.findViewById(R.id.channelTitleBackground);
            v.setTag(vh);

            v.setOnClickListener(new QuickActionClickListener(v));
        }

        // The holder is read back on both paths, so new and recycled views are bound the same way.
        vh = (ViewHolder) v.getTag();
        Channel ch = channels.get(row);
        if (ch != null) {
            vh.channelName.setText(String.valueOf(ch.getChannelNumber()));
            MioTVUtils.loadImage(context, vh.channelLogo, ch.getChannelIcon());

            // The row index stored here is how the click listeners and getPositionForView find the
            // channel.
            vh.position = row;

            if (ch.getChannelNumber() == selectedChannelNumber) {
                setHighlighted(v, true);
            } else {
                setHighlighted(v, false);
            }

            // A locked channel is shown with the b2 icon in the selected state;
            // FavoriteClickListener toggles from this state.
            if (listener.isChannelLocked(ch)) {
                vh.favoriteIcon.setImageResource(R.drawable.b2_icon);
                vh.favoriteIcon.setSelected(true);
            } else {
                vh.favoriteIcon.setImageResource(R.drawable.favorite_normal);
                vh.favoriteIcon.setSelected(false);
            }


            // A live channel gets the b8 ribbon, replaced by b7 when MioTVUtils allows the
            // channel. hasLiveRibbon decides whether a row tap opens the quick action.
            if (ch.isLive()) {
                vh.hasLiveRibbon = true;

                vh.liveIcon.setImageResource(R.drawable.b8_ribbon);

                if (MioTVUtils.isAllowedChannel(ch.getShortName(), ch.getId())) {
                    vh.liveIcon.setImageResource(R.drawable.b7_ribbon);
                }
            } else {
                vh.hasLiveRibbon = false;
                // Resource 0 clears any ribbon left on a recycled view.
                vh.liveIcon.setImageResource(0);
            }
        }

        return v;
    }

    private View createTimeHeaderView(int row, int column, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_table_header_first, parent, false);
        }

        // Header cells are only requested for columns 0 and up, and any other column falls back to
        // an empty label.
        String s = column >= 0 ? timeLabels[column] : "";
        TextView tr = (TextView) v.findViewById(R.id.tvchanneltimerange);
        tr.setText(s);

        return v;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public TextView createEmptyView() {
        TextView tv = new TextView(context);
        tv.setText(R.string.lbl_tvchannel_unable_navigate);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setSingleLine(false);
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    @Override
    public int getPositionForView(View v) {
        ViewHolder h = (ViewHolder) v.getTag();

        if (h != null) {
            return h.position;
        }

        return -1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View view = null;

        int type = getItemViewType(row, column);
        switch (type) {
            case 0:
                view = createTimeHeaderView(row, column, convertView, parent);
                break;
            case 1:
                view = createChannelView(row, column, convertView, parent);
                break;
            case 2:
                view = createChannelItemView(row, column, convertView, parent);
                break;
            case 3:
                view = createStageView(row, column, convertView, parent);
                break;
            default:
                // Only type 4 gets here, which happens for a data row with a column below -1.
                throw new RuntimeException("wtf?");
        }

        return view;
    }

    @Override
    public void refresh() {
        listener.onRefresh();
    }

    @Override
    public void dismiss() {
        listener.onDismiss();
    }

    @Override
    public int[] getSpanWidths(int firstCell) {
        int[] widths = new int[1];
        // A single span covering all time columns at 500 px each, matching getColumnWidths; six
        // labels give 3000 px.
        widths[0] = timeLabels.length * 500;

        return widths;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int row, int column) {
        if (row < 0 && column >= 0)
            //TimeHeader
            return 0;
        else if (row >= 0 && column >= 0)
            //ChannelTimeline
            return 1;
        else if (row >= 0 && column == -1)
            //Channel Header
            return 2;
        else if (row < 0 && column < 0)
            //Stages
            return 3;

        return 4;
    }

    @Override
    public boolean hasFixedFirstColumn() {
        // The mode modulo 4 picks the pinned parts: 1 unpins the first column, 0 unpins the first
        // row, and any other remainder pins both. For example, mode 5 keeps only the header row
        // fixed.
        return (displayMode % 4) != 1;
    }

    @Override
    public ImageButton createCornerButton() {
        return new ImageButton(context);
    }

    @Override
    public int getColumnCount() {
        return timeLabels.length;
    }

    @Override
    public boolean hasFixedFirstRow() {
        return (displayMode % 4) != 0;
    }

    @Override
    public int[] getColumnWidths() {
        // Index 0 is the 200 dp channel column; each later index is a 500 px time column, giving
        // one more entry than there are labels.
        int[] widths = new int[timeLabels.length + 1];

        for (int i = 0; i <= timeLabels.length; i++) {
            if (i == 0) {
                widths[i] = com.fennofen.miotvgo.tablet.utils.DisplayUtils.dpToPx(context, 200);
            } else {
                widths[i] = 500;
            }

        }
        return widths;
    }

    @Override
    public int[] getRowHeights() {
        // Index 0 is the 50 px time header; each channel adds an 80 dp row, the same height the
        // timeline views are built with.
        int[] heights = new int[channels.size() + 1];
        for (int i = 0; i <= channels.size(); i++) {
            if (i == 0) {
                heights[i] = 50;
            } else {
                heights[i] = DisplayUtils.dpToPx(context, 80);
            }
        }

        return heights;
    }

    @Override
    public TextView createHeaderTextView() {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setSingleLine(false);
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    @Override
    public ImageView createImageView() {
        return new ImageView(context);
    }

    @Override
    public void setHighlighted(View v, boolean highlighted) {
        ViewHolder vh = (ViewHolder) v.getTag();
        if (vh != null) {
            // Switches the channel title background between bg_channel1 when highlighted and
            // bg_channel otherwise. A view with no holder tag is left unchanged.
            vh.titleBackground.setBackgroundResource(highlighted ? R.drawable.bg_channel1 : R.drawable.bg_channel);
        }
    }

    static class ViewHolder {
        int position;
        public LinearLayout favoriteLayout;
        public ImageView favoriteIcon;
        public TextView channelName;
        public ImageView channelLogo;
        public ImageView liveIcon;
        public LinearLayout titleBackground;
        boolean hasLiveRibbon;
    }

    /**
     * Handles a tap on a channel item cell, reading its current row from the ViewHolder at click
     * time.
     */
    private class QuickActionClickListener implements View.OnClickListener {
        private View itemView;

        QuickActionClickListener(View v) {
            itemView = v;
        }

        /**
         * A live channel opens the quick action, with the layout chosen by the tablet-UI flag.
         * Otherwise the channel becomes selected and the reorder callback fires.
         */
        public void onClick(View v) {
            TvGuideAdapter.ViewHolder holder = (TvGuideAdapter.ViewHolder) itemView.getTag();
            final Channel channel = channels.get(holder.position);
            if (channel != null) {
                if (holder.hasLiveRibbon) {
                    // The quick action is tagged with the TV guide analytics screen and the "EPG"
                    // page name before it is shown anchored to the tapped view.
                    QuickActionForLive quickAction = new QuickActionForLive(context, channel, true, AnalyticsUtils.tvGuide);
                    quickAction.addButton(AppConfig.isTabletUi ? R.layout.qa_live_tv_or_tablet_v5 : R.layout.qa_live_tv_or_tablet_v5_for_phone);
                    quickAction.setPageName("EPG");
                    quickAction.show(v);
                } else {
                    // The new selection is only stored here; highlights change when cells are next
                    // bound or refreshed by the listener.
                    selectedChannelNumber = channel.getChannelNumber();
                    listener.onChannelReordered(channel, holder.position);
                }
            }
        }
    }

    /**
     * Toggles the row's favourite icon at once, then reports the new state. Selected calls
     * onChannelLongPress, and cleared calls onChannelSelected. The next bind resets the icon from
     * isChannelLocked.
     */
    private class FavoriteClickListener implements View.OnClickListener {
        private View itemView;

        public FavoriteClickListener(View v) {
            itemView = v;
        }

        public void onClick(View v) {
            TvGuideAdapter.ViewHolder holder = (TvGuideAdapter.ViewHolder) itemView.getTag();
            if (holder.favoriteIcon.isSelected()) {
                holder.favoriteIcon.setImageResource(R.drawable.favorite_normal);
                holder.favoriteIcon.setSelected(false);
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.b2_icon);
                holder.favoriteIcon.setSelected(true);
            }

            final Channel channel = channels.get(holder.position);
            if (channel != null) {
                if (holder.favoriteIcon.isSelected()) {
                    listener.onChannelLongPress(channel);
                } else {
                    listener.onChannelSelected(channel);
                }
            }
        }

    }

}
