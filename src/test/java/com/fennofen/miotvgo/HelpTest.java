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
import org.robolectric.shadows.ShadowDialog;

/** Job 35: help from Me's settings (tour, FAQ, about) and the first-visit tips over a tab's screen. */
public class HelpTest extends BackendTestBase {

    @Test
    public void phoneHelp() throws Exception {
        MioTVGOPhone main = (MioTVGOPhone) startApp();
        main.showPage(3);
        assertShown(R.id.tv_skip);
        main.showPage(4);
        assertShown(FaqDialogView.class);
        // The FAQ is the page the backend's config names; About shows the app's version.
        assertEquals(backend.getBaseUrl() + "/faq", shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.faq_webview)).getLastLoadedUrl());
        main.showPage(2);
        assertShown(com.fennofen.miotvgo.phone.view.AboutDialogView.class);
        assertEquals("Version: v1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_number)).getText().toString());
        assertTips(main, R.string.tab_tv_guide, R.layout.tv_channel_guid_phone);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletHelp() throws Exception {
        MioTVGO main = (MioTVGO) startApp();
        main.openSettingsItem(3);
        assertShown(R.id.tv_skip);
        main.openSettingsItem(4);
        assertShown(TermsDialog.class);
        main.openSettingsItem(2);
        assertShown(com.fennofen.miotvgo.tablet.view.AboutDialogView.class);
    }

    private static void assertShown(Object what) {
        shadowOf(Looper.getMainLooper()).idle();
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(what + " not shown", what instanceof Integer ? shown.findViewById((Integer) what) != null : find(shown, (Class<?>) what));
    }

    private static boolean find(View view, Class<?> type) {
        boolean found = type.isInstance(view);
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    /** On a first launch, opening a tab with tips shows them. */
    private static void assertTips(Activity main, int tabName, int layout) throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragmentSelector);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView && ((TextView) tab).getText().toString().equals(main.getString(tabName))) {
                tab.performClick();
            }
        }
        Intent tips = nextStarted(main);
        assertEquals(SettingTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(layout, tips.getIntExtra("layout", 0));
    }
}
