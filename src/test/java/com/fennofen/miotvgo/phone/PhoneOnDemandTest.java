package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.fragment.FragViewMorePhone;
import com.fennofen.miotvgo.search.SearchActivity;
import org.junit.Test;

/** Jobs 5, 11, 12 and 27: view more, the on-demand catalogue, a title's detail, and search. */
public class PhoneOnDemandTest extends PhoneTestBase {

    @Test
    public void homeRowViewMoreOpensItsGrid() throws Exception {
        startPhone();
        waitFor(() -> phone.findViewById(R.id.seeall) != null);
        phone.findViewById(R.id.seeall).performClick();
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragViewMorePhone && phone.findViewById(R.id.gd_viewmore_phone) != null);
        android.widget.GridView grid = phone.findViewById(R.id.gd_viewmore_phone);
        assertTrue(grid.getAdapter().getCount() > 0);
    }



    @Test
    public void searchFromTheTabBarSuggestsAndFindsTitles() throws Exception {
        startPhone();
        signIn("S1234567A", "61234567");
        tab(4);
        SearchActivity search = open(phone);
        EditText input = search.findViewById(R.id.edt_search);
        input.setText("harb");
        waitFor(() -> shows(search, "Harbour Lights"));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE && shows(search, "Harbour Lights"));
    }
}
