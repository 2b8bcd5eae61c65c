/*
 * The footer row for XListView: an inflated layout with a content area whose bottom margin holds
 * the pull distance, plus a progress bar and hint text. The paging counters are static and shared
 * by every footer, and reset sets them back to page 1 with no totals. The progress bar and hint
 * view are static as well, so setBPLState and setState act on the views of the footer constructed
 * most recently.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;

public class XListViewFooter extends LinearLayout {
	public static int pageNumber = 1;

	private Context context;

	private View contentView;
	private static View progressBar;
	private static TextView hintView;

	public static int totalItems;
	public static int totalPages;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView
				.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
		// With pageNumber 1 the text reads Loading 40 out of the current totalItems.
		hintView.setText("Loading " + ((pageNumber + 1) * 20) + " out of "
				+ totalItems);
	}

	public static void reset() {
		totalPages = 0;
		totalItems = 0;
		pageNumber = 1;
	}

	/**
	 * State 2 shows the progress bar and page text, for example Loading page 2 of 5 when
	 * pageNumber is 1 and totalPages is 5. State 1 leaves the hint hidden and the progress bar
	 * invisible, and any other state hides both.
	 */
	public static void setBPLState(int state) {
		hintView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		switch (state) {
		case 0: {
			hintView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
			break;
		case 1:
			break;
		case 2: { // loading
			int itemCount = totalItems;
			hintView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			hintView.setText("Loading page " + (pageNumber + 1) + " of "
					+ totalPages);
		}
			break;

		default:
			hintView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * A height of 0 collapses the content but keeps the footer row in the list.
	 */
	public void hideContent() {
		LayoutParams p = (LayoutParams) contentView.getLayoutParams();
		p.height = 0;
		contentView.setLayoutParams(p);
	}

	public void showContent() {
		LayoutParams p = (LayoutParams) contentView.getLayoutParams();
		p.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(p);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * Negative heights are ignored, so the margin never drops below 0.
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public void setState(int state) {
		hintView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		switch (state) {
		case 1:
			break;
		case 2: {
			// The count is capped at 70, and the hint shows only when there are more than 20
			// items: 150 items give Loading 70 out of 150, while 15 items hide both views.
			int skippedItem = (XListViewFooter.totalItems < 70) ? XListViewFooter.totalItems
					: 70;
			if (20 < XListViewFooter.totalItems) {
				hintView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				hintView.setText("Loading " + skippedItem + " out of "
						+ XListViewFooter.totalItems);
			} else {
				hintView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}
			break;
		default:
			hintView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			break;
		}
	}
}
