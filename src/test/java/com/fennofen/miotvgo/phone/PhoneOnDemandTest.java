package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.alsavio.WatchCatchUpPlayer;
import androidx.recyclerview.widget.RecyclerView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.fragment.FragSVODAllPhoneV5;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.fragment.FragViewMorePhone;
import com.fennofen.miotvgo.search.SearchActivity;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import org.junit.Test;

/** Jobs 5, 11, 12, 13 and 27: view more, the on-demand catalogue, a title's detail, an R21 title's PIN, and search. */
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
    public void onDemandTabListsTheCatalogue() throws Exception {
        onDemandScrolledToKids();
        // The row's "more" opens the channel's whole list.
        View row = find(phone.getWindow().getDecorView(), "Robot Pals");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.t_more).performClick();
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODAllPhoneV5
                && find(MioTVGOPhone.visibleFragment.getView(), "Robot Pals") != null);
    }

    @Test
    public void seriesDetailListsItsEpisodes() throws Exception {
        onDemandScrolledToKids();
        ((View) find(phone.getWindow().getDecorView(), "Robot Pals").getParent()).findViewById(R.id.item_poster).performClick();
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && shows(phone, "Hello, Robots"));
        // The channel's other title is offered beside it.
        waitFor(() -> find(MioTVGOPhone.visibleFragment.getView().findViewById(R.id.lv_other_program), "Ocean Friends") != null);
    }

    /** Opens On Demand, waits for its first row (Movie Max), and scrolls on to the next one (Kids Fun), as a user swipes. */
    private void onDemandScrolledToKids() throws Exception {
        startPhone();
        tab(3);
        waitFor(() -> shows(phone, "The Long Road"));
        View rows = find(phone.getWindow().getDecorView(), "The Long Road");
        while (!(rows instanceof RecyclerView)) {
            rows = (View) rows.getParent();
        }
        ((RecyclerView) rows).scrollToPosition(1);
        waitFor(() -> shows(phone, "Robot Pals"));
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
        // A term that matches nothing tells so.
        input.setText("zz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.il_no_result).isShown() && find(search.findViewById(R.id.il_no_result), "No results found") != null);
    }

    @Test
    public void r21TitleAsksForTheAccountsPinThenStreams() throws Exception {
        startPhone();
        wifi();
        signIn("S1234567A", "61234567");
        waitFor(() -> "Y".equals(AppConfig.lastAlertMessage));
        phone.switchFragment(new FragSVODDetailPhone(ResponseParser.parseSvodItem(RemoteApi.getSvodGroupInfo("5004")),
                AnalyticsUtils.catchUpPage, "svod"), FragSVODDetailPhone.class.getSimpleName());
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && shows(phone, "Night Train"));
        phone.findViewById(R.id.btn_stream).performClick();
        Dialog pin = pinDialog(phone);
        // The account has a PIN, so the dialog asks for it rather than creating one.
        assertEquals(phone.getString(R.string.pin_acc_ask), ((TextView) pin.findViewById(R.id.tv_header_pin)).getText().toString());
        type(pin, "1234");
        // The right PIN plays the title.
        assertEquals(WatchCatchUpPlayer.class.getName(), nextStarted(phone).getComponent().getClassName());
    }
}
