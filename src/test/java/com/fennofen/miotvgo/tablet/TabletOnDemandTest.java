package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.alsavio.WatchCatchUpPlayer;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.fragment.FragSVOD;
import com.fennofen.miotvgo.tablet.fragment.FragViewMore;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import org.junit.Test;

/** Jobs 5, 11 and 12 on the tablet: a home row's grid, the on-demand catalogue, a series' detail and episodes. */
public class TabletOnDemandTest extends TabletTestBase {

    @Test
    public void homeRowViewMoreOpensItsGrid() throws Exception {
        MioTVGO main = main();
        waitFor(() -> main.findViewById(R.id.seeall) != null);
        main.findViewById(R.id.seeall).performClick();
        GridView grid = shown(FragViewMore.class).getView().findViewById(R.id.gd_viewmore);
        waitFor(() -> withText(grid, "News Now") != null && withText(grid, "Kids Fun") != null);
    }

    @Test
    public void onDemandTabListsTheCatalogue() throws Exception {
        View page = onDemand();
        waitFor(() -> withText(page, "The Long Road\nThe Long Road") != null && withText(page, "Robot Pals\nRobot Pals") != null);
        // A sports channel's match tile shows its channel, its teams and its date line.
        GridView matches = ((View) withText(page, "SPORTS ONE").getParent()).findViewById(R.id.gridview);
        View tile = matches.getAdapter().getView(0, null, matches);
        assertNotNull(withText(tile, "Sports One"));
        assertNotNull(withText(tile, "Harbour City FC vs Riverside United"));
        assertNotNull(withText(tile, "Match replay"));
    }

    /** Job 13: a subscriber's tap on a match tile streams that match's replay. */
    @Test
    public void matchTilePlaysTheReplay() throws Exception {
        MioTVGO main = main();
        signIn();
        MioTVGO.actionBar.getChildAt(3).performClick();
        View page = shown(FragSVOD.class).getView();
        waitFor(() -> withText(page, "SPORTS ONE") != null);
        GridView matches = ((View) withText(page, "SPORTS ONE").getParent()).findViewById(R.id.gridview);
        matches.performItemClick(matches.getAdapter().getView(0, null, matches), 0, 0);
        Intent play = nextStarted(main);
        assertEquals(WatchCatchUpPlayer.class.getName(), play.getComponent().getClassName());
        SVODStreamInfo info = (SVODStreamInfo) play.getSerializableExtra("stream_info");
        assertEquals(backend.getBaseUrl() + "/stream/MATCH/5005.mpd", info.getLanguage());
        assertEquals(5005, info.getWidth());
    }

    @Test
    public void seriesDetailListsItsEpisodes() throws Exception {
        View page = onDemand();
        waitFor(() -> withText(page, "Robot Pals\nRobot Pals") != null);
        ((ViewGroup) withText(page, "Robot Pals\nRobot Pals").getParent()).getChildAt(0).performClick();
        View detail = shown(FragOnDemandDetail.class).getView();
        waitFor(() -> withText(detail, "Robot Pals") != null && withText(detail, "Robot Picnic") != null);
        assertNotNull(withText(detail, "22 mins  -  English  -  Kids"));
    }

    @Test
    public void partnerAppRowOpensThePartnerApp() throws Exception {
        MioTVGO main = main();
        // The home data's partner page (its items open an external application) is the catalogue's partner row.
        waitFor(() -> !AppConfig.subPageList.isEmpty());
        MioTVGO.actionBar.getChildAt(3).performClick();
        View page = shown(FragSVOD.class).getView();
        waitFor(() -> withText(page, "PARTNER APPS") != null && withText(page, "PartnerTV") != null);
        ((View) withText(page, "PartnerTV").getParent()).findViewById(R.id.imagesss).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.MAIN", app.getAction());
        assertEquals("com.partnertv.app", app.getPackage());
    }

    /** The On Demand tab's page; each poster's caption is its second title over its title. */
    private static View onDemand() throws Exception {
        main();
        MioTVGO.actionBar.getChildAt(3).performClick();
        return shown(FragSVOD.class).getView();
    }
}
