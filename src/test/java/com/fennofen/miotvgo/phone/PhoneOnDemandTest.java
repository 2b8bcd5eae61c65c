package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.alsavio.WatchCatchUpPlayer;
import androidx.recyclerview.widget.RecyclerView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.SettingTipsActivity;
import com.fennofen.miotvgo.phone.fragment.FragSVODAllPhoneV5;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.fragment.FragViewMorePhone;
import com.fennofen.miotvgo.search.SearchActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** View more, the on-demand catalogue, a title's detail, an R21 title's PIN, and search. */
public class PhoneOnDemandTest extends PhoneTestBase {

    @Test
    public void homeRowViewMoreOpensItsGrid() throws Exception {
        startPhone();
        waitFor(() -> phone.findViewById(R.id.seeall) != null);
        tap(phone.findViewById(R.id.seeall));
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
        tap(row.findViewById(R.id.t_more));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODAllPhoneV5
                && find(MioTVGOPhone.visibleFragment.getView(), "Robot Pals") != null);
        // The list's titles open their detail.
        tap((View) find(MioTVGOPhone.visibleFragment.getView(), "Robot Pals").getParent());
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && shows(phone, "Hello, Robots"));
        controlsShow(phone.getWindow().getDecorView());
    }

    @Test
    public void seriesDetailListsItsEpisodes() throws Exception {
        onDemandScrolledToKids();
        tap(((View) find(phone.getWindow().getDecorView(), "Robot Pals").getParent()).findViewById(R.id.item_poster));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && shows(phone, "Hello, Robots"));
        // The channel's other title is offered beside it.
        waitFor(() -> find(MioTVGOPhone.visibleFragment.getView().findViewById(R.id.lv_other_program), "Ocean Friends") != null);
        // Details shows the synopsis in place of the episodes; Episodes brings them back.
        View detail = MioTVGOPhone.visibleFragment.getView();
        tap(detail.findViewById(R.id.btn_details));
        assertTrue(detail.findViewById(R.id.ll_details).isShown() && !detail.findViewById(R.id.ll_episode_lists).isShown());
        tap(detail.findViewById(R.id.btn_episodes));
        waitFor(() -> detail.findViewById(R.id.ll_episode_lists).isShown() && find(detail.findViewById(R.id.lv_episode_list), "Hello, Robots").isShown());
        controlsShow(detail);
    }

    /** Taps On Demand in the tab bar; a guest's first visit shows its tips over it, which the user taps away. */
    private void onDemandTab() throws Exception {
        tab(3);
        Intent tips = org.robolectric.Shadows.shadowOf(phone).peekNextStartedActivity();
        if (tips != null && SettingTipsActivity.class.getName().equals(tips.getComponent().getClassName())) {
            SettingTipsActivity page = open(phone);
            tap(((View) page.findViewById(R.id.guidePages)).findViewById(R.id.tipsLayput));
            assertTrue(page.isFinishing());
        }
    }

    /** Opens On Demand, waits for its first row (Movie Max), and scrolls on to the next one (Kids Fun), as a user swipes. */
    private void onDemandScrolledToKids() throws Exception {
        startPhone();
        onDemandTab();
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
        // The clear button empties the field.
        tap(search.findViewById(R.id.iv_clear_logo));
        assertEquals("", input.getText().toString());
        // A term that matches nothing tells so.
        input.setText("zz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.il_no_result).isShown() && find(search.findViewById(R.id.il_no_result), "No results found") != null);
        // Cancel closes the search.
        tap(search.findViewById(R.id.tv_cancel));
        assertTrue(search.isFinishing());
    }

    @Test
    public void r21TitleAsksForTheAccountsPinThenStreams() throws Exception {
        startPhone();
        wifi();
        signIn("S1234567A", "61234567");
        waitFor(() -> "Y".equals(AppConfig.lastAlertMessage));
        // Night Train, from On Demand's first row.
        onDemandTab();
        waitFor(() -> shows(phone, "Night Train"));
        tap(((View) find(phone.getWindow().getDecorView(), "Night Train").getParent()).findViewById(R.id.item_poster));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && shows(phone, "Night Train")
                && phone.findViewById(R.id.btn_stream).isShown());
        tap(phone.findViewById(R.id.btn_stream));
        Dialog pin = pinDialog(phone);
        // The account has a PIN, so the dialog asks for it rather than creating one.
        assertEquals(phone.getString(R.string.pin_acc_ask), ((TextView) pin.findViewById(R.id.tv_header_pin)).getText().toString());
        type(pin, "1234");
        // The right PIN plays the title.
        Intent play = nextStarted(phone);
        assertEquals(WatchCatchUpPlayer.class.getName(), play.getComponent().getClassName());
        // The player's back button asks before it closes.
        WatchCatchUpPlayer player = Robolectric.buildActivity(WatchCatchUpPlayer.class, play).setup().get();
        tap(player.findViewById(R.id.imge_back));
        idle();
        tap(((ActionDialog) ShadowDialog.getLatestDialog()).yesButton);
        assertTrue(player.isFinishing());
    }

    /** Going back from a title's detail before the channels' data it reads first has come leaves the titles showing. */
    @Test
    public void detailLeftBeforeItsPageDataComes() throws Exception {
        // A new process has not read the on-demand channels yet (On Demand's tab reads them), so the detail reads them.
        AppConfig.isSignupRequired = false;
        startPhone();
        // The home's On Demand row, all of it.
        View[] title = new View[1];
        waitFor(() -> (title[0] = firstView(phone.findViewById(R.id.category_layout),
                v -> v.getId() == R.id.channeltitle && "ON DEMAND".equals(((TextView) v).getText().toString()))) != null);
        tap(((View) title[0].getParent()).findViewById(R.id.seeall));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragViewMorePhone && shows(phone, "Harbour Lights"));
        long asked = requestsTo("/HomeSvodGet");
        View cell = find(MioTVGOPhone.visibleFragment.getView(), "Harbour Lights");
        while (cell.findViewById(R.id.tab_home_movie_poster) == null) {
            cell = (View) cell.getParent();
        }
        tap(cell.findViewById(R.id.tab_home_movie_poster));
        // The title's lookup comes back; then the backend answers nothing while the test holds it.
        while (requestsTo("/HomeSvodGet") == asked || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(20);
        }
        synchronized (backend) {
            waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && MioTVGOPhone.visibleFragment.getView() != null);
            phone.onBackPressed();
            idle();
        }
        waitFor(() -> settled());
        assertTrue(shows(phone, "Harbour Lights"));
    }

    /** Closing the app while a tapped title is still being looked up leaves nothing running that fails. */
    @Test
    public void posterTappedThenLeftBeforeItsLookupComes() throws Exception {
        onDemandScrolledToKids();
        synchronized (backend) {
            tap(((View) find(phone.getWindow().getDecorView(), "Robot Pals").getParent()).findViewById(R.id.item_poster));
            controllerOf(phone).pause().stop().destroy();
        }
        waitFor(() -> settled());
    }

    /** Switched to its dark theme, the phone shows On Demand's catalogue again. */
    @Test
    public void onDemandShowsItsCatalogueAfterTheThemeChanges() throws Exception {
        onDemandScrolledToKids();
        RuntimeEnvironment.setQualifiers("+night");
        phone = (MioTVGOPhone) controllerOf(phone).recreate().get();
        waitFor(() -> shows(phone, "The Long Road"));
    }

    /** A series whose player type is not Native comes without episodes; its detail opens, with no episode listed. */
    @Test
    public void seriesWithoutEpisodesOpensItsDetail() throws Exception {
        onDemandScrolledToKids();
        waitFor(() -> shows(phone, "Tiny Builders"));
        tap(((View) find(phone.getWindow().getDecorView(), "Tiny Builders").getParent()).findViewById(R.id.item_poster));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone && shows(phone, "Little hands build big things."));
        assertEquals(0, ((android.widget.ListView) phone.findViewById(R.id.lv_episode_list)).getAdapter().getCount());
    }
}
