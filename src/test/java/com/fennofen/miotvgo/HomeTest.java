package com.fennofen.miotvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.view.WebViewDialog;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What's Hot fills its carousel and its category rows from the backend's home data. */
public class HomeTest extends BackendTestBase {

    @Before
    public void freshProcess() {
        // The home pages and the reload flag live in AppConfig for the life of the process; each test starts a new one.
        AppConfig.featuredSubPages = null;
        AppConfig.isRatingShown = false;
    }

    @Test
    public void phoneHomeShowsCarouselAndRows() throws Exception {
        Activity main = startApp();
        assertHome(main);
        // A guest tapping a channel of a row (News Now, the first poster) is asked to set up the account.
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(main.findViewById(R.id.category_layout).findViewById(R.id.tab_home_movie_poster));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Account details"));
        // The carousel's on-demand banner (Robot Pals) opens that title's detail, with its length and genre.
        ViewGroup pager = main.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("Robot Pals|")) {
                tap(pager.getChildAt(i).findViewById(R.id.banner));
            }
        }
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone
                && texts(MioTVGOPhone.visibleFragment.getView()).contains("22 mins  -  Kids  -  English"));
    }

    /** A poster of the On Demand row (Harbour Lights) opens that title's detail, with its length and genre. */
    @Test
    public void phoneOnDemandRowPosterOpensItsDetail() throws Exception {
        Activity main = startApp();
        tap(rowPoster(main, "ON DEMAND", "Harbour Lights"));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone
                && texts(MioTVGOPhone.visibleFragment.getView()).contains("Harbour Lights|(2024)|98 mins  -  Romance  -  English"));
    }

    /** The carousel's web banner (The Long Road) opens the page it links to in the web dialog. */
    @Test
    public void phoneWebBannerOpensItsLink() throws Exception {
        webBannerOpensItsLink();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletWebBannerOpensItsLink() throws Exception {
        webBannerOpensItsLink();
    }

    private void webBannerOpensItsLink() throws Exception {
        Activity main = startApp();
        assertHome(main);
        ViewGroup pager = main.findViewById(R.id.viewPager);
        int i = 0;
        while (!texts(pager.getChildAt(i)).contains("The Long Road|")) {
            i++;
        }
        tap(pager.getChildAt(i).findViewById(R.id.banner));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog web = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WebViewDialog).findFirst().orElse(null);
        assertNotNull("no web dialog", web);
        View page = firstView(web.getWindow().getDecorView(), v -> v instanceof WebView);
        assertEquals(backend.getBaseUrl() + "/promo/long-road", shadowOf((WebView) page).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletHomeShowsCarouselAndRows() throws Exception {
        Activity main = startApp();
        assertHome(main);
        controlsShow(main.getWindow().getDecorView());
    }

    private void assertHome(final Activity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View rows = main.findViewById(R.id.category_layout);
                return rows != null && ((ViewGroup) rows).getChildCount() > 0;
            }
        });
        String carousel = texts(main.findViewById(R.id.viewPager));
        String rows = texts(main.findViewById(R.id.category_layout));
        assertTrue(carousel, carousel.contains("The Long Road") && carousel.contains("Robot Pals"));
        assertTrue(rows, rows.contains("LIVE NOW|View more|News Now") && rows.contains("ON DEMAND") && !rows.contains("FEATURED"));
    }

    /** The poster of the item shown under that name in the home's row with this title, once laid out. */
    public static View rowPoster(Activity main, String row, String item) throws Exception {
        View[] poster = new View[1];
        waitFor(() -> {
            View rows = main.findViewById(R.id.category_layout);
            View title = rows == null ? null : firstView(rows, v -> v.getId() == R.id.channeltitle && row.equals(((TextView) v).getText().toString()));
            View name = title == null ? null : firstView((View) title.getParent().getParent(),
                    v -> v instanceof TextView && item.equals(((TextView) v).getText().toString()));
            for (View v = name; v != null && poster[0] == null; v = (View) v.getParent()) {
                poster[0] = v.findViewById(R.id.tab_home_movie_poster);
            }
            return poster[0] != null && poster[0].isLaidOut();
        });
        return poster[0];
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * The user leaves the app while the home still loads (it stops) and comes back; the home is built then,
     * not left on its spinner.
     */
    @Test
    public void phoneHomeIsBuiltWhenTheUserComesBackWhileItLoaded() throws Exception {
        Activity main = startApp();
        ActivityController<?> controller = controllerOf(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_progressbar_phone).getVisibility());
        controller.pause().stop();
        waitFor(BackendTestBase::settled);
        controller.restart().resume();
        assertHome(main);
    }
}
