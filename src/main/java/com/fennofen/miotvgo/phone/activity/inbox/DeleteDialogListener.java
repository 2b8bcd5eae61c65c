/*
 * Lets the host ask an inbox list to confirm a delete and to carry it out, for one id or for all.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

/**
 * Implemented by the inbox list fragments so their host can ask for the delete-all confirmation
 * and the delete itself. An empty id with all = true means every message.
 */
public interface DeleteDialogListener {

    void showDeleteDialog(String itemId, boolean all);

    void deleteMessage(String itemId, boolean all);
}
