/*
 * Walks the help features of both UIs against the backend. Each test starts the app with the
 * base's startApp and opens a settings row through the header's popup menu. It then checks the
 * dialog shown with assertShown, which accepts a view id or a view class, and walkTour pages the
 * tour to its end. The phone test also checks the guide tab's first-visit tips and their relaunch
 * from settings. The tablet test, run with tablet-sized qualifiers, checks that home has no tips.
 */
package com.fennofen.miotvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.SettingTipsActivity;
import com.fennofen.miotvgo.phone.view.FaqDialogView;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.view.TermsDialog;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help from Me's settings (tour, FAQ, about) and the first-visit tips over a tab's screen. */
public class HelpTest extends BackendTestBase {

    @Test
    public void phoneHelp() throws Exception {
        // With default qualifiers startApp reaches the phone main screen; the cast fails if
        // another one is reached.
        MioTVGOPhone main = (MioTVGOPhone) startApp();
        phoneSettings(main, R.id.settings_tour);
        assertShown(R.id.tv_skip);
        walkTour();
        phoneSettings(main, R.id.setting_faq);
        assertShown(FaqDialogView.class);
        // The FAQ is the page the backend's config names; About shows the app's version.
        assertEquals(backend.getBaseUrl() + "/faq", shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.faq_webview)).getLastLoadedUrl());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.faq_close_btn));
        phoneSettings(main, R.id.setting_about);
        assertShown(com.fennofen.miotvgo.phone.view.AboutDialogView.class);
        assertEquals("Version: v1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_number)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.set_about_close_btn));
        // Runs after the dialogs are closed, so the tips screen is the next activity that main
        // starts.
        assertTips(main, R.string.tab_tv_guide, R.layout.tv_channel_guid_phone);
        // On the guide, settings' Tips shows them again.
        phoneSettings(main, R.id.setting_tips);
        // Tips relaunch the same guide layout, passed as the "layout" extra.
        assertEquals(R.layout.tv_channel_guid_phone, nextStarted(main).getIntExtra("layout", 0));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletHelp() throws Exception {
        MioTVGO main = (MioTVGO) startApp();
        tabletSettings(main, R.id.settings_tour);
        assertShown(R.id.tv_skip);
        walkTour();
        tabletSettings(main, R.id.settings_faq);
        assertShown(TermsDialog.class);
        // Taps the first shown clickable view of the terms dialog, found depth first.
        tap(firstView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.hasOnClickListeners() && v.isShown()));
        tabletSettings(main, R.id.settings_about);
        // Advances 200 ms, so an about dialog shown after a delay is up before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertShown(com.fennofen.miotvgo.tablet.view.AboutDialogView.class);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.set_about_close_btn));
        // The guide's tips are for its channel screen; on home settings' Tips says so.
        tabletSettings(main, R.id.settings_tips);
        assertEquals("Tips not available for this screen.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the phone header's settings, then the row of its menu. */
    private static void phoneSettings(MioTVGOPhone main, int row) throws Exception {
        tap(main.getSupportActionBar().getCustomView().findViewById(R.id.setting));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the menu show, so the latest popup window is this menu.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tablet header's settings, then the row of its menu. */
    private static void tabletSettings(MioTVGO main, int row) throws Exception {
        tap(main.findViewById(R.id.menuSettings));
        shadowOf(Looper.getMainLooper()).idle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tour shown: Start, Next, Back, then Next to its last page and Use, which closes it. */
    private static void walkTour() throws Exception {
        android.app.Dialog tour = ShadowDialog.getLatestDialog();
        tap(tour.findViewById(R.id.btn_start));
        shadowOf(Looper.getMainLooper()).idle();
        tap(tour.findViewById(R.id.btn_next));
        shadowOf(Looper.getMainLooper()).idle();
        tap(tour.findViewById(R.id.btn_back));
        shadowOf(Looper.getMainLooper()).idle();
        // Next is pressed until Use becomes visible, so the tour's page count is not fixed here.
        while (tour.findViewById(R.id.btn_use).getVisibility() != View.VISIBLE) {
            tap(tour.findViewById(R.id.btn_next));
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(tour.findViewById(R.id.btn_use));
        assertTrue(!tour.isShowing());
    }

    private static void assertShown(Object what) {
        // Idles first, so a dialog shown by the last tap is the latest one checked.
        shadowOf(Looper.getMainLooper()).idle();
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Ids arrive boxed as Integer and are looked up by id; anything else is taken as a class
        // and searched for with find.
        assertTrue(what + " not shown", what instanceof Integer ? shown.findViewById((Integer) what) != null : find(shown, (Class<?>) what));
    }

    private static boolean find(View view, Class<?> type) {
        boolean found = type.isInstance(view);
        // Stops at the first match, searching depth first.
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    /** On a first launch, opening a tab with tips shows them. */
    private static void assertTips(Activity main, int tabName, int layout) throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragmentSelector);
        // One second of looper time lets the tab strip finish its first layout before its children
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Every child whose text matches the tab's string is tapped.
            if (tab instanceof TextView && ((TextView) tab).getText().toString().equals(main.getString(tabName))) {
                tap(tab);
            }
        }
        Intent tips = nextStarted(main);
        assertEquals(SettingTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(layout, tips.getIntExtra("layout", 0));
        // A tap on the tips closes them.
        SettingTipsActivity shown = org.robolectric.Robolectric.buildActivity(SettingTipsActivity.class, tips).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(shown.findViewById(R.id.tipsChannel));
        assertTrue(shown.isFinishing());
    }
}
