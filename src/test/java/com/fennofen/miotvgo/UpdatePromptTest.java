/*
 * Puts update values into Firebase Remote Config as defaults, starts the app and finds the
 * AppUpdateDialog fragment it shows. promptWith checks that dialog's message, title and
 * cancelability for the given force version and returns the AlertDialog. The phone test follows
 * the positive button to the store intent, and the tablet test checks that the cancel button is
 * gone. The main field keeps the started activity, so the phone test can read what it starts next.
 */
package com.fennofen.miotvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The main screen reads the remote-config update values and prompts for a newer version. */
public class UpdatePromptTest extends BackendTestBase {

    private AppCompatActivity main;

    @After
    public void clearRemoteConfig() {
        // Empty defaults drop the update values that promptWith set.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<String, Object>());
    }

    @Test
    public void phonePromptsForOptionalUpdateAndOpensStore() throws Exception {
        // A force version of "0" gives an optional update, so the cancel button stays visible.
        AlertDialog prompt = promptWith("0");
        assertEquals(View.VISIBLE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Pending main-thread work runs before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = nextStarted(main);
        // The positive button opens the store page for the app's package id.
        assertEquals("market://details?id=com.fennofen.miotvgo", store.getDataString());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletForcesUpdateWithoutCancel() throws Exception {
        // A force version of "9999" makes the update forced: no cancel button and a dialog that
        // cannot be dismissed.
        AlertDialog prompt = promptWith("9999");
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    /** Sets the update values as remote config would deliver them, starts the app and returns the prompt shown. */
    private AlertDialog promptWith(String forceVersion) throws Exception {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("android_update_required", true);
        values.put("android_latest_version", "9999");
        values.put("android_force_update_version", forceVersion);
        values.put("android_update_title", "New version");
        values.put("android_version_name", "9.9");
        values.put("android_update_description", "Faster guide");
        values.put("android_cancel_button_visibility", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        main = (AppCompatActivity) startApp();
        // The fragment is added under the tag AppUpdateDialog some time after the start, so the
        // lookup waits for it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog") != null);
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog");
        AlertDialog prompt = (AlertDialog) fragment.getDialog();
        assertTrue(prompt.isShowing());
        // The dialog is cancelable only for force version "0": "0" expects true, "9999" expects
        // false.
        assertEquals(forceVersion.equals("0"), fragment.isCancelable());
        assertTrue(shadowOf(prompt).getMessage().toString().contains("Faster guide"));
        // The title only has to be non-empty; its text is not pinned.
        assertFalse(shadowOf(prompt).getTitle().toString().isEmpty());
        return prompt;
    }
}
