/*
 * Lists the account's inbox messages in a RecyclerView, with an empty-state view, a progress bar
 * and a banner ad. On first view creation, a background HEAD request checks the inbox endpoint.
 * Only a 200 reply leads to fetching messages through InboxRepository and parsing them with
 * ResponseParser; anything else shows the empty state. The parsed list is kept in the messages
 * field, so a recreated view redraws it without fetching again. Deletes come from confirmed left
 * swipes or from showDeleteDialog, go to the server through deleteMessage, and a delete-all clears
 * the list and reloads it. The host context must be an InboxMainActivity that implements
 * InboxCallback.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.adapter.InboxAdapter;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxMainFragment extends Fragment implements InboxSwipeCallback.SwipeListener, DeleteDialogListener {
    // Views
    private RecyclerView inboxList;
    private View rootView;

    private RecyclerView.LayoutManager layoutManager;
    private InboxAdapter inboxAdapter;
    private InboxService inboxService;

    private ArrayList<InboxMessageItem> messages;
    private ConstraintLayout emptyState;
    private ProgressBar loadingBar;

    /**
     * Set in onAttach and handed to every new InboxAdapter.
     */
    private InboxCallback host;

    /**
     * Written in the swipe confirmation before the delete request and read when that request
     * answers, so it holds the state of the latest swiped message only.
     */
    private boolean wasUnread = false;

    // Ads
    public PublisherAdView adView;

    public InboxMainFragment() {}

    public static InboxMainFragment newInstance() {
        InboxMainFragment fragment = new InboxMainFragment();

        return fragment;
    }

    /**
     * Also clears the static has-messages flag on InboxMainActivity, besides swapping the visible
     * views.
     */
    private void showEmptyState() {
        InboxMainActivity.setHasMessages(false);

        inboxList.setVisibility(View.GONE);
        emptyState.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is built for every non-empty list instead of updating the old one; a null list
     * would throw on size().
     */
    private void showMessages(ArrayList<InboxMessageItem> messages) {
        if (messages.size() > 0) {
            // Refresh inbox messages
            inboxAdapter = new InboxAdapter(messages, host);
            inboxList.setAdapter(inboxAdapter);

            inboxList.setVisibility(View.VISIBLE);
            emptyState.setVisibility(View.GONE);
        } else if (messages.size() == 0){
            showEmptyState();
        }
    }

    private void loadMessages() {
        // When offline, the empty state is shown straight away with no request and no log entry.
        if (!MioTVUtils.isNetworkAvailable(getContext())) {
            showEmptyState();
        } else {
            final String body = ApiClient.getInstance().buildBaseBodyString();
            loadingBar.setVisibility(View.VISIBLE); // show progress bar
            InboxRepository.getInstance().getInboxMessages(inboxService, body, new MessageCallback() {
                @Override
                public void onMessage(String response) {
                    // A null response, an unparsable one or an empty list all end in the empty
                    // state. The call is logged with status "200" in each of these cases,
                    // including a null response.
                    loadingBar.setVisibility(View.GONE); // hide progress bar
                    if (response != null) {
                        messages = ResponseParser.parseInboxMessages(response);
                        if (messages != null && messages.size() > 0) {
                            showMessages(messages);
                        } else {
                            showEmptyState();
                        }
                    } else {
                        showEmptyState();
                    }

                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "", body, "application/json", AppConfig.apiPathUrl + "/GetInboxItemsByAccount.aspx", "GET", (new DateTimeHelper()).getNowTimestamp(),"200", "", response, null, Boolean.TRUE);
                }

                @Override
                public void onError(Throwable error) {
                    // Returns early when the fragment is detached, so getActivity() and the views
                    // are not used.
                    if (!isAdded()) return;
                    loadingBar.setVisibility(View.GONE); // hide progress bar
                    Toast toast = Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "", body, "application/json", AppConfig.apiPathUrl + "/GetInboxItemsByAccount.aspx", "GET", (new DateTimeHelper()).getNowTimestamp(),"unknown", "", error.getMessage(), null, Boolean.TRUE);
                }
            });
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder, int direction, final int position) {
        // Only left swipes open the confirmation; the dialog cannot be cancelled, so the user must
        // answer YES or NO.
        if (direction==ItemTouchHelper.LEFT) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final String strTitle = getResources().getString(R.string.delete_msg);
            builder.setMessage(strTitle);
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Order matters: wasUnread is set before deleteMessage because its response
                    // reads it, and the id is read before messages.remove while the item is still
                    // at position.
                    inboxAdapter.notifyItemRemoved(position);

                    // Check if message was unread
                    wasUnread = messages.get(position).readStatus.equalsIgnoreCase("N");

                    // Send delete request to server
                    deleteMessage(messages.get(position).a, false);

                    // Remove cell
                    messages.remove(position);
                }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                // NO rebinds itemCount items starting at the swiped position, so the swiped row is
                // drawn back in place.
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Show item
                    inboxAdapter.notifyItemRangeChanged(position,inboxAdapter.getItemCount());
                }
            }).show();
        }
    }

    /**
     * all chooses the delete_all text and is passed on as reloadAfterDelete, so a confirmed
     * delete-all refreshes the list after the server confirms. NO only dismisses the dialog.
     */
    @Override
    public void showDeleteDialog(final String itemId, final boolean all) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(all ? R.string.delete_all : R.string.delete_msg))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteMessage(itemId, all);
                    }
                }).setNegativeButton("NO", null).show();
    }

    @Override
    public void deleteMessage(String msgId, final boolean reloadAfterDelete) {
        // The response must be JSON whose "code" equals the string "200". Any other value,
        // including a number, shows the try-again toast with no log entry. Malformed JSON is
        // logged with status "unknown", and a transport error is only printed.
        final String body = ApiClient.getInstance().buildMessageBody(msgId);

        InboxRepository.getInstance().deleteInboxMessage(inboxService, body, new MessageCallback() {
            @Override
            public void onMessage(String response) {
                if (!isAdded()) return;
                try {
                    JSONObject json = new JSONObject(response);

                    if(json.get("code").equals("200")) {
                        if (reloadAfterDelete) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.deleted_info),              Toast.LENGTH_SHORT).show();
                            // Refresh inbox after removal
                            AppConfig.connectionRetryCount = 0;
                            // After the shared counter is reset, the list is emptied and fetched
                            // again, which runs its own network check and logging.
                            messages.clear();
                            loadMessages();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.deleted_info1),              Toast.LENGTH_SHORT).show();
                            // A single delete of a message flagged unread lowers
                            // AppConfig.connectionRetryCount by one but never below zero: 3
                            // becomes 2, while 0 stays 0.
                            if (wasUnread) {
                                if (AppConfig.connectionRetryCount > 0) {
                                    AppConfig.connectionRetryCount = AppConfig.connectionRetryCount - 1;
                                }
                            }
                        }
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox_del", "", body, "application/json", AppConfig.apiPathUrl + "/delInboxItem.aspx", "GET", (new DateTimeHelper()).getNowTimestamp(),"200", "", response, null, Boolean.TRUE);
                    } else {
                        Toast.makeText(getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox_del", "", body, "application/json", AppConfig.apiPathUrl + "/delInboxItem.aspx", "GET", (new DateTimeHelper()).getNowTimestamp(),"unknown", "", e.getMessage(), null, Boolean.TRUE);
                }
            }
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the context is an InboxMainActivity
        // implementing InboxCallback; the activity keeps a reference to this fragment.
        this.host = (InboxCallback)context;
        ((InboxMainActivity)context).inboxFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inbox_main, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseTracker.getInstance().logScreen(getActivity(), "me_settings_inbox", InboxMainFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service is created before any load, since both loadMessages and deleteMessage use
        // it.
        inboxService = ApiClient.createService(getContext(), AppConfig.apiPathUrl, InboxService.class);

        inboxList = view.findViewById(R.id.recycler_view_inbox);
        emptyState = view.findViewById(R.id.cl_no_message);
        loadingBar = view.findViewById(R.id.progressbar_inbox);
        adView = view.findViewById(R.id.adView);


        layoutManager = new LinearLayoutManager(getContext());
        inboxList.setLayoutManager(layoutManager);
        inboxList.setHasFixedSize(true);

        inboxList.setItemAnimator(new DefaultItemAnimator());
        // Banner ad
        AdSize adSize =  new AdSize(320,50);
        // The size is set before loadAd, since a PublisherAdView needs its ad sizes before it
        // loads.
        adView.setAdSizes(adSize);

        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick,
                        FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "inbox_message_list"));
            }
        });

        // messages stays null until a parse succeeds, including after a parse that returned null;
        // a list kept from an earlier view is redrawn without a network call.
        if(messages==null){
            //Create a check before loading messages
            new UrlExistsChecker().execute(AppConfig.apiPathUrl + "/GetInboxItemsByAccount.aspx");
        }else{
            showMessages(messages);
        }

        // Swipe handling is attached with this fragment as listener and LEFT as the swipe
        // direction, which feeds onItemSwiped.
        InboxSwipeCallback swipeCallback = new InboxSwipeCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper inboxmainitemTouchHelper = new ItemTouchHelper(swipeCallback);
        inboxmainitemTouchHelper.attachToRecyclerView(inboxList);


    }
    //Check url
    private class UrlExistsChecker extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... url) {
            try {
                // setFollowRedirects is static and affects every HttpURLConnection in the process.
                // With it off, a redirect reply such as 302 counts as not OK.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =
                        (HttpURLConnection) new URL(url[0] ).openConnection();
                con.setRequestMethod("HEAD");
                // Only HTTP 200 yields true; any exception, such as no network or a bad URL,
                // yields false.
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // true loads the messages; false, for example after a 404 or a redirect, shows the
            // empty state without calling the inbox service.
            if(result){
                System.out.println( "URL exists!");
                loadMessages();
            }else{
                showEmptyState();
                System.out.println( "URL does not exists!");
            }


        }
    }
}
