/*
 * Fallback screen that either sends the user to a website or lists DRChannel entries for direct
 * playback. onCreate sets the layout, reads the channel list from the intent extra, then builds
 * the views, and that order matters because setupAdapter hands the already-read list to
 * DRChannelAdapter. When AppConfig.drBrowserModeEnabled is on, only the browser button is wired;
 * otherwise each tapped channel becomes a DRM-flagged DrmAndAesObject sent to
 * DRModePlayerActivity. Leaving takes two back presses within two seconds.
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

public class DRModeActivity extends AppCompatActivity implements DRChannelAdapter.OnChannelClickListener {

    private RecyclerView channelsView;
    private ArrayList<DRChannel> channels;
    /**
     * True only during the two seconds after a first back press; a second press in that window
     * finishes the activity.
     */
    private boolean exitPending = false;
    private TypefaceTextView infoText;

    /**
     * Read data passed into this activity
     */
    private void readChannelsFromIntent(){
        if (getIntent() != null){
            // The key must match the one written in start(); if the extra is missing, channels
            // stays null and that null reaches the adapter.
            channels = getIntent().getParcelableArrayListExtra("DR_MODE_CHANNEL_LIST");
        }
    }

    /**
     * Initialize the screen fields
     */
    private void initViews(){

        channelsView = findViewById(R.id.rv_drmode_channels);
        Group launchWebGroup = findViewById(R.id.grp_launch_web);
        Button launchWeb = (Button) findViewById(R.id.btn_launch_web);
        infoText = (TypefaceTextView) findViewById(R.id.tv_dr_info);

        // In DR browser mode only the web launch group is shown and the channel list
        // never gets an adapter.
        if (AppConfig.drBrowserModeEnabled){
            if (!TextUtils.isEmpty(AppConfig.drMessage))
                infoText.setText(AppConfig.drMessage);
            if (!TextUtils.isEmpty(AppConfig.drButtonText))
                launchWeb.setText(AppConfig.drButtonText);
            launchWebGroup.setVisibility(View.VISIBLE);
            launchWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the DR website link as the URL when present, else a fixed portal
                    // address.
                    String url = TextUtils.isEmpty(AppConfig.drModeWebsiteLink) ? "https://www.streaming-portal.example" : AppConfig.drModeWebsiteLink;
                    Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Intent chooseChannel = Intent.createChooser(intent, "Select a browser");
                    // The check runs on the plain view intent, so if no app can open the URL the
                    // click does nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooseChannel);
                    }
                }
            });
        }else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            channelsView.setLayoutManager(linearLayoutManager);
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
            // re-measuring itself.
            channelsView.setHasFixedSize(true);
            setupAdapter();
        }
    }

    /**
     * Providing data to Adapter to be shown on screen
     */
    private void setupAdapter(){
        // This activity is passed both as context and as the click listener, so taps come back to
        // onChannelClick.
        DRChannelAdapter adapter = new DRChannelAdapter(this, channels, this);
        channelsView.setAdapter(adapter);
    }

    /**
     * Launcher of activity
     * @param context : Context of launcher activity
     * @param channels : Holding data of channels to be shown
     */
    public static void start(Context context, ArrayList<DRChannel> channels){
        Intent intent = new Intent(context, DRModeActivity.class);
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
        // The flag is always "drm" here; no AES object is built on this screen.
        drmObject.setFlag("drm");
        drmObject.setLicenseURL(drChannel.getLicenseUrl());
        drmObject.setUrl(drChannel.getUrl());
        drmObject.setKeyID(drChannel.getKeyId());

        return drmObject;
    }

    @Override
    public void onBackPressed() {
        if (exitPending){
            super.onBackPressed();
        }else {
            exitPending = true;
            Toast.makeText(getBaseContext(), "Again to exit", Toast.LENGTH_SHORT).show();
            // The Handler binds to the calling main thread and clears the flag after 2000 ms: a
            // press at 0 s shows the toast, a second at 1.5 s exits, but one at 2.5 s only shows
            // the toast again.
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
        // The player receives the object under DRM_OR_AES and the title under channel_name, both
        // carried on the same intent.
        bundle.putSerializable("DRM_OR_AES", drmAndAesObject);
        videoIntent.putExtra("channel_name", channel.getChannelName());
        videoIntent.putExtras(bundle);
        startActivity(videoIntent);
    }
}
