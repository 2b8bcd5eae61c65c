/*
 * Fetches the inbox through InboxRepository, using a service built for the configured API path,
 * and then places a fresh InboxFragment in the single frame. A tapped message replaces the list
 * with its detail fragment on the back stack, and the activity closes once every message has been
 * deleted.
 */
package com.fennofen.miotvgo.tablet.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.phone.activity.inbox.InboxCallback;
import com.fennofen.miotvgo.phone.activity.inbox.InboxDetailFragment;
import com.fennofen.miotvgo.phone.activity.inbox.InboxFragment;
import com.fennofen.miotvgo.phone.activity.inbox.InboxMessageItem;
import com.fennofen.miotvgo.phone.activity.inbox.InboxRepository;
import com.fennofen.miotvgo.phone.activity.inbox.InboxService;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;

/**
 * Tablet inbox: loads the account's messages, lists them in InboxFragment and opens a tapped one
 * in InboxDetailFragment on top of the list.
 */
public class InboxMessageActivity extends FragmentActivity implements InboxCallback {

    public InboxFragment inboxFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout body = new FrameLayout(this);
        // This id lets the fragment transactions below put their fragments into this frame.
        body.setId(R.id.body_frag);
        setContentView(body);

        InboxService service = ApiClient.createService(this, AppConfig.apiPathUrl, InboxService.class);
        InboxRepository.getInstance().getInboxMessages(service, ApiClient.getInstance().buildBaseBodyString(),
                new MessageCallback() {
                    @Override
                    public void onMessage(String response) {
                        // A null response, or a parse that returns null, becomes an empty list, so
                        // the fragment always receives a list.
                        ArrayList<InboxMessageItem> messages = response == null ? null
                                : ResponseParser.parseInboxMessages(response);
                        showList(messages == null ? new ArrayList<InboxMessageItem>() : messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request also shows an empty list instead of leaving the screen
                        // blank.
                        showList(new ArrayList<InboxMessageItem>());
                    }
                });
    }

    private void showList(ArrayList<InboxMessageItem> messages) {
        // The reply can arrive after the activity has begun closing; no fragment is added in that
        // case.
        if (isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets the list be placed even when the reply arrives after the
        // activity's state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.body_frag, InboxFragment.newInstance(messages))
                .commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(int position, InboxMessageItem item, ImageView readIndicator) {
        // The detail goes on the back stack, so Back brings the list back; the second argument is
        // "inbox_item_" plus the row, so row 3 gives "inbox_item_3".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.body_frag, InboxDetailFragment.newInstance(item, "inbox_item_" + position))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAllMessagesDeleted() {
        finish();
    }
}
