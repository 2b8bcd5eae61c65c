package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.alsavio.WatchCatchUpPlayer;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.fragment.FragSVODAllVideo;
import com.fennofen.miotvgo.tablet.fragment.FragViewMore;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import org.junit.Test;
import org.robolectric.Robolectric;

/** On the tablet: a home row's grid, the on-demand catalogue, a series' detail and episodes. */
public class TabletOnDemandTest extends TabletTestBase {

    @Test
    public void homeRowViewMoreOpensItsGrid() throws Exception {
        MioTVGO main = main();
        waitFor(() -> main.findViewById(R.id.seeall) != null);
        tap(main.findViewById(R.id.seeall));
        GridView grid = shown(FragViewMore.class).getView().findViewById(R.id.gd_viewmore);
        waitFor(() -> withText(grid, "News Now") != null && withText(grid, "Kids Fun") != null);
    }

    @Test
    public void onDemandTabListsTheCatalogue() throws Exception {
        // Signed in, the catalogue keeps the channels of the account's plans, the first one (Movie Max) too.
        main();
        signIn();
        View page = onDemand();
        waitFor(() -> withText(page, "The Long Road\nThe Long Road") != null && withText(page, "Robot Pals\nRobot Pals") != null);
        // A sports channel's match tile shows its channel, its teams and its date line.
        GridView matches = besides(withText(page.findViewById(R.id.svod_body), "SPORTS ONE"), R.id.gridview);
        View tile = matches.getAdapter().getView(0, null, matches);
        assertNotNull(withText(tile, "Sports One"));
        assertNotNull(withText(tile, "Harbour City FC vs Riverside United"));
        assertNotNull(withText(tile, "Match replay"));
        // The channel's MORE lists all its titles; a poster there opens the title.
        tap(besides(withText(page.findViewById(R.id.svod_body), "MOVIE MAX"), R.id.t_more));
        View all = shown(FragSVODAllVideo.class).getView();
        waitFor(() -> withText(all, "Night Train\nNight Train") != null);
        tap(((ViewGroup) withText(all, "Night Train\nNight Train").getParent().getParent()).getChildAt(0));
        View detail = shown(FragOnDemandDetail.class).getView();
        waitFor(() -> ((TextView) detail.findViewById(R.id.movie_name)).getText().toString().startsWith("Night Train"));
        controlsShow(detail);
    }

    /** A subscriber's tap on a match tile streams that match's replay. */
    @Test
    public void matchTilePlaysTheReplay() throws Exception {
        MioTVGO main = main();
        signIn();
        View page = onDemand();
        waitFor(() -> withText(page, "SPORTS ONE") != null);
        GridView matches = besides(withText(page.findViewById(R.id.svod_body), "SPORTS ONE"), R.id.gridview);
        waitFor(() -> matches.getChildCount() > 0);
        tapItem(matches, matches.getChildAt(0));
        Intent play = playerStarted(main);
        SVODStreamInfo info = (SVODStreamInfo) play.getSerializableExtra("stream_info");
        assertEquals(backend.getBaseUrl() + "/stream/MATCH/5005.mpd", info.getLanguage());
        assertEquals(5005, info.getWidth());
        // The player opens under the match's title.
        WatchCatchUpPlayer player = Robolectric.buildActivity(WatchCatchUpPlayer.class, play).setup().get();
        assertNotNull(withText(player.getWindow().getDecorView(), "Harbour City FC vs Riverside United"));
    }

    /** A subscriber's movie plays from its detail page. */
    @Test
    public void movieDetailPlaysForASubscriber() throws Exception {
        MioTVGO main = main();
        wifi();
        signIn();
        View detail = titleDetail("The Long Road");
        waitFor(() -> detail.findViewById(R.id.btn_stream).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.btn_stream));
        // The player opens under the movie's title.
        WatchCatchUpPlayer player = Robolectric.buildActivity(WatchCatchUpPlayer.class, playerStarted(main)).setup().get();
        assertNotNull(withText(player.getWindow().getDecorView(), "The Long Road"));
    }

    @Test
    public void seriesDetailListsItsEpisodes() throws Exception {
        main();
        View detail = titleDetail("Robot Pals");
        waitFor(() -> withText(detail, "Robot Pals") != null && withText(detail, "Robot Picnic") != null);
        assertNotNull(withText(detail, "22 mins  -  English  -  Kids"));
        // Its "other programmes" list offers the channel's other title, under its name.
        tap(detail.findViewById(R.id.btn_other_programmes));
        waitFor(() -> withText(detail.findViewById(R.id.lv_other_program), "Ocean Friends") != null);
        // Episodes brings the episode list back.
        tap(detail.findViewById(R.id.btn_episodes));
        waitFor(() -> withText(detail.findViewById(R.id.lv_episode_list), "Robot Picnic") != null
                && withText(detail.findViewById(R.id.lv_episode_list), "Robot Picnic").isShown());
        controlsShow(detail);
    }

    @Test
    public void partnerAppRowOpensThePartnerApp() throws Exception {
        MioTVGO main = main();
        // The home data's partner page (its items open an external application) is the catalogue's partner row.
        waitFor(() -> !AppConfig.subPageList.isEmpty());
        View page = onDemand();
        waitFor(() -> withText(page, "PARTNER APPS") != null && withText(page, "PartnerTV") != null);
        tap(besides(withText(page, "PartnerTV"), R.id.imagesss));
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.MAIN", app.getAction());
        assertEquals("com.partnertv.app", app.getPackage());
    }

    /** The detail page of a title tapped in the On Demand catalogue. */
    private static View titleDetail(String title) throws Exception {
        View page = onDemand();
        waitFor(() -> withText(page, title + "\n" + title) != null);
        tap(((ViewGroup) withText(page, title + "\n" + title).getParent()).getChildAt(0));
        return shown(FragOnDemandDetail.class).getView();
    }

    /** The player that main started; a first visit to On Demand opens its tips before it. */
    private static Intent playerStarted(MioTVGO main) throws Exception {
        Intent next = nextStarted(main);
        return WatchCatchUpPlayer.class.getName().equals(next.getComponent().getClassName()) ? next : nextStarted(main);
    }

    /** A series whose player type is not Native comes without episodes; its detail opens, with no episode listed. */
    @Test
    public void seriesWithoutEpisodesOpensItsDetail() throws Exception {
        main();
        View detail = titleDetail("Tiny Builders");
        waitFor(() -> withText(detail, "Little hands build big things.") != null);
        assertEquals(0, ((android.widget.ListView) detail.findViewById(R.id.lv_episode_list)).getAdapter().getCount());
    }

}
