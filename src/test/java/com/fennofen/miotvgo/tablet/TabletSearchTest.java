/*
 * Drives tablet search, opened from tab 4 after signing in: typing a term, the result list, a
 * result's detail in content_frame, clearing, the no-result state and cancel. The second test
 * builds the search activity through an ActivityController, so it can pause and stop the activity
 * while a query is pending, then restart it and check that the result shows.
 */
package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.search.SearchActivityTab;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Search on the tablet, opened from the tab bar, and a term with no match. */
public class TabletSearchTest extends TabletTestBase {

    @Test
    public void searchFromTheTabBar() throws Exception {
        MioTVGO main = main();
        signIn();
        tab(4);
        SearchActivityTab search = next(main, SearchActivityTab.class);
        ((EditText) search.findViewById(R.id.edt_search)).setText("night");
        // Only the text was set, so the results must appear from typing alone; the no-match case
        // below also sends the IME search action.
        View list = search.findViewById(R.id.recycler_view_search);
        waitFor(() -> withText(list, "Night Train") != null);
        // The matched text view may not take taps itself, so tapTarget climbs to the row that
        // does.
        tap(tapTarget(withText(list, "Night Train")));
        waitFor(() -> search.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE);
        waitFor(() -> withText(search.findViewById(R.id.content_frame), "Night Train") != null);
        // The clear button empties the field.
        tap(search.findViewById(R.id.iv_clear_logo));
        assertEquals("", ((EditText) search.findViewById(R.id.edt_search)).getText().toString());
        // A term that matches nothing tells so.
        ((EditText) search.findViewById(R.id.edt_search)).setText("zz");
        ((EditText) search.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both the visibility and the text are required, since the no-result layout can be present
        // but hidden.
        waitFor(() -> search.findViewById(R.id.il_no_result).isShown() && withText(search.findViewById(R.id.il_no_result), "No results found") != null);
        // Cancel closes the search.
        tap(search.findViewById(R.id.tv_cancel));
        assertTrue(search.isFinishing());
    }

    /** Results that come back while the search is in the background show when the user returns to it. */
    @Test
    public void resultsArrivingInTheBackgroundShowOnReturn() throws Exception {
        MioTVGO main = main();
        signIn();
        tab(4);
        // A controller is kept instead of calling next(), so the activity's lifecycle can be
        // driven by hand.
        ActivityController<SearchActivityTab> controller = Robolectric.buildActivity(SearchActivityTab.class, nextStarted(main)).setup();
        SearchActivityTab search = controller.get();
        EditText input = search.findViewById(R.id.edt_search);
        input.setText("night");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The user leaves the app before the answer comes.
        controller.pause().stop();
        // The result fragment is added while the activity is stopped; waiting for it proves the
        // answer arrived before the restart.
        waitFor(() -> search.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        controller.start().resume();
        waitFor(() -> withText(search.findViewById(R.id.content_frame), "Night Train") != null);
    }
}
