/*
 * Horizontal tab bar built in code: four tabs whose view ids equal their screen ids, plus a search
 * label. setSelectedTab only changes which tab is highlighted and remembers it. setSelection also
 * navigates. The navigation listener set by the owner receives the tab views themselves.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

/**
 * The tablet's tab bar: What's Hot, Sports, TV Guide and On Demand, then Search. Each tab's view
 * id is the screen id MioTVGO.navigateTo takes (0, 1, 4, 5), so the navigation listener can pass
 * v.getId() straight to setSelection. Search opens MioTVGO's search screen.
 */
public class MioActionBar extends LinearLayout {

    /**
     * TAB_SCREENS and TAB_LABELS are matched by index, so both arrays must stay the same length
     * and in the same order.
     */
    private static final int[] TAB_SCREENS = {0, 1, 4, 5};
    private static final int[] TAB_LABELS = {R.string.tab_whats_hot, R.string.tab_sports,
            R.string.tab_tv_guide, R.string.tab_on_demand};

    /**
     * The array size comes from TAB_SCREENS, so adding a screen id adds a tab slot.
     */
    private final TextView[] tabs = new TextView[TAB_SCREENS.length];
    private int selectedScreen = 0;

    public MioActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = DisplayUtils.dpToPx(context, 12);
        for (int i = 0; i < TAB_SCREENS.length; i++) {
            TextView tab = new TextView(context);
            tab.setId(TAB_SCREENS[i]);
            tab.setText(TAB_LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            addView(tab);
            tabs[i] = tab;
        }
        TextView search = new TextView(context);
        search.setText(R.string.search_label);
        search.setGravity(Gravity.CENTER);
        // The grey matches the unselected tab colour; search is never highlighted because it is
        // not in tabs.
        search.setTextColor(0xFF888888);
        search.setPadding(padding, padding, padding, padding);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MioTVGO.instance.openSearch();
            }
        });
        addView(search);
        // With selectedScreen at 0, the bar starts with What's Hot highlighted.
        setSelectedTab(selectedScreen);
    }

    public void setNavigationListener(OnClickListener listener) {
        for (TextView tab : tabs) {
            // The search label is not in tabs, so it keeps its own click handler.
            tab.setOnClickListener(listener);
        }
    }

    /**
     * Highlights the tab of the given screen without navigating. A screen that is not a tab
     * leaves the highlight where it was.
     */
    public void setSelectedTab(int screen) {
        boolean isTab = false;
        for (TextView tab : tabs) {
            // A non-tab screen such as 32 leaves isTab false, so the method returns before
            // changing anything.
            isTab |= tab.getId() == screen;
        }
        if (!isTab) {
            return;
        }
        selectedScreen = screen;
        for (TextView tab : tabs) {
            tab.setSelected(tab.getId() == screen);
            // Exactly one tab turns white and the rest grey, for example screen 4 lights only TV
            // Guide.
            tab.setTextColor(tab.getId() == screen ? 0xFFFFFFFF : 0xFF888888);
        }
    }

    /** Highlights the screen's tab and shows the screen. */
    public void setSelection(int screen) {
        setSelectedTab(screen);
        // Navigation happens even when the screen is not a tab; then only the highlight stays
        // where it was.
        MioTVGO.navigateTo(screen, null);
    }

    public int getSelectedNavigationIndex() {
        // The value is the last highlighted tab's screen id, not a position, so it is 5 for On
        // Demand rather than 3.
        return selectedScreen;
    }
}
