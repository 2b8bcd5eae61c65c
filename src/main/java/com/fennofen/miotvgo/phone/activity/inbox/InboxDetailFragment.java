/*
 * Shows one inbox message passed in through the fragment arguments: header, title and an HTML
 * body, plus a banner image loaded with Glide. When the view is created, a message whose field l
 * is "N" is reported as read to the server, and the outcome goes to the log service. The fragment
 * is its own Html.ImageGetter, so each image in the body is downloaded on a background task and
 * swapped in over a placeholder. Tapping the body opens the first parsed link in a web view
 * dialog. Tapping the banner routes the message action through NotiActionRouter and closes the
 * activity.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.bean.NotiInfo;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.WebViewDialog;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.HtmlLinkParser;
import com.fennofen.miotvgo.tablet.utils.NotiActionRouter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class InboxDetailFragment extends Fragment implements Html.ImageGetter {
    public static final String TAG = InboxDetailFragment.class.getSimpleName();
    private InboxMessageItem messageItem;
    private TextView headerView;
    private TextView titleView;
    private TextView messageView;
    private ImageView bannerView;
    private ImageView playIcon;

    private Spanned contentText;

    private InboxService service;

    private NotiActionRouter navigationHelper;

    // Last click
    private long lastClickTime = 0;

    private HtmlLinkParser location;
    private String hrefLink;
    private String auth;


    public InboxDetailFragment() {
    }

    /**
     * The bundle keys must match what onViewCreated reads back; the item must be Parcelable for
     * putParcelable.
     */
    public static InboxDetailFragment newInstance(InboxMessageItem param1, String param2) {
        InboxDetailFragment fragment = new InboxDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("message_item", param1);
        args.putString("transition_name", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the request body from the message id and asks the repository to set the read status.
     * A null response is dropped without logging. A response is logged with status "200" and the
     * response text. A failure is logged with status "unknown", the request body and the error
     * message.
     */
    private void markAsRead(String msgId) {
        String body = ApiClient.getInstance().buildMessageBody(msgId);

        InboxRepository.getInstance().setReadStatus(service, body, new MessageCallback() {
            @Override
            public void onMessage(String response) {
                if (response != null) {
                    Logger.debug("result: " + response);
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox_read", "", response, "application/json", AppConfig.apiPathUrl + "/SetMessageReadStatus.aspx", "GET", (new DateTimeHelper()).getNowTimestamp(),"200", "", response, null, Boolean.FALSE);
                }

            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox_read", "", body, "application/json", AppConfig.apiPathUrl + "/SetMessageReadStatus.aspx", "GET", (new DateTimeHelper()).getNowTimestamp(),"unknown", "", error.getMessage(), null, Boolean.FALSE);
            }
        });
    }

    // Loads the images embedded in the message content
    @Override
    public Drawable getDrawable(String source) {
        // Html.fromHtml calls this synchronously, so a drawable is returned at once. Level 0 holds
        // the small notification icon, sized to its intrinsic bounds. The loader later adds the
        // downloaded bitmap at level 1 and switches to it.
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        Drawable empty = getResources().getDrawable(R.drawable.noti_temp_smallicon);
        levelListDrawable.addLevel(0, 0, empty);
        levelListDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        new BannerImageLoader().execute(source, levelListDrawable);

        return levelListDrawable;
    }

    /**
     * Its params arrive untyped: params[0] must be the source String and params[1] the
     * LevelListDrawable, or the casts throw ClassCastException.
     */
    class BannerImageLoader extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable levelListDrawable;

        @Override
        protected Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            levelListDrawable = (LevelListDrawable) params[1];
            try {
                // Any I/O failure, or data BitmapFactory cannot decode, ends in null, which leaves
                // the placeholder level showing.
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bounds are reset to the bitmap's pixel size, so a 600x200 image makes the bounds
            // 0,0,600,200 in place of the icon's size.
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                levelListDrawable.addLevel(1, 1, bitmapDrawable);
                levelListDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                levelListDrawable.setLevel(1);
                // Re-set the text so the loaded image is laid out
                CharSequence t = messageView.getText();
                messageView.setText(t);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        service = ApiClient.createService(getContext(), AppConfig.apiPathUrl, InboxService.class);
        // The arguments must hold the item stored by newInstance; without it messageItem is null
        // and the setText calls below throw.
        messageItem = getArguments().getParcelable("message_item");

        headerView = view.findViewById(R.id.tv_header);
        titleView = view.findViewById(R.id.tv_inbox_title);
        messageView = view.findViewById(R.id.tv_inbox_msg_content);
        bannerView = view.findViewById(R.id.iv_banner);
        playIcon = view.findViewById(R.id.imageView_play);

        headerView.setText(messageItem.c);
        titleView.setText(messageItem.d);
        // The raw text is set first and, on API 16 and up, replaced below by the parsed HTML.
        messageView.setText(messageItem.k);
        // equalsIgnoreCase means "n" also triggers the read request; a null field here throws.
        if (messageItem.l.equalsIgnoreCase("N")) {
            markAsRead(messageItem.a);
        }

        // Track event
        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meInboxReadMessage,
                FirebaseEventBundles.getInstance().buildKeyedBundle(6, messageItem.a));

        location = new HtmlLinkParser();
        //run the parser in the content string
        if (location.parseLinks(messageItem.k)!=null && location.parseLinks(messageItem.k).size()>0){
            //get the HREF link
            HtmlLinkParser.HtmlLink temp = location.parseLinks(messageItem.k).get(0);
            auth = "https://";
            hrefLink=String.valueOf(temp);
            //Ensure that HREF contains correct scheme
            if (!(hrefLink.startsWith("http://") || hrefLink.startsWith("https://"))) {
                //append default scheme
                hrefLink = auth + hrefLink;
            }
            Logger.debug("HREF LINK IS: "+hrefLink);

            // Attach listeners to text views
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hrefLink is read when tapped; the body only becomes clickable when at least
                    // one link was parsed.
                    WebViewDialog dialog = new WebViewDialog(getActivity(), hrefLink);
                    dialog.show();

                }


            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // Passing this fragment as the image getter makes every image tag call getDrawable and
            // start a download; no tag handler is given.
            contentText = Html.fromHtml(messageItem.k, this, null);
            messageView.setText(contentText);
        }

        // The play overlay shows only when this field, which is later passed as the action name,
        // equals "play" in any case.
        if (messageItem.h.equalsIgnoreCase("play"))
            playIcon.setVisibility(View.VISIBLE);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated clicks within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                // Debounce example: taps at 5000 ms and 5600 ms ignore the second (600 < 1000); a
                // tap at 6100 ms passes (1100 from the last accepted tap).
                lastClickTime = SystemClock.elapsedRealtime();
                NotiInfo info = new NotiInfo();
                info.setActionId(messageItem.g);
                info.setActionName(messageItem.h);
                info.setActionPath(messageItem.i);

                // The router is given MioTVGOPhone.instance in the phone UI and MioTVGO.instance
                // in the tablet UI.
                if(AppConfig.isTabletUi==false){
                    navigationHelper = new NotiActionRouter(info, null, MioTVGOPhone.instance );}
                else{
                    navigationHelper = new NotiActionRouter(info, null, MioTVGO.instance );
                }
                // The action is routed before the hosting activity is finished; getActivity() is
                // null if the fragment is already detached.
                navigationHelper.handleActionPath();
                getActivity().finish();


            }
        });


        //Banner Image
        com.bumptech.glide.DrawableRequestBuilder<String> bannerRequest = com.bumptech.glide.Glide.with(getContext()).load((this.messageItem.f));
        // The error drawable shows when the load fails and the placeholder while it runs; into()
        // starts the request, so it comes after both are set.
        bannerRequest.error(R.drawable.noti_temp_smallicon);
        bannerRequest.placeholder(R.drawable.default_image_logo);
        bannerRequest.into(this.bannerView);
    }

}
