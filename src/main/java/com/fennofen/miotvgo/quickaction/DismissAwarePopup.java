/*
 * A popup window whose dismissal also dismisses the shared full-screen container popup stored
 * statically in GridPopupBase.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.widget.PopupWindow;

public class DismissAwarePopup extends PopupWindow {

    public DismissAwarePopup(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        GridPopupBase.container.dismiss();
    }
}
