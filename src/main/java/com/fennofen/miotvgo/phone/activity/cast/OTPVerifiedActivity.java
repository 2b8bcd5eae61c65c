/*
 * Shows the screen that follows a successful OTP login and decides what its close button does. The
 * launching intent's "info" extra chooses the path: "yes" closes straight away, while "no" also
 * carries a serialized SubPageItemsVO in "info2". For that item, close asks
 * AppConfig.castClient.checkAccess for a key using the current user's email and token, a fresh
 * UUID and the item's code. A valid key fills a Bundle and hands off to
 * MioTVUtils.openIntentAction before finishing; an invalid result only shows a toast and leaves
 * the screen open.
 */
package com.fennofen.miotvgo.phone.activity.cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.castasync.callback.AccessCallback;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.UUID;

public class OTPVerifiedActivity extends Activity {

    Context context;
    TextView closeView;
    SubPageItemsVO subPageItem;
    /**
     * Holds "yes" or "no" from the launching intent; it is read both here in onCreate and again
     * when close is clicked.
     */
    String infoFlag;
    ImageView backView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otpverified);
        closeView = (TextView) findViewById(R.id.verified_close);
        backView = (ImageView) findViewById(R.id.iv_back);
        context = this;
        Intent intent = getIntent();
        infoFlag = intent.getStringExtra("info");
        // Only the "no" path carries an item, so subPageItem stays null for "yes", where close
        // never reads it.
        if(infoFlag.equalsIgnoreCase("no")){
           subPageItem = (SubPageItemsVO)intent.getSerializableExtra("info2");
        }

        // Shown each time onCreate runs, so it appears again if the activity is recreated.
        Toast.makeText(context, "OTP verified and logged in successfully", Toast.LENGTH_SHORT).show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoFlag.equalsIgnoreCase("yes")) {
                     finish();
                } else {
                    // A new random UUID is made on every click, so each access check sends a
                    // different value.
                    UUID uuid = UUID.randomUUID();
                    AppConfig.castClient.checkAccess(context, new AccessCallback() {
                        // Rebuilt on each valid result, so keys from an earlier call never carry
                        // over.
                        Bundle params;
                        @Override
                        public void onAccessValid(String key) {
                            params = new Bundle();
                            // Puts the item's tag, the key and the user's email in the bundle when
                            // any validated entry matches the item's code or subtitle, ignoring
                            // case. Several matches rewrite the same three keys with the same
                            // values, and no match leaves the bundle empty.
                            for (String biller : AppConfig.validatedEmailList) {
                                if (biller.equalsIgnoreCase(subPageItem.getCode()) || biller.equalsIgnoreCase(subPageItem.getSubtitle())) {
                                    params.putString("params", subPageItem.getTag());
                                    params.putString("st_token", key);
                                    params.putString("st_email", AppConfig.currentUser.getEmail());
                                }

                            }
                            // The tablet-UI flag picks which item fields act as the action and
                            // target, so both pairs must stay consistent with
                            // MioTVUtils.openIntentAction.
                            MioTVUtils.openIntentAction(context,

                                    AppConfig.isTabletUi ? subPageItem.getDuration() : subPageItem.getCategory(),

                                    params,
                                    AppConfig.isTabletUi ? subPageItem.getLink() : subPageItem.getRank()

                            );
                            // Only the valid path closes the screen, so after an invalid result
                            // the user can press close again to retry.
                            finish();
                        }

                        @Override
                        public void onAccessInvalid(String validError) {
                            Toast toast;

                            // A non-null error gets the item's not-subscribed text, while a null
                            // error is reported as a network failure.
                            if (validError != null) {

                                toast = Toast.makeText(context, MioTVUtils.notSubscribedMessage(subPageItem), Toast.LENGTH_SHORT);

                            } else {

                                toast = Toast.makeText(context, "Connect Error!Please Check your network!", Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }

                    }, AppConfig.currentUser.getEmail(), AppConfig.currentUser.getToken(), uuid.toString(), subPageItem.getCode());

                }
            }
        });

        // Back closes without any access check, whichever "info" value was passed.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
