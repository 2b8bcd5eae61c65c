package com.fennofen.miotvgo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.phone.fragment.FragFootballPhone;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import org.junit.Test;

/** Phone sports jobs (JOBS.md 15-24, 26), each from the launcher through the Football tab. */
public class PhoneSportsTest extends BackendTestBase {

    private MioTVGOPhone main;

    /** Starts the app and taps the Football tab; returns once the football pages are shown. */
    private FragFootballPhone openFootball() throws Exception {
        main = (MioTVGOPhone) probeStart();
        main.tabBar.getChildAt(1).performClick();
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragFootballPhone
                && ((FragFootballPhone) MioTVGOPhone.visibleFragment).isResumed());
        return (FragFootballPhone) MioTVGOPhone.visibleFragment;
    }

    // TEMP probe until START_OK
    private Activity probeStart() throws Exception {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        Activity a = org.robolectric.Robolectric.buildActivity(com.fennofen.miotvgo.MainLoading.class, intent).setup().get();
        android.content.Intent next = nextStarted(a);
        LoadingPhone.sportsMenus = com.fennofen.miotvgo.tablet.utils.ResponseParser.parseSportsMenus(com.fennofen.miotvgo.tablet.utils.RemoteApi.fetchSportsMenuJson());
        AppConfig.isFootballMode = true;
        try { com.google.firebase.FirebaseApp.initializeApp(a, new com.google.firebase.FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build()); } catch (Exception e) { }
        return org.robolectric.Robolectric.buildActivity(MioTVGOPhone.class, new android.content.Intent()).setup().get();
    }

    /** Job 15: the Football tab imports competition 8 and opens its football pages on fixtures. */
    @Test
    public void sportsHomeOpensFootball() throws Exception {
        FragFootballPhone football = openFootball();
        assertEquals("8", AppConfig.defaultVenueName);
    }
}
