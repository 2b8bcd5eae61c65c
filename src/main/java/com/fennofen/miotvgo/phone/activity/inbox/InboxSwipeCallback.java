/*
 * Adapts ItemTouchHelper swipe handling to inbox rows: a completed swipe is passed, with its
 * direction and adapter position, to a SwipeListener, and the drawing hooks apply the default
 * swipe visuals only to the row's rowLayout view. Every view holder these hooks see must be an
 * InboxAdapter.InboxViewHolder, since each of them casts to it.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import android.graphics.Canvas;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.phone.adapter.InboxAdapter;

public class InboxSwipeCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Receives every completed swipe; InboxFragment passes itself here.
     */
    private SwipeListener listener;

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public InboxSwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public int convertToAbsoluteDirection(int dragFlags, int swipeFlags) {
        // Delegates unchanged, so relative START and END flags are turned into LEFT and RIGHT
        // according to the layout direction.
        return super.convertToAbsoluteDirection(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Reports every move as accepted; this only matters when drag directions are non-zero, and
        // InboxFragment passes 0.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition returns NO_POSITION (-1) if the item's data changed before layout,
        // and that value is forwarded as is.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Translating only rowLayout leaves the holder's other views in place beneath it as the
        // row slides.
        LinearLayout foreground = ((InboxAdapter.InboxViewHolder) viewHolder).rowLayout;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LinearLayout foreground = ((InboxAdapter.InboxViewHolder) viewHolder).rowLayout;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when a swipe or drag ends, so there is nothing to select then.
        if (viewHolder != null) {
            LinearLayout foreground = ((InboxAdapter.InboxViewHolder) viewHolder).rowLayout;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foreground);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LinearLayout foreground = ((InboxAdapter.InboxViewHolder) viewHolder).rowLayout;
        // Resets the foreground's translation once the swipe settles or is cancelled.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foreground);
    }
}
