package com.fennofen.miotvgo.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import org.junit.Test;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;
import android.app.DialogFragment;

/** Jobs 28, 29 and 32 on the tablet: sign in by OTP, sign out, the age-restriction PIN. */
public class TabletAccountTest extends TabletTestBase {

    @Test
    public void otpLoginSignsIn() throws Exception {
        MioTVGO main = main();
        assertFalse(AppConfig.isLiveStreamActive);
        Dialog d = askOtp("91234567");
        enterOtp(d, "654321");
        toast("The OTP is not correct.");
        assertFalse(AppConfig.isLiveStreamActive);
        enterOtp(d, "123456");
        toast("Account details saved successfully.");
        waitFor(() -> MioTVUtils.loadUserInfo(main));
        assertEquals("S1234567A", AppConfig.newIdentityId);
        assertEquals("91234567", AppConfig.linkedMobileNo);
    }

    @Test
    public void signOutFromMeSettings() throws Exception {
        MioTVGO main = main();
        signIn();
        main.findViewById(R.id.menuMe).performClick();
        MeActivity me = next(main, MeActivity.class);
        waitFor(() -> me.findViewById(R.id.setting_signout) != null);
        me.findViewById(R.id.setting_signout).performClick();
        assertFalse(AppConfig.isLiveStreamActive);
        assertFalse(MioTVUtils.loadUserInfo(main));
    }

    @Test
    public void r21PinIsCreatedThenChecked() throws Exception {
        MioTVGO main = main();
        signIn("98765432", "654321");
        DialogAccountSetting.dialog.findViewById(R.id.rl_pin_menu).performClick();
        Dialog create = pinDialog(main);
        ((TextView) create.findViewById(R.id.edt_fennofen_no)).setText("67654321");
        type(create, "2468");
        create.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Y".equals(AppConfig.lastAlertMessage));
        main.openSettingsItem(9);
        Dialog check = pinDialog(main);
        type(check, "1357");
        waitFor(() -> main.getString(R.string.pin_incorrect).equals(((TextView) check.findViewById(R.id.tv_header_pin)).getText().toString()));
        assertFalse(AppConfig.isPinVerified);
        type(check, "2468");
        waitFor(() -> AppConfig.isPinVerified);
        assertTrue(AppConfig.isPremiumUser);
    }

    private static Dialog pinDialog(MioTVGO main) throws Exception {
        waitFor(() -> main.getFragmentManager().findFragmentByTag("R21Dialog") != null
                && ((DialogFragment) main.getFragmentManager().findFragmentByTag("R21Dialog")).getDialog().isShowing());
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag("R21Dialog")).getDialog();
    }

    private static void type(Dialog d, String pin) {
        int[] boxes = {R.id.edt_pin1, R.id.edt_pin2, R.id.edt_pin3, R.id.edt_pin4};
        for (int i = 0; i < 4; i++) {
            d.findViewById(boxes[i]).requestFocus();
            ((TextView) d.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        }
    }
}
