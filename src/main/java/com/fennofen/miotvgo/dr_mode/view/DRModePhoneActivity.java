/*
 * Phone variant of the DR fallback screen with the same flow: onCreate sets the layout, reads the
 * DRChannel list from the intent, then either wires a browser button when
 * AppConfig.drBrowserModeEnabled is on or attaches a DRChannelAdapter. Reading must come before
 * initViews because setupAdapter passes the list reference to the adapter. A tapped channel
 * becomes a DRM-flagged DrmAndAesObject handed to DRModePlayerActivity, and leaving takes two back
 * presses within two seconds. Unlike DRModeActivity, it keeps the adapter, layout manager, button
 * and group in fields.
 */
package com.fennofen.miotvgo.dr_mode.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.dr_mode.adapter.DRChannelAdapter;
import com.fennofen.miotvgo.dr_mode.pojo.DRChannel;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Timer;

public class DRModePhoneActivity extends AppCompatActivity implements DRChannelAdapter.OnChannelClickListener {

    private RecyclerView channelsView;
    private DRChannelAdapter channelAdapter;
    private ArrayList<DRChannel> channels;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable.
     */
    private boolean exitPending = false;
    private Group webGroup;
    private Button launchWebButton;
    private TypefaceTextView infoText;

    public DRModePhoneActivity() {
        new Timer();
    }

    /**
     * Read data passed into this activity
     */
    private void readChannelsFromIntent(){
        if (getIntent() != null){
            // Reads the key written by start(); a missing extra leaves channels null, and that
            // null is what the adapter receives.
            channels = getIntent().getParcelableArrayListExtra("DR_MODE_CHANNEL_LIST");
        }
    }

    /**
     * Initialize the screen fields
     */
    private void initViews(){

        channelsView = findViewById(R.id.rv_drmode_channels);
        webGroup = findViewById(R.id.grp_launch_web);
        infoText = (TypefaceTextView) findViewById(R.id.tv_dr_info);

        launchWebButton = (Button) findViewById(R.id.btn_launch_web);
        // In DR browser mode only the web launch option is shown and the channel list
        // gets no adapter.
        if (AppConfig.drBrowserModeEnabled){
            if (!TextUtils.isEmpty(AppConfig.drMessage))
                infoText.setText(AppConfig.drMessage);
            if (!TextUtils.isEmpty(AppConfig.drButtonText))
                launchWebButton.setText(AppConfig.drButtonText);

            webGroup.setVisibility(View.VISIBLE);
            launchWebButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the DR website link as the URL when present, else a fixed portal
                    // address.
                    String url = TextUtils.isEmpty(AppConfig.drModeWebsiteLink) ? "https://www.streaming-portal.example" : AppConfig.drModeWebsiteLink;
                    Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Intent chooseChannel = Intent.createChooser(intent, "Select a browser");
                    // Resolution is checked on the view intent itself; when no app handles the
                    // URL, nothing starts and no message is shown.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooseChannel);
                    }
                }
            });
        }else {
            layoutManager = new LinearLayoutManager(this);
            channelsView.setLayoutManager(layoutManager);
            // Adapter changes will not resize the RecyclerView, so it can avoid re-measuring
            // itself.
            channelsView.setHasFixedSize(true);
            setupAdapter();
        }
    }

    /**
     * Providing data to Adapter to be shown on screen
     */
    private void setupAdapter(){
        // The activity serves as both context and listener, so item taps arrive at onChannelClick.
        channelAdapter = new DRChannelAdapter(this, channels, this);
        channelsView.setAdapter(channelAdapter);
    }

    /**
     * Launcher of activity
     * @param context : Context of launcher activity
     * @param channels : Holding data of channels to be shown
     */
    public static void start(Context context, ArrayList<DRChannel> channels){
        Intent intent = new Intent(context, DRModePhoneActivity.class);
        // Callers must use this launcher or the same extra key, since readChannelsFromIntent looks
        // only for DR_MODE_CHANNEL_LIST.
        intent.putExtra("DR_MODE_CHANNEL_LIST", channels);
        context.startActivity(intent);
    }

    /**
     * Build the drm and aes object passed to the player
     * @param drChannel : Bean of tapped channel
     * @return DrmAndAesObject
     */
    private DrmAndAesObject buildDrmObject(DRChannel drChannel){
        DrmAndAesObject drmObject = new DrmAndAesObject();
        drmObject.setDRMToken(drChannel.getDrmToken());
        // Fixed to "drm"; the token, license URL, stream URL and key id are copied from the
        // channel as they are.
        drmObject.setFlag("drm");
        drmObject.setLicenseURL(drChannel.getLicenseUrl());
        drmObject.setUrl(drChannel.getUrl());
        drmObject.setKeyID(drChannel.getKeyId());

        return drmObject;
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 0 s sets the flag and shows the toast; a press at 1.5 s calls
        // super and exits; a press at 2.5 s finds the flag cleared and starts over.
        if (exitPending){
            super.onBackPressed();
        }else {
            exitPending = true;
            Toast.makeText(getBaseContext(), "Again to exit", Toast.LENGTH_SHORT).show();
            // The no-argument Handler binds to the looper of the calling thread, which is the main
            // thread for back presses.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drmode);
        readChannelsFromIntent();
        initViews();
    }

    @Override
    public void onChannelClick(DRChannel channel) {
        DrmAndAesObject drmAndAesObject = buildDrmObject(channel);
        Intent videoIntent = new Intent(this, DRModePlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DRM_OR_AES", drmAndAesObject);
        videoIntent.putExtra("channel_name", channel.getChannelName());
        videoIntent.putExtras(bundle);
        startActivity(videoIntent);
    }
}
