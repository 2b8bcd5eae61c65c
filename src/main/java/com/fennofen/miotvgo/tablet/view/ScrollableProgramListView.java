/*
 * A ListView subclass that adds no behaviour, only the constructor used for XML inflation.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollableProgramListView extends ListView {
    public ScrollableProgramListView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }
}
