/*
 * Dialog fragment that shows a DialogAccountSetting page, the one at index 8, inside a themed
 * Dialog. It hands that Dialog to the page through a static field so that the page can close it.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.fennofen.miotvgo.R;

/**
 * Asks the user to link a mobile number: the account dialog's "update mobile number" page (enter
 * the number, then the OTP sent to it) hosted in a dialog fragment.
 */
public class LinkMobileDialog extends DialogFragment {

    /** Page index of DialogAccountSetting's link/update mobile number page. */
    private static final int PAGE_UPDATE_MOBILE_NO = 8;

    public static DialogFragment newInstance() {
        return new LinkMobileDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new page and a new Dialog are built on every onCreateDialog, for example after the
        // activity is recreated, so the static field is refreshed each time.
        DialogAccountSetting page = new DialogAccountSetting(getActivity(), PAGE_UPDATE_MOBILE_NO);
        Dialog dialog = new Dialog(getActivity(), R.style.tourDialogTheme);
        dialog.setContentView(page.createView());
        // The page's handlers close the dialog they find in DialogAccountSetting.dialog.
        DialogAccountSetting.dialog = dialog;
        return dialog;
    }
}
