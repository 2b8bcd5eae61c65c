/*
 * The constructor builds the four screen tabs, whose ids are their array indexes, followed by the
 * Search tab. Taps on screen tabs are only forwarded to the listener. The screen changes when the
 * listener calls setSelection, which highlights the tab and calls MioTVGOPhone.openScreen.
 * setSelectedTab only changes the highlight.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;

/**
 * The phone's bottom tab bar: What's Hot, Sports, TV, On Demand (tab ids 0-3, the screen numbers
 * of MioTVGOPhone.openScreen) and Search. A tap goes to the selection listener, which calls
 * setSelection with the tab's id; Search opens the search screen. Any other index (4, 444) only
 * clears the highlight.
 */
public class MioActionBarPhone extends LinearLayout {

    /**
     * The order of this array fixes each tab's id and the screen number it opens.
     */
    private static final int[] TAB_TITLES = {R.string.tab_whats_hot, R.string.tab_sports,
            R.string.tab_tv_guide, R.string.tab_on_demand};

    /**
     * Holds only the four screen tabs, so Search is never highlighted.
     */
    private TextView[] tabs = new TextView[TAB_TITLES.length];
    private View.OnClickListener tabSelectionListener;

    public MioActionBarPhone(Context context) {
        this(context, null);
    }

    public MioActionBarPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabs[i] = addTab(TAB_TITLES[i]);
            tabs[i].setId(i);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is set.
                    if (tabSelectionListener != null) {
                        tabSelectionListener.onClick(v);
                    }
                }
            });
        }
        addTab(R.string.search_label).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only when the bar's context is the MioTVGOPhone activity itself.
                if (getContext() instanceof MioTVGOPhone) {
                    ((MioTVGOPhone) getContext()).openSearch();
                }
            }
        });
    }

    private TextView addTab(int title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // A width of zero with a weight of one makes the five tabs share the bar's width equally.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public void setTabSelectionListener(View.OnClickListener listener) {
        this.tabSelectionListener = listener;
    }

    /** Highlights the tab and opens its screen. */
    public void setSelection(int index) {
        setSelectedTab(index);
        // An index outside 0..3 still runs the highlight loop, which leaves no tab selected, but
        // it opens no screen.
        if (index >= 0 && index < tabs.length) {
            MioTVGOPhone.openScreen(index, null);
        }
    }

    /** Highlights the tab only. */
    public void setSelectedTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }
}
