/*
 * Starts MainLoading from a launcher intent and inspects the intent it starts next, together with
 * the AppConfig values the launch sets. The phone test checks that the API path comes from the
 * backend's config even with an older address stored in preferences. The tablet test runs on wifi
 * and checks the download thread count.
 */
package com.fennofen.miotvgo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import com.fennofen.miotvgo.phone.LoadingPhone;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MPDDownloadService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher reads the feature config from the backend, takes its base URLs, and routes to the phone or tablet splash. */
public class LaunchTest extends BackendTestBase {

    private Intent launch() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent the launcher sends, so MainLoading sees
        // an ordinary start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume before the intent it started
        // is read.
        MainLoading main = Robolectric.buildActivity(MainLoading.class, intent).setup().get();
        return nextStarted(main);
    }

    @Test
    public void phoneRoutesToLoadingPhone() throws Exception {
        // A stored API address from before the backend's newer base-URL config, which replaces it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE).edit()
                .putString("PREF_MIOTVGO_API", "https://old.example/streambox").commit();
        Intent next = launch();
        assertEquals(LoadingPhone.class.getName(), next.getComponent().getClassName());
        assertEquals(false, AppConfig.isTabletUi);
        // The expected path is the backend's base URL plus /streambox, not the stored address.
        assertEquals(backend.getBaseUrl() + "/streambox", AppConfig.apiPathUrl);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletRoutesToLoading() throws Exception {
        // wifi() comes before launch because the thread count is chosen during the launch.
        wifi();
        Intent next = launch();
        assertEquals(Loading.class.getName(), next.getComponent().getClassName());
        assertEquals(true, AppConfig.isTabletUi);
        // On wifi, downloads take the config's wifi thread count.
        assertEquals(2, MPDDownloadService.threadCount);
    }
}
