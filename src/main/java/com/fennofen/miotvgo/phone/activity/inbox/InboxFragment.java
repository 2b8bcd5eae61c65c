/*
 * Shows the inbox message list passed in through fragment arguments, loads an ad banner, and
 * deletes messages either one at a time by a left swipe or all at once from a confirm dialog.
 * newInstance stores the list in the arguments, and onViewCreated reads it back, binds it to an
 * InboxAdapter and attaches an InboxSwipeCallback that reports swipes to onItemSwiped. Every
 * delete goes through deleteInboxItem, which sends the request via InboxRepository; the response
 * arrives on the main thread, where it shows a toast, adjusts AppConfig.connectionRetryCount and
 * logs the call. The same messages list instance is handed to the adapter and edited here by
 * index.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.adapter.InboxAdapter;
import com.fennofen.miotvgo.tablet.activity.InboxMessageActivity;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxFragment extends Fragment implements InboxSwipeCallback.SwipeListener, DeleteDialogListener {

    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private InboxAdapter adapter;
    private InboxService apiService;
    /**
     * The list read from the arguments and given to the adapter; a single delete removes from it
     * by adapter position, and a full delete clears it.
     */
    private ArrayList<InboxMessageItem> messages;
    private InboxCallback callback;

    private ConstraintLayout noMessageLayout;
    /**
     * Set by the swipe dialog just before a single delete is sent, and read later in the async
     * response, where true means the deleted message had read status N and the counter should drop
     * by one.
     */
    private boolean unreadRemoved = false;

    /**
     * Public field, null until onViewCreated finds it in the layout.
     */
    public PublisherAdView adView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement InboxCallback and also be an InboxMessageActivity, or either
        // cast throws ClassCastException; the fragment then registers itself in the activity's
        // inboxFragment field.
        callback = (InboxCallback) context;
        ((InboxMessageActivity) context).inboxFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inbox_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once per view with the configured API base path; every repository call from this
        // fragment uses this service.
        apiService = ApiClient.createService(this.getContext(), AppConfig.apiPathUrl, InboxService.class);

        // get messages from the fragment arguments
        messages = getArguments().getParcelableArrayList("message_list");

        //--- set recycler_view_inbox
        recyclerView = view.findViewById(R.id.recycler_view_inbox);
        noMessageLayout = view.findViewById(R.id.cl_no_message);
        adView = view.findViewById(R.id.adView);

        layoutManager =  new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adView.setAdSizes(new AdSize(320,50));
        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);
        // The click listener logs an ads-click analytics event tagged with the ad unit id and the
        // screen name inbox_message_list.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick, FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "inbox_message_list"));
            }
        });

        // The list is null when the argument key is missing; for a null or empty list no adapter
        // is set, and both the list and the empty-state layout keep the visibility they were
        // inflated with.
        if (messages != null && messages.size() > 0) {
            updateMessageList(messages);
        }

        // Drag directions 0 and swipe direction LEFT, so rows can only be swiped left, and each
        // swipe is handed to onItemSwiped.
        InboxSwipeCallback swipeCallback = new InboxSwipeCallback(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * Creates a fresh adapter on each call; the else branch is reached only by a caller passing an
     * empty list, since onViewCreated filters those out.
     */
    private void updateMessageList(ArrayList<InboxMessageItem> messageList) {
        if (messageList.size() > 0) {
            adapter = new InboxAdapter(messageList, callback);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            noMessageLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * itemId is the message to delete, or empty with all set to true to delete everything; the
     * request body is built from the id.
     */
    private void deleteInboxItem(String itemId, final boolean all) {
        final String data = ApiClient.getInstance().buildMessageBody(itemId);
        InboxRepository.getInstance().deleteInboxMessage(apiService, data, new MessageCallback() {
            @Override
            public void onMessage(String message) {
                // The response can arrive after the fragment is detached, when getActivity and
                // getResources are no longer usable, so the result is dropped.
                if (!isAdded()) return;
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Only a string value "200" counts as success: a numeric 200 is an Integer and
                    // does not equal the string, and a missing code key throws JSONException,
                    // which is only printed, with no toast shown.
                    if (jsonObject.get("code").equals("200")) {
                        success = true;
                    }

                    if (success) {
                        if (!all) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.deleted_info1), Toast.LENGTH_SHORT).show();
                            // The counter drops by one only when the deleted message was unread
                            // and never goes below zero; for example, 1 becomes 0, but 0 stays 0.
                            if (unreadRemoved) {
                                if (AppConfig.connectionRetryCount > 0) {
                                    --AppConfig.connectionRetryCount;
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.deleted_info), Toast.LENGTH_SHORT).show();
                            // A full delete resets the counter to zero, empties the shared list
                            // and lets the host react through onAllMessagesDeleted.
                            AppConfig.connectionRetryCount = 0;
                            messages.clear();
                            callback.onAllMessagesDeleted();
                        }

                        // Only successful deletes and transport errors are logged; a non-200 reply
                        // shows a toast but sends no log.
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox_del", "", data, "application/json", AppConfig.apiPathUrl + "/delInboxItem.aspx", "GET", new DateTimeHelper().getNowTimestamp(), "200", "", message, null, true);
                    } else {
                        Toast.makeText(getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                // Uses the same log fields as the success case, with status unknown and the error
                // message as the response text.
                SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox_del", "", data,  "application/json", AppConfig.apiPathUrl + "/delInboxItem.aspx", "GET", new DateTimeHelper().getNowTimestamp(), "unknown", "", t.getMessage(), null, true);
            }
        });
    }


    /**
     * Stores the list under message_list, the key onViewCreated reads back.
     */
    public static InboxFragment newInstance(ArrayList<InboxMessageItem> messageList) {
        InboxFragment f = new InboxFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("message_list", messageList);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // Only left swipes are configured, so this check passes for every swipe coming from
        // InboxSwipeCallback.
        if (direction == ItemTouchHelper.LEFT) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setMessage(getResources().getString(R.string.delete_msg));
            // The dialog is not cancelable, so the user must pick YES or NO. Each branch tells the
            // adapter to redraw, which removes or restores the swiped row; closing without a
            // choice would leave the row swiped out.
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // position is the adapter position captured when the swipe ended; the
                            // read status and id are read from messages at that index before the
                            // item is removed, so the remove call must stay last.
                            adapter.notifyItemRemoved(position);

                            // Read status N marks the message unread; the flag is kept in a field
                            // because the delete response that uses it arrives later.
                            if (messages.get(position).readStatus.equalsIgnoreCase("N")) {
                                unreadRemoved = true;
                            } else {
                                unreadRemoved = false;
                            }

                            deleteInboxItem(messages.get(position).messageId, false);
                            messages.remove(position);

                        }
                    });

            alertDialogBuilder.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Rebinding from the swiped position to the end redraws the swiped row
                            // in place, undoing the swipe visually.
                            adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                        }
                    });

            alertDialogBuilder.show();

        }
    }

    @Override
    public void deleteMessage(String itemId, boolean all) {
        deleteInboxItem(itemId, all);
    }

    @Override
    public void showDeleteDialog(final String itemId, final boolean all) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
        builder.setView(dialogView);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        ImageView headImage = dialogView.findViewById(R.id.head_image);
        TextView titleText = dialogView.findViewById(R.id.title_text);
        TextView mainText = dialogView.findViewById(R.id.main_text);
        Button btnOK = dialogView.findViewById(R.id.btn_bottom1); // okay
        Button btnCancel = dialogView.findViewById(R.id.btn_bottom2); // cancel

        mainText.setText(getResources().getString(R.string.delete_all));

        btnOK.setText(getResources().getString(R.string.OKAY));
        btnCancel.setText(getResources().getString(R.string.CANCEL));

        headImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        mainText.setVisibility(View.VISIBLE);
        btnOK.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id with all set to true asks the server to delete every message.
                deleteInboxItem("", true);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
