/*
 * Wraps a ListAdapter so each row becomes a SwipeItemLayout holding the wrapped row view plus a
 * SwipeMenuView. Counts, ids, view types, enabled state and data observers all go straight to the
 * wrapped adapter; only getView adds work. Menus are filled through createMenu and menu taps
 * arrive in onItemClick, both overridden by the subclass that SwipeMenuListView.setAdapter
 * installs.
 */
package com.fennofen.miotvgo.phone.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    private ListAdapter adapter;

    private Context context;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {

        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    /**
     * Throws in this class, so getView can build a new row only in a subclass that overrides this
     * method.
     */
    public void createMenu(SwipeMenu menu) {
        throw new NullPointerException();
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeItemLayout layout;
        // A new row gets its own freshly built menu. parent is cast to SwipeMenuListView, so this
        // adapter works only inside that list, which also supplies the interpolators.
        if (convertView == null) {
            View contentView = adapter.getView(position, convertView, parent);
            SwipeMenu menu = new SwipeMenu(context);
            menu.setViewType(adapter.getItemViewType(position));
            createMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeItemLayout(contentView, menuView, ((SwipeMenuListView) parent).getCloseInterpolator(),
                    ((SwipeMenuListView) parent).getOpenInterpolator());
            layout.setPosition(position);
        } else {
            // A recycled row is closed first so an open menu does not carry over to its new
            // position. The wrapped adapter then rebinds the old content view in place; its return
            // value is ignored, so it must reuse the view it is given.
            layout = (SwipeItemLayout) convertView;
            layout.closeMenu();
            layout.setPosition(position);
            adapter.getView(position, layout.getContentView(), parent);
        }
        return layout;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return this.adapter;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    /**
     * Empty here; the subclass in SwipeMenuListView routes menu taps to its listener.
     */
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

}
