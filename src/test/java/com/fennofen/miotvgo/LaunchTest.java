package com.fennofen.miotvgo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.fennofen.miotvgo.phone.LoadingPhone;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job 1: the launcher reads the feature config from the backend and routes to the phone or tablet splash. */
public class LaunchTest extends BackendTestBase {

    private Intent launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainLoading main = Robolectric.buildActivity(MainLoading.class, intent).setup().get();
        return nextStarted(main);
    }

    @Test
    public void phoneRoutesToLoadingPhone() throws Exception {
        Intent next = launch();
        assertEquals(LoadingPhone.class.getName(), next.getComponent().getClassName());
        assertEquals(false, AppConfig.isLoggedIn);
        assertEquals(backend.getBaseUrl() + "/streambox", AppConfig.apiPathUrl);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletRoutesToLoading() throws Exception {
        Intent next = launch();
        assertEquals(Loading.class.getName(), next.getComponent().getClassName());
        assertEquals(true, AppConfig.isLoggedIn);
    }
}
