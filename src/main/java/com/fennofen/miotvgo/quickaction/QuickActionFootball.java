/*
 * Builds a quick-action popup for one football match fixture that offers a download button and a
 * stream button, and keeps the download button in step with the download queue. setup inflates the
 * layout, fills the text views from the fixture, looks up any saved download record and subscribes
 * to DownloadVO events from the event bus. Each matching event updates the fixture and is routed
 * through a Handler to updateDownloadState. A click on either button goes through onButtonClick,
 * which checks live-stream, account and subscription state before calling handleAction for
 * downloads or fetchAndPlayStream for playback. handleAction picks its step from the download
 * button's current label, so the labels set in updateDownloadState drive it.
 */
package com.fennofen.miotvgo.quickaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.EventBus;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;

public class QuickActionFootball extends QuickActionPopup {
	/**
	 * Match data shown in the popup; its getters choose which buttons appear, and its download
	 * field is replaced as bus events arrive.
	 */
	SVODBPLMatchFixtureVO2 fixture;
	/**
	 * True when findAccountByChannel returned an account for the fixture's description;
	 * onButtonClick then skips all subscription checks.
	 */
	boolean hasLinkedAccount = false;
	AccountVO account;
	boolean skipSubscriptionCheck;
	/**
	 * Result of containsDisabledItem on the description; once proceed is set, a false value only
	 * produces the non-subscribed toast.
	 */
	boolean available = false;
	/**
	 * Kept as a field, so once a click sets it true it stays true for later clicks on this popup.
	 */
	boolean proceed = false;
	TextView progressText;
	ProgressBar downloadProgress;
	Button actionButton;
	Button manageButton;
	ImageView streamButton;
	DownloadDao downloadDao;
	/**
	 * Created in setup on the calling thread; bus events post an empty message here so view
	 * updates run on that thread's looper.
	 */
	Handler progressHandler;
	io.reactivex.disposables.CompositeDisposable disposables;
	Context context;
	public QuickActionFootball(Context context, int width, Boolean isNeedAnimation, final SVODBPLMatchFixtureVO2 fixture, Channel channel) {
		super(context, width, isNeedAnimation);
		this.context = context;
		this.fixture = fixture;
		setup();
	}

	private void setup(){
		// All three lookups key on the fixture's description string.
		available = MioTVUtils.containsDisabledItem(fixture.getDescription());
    	account = MioTVUtils.findAccountByChannel(fixture.getDescription());
		skipSubscriptionCheck = MioTVUtils.isSkippedCallLetter(fixture.getDescription());
		Logger.debug("isSkipGOSubscribtionCheckPoint "+skipSubscriptionCheck);
    	if(account != null){
    		hasLinkedAccount = true;
    	}else {
    		hasLinkedAccount = false;
    	}

		View item = LayoutInflater.from(context).inflate(R.layout.qa_svod_football_item, null);
		ImageView subscribeBanner = item.findViewById(R.id.subscribed_banner);
		ImageView channelImageview = item.findViewById(R.id.channel_logo);
		ImageView imageview = item.findViewById(R.id.poster);
		TextView titleView = item.findViewById(R.id.title);
        TextView dateView = item.findViewById(R.id.date);
        TextView teamView = item.findViewById(R.id.team);
		actionButton = item.findViewById(R.id.btn_start);
		manageButton = item.findViewById(R.id.btn_manage);
		manageButton.setText("MANAGE DOWNLOADS");

		streamButton = item.findViewById(R.id.btn_stream);
		downloadProgress = item.findViewById(R.id.download_progress);
		progressText = item.findViewById(R.id.txt_progress);

		titleView.setText(fixture.getEncodedId());
        dateView.setText(fixture.getImageUrl());
        teamView.setText(fixture.getChannel());

		downloadDao = new DownloadDao();
		// The stored download is looked up by decoded id and the download button shown only when
		// getThumbnail() is "Y", ignoring case; otherwise the button is gone.
		if (fixture.getThumbnail().equalsIgnoreCase("Y")){
			fixture.setDownload(downloadDao.findDownload(context, fixture.getDecodedId()));
			updateDownloadState();
			actionButton.setVisibility(View.VISIBLE);
		}else{
			actionButton.setVisibility(View.GONE);
		}

		// getTitle() equal to "Y" shows the stream button; the two flags are independent, so the
		// popup can show either button, both or neither.
		if (fixture.getTitle().equalsIgnoreCase("Y")){
			streamButton.setVisibility(View.VISIBLE);
		}else{
			streamButton.setVisibility(View.GONE);
		}

		streamButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(false);
			}
		});

		manageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The tablet UI opens the tablet Me screen; the phone UI opens the phone one.
				if(AppConfig.isTabletUi){
					intent = new Intent(QuickActionFootball.this.context, MeActivity.class);
				}else {
					intent = new Intent(QuickActionFootball.this.context, MePhoneActivity.class);
				}
				QuickActionFootball.this.context.startActivity(intent);
				dismissAll();
			}
		});

		// The poster is loaded from the value returned by getReleaseDate().
		MioTVUtils.loadSvodImageSmart(context, imageview, fixture.getReleaseDate());
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(true);
			}
		});

        // Any message triggers a full redraw of the download state; only what 0 is sent and later
        // removed.
        progressHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateDownloadState();
            }
        };
        disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(EventBus.getInstance()
                .toObservable(DownloadVO.class)
                .subscribe(new io.reactivex.functions.Consumer<DownloadVO>() {
                    @Override
                    public void accept(DownloadVO downloadVO) {
                    	Logger.debug("Event Received");
                        // Events for other content are ignored; the event's content id is compared
                        // with getEncodedId(), ignoring case.
                        if (downloadVO.getContentId().equalsIgnoreCase(fixture.getEncodedId())){
                            // Status -1 clears the record so the button returns to DOWNLOAD; any
                            // other status replaces the stored record.
                            if (downloadVO.getStatus() == -1){
                                fixture.setDownload(null);
                            }else {
                                fixture.setDownload(downloadVO);
                            }
                            // Views are not touched here; the empty message hands the redraw to
                            // progressHandler.
                            progressHandler.sendEmptyMessage(0);
                        }
                    }
                }));

		this.addContentView(item);
	}

	/**
	 * Derives the button label, progress bar and manage-button visibility from
	 * fixture.getDownload(). With a record, manage is hidden and the bar shown first, then the
	 * status case adjusts both; a status outside 1 to 3 leaves the label as it was with the bar
	 * visible.
	 */
	private void updateDownloadState(){
		if (fixture.getDownload() != null){
			manageButton.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.VISIBLE);
			DownloadVO downloadVO = fixture.getDownload();
			// 1: completed, 2: downloading or queued, 3: paused
			switch (downloadVO.getStatus()){
				// Manage stays hidden from the step above, so a finished download shows only PLAY
				// DOWNLOAD.
				case 1:
					actionButton.setText("PLAY DOWNLOAD");
					downloadProgress.setVisibility(View.GONE);
					break;
				case 2:
					{
						// A status-2 record that the queue manager reports as neither current nor
						// queued is shown as paused; for example status 2 at 40 percent with no
						// queue entry gives RESUME and a 40 percent pause-style bar.
						if( !(DownloadQueueManager.getInstance().isCurrentDownload(
								downloadVO.getName())
								|| DownloadQueueManager.getInstance().isQueued(downloadVO.getName())) ){
							actionButton.setText("RESUME");
							downloadProgress.setProgress(downloadVO.getProgressPercent());
							downloadProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.download_pause_progress));
						}else {
							actionButton.setText("PAUSE");
							downloadProgress.setProgress(downloadVO.getProgressPercent());
							downloadProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.downloading_progress));
						}
						manageButton.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					actionButton.setText("RESUME");
					downloadProgress.setVisibility(View.VISIBLE);
					downloadProgress.setProgress(downloadVO.getProgressPercent());
					downloadProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.download_pause_progress));
					manageButton.setVisibility(View.VISIBLE);
					break;
			}
		}else {
			// No record: the label becomes DOWNLOAD and every progress view is hidden.
			actionButton.setText("DOWNLOAD");
			manageButton.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}
	}

	/**
	 * The permission dialog check runs first, and when it returns true the click does nothing
	 * more. Only a fixture whose getSubtitle() is AZURE goes further. The branch is chosen by
	 * comparing the button text with the exact labels set in updateDownloadState, so a label
	 * renamed there must be renamed here too.
	 */
	private void handleAction(){
		if (DownloadQueueManager.showPermissionDialogIfNeeded((Activity)context)){
			return;
		}
		if (fixture.getSubtitle().equalsIgnoreCase("AZURE")) {
			Logger.debug("episod playmode is AZURE");
			if (actionButton.getText().equals("DOWNLOAD")) {
				Logger.debug("DOWNLOAD_AZURE Start Request URL");
				// The URL request runs off the main thread with "Y" as the third argument, where
				// the stream path passes "N".
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						return RemoteApi.getMatchStreamUrl(context, fixture, "Y", false);
					}

					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						// Dismissed before parsing so the dialog closes even when the response
						// yields no stream info.
						MioTVUtils.dismissProgressDialog();
						SVODStreamInfo streamInfo = ResponseParser.parseStreamInfo(s);
						// A null parse result or an empty getLanguage() value ends the attempt
						// with nothing queued; otherwise the licence fetch starts and a DownloadVO
						// built from fixture and stream info is queued with the getLanguage()
						// value as URL.
						if (streamInfo != null) {
							if (!TextUtils.isEmpty(streamInfo.getLanguage())) {
								Logger.debug("DOWNLOAD_AZURE Request URL SUCCESS URL is " + streamInfo.getLanguage());
								Logger.debug("DOWNLOAD_AZURE Start Get Lisecnes");
								PlaybackUtils.fetchLicense(context, streamInfo, fixture.getDecodedId());
								Logger.debug("DOWNLOAD_AZURE Start Download Playlist");
								String Url = streamInfo.getLanguage();
								DownloadVO downloadVO = DownloadVO.fromFixture(fixture, streamInfo);
								DownloadQueueManager.getInstance().queueDownloadWithPrompt(context, Url, downloadVO);
							} else {
								Logger.debug("DOWNLOAD_AZURE Request URL SUCCESS URL is  Empty");
							}
						}
					}
				};
				task.execute(new Void[]{null, null, null});
			} else if (actionButton.getText().equals("RESUME")) {
				// RESUME re-queues the stored record under the decoded id; PAUSE calls
				// cancelDownload for the same id.
				DownloadQueueManager.getInstance().queueDownload(context, fixture.getDecodedId(), fixture.getDownload());
			} else if (actionButton.getText().equals("PAUSE")) {
				DownloadQueueManager.getInstance().cancelDownload(context, fixture.getDecodedId());
			} else if (actionButton.getText().equals("PLAY DOWNLOAD")) {
				PlaybackUtils.playDownloadedVideo(context, fixture.getDecodedId());
			}
		}
	}

	/**
	 * Shared by both buttons: true means the download button, false the stream button. Analytics
	 * is recorded on every click before any check. With no live stream and no linked account, a
	 * settings page opens instead of any action.
	 */
	private void onButtonClick(boolean isThumbnailClick){
		AnalyticsUtils.trackWatchCatchup(fixture.getDescription(), "Sport", fixture.getEncodedId(), fixture.getImageUrl(), available,
				isThumbnailClick?AnalyticsUtils.download:AnalyticsUtils.stream, AnalyticsUtils.onTheGoChannel, AnalyticsUtils.catchUpPage);
		if(AppConfig.isLiveStreamActive || hasLinkedAccount) {
			if(!hasLinkedAccount){
				// Without a linked account, a fixture that passes containsGroupTitle plus the SDK
				// and mobile-data checks acts at once and returns, skipping the subscription
				// dialogs and the available check below.
				if(MioTVUtils.containsGroupTitle(fixture.getEncodedId()) && PlaybackUtils.checkSdkSupported(context) && PlaybackUtils.checkMobileDataAllowed(context)){
					if(isThumbnailClick){
						handleAction();
					}else {
						fetchAndPlayStream();
					}
					return;
				}
				SubscriptionDialog dialog;
				// Users whose type is not UnSubscribe proceed directly when their email is empty
				// or swipe is disabled; otherwise isSwipeEnabled is cleared globally before the
				// continue dialog, so the same user's next click proceeds without it.
				if(AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe){
					if(AppConfig.currentUser.getEmail().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled){
						proceed = true;
					}else{
						AppConfig.isSwipeEnabled = false;
						dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE);
						dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
							@Override
							public void onClick() {
								proceed = true;
							}
						});
						dialog.show();
					}
				}else if(skipSubscriptionCheck){
					proceed = true;
				}else{
					if(AppConfig.currentUser.isVerified()){
						dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
					}else{
						dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
					}
					dialog.show();
				}
			}else{
				proceed = true;
			}
		}else{
			if(!AppConfig.isLiveStreamActive){
				// The phone UI shows page 1 of MioTVGOPhone, the tablet UI opens settings item 1
				// of MioTVGO; neither path sets proceed.
				if(!AppConfig.isTabletUi){
					MioTVGOPhone.instance.showPage(1);
				}else{
					MioTVGO.instance.openSettingsItem(1);
				}
			}
		}
		// Even after the gates above, an unavailable fixture only gets the toast, and the SDK and
		// mobile-data checks must still pass before acting.
		if(proceed){
			if(available){
				if(PlaybackUtils.checkSdkSupported(context) && PlaybackUtils.checkMobileDataAllowed(context)){
					if(isThumbnailClick){
						handleAction();
					}else {
						fetchAndPlayStream();
					}
				}
			}else{
				Toast.makeText(context, R.string.non_subscreibed_msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches stream info in the background and hands it to playStream; the stream button is
	 * disabled in onPreExecute and re-enabled in onPostExecute, blocking repeat taps while a
	 * request is in flight.
	 */
	private void fetchAndPlayStream(){
		AsyncTask<Void, Void, SVODStreamInfo> task = new AsyncTask<Void, Void, SVODStreamInfo>(){

			@Override
			protected SVODStreamInfo doInBackground(Void... params) {
				return ResponseParser.parseStreamInfo(RemoteApi.getMatchStreamUrl(context, fixture, "N", false));
			}

			@Override
			protected void onPostExecute(final SVODStreamInfo streamInfo) {
				super.onPostExecute(streamInfo);
				streamButton.setEnabled(true);
				PlaybackUtils.playStream(context, streamInfo, fixture.getDecodedId(), fixture.getDuration(), fixture);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				streamButton.setEnabled(false);
			}
			
		};
		task.execute(new Void[]{null,null,null});
	}

	@Override
	public void dismissAll(){
		// Pending redraw messages are removed and the bus subscription disposed before the parent
		// dismisses, so no event updates the views of a closed popup.
		progressHandler.removeMessages(0);
        disposables.dispose();
		super.dismissAll();
	}

	@Override
	public void onDismiss() {
		// Same cleanup as dismissAll, for the dismiss callback path.
		progressHandler.removeMessages(0);
		disposables.dispose();
		super.onDismiss();
	}
}
