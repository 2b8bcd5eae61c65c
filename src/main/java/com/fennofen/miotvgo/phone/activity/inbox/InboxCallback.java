/*
 * Callbacks from an inbox list to its hosting activity.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import android.widget.ImageView;

/**
 * Implemented by the activity that hosts an inbox list: a tapped row, and the list emptied by
 * delete-all.
 */
public interface InboxCallback {

    void onItemClick(int position, InboxMessageItem item, ImageView readIndicator);

    void onAllMessagesDeleted();
}
