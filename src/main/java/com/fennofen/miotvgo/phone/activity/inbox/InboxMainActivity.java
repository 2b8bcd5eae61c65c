/*
 * Hosts the inbox list in inbox_container and swaps in the detail view on a row tap, pushed on the
 * back stack. The static current field lets the static setHasMessages reach the live instance and
 * show or hide "Delete all". The field is set in onCreate and cleared in onDestroy. "Delete all"
 * forwards to inboxFragment, so it does nothing until that field is set.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennofen.miotvgo.R;

/**
 * Phone inbox (Me -> Inbox): InboxMainFragment lists the messages, a tapped one opens in
 * InboxDetailFragment on top of the list, and "Delete all" asks the list to confirm and delete
 * every message. The list reports an empty inbox through setHasMessages, which hides "Delete all".
 */
public class InboxMainActivity extends AppCompatActivity implements InboxCallback {

    /**
     * Static so setHasMessages can reach the live activity without holding a reference to it.
     */
    private static InboxMainActivity current;

    public InboxMainFragment inboxFragment;
    private TextView deleteAllButton;

    /**
     * Does nothing when no activity is alive, for example after onDestroy.
     */
    public static void setHasMessages(boolean hasMessages) {
        if (current != null) {
            current.deleteAllButton.setVisibility(hasMessages ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_main);
        current = this;

        deleteAllButton = (TextView) findViewById(R.id.inbox_delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxFragment != null) {
                    // An empty id with all = true stands for every message.
                    inboxFragment.showDeleteDialog("", true);
                }
            }
        });
        findViewById(R.id.inbox_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only on a fresh start, since after recreation the fragment manager restores the fragment
        // it already has.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.inbox_container, InboxMainFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, because a newer instance may already have set
        // current.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, InboxMessageItem item, ImageView readIndicator) {
        // addToBackStack makes Back return to the list. A tap on row 3, for example, passes the
        // tag "inbox_item_3".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.inbox_container, InboxDetailFragment.newInstance(item, "inbox_item_" + position))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAllMessagesDeleted() {
        // Goes through the static path, which hides "Delete all" on the live instance.
        setHasMessages(false);
    }
}
