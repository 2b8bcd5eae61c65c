/*
 * Builds a horizontal menu strip from a SwipeMenu, with one clickable cell per item showing an
 * optional icon above an optional title. Each cell's id is its item index, and onClick passes that
 * index to the listener. Clicks are passed on only while the owning SwipeItemLayout, set through
 * setLayout by its constructor, reports the menu open.
 */
package com.fennofen.miotvgo.phone.view.swipe;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenuListView listView;
	private SwipeMenu menu;
	private OnSwipeItemClickListener onItemClickListener;
	private SwipeItemLayout parentLayout;
	private int position;

	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		// Ids count from 0 in menu order, so the third item's cell has id 2 and reports index 2.
		int id = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addItem(item, id++);
		}
	}

	private void addItem(SwipeMenuItem item, int id) {
		// The width comes from the item; the height fills the strip, which SwipeItemLayout
		// measures to its row height.
		LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		if (item.getIcon() != null) {
			parent.addView(createIcon(item));
		}
		// The title is skipped when null or empty, so an item with neither an icon nor a title
		// gives an empty cell.
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitle(item));
		}

	}

	private ImageView createIcon(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	private TextView createTitle(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
        // The single-argument setTextSize treats the value as sp.
        tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// Taps on cells while the row is closed or closing are dropped here.
		if (onItemClickListener != null && parentLayout.isMenuOpen()) {
			onItemClickListener.onItemClick(this, menu, v.getId());
		}
	}

	public void setLayout(SwipeItemLayout parentLayout) {
		this.parentLayout = parentLayout;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return onItemClickListener;
	}
}
