/*
 * Starts the app with the account row already holding identity and IPTV numbers. It then checks,
 * from the backend's request log, that the splash updated the device account, signed in and
 * fetched common.json, and that a tour dialog was shown. Finally it checks that the main screen's
 * controls show. The phone and tablet runs differ only in the main activity class they expect.
 */
package com.fennofen.miotvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The splash asks for consent, logs the stored account in silently, preloads the data, tours, opens the main screen. */
public class StartupTest extends BackendTestBase {

    @Test
    public void phoneSplashLogsInAndOpensMainScreen() throws Exception {
        Activity main = launchWithStoredAccount();
        assertEquals(MioTVGOPhone.class, main.getClass());
        assertSplashDone();
        assertMainScreenShows(main);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletSplashLogsInAndOpensMainScreen() throws Exception {
        Activity main = launchWithStoredAccount();
        assertEquals(MioTVGO.class, main.getClass());
        assertSplashDone();
        assertMainScreenShows(main);
    }

    /** The account row as account setup leaves it after alice signed in once. */
    private Activity launchWithStoredAccount() throws Exception {
        // The row is read, changed and written back before startApp, so the splash finds a stored
        // account to log in with; the database is closed before the app opens it.
        SQLiteDatabase db = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication());
        AccountVO account = DatabaseHelper.getAccount(db);
        account.setIdentityType("2");
        account.setIdentityNo("S1234567A");
        account.setIptvNo("61234567");
        DatabaseHelper.updateAccount(db, account);
        db.close();
        return startApp();
    }

    private void assertSplashDone() {
        // A copy of the request log is searched, so requests still being added cannot change the
        // list mid-loop.
        List<String> seen = new ArrayList<String>(backend.requests);
        assertTrue(seen.toString(), has(seen, "UpdateDeviceAccount", "61234567"));
        // An empty field matches any request, because every string contains "", so this checks
        // only that the path was requested.
        assertTrue(seen.toString(), has(seen, "GoManualLogInService", ""));
        assertTrue(seen.toString(), has(seen, "common.json", ""));
        boolean toured = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The tour is recognised by its tv_skip control in any dialog shown during the start.
            toured |= dialog.findViewById(R.id.tv_skip) != null;
        }
        assertTrue("first launch shows the tour", toured);
    }

    /** The main screen the start opens: a user can see and tap each of its controls, the header's first. */
    private static void assertMainScreenShows(Activity main) throws Exception {
        // Pending main-thread work runs first, so the controls are checked in their settled state.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        controlsShow(main.getWindow().getDecorView());
    }

    private static boolean has(List<String> seen, String path, String field) {
        for (String request : seen) {
            // Path and field must appear in the same request; "UpdateDeviceAccount" in one request
            // and "61234567" in another would not match.
            if (request.contains(path) && request.contains(field)) {
                return true;
            }
        }
        return false;
    }
}
