/*
 * Shows the detail page for one on-demand item and lets the user stream it, download it, or browse
 * its episodes or the channel's other programmes. onCreateView inflates the layout and then calls
 * loadContent, either at once or after fetching the in-home call letters. loadContent sets
 * isInHome, bindViews fills the views and decides which buttons show, and loadOtherPrograms builds
 * the side list. Play and download taps go through checkAccessAndPlay, playIfSubscribed,
 * checkDeviceAndPlay and playAfterAuth, which ends in playStream or handleDownloadClick; free
 * content skips straight to playAfterAuth. Download events from the EventBus update the item or an
 * episode, and the screen is redrawn through uiHandler or the episode adapter's handler.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionPopup4;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.adapter.EpisodeListAdapter;
import com.fennofen.miotvgo.tablet.adapter.OtherProgramAdapter;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.EventBus;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.PromptDialog;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/************************************************************
 * 
 * On-Demand Details Fragment
 * 
 ************************************************************/
@SuppressLint("ValidFragment")
public class FragOnDemandDetail extends CustomFragment implements
		OnClickListener, ActiveListener {

	/**
	 * Static page name passed as the last argument of the catch-up watch analytics call in
	 * checkAccessAndPlay.
	 */
	public static String analyticsPage = AnalyticsUtils.catchUpPage;
	/**
	 * Static prefix handed to EpisodeListAdapter and, once normalized, used as the Firebase
	 * tracker name in onCreateView.
	 */
	public static String trackerPrefix = FirebaseEventBundles.EventNameParts.svodPrefix;

	/**
	 * Static, so it is shared by every instance; onCreate overwrites it with the default display
	 * height.
	 */
	public static int screenHeight = 0;

	/**
	 * Created in onCreate with the no-argument Handler constructor, so it is bound to that
	 * thread's looper. Every message, whatever its content, re-runs updateDownloadButton.
	 */
	public Handler uiHandler;

	private View rootView;
	private TextView channelNameView;
	private TextView movieNameView;
	private TextView movieYearView;
	private TextView movieLanguageView;
	private TextView episodesButton;
	private TextView otherProgramsButton;
	private TextView directorView;
	private TextView castView;
	private TextView synopsisView;
	private TextView downloadStatusView;
	private TextView listTitleView;
	private TextView episodesFilterView;
	private ImageView streamButton;
	private ImageView posterView;
	private ImageView channelLogoView;
	private ImageView ratingView;
	private ImageView subscribeBanner;
	private LinearLayout nonSubscribeLayout;

	private ListView otherProgramList;
	private ListView episodeList;

	private OtherProgramAdapter otherProgramAdapter;
	private EpisodeListAdapter episodeAdapter;

	private Button downloadButton;
	private Button viewDownloadsButton;

	/**
	 * Built lazily on the first tap of the episode filter and reused after that; only its table
	 * rows are rebuilt on each tap.
	 */
	private QuickActionPopup4 episodeFilterPopup;
	/**
	 * Table inside the popup's inflated content that buildEpisodeFilter clears and refills.
	 */
	private TableLayout filterTable;
	/**
	 * Episode group index, computed as episode number divided by AppConfig.cacheDurationDays. Both
	 * group fields stay 0 unless bindViews sees a non-empty series episode list.
	 */
	private int firstEpisodeGroup;
	private int lastEpisodeGroup;

	private ProgressBar downloadProgress;

	/**
	 * Replaced by a copy of the channel's cached list on the background thread in
	 * loadOtherPrograms, then read in onPostExecute.
	 */
	private List<SVODHotItem> otherItems = new ArrayList<SVODHotItem>();
	private AsyncTask<Void, Void, String> detailTask = null;

	/**
	 * Set in bindViews from whether an account was found for the channel; checkAccessAndPlay uses
	 * it to skip the subscription prompts.
	 */
	private boolean isAccountLinked;
	private AccountVO account;
	private boolean isSubscribed;

	/**
	 * Set to true only by loadContent, when the item's call letter is in
	 * AppConfig.favoriteChannelIds. It is passed to the episode adapter and picks the in-home
	 * branch of checkDeviceAndPlay.
	 */
	private boolean isInHome = false;

	private LinearLayout seriesLayout;
	/**
	 * Given only by the two-argument constructor. It is used for image loading and the PIN-failure
	 * toast.
	 */
	Context context;
	/**
	 * The item this page shows. Most methods dereference it without a null check, so the fragment
	 * only works when it is built with the two-argument constructor.
	 */
	private SVODHotItem hotItem;
	/**
	 * Holds the EventBus subscription made in onCreate, and is disposed in onDestroy.
	 */
	private CompositeDisposable disposables;


	/**
	 * Leaves context and hotItem null. A fragment the system re-creates through this constructor
	 * has nothing to show.
	 */
	public FragOnDemandDetail() {
	}

	/**
	 * Stores the item and context in fields rather than in arguments, so neither survives the
	 * system re-creating the fragment.
	 */
	public FragOnDemandDetail(Context context, SVODHotItem hotItem
			) {
		this.context = context;
		this.hotItem = hotItem;
	}

	/**
	 * Last gate before the device checks. Unsubscribed users get a toast and nothing plays.
	 */
	private void playIfSubscribed(boolean download) {
		if (isSubscribed)
			checkDeviceAndPlay(download);
		else Toast.makeText(getActivity(), R.string.svod_non_subscribe, Toast.LENGTH_LONG).show();
	}

	/**
	 * Turns the item's saved download state into the download button label, progress bar and
	 * status text. handleDownloadClick dispatches on the exact label set here, so the strings must
	 * match on both sides. It touches views, so it runs on the main thread, directly or through
	 * uiHandler.
	 */
	private void updateDownloadButton() {

		// No saved download: offer a fresh download and hide the progress bar and the link to the
		// downloads page.
		if(hotItem.getDownload()==null){
			downloadButton.setText("DOWNLOAD");
			downloadProgress.setVisibility(View.GONE);
			viewDownloadsButton.setVisibility(View.GONE);
		}else{
			switch (hotItem.getDownload().getStatus()) {
			// Status 1 shows the finished look; its label makes handleDownloadClick play the local
			// copy.
			case 1:
				downloadProgress.setVisibility(View.GONE);
				viewDownloadsButton.setVisibility(View.VISIBLE);
				downloadButton.setText("PLAY DOWNLOAD");

				break;
			case 3:
				downloadButton.setText("RESUME");
				viewDownloadsButton.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.VISIBLE);
				downloadProgress.setProgress(hotItem.getDownload().getProgressPercent());
				downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.download_pause_progress));
				downloadStatusView.setText("Download Status");

				// no break: the queue state below decides the final look
			case 2:

				// The queue decides between three looks: the current download gets PAUSE with the
				// running drawable, a queued one gets PAUSE with Pending, and anything else gets
				// RESUME with the paused drawable.
				if (DownloadQueueManager.getInstance().isCurrentDownload(hotItem.getDownload().getName())) {
					downloadButton.setText("PAUSE");
					viewDownloadsButton.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.VISIBLE);
					downloadProgress.setProgress(hotItem.getDownload().getProgressPercent());
					downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.downloading_progress));
					downloadStatusView.setText("Download Status");

				} else {
					if (DownloadQueueManager.getInstance().isQueued(hotItem.getDownload().getName())) {
						downloadButton.setText("PAUSE");
						viewDownloadsButton.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.VISIBLE);
						downloadProgress.setProgress(hotItem.getDownload().getProgressPercent());
						downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.downloading_progress));
						downloadStatusView.setText("Pending");

					} else {
						downloadButton.setText("RESUME");
						viewDownloadsButton.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.VISIBLE);
						downloadProgress.setProgress(hotItem.getDownload().getProgressPercent());
						downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.download_pause_progress));
						downloadStatusView.setText("Download Status");

					}
				}

				break;
			// Any other status falls back to the DOWNLOAD label, so a tap starts a new request.
			default:
				viewDownloadsButton.setVisibility(View.GONE);
				downloadButton.setText("DOWNLOAD");
				break;
			}
		}
	}

	/**
	 * Matches the rating code exactly, case included. A null or unknown code returns 0, and
	 * bindViews passes that to setImageResource, which leaves the rating image empty.
	 */
	private int getRatingIcon(String rating) {
		if (rating != null) {
			if (rating.equals("G"))
				return R.drawable.rating_g;
			else if (rating.equals("PG"))
				return R.drawable.rating_pg;
			else if (rating.equals("PG13"))
				return R.drawable.rating_pg13;
			else if (rating.equals("NC16"))
				return R.drawable.rating_nc16;
			else if (rating.equals("M18"))
				return R.drawable.rating_m18;
			else if (rating.equals("R21"))
				return R.drawable.rating_r21;
		}
		return 0;
	}

	/**
	 * Logs the watch analytics first, whatever the outcome, then decides whether the user may go
	 * on. The literal string "null" is sent as the fourth analytics argument.
	 */
	private void checkAccessAndPlay(final boolean download) {
		AnalyticsUtils.trackWatchCatchup(hotItem.getChannelName(),
				hotItem.getLanguage(), hotItem.getTitle(),
				"null", isSubscribed,download? AnalyticsUtils.download:
						AnalyticsUtils.stream, isInHome? AnalyticsUtils.inHomeChannel:
						AnalyticsUtils.onTheGoChannel, analyticsPage);
		// Without an active live stream and without a linked account, the user is sent to settings
		// item 1 and nothing plays.
		if (!AppConfig.isLiveStreamActive && !isAccountLinked) {
			MioTVGO.instance.openSettingsItem(1);
			return;
		}

        // A linked account or a title that MioTVUtils.containsGroupTitle accepts skips the
        // subscription dialogs and the device checks, and goes straight to playAfterAuth.
        if (isAccountLinked || MioTVUtils.containsGroupTitle(hotItem.getTitle())) {
            playAfterAuth(download);
            return;
        }

        // Unsubscribed users only get a subscription dialog: the subscribe state when verified,
        // the extend state otherwise. No playback follows from this call.
        if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
            SubscriptionDialog dialog;
            if (AppConfig.currentUser.isVerified()) {
                dialog = new SubscriptionDialog(getActivity(), SubscriptionDialog.STATE_SUBSCRIBE);
            } else {
                dialog = new SubscriptionDialog(getActivity(), SubscriptionDialog.STATE_EXTEND);
            }
            dialog.show();
        } else {

			if (AppConfig.currentUser.getSessionId().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled) {
				playIfSubscribed(download);
			} else {
				// Clearing the global flag before showing the dialog means the continue prompt
				// appears once. Later calls take the direct branch above until something sets the
				// flag again.
				AppConfig.isSwipeEnabled = false;
				final SubscriptionDialog dialog = new SubscriptionDialog(getActivity(), SubscriptionDialog.STATE_CONTINUE);
				dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {

					@Override
					public void onClick() {
						playIfSubscribed(download);
					}
				});
				dialog.show();
			}

		}

	}

	/**
	 * Builds the "All Episodes" entry and one entry per episode group.
	 * */
	private void buildEpisodeFilter(int size, TableLayout table) {
		// The popup is reused, so old rows must be cleared or every tap would append another full
		// set.
		table.removeAllViews();

		// Runs size + 1 times: row 0 is the "All Episodes" entry and rows 1 to size are the
		// groups.
		for (int i = 0; i <= size; i++) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);

			View border = new View(getActivity());
			border.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(getActivity(), 280), DisplayUtils.dpToPx(getActivity(), 1)));
			// Every row except the last gets a grey divider. The last border view still takes its
			// 1dp of space, but it has no colour.
			if (i != size)
				border.setBackgroundColor(Color.parseColor("#ADAFB1"));

			TextView menuItem = new TypefaceTextView(getActivity(), null);
			menuItem.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(getActivity(), 300), ViewGroup.LayoutParams.WRAP_CONTENT));
			menuItem.setTextAppearance(getActivity(), R.style.QuickActionFilterItemStyle);
			menuItem.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
			menuItem.setPadding(DisplayUtils.dpToPx(getActivity(), 40), DisplayUtils.dpToPx(getActivity(), 10), DisplayUtils.dpToPx(getActivity(), 40), DisplayUtils.dpToPx(getActivity(), 10));
			layout.addView(menuItem);
			layout.addView(border);

			String title = "All Episodes";
			if (i != 0)
				title = "EP " + ((firstEpisodeGroup + i - 1) * AppConfig.cacheDurationDays + 1) + " - " + (firstEpisodeGroup + i) * AppConfig.cacheDurationDays;

			final int index = i;
			final String msg = title;
			menuItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Row 0 passes -1 to the adapter. Other rows pass the absolute group number,
					// the same one the row's title was built from.
					if (index == 0)
						episodeAdapter.filterByPage(-1);
					else
						episodeAdapter.filterByPage(firstEpisodeGroup + index - 1);

					episodesFilterView.setText(msg);
					episodeFilterPopup.dismissAll();
				}
			});

			menuItem.setText(title);
			menuItem.setTag(i);

			table.addView(layout);
		}
	}

	private void handleDownloadClick() {
		// When the permission dialog is shown, the tap is dropped and the user must tap again
		// after answering.
		if (DownloadQueueManager.showPermissionDialogIfNeeded(getActivity()))
			return;
		// Dispatches on the label updateDownloadButton set. A new download first needs a stream
		// URL from the server, so it runs as an async task.
		if (downloadButton.getText().equals("DOWNLOAD")) {
            Logger.info("DOWNLOAD_AZURE Start Request URL");
			// start download

			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					// Re-enabled before validation, so a failed or invalid response leaves the
					// button usable. It was disabled in onPreExecute to block duplicate requests
					// while one is in flight.
					downloadButton.setEnabled(true);

					SVODStreamInfo streamInfo = ResponseParser
                            .parseStreamInfo(result);

					// An invalid stream info ends the flow here: no licence is fetched and nothing
					// is queued.
					if (!PlaybackUtils.isStreamInfoValid(getActivity(),
							streamInfo)) {
						return;
					} else {
                        Logger.info("DOWNLOAD_AZURE Request URL SUCCESS URL is "+streamInfo.getLanguage());
                    }

                    Logger.info("DOWNLOAD_AZURE Start Get Lisecnes");
					// The licence fetch happens before the download is queued, in that order,
					// using the item id.
					PlaybackUtils.fetchLicense(getActivity(), streamInfo,
							hotItem.getItemId());

                    Logger.info("DOWNLOAD_AZURE Start Download Playlist");

                    // The URL handed to the queue is the value of streamInfo.getLanguage(), the
                    // same value logged as the URL above.
                    String url = streamInfo.getLanguage();
					DownloadVO download = DownloadVO.fromHotItem(hotItem,
							streamInfo);

					DownloadQueueManager.getInstance().queueDownloadWithPrompt(
							getActivity(),
							url, download);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					downloadButton.setEnabled(false);
				}

				@Override
				protected String doInBackground(Void... params) {
					return RemoteApi.getHotItemStreamUrl(getActivity(), hotItem, "Y", false);
				}

			}.execute(null, null, null);

			return;
		} else if (downloadButton.getText().equals("RESUME")) {
			// Resume re-queues the DownloadVO already stored on the item.
			DownloadQueueManager.getInstance().queueDownload(getActivity(), hotItem.getItemId(),
					hotItem.getDownload());
		} else if (downloadButton.getText().equals("PAUSE")) {
			// Pause cancels by item id. The label changes later, through the download event
			// handled in onCreate.
			DownloadQueueManager.getInstance().cancelDownload(getActivity(),
					hotItem.getItemId());
		} else if (downloadButton.getText().equals("PLAY DOWNLOAD")) {
			PlaybackUtils.playDownloadedVideo(getActivity(), hotItem.getItemId());
            Logger.info("PLAY==FragOnDemandDetail的itemId="+hotItem.getItemId());
        }
	}

	/**
	 * Fetches and parses the stream info on a background thread with the "N" flag, where downloads
	 * use "Y". It then hands the result to PlaybackUtils on the main thread together with the item
	 * and episode ids.
	 */
	private void playStream() {
		// play
		new AsyncTask<Void, Void, SVODStreamInfo>() {

			@Override
			protected void onPostExecute(SVODStreamInfo result) {
				super.onPostExecute(result);

				PlaybackUtils
						.playStream(getActivity(), result, hotItem.getItemId(), hotItem.getEpisodeId(), hotItem);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected SVODStreamInfo doInBackground(Void... params) {
				return ResponseParser.parseStreamInfo(RemoteApi.getHotItemStreamUrl(getActivity(), hotItem,"N",false));
			}

		}.execute(null, null, null);
	}

	@Override
	public void onDialogDismissed() {

	}
	/**
	 * Applies the in-home rules before playback. If no favourite call letters are loaded, or the
	 * item has no call letter, it only logs and plays. On an in-home channel, a user who passed
	 * in-home but whose device is not authorised gets prompt 26, and a user who has not passed
	 * gets prompt 23; both stop there. Only a passed user on an authorised device goes on. Phone
	 * and tablet use different dialog classes.
	 */
	public void checkDeviceAndPlay(final boolean download){
		if(AppConfig.favoriteChannelIds!=null){
			if(hotItem.getCallLetter()!=null){
				if(isInHome){
					if(!AppConfig.currentUser.isInHomePass()||!AppConfig.currentUser.isAuthorizeDevice()){
						if(AppConfig.currentUser.isInHomePass()&&!AppConfig.currentUser.isAuthorizeDevice()){
							Logger.info("INHOME CHANNEL>>>INHOME PASS>>>NOT INHOME DEVICE");
							if (!AppConfig.isTabletUi) {
								com.fennofen.miotvgo.phone.view.PromptDialogView promptView = new com.fennofen.miotvgo.phone.view.PromptDialogView(
										getActivity(),26);
								promptView.show2();
							}else{
								PromptDialog promptDialog = new PromptDialog(
										getActivity(), 26);
								promptDialog.show3();
							}

							return;
						}else if(AppConfig.currentUser.isInHomePass()){
							return;
						}
						Logger.info("INHOME CHANNEL>>>INHOME NOT PASS");

						if (!AppConfig.isTabletUi) {
							com.fennofen.miotvgo.phone.view.PromptDialogView promptView = new com.fennofen.miotvgo.phone.view.PromptDialogView(
									getActivity(),23);
							promptView.show2();
						}else{
							PromptDialog promptDialog = new PromptDialog(
									getActivity(), 23);
							promptDialog.show3();
						}
						return;
					}
					Logger.info("INHOME CHANNEL>>>INHOME PASS>>>INHOME DEVICE");

				}else{
					Logger.info("NOT INHOME CHANNEL");
					// Off an in-home channel, a passed user on an unauthorised device gets prompt
					// 27 when the item has no saved download. Its skip listener resumes with
					// playAfterAuth. With a saved download, the code falls through and plays
					// directly.
					if(AppConfig.currentUser.isInHomePass()&&!AppConfig.currentUser.isAuthorizeDevice()){

						if (!AppConfig.isTabletUi) {
							if(hotItem.getDownload()==null){
								com.fennofen.miotvgo.phone.view.PromptDialogView promptView = new com.fennofen.miotvgo.phone.view.PromptDialogView(
										getActivity(),27);
								promptView.setOnSkipAuthDeviceListener(new com.fennofen.miotvgo.phone.view.PromptDialogView.OnSkipAuthDeviceListener() {
									
									@Override
									public void onSkip() {
										playAfterAuth(download);
										
									}
								});
								promptView.show2();
								return;
							}
							
						}else{
							if(hotItem.getDownload()==null){
								PromptDialog promptDialog = new PromptDialog(
										getActivity(), 27);
								promptDialog.setOnSkipAuthDeviceListener(new com.fennofen.miotvgo.phone.view.PromptDialogView.OnSkipAuthDeviceListener() {
									
									@Override
									public void onSkip() {
										playAfterAuth(download);
										
									}
								});
								promptDialog.show3();
								return;
							}
							
						}
					}else{
						Logger.info("INHOME PASS>>>INHOME DEVICE   OR    INHOME NOT PASS ");
					}
				}
			}else{
				Logger.warn("CHANNEL NO REQUIRED CALLLETTERS");
			}
		}else{
			Logger.warn("NO INHOME CALLLETTERS");
		}
		
	      // Reached by every path above that does not return early.
	      playAfterAuth(download);	
	}

	/**
	 * Shared final step for every play and download path, including free content. Each
	 * PlaybackUtils check returning false stops here; otherwise the download flag picks the
	 * download handler or the stream.
	 */
	public void playAfterAuth(boolean download) {

		if (!PlaybackUtils.checkSdkSupported(getActivity()))
			return;
		if (!PlaybackUtils.checkMobileDataAllowed(getActivity()))
			return;

		if (download) {
			handleDownloadClick();
		} else {
			playStream();
		}
	}

	/**
	 * isInHome must be set before bindViews, because bindViews hands it to the episode adapter. It
	 * is computed from AppConfig.favoriteChannelIds, which onCreateView may have just fetched. The
	 * lookup uses the array's equals-based contains.
	 */
	public void loadContent() {
		if (AppConfig.favoriteChannelIds != null&&hotItem!=null&&hotItem.getCallLetter()!=null) {
			if (Arrays.asList(AppConfig.favoriteChannelIds).contains(hotItem.getCallLetter())) {
				isInHome = true;
			}
		}

		bindViews();
		loadOtherPrograms();
	}

	public void loadOtherPrograms() {
		// The channel's other programmes are read from cached data on a background thread and
		// shown in onPostExecute. The result string is always null; the data travels through the
		// otherItems field.
		detailTask = new AsyncTask<Void, Void, String>() {

			@SuppressWarnings("unchecked")
			@Override
			protected String doInBackground(Void... params) {
				if (hotItem != null) {
					// A channel named "Sports", in any case, stores its data as SvodPageData;
					// every other channel is cast to HotItemList.
					if (hotItem.getChannel().equalsIgnoreCase(
							"Sports")) {
						SvodPageData rawOtherItems = (SvodPageData) MioTVUtils
								.findSvodData(hotItem.getChannelName());
						// The list is cloned so that removing the current item below leaves the
						// cached list untouched.
						otherItems = (List<SVODHotItem>) rawOtherItems
								.getHotItems().clone();
					} else {
						HotItemList rawOtherItems = (HotItemList) MioTVUtils
								.findSvodData(hotItem.getChannelName());
						otherItems = (List<SVODHotItem>) rawOtherItems
								.getHotItems().clone();
					}

					for (int i = 0; i < otherItems.size(); i++) {
						otherItems.get(i).setChannelIcon(hotItem.getChannelIcon());

						// Drops every entry with the current item's sort order. The i-- re-checks
						// the slot that the next element shifted into. For example, with [A, B, C]
						// and B matching, B is removed at i = 1, then i goes to 0 and back to 1,
						// so C is still checked.
						if (otherItems.get(i).getSortOrder().equals(hotItem.getSortOrder())) {
							otherItems.remove(i);
							i--;
						}
					}
				}

				return null;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// The task can finish after the fragment has detached. Without an activity, the
				// adapter cannot be built.
				if (getActivity() == null)
					return;

				otherProgramAdapter = new OtherProgramAdapter(getActivity(),
						otherItems);
				otherProgramList.setAdapter(otherProgramAdapter);

				SVODEpisodeVO episode = hotItem.getPendingEpisode();

				// An episode that was queued for playback before this page loaded is played once
				// the list is ready. It is then cleared, so a later run does not play it again.
				if (episode != null) {
					playEpisode(episode);

					hotItem.setPendingEpisode(null);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
		};

		detailTask.execute(null, null, null);
	}

	/**
	 * Binds the views and fills them from the hot item.
	 * */
	public void bindViews() {
		// Needs rootView, so it may only run after onCreateView has inflated the layout.
		nonSubscribeLayout = (LinearLayout) rootView.findViewById(R.id.non_subscribe_layout);
		subscribeBanner = (ImageView) rootView.findViewById(R.id.subscribe_banner);

		seriesLayout = (LinearLayout) rootView.findViewById(R.id.series_layout_selection_ll);
		otherProgramList = (ListView) rootView
				.findViewById(R.id.lv_other_program);
		listTitleView = (TextView) rootView.findViewById(R.id.list_title);
		episodesFilterView = (TextView) rootView
				.findViewById(R.id.episodes_filter_text);
		downloadProgress = (ProgressBar) rootView.findViewById(R.id.pb_download);
		viewDownloadsButton = (Button) rootView
				.findViewById(R.id.btn_view_downloads);
		downloadButton = (Button) rootView.findViewById(R.id.btn_download);
		streamButton = (ImageView) rootView.findViewById(R.id.btn_stream);
		downloadStatusView = (TextView) rootView.findViewById(R.id.tv_movie_download_status);

		episodeList = (ListView) rootView.findViewById(R.id.lv_episode_list);
		episodesButton = (TextView) rootView.findViewById(R.id.btn_episodes);
		otherProgramsButton = (TextView) rootView.findViewById(R.id.btn_other_programmes);

		// The "SERIES" name selects the episode-list layout with its two tabs. Any other name
		// shows the other-programmes list and wires the download, stream and downloads buttons.
		if (hotItem != null && hotItem.getName() != null) {
			if (hotItem.getName().equals(
					"SERIES")) {
				seriesLayout.setVisibility(View.VISIBLE);
				episodeList.setVisibility(View.VISIBLE);
				otherProgramList.setVisibility(View.GONE);

				episodesButton.setOnClickListener(this);
				otherProgramsButton.setOnClickListener(this);

				listTitleView.setText("EPISODE LIST");

				otherProgramsButton
						.setBackgroundColor(getResources().getColor(
								R.color.black));
				episodesButton.setBackgroundColor(getResources().getColor(
						R.color.dark_gray));
				final LinearLayout episodeFilterLayout = (LinearLayout) rootView
						.findViewById(R.id.episodes_filter);

				// Setup episode filter
				final List<SVODEpisodeVO> episodes = hotItem
						.getEpisodes();
				if (!episodes.isEmpty()) {
					// Episode groups come from integer division by AppConfig.cacheDurationDays, using
					// the first and last entries of the list as bounds, so this runs only for a
					// non-empty list. An empty list leaves both groups at 0, so the filter stays hidden.
					firstEpisodeGroup = episodes.get(0).getEpisodeNumber()
							/ AppConfig.cacheDurationDays;
					lastEpisodeGroup = episodes.get(episodes.size() - 1).getEpisodeNumber()
							/ AppConfig.cacheDurationDays;

					// An exact multiple closes the previous group. With a divider of 10 and
					// episodes 1 to 20, last is 20 / 10 = 2, and the remainder 0 brings it back to
					// 1, giving groups 0 and 1.
					if (episodes.get(episodes.size() - 1).getEpisodeNumber()
							% AppConfig.cacheDurationDays == 0) {
						lastEpisodeGroup--;
					}
				}

				// The filter appears only when the episodes span more than one group. For groups 0
				// to 2, groups is 3, plus the "All Episodes" row.
				if (firstEpisodeGroup != lastEpisodeGroup) {
					final int groups = lastEpisodeGroup - firstEpisodeGroup + 1;

					episodeFilterLayout.setVisibility(View.VISIBLE);
					episodeFilterLayout
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Creating the popup and inflating its content happen once, on
									// the first tap.
									if (episodeFilterPopup == null) {
										episodeFilterPopup = new QuickActionPopup4(
												getActivity(),
														1,
												Boolean.TRUE);
										View remindView = LayoutInflater.from(
												getActivity()).inflate(
												R.layout.schedule_remind_layout,
												null);
										filterTable = (TableLayout) remindView
												.findViewById(R.id.remind_me_table);
										episodeFilterPopup.setContentView(remindView);
									}
									buildEpisodeFilter(groups, filterTable);
									episodeFilterPopup.showAt(v);
								}
							});
				}
			} else {
				viewDownloadsButton.setVisibility(View.GONE);
				episodeList.setVisibility(View.GONE);
				otherProgramList.setVisibility(View.VISIBLE);

				viewDownloadsButton.setOnClickListener(this);
				downloadButton.setOnClickListener(this);
				streamButton.setOnClickListener(this);

			}
		}

		movieNameView = (TextView) rootView.findViewById(R.id.movie_name);
		movieYearView = (TextView) rootView.findViewById(R.id.movie_year);
		movieLanguageView = (TextView) rootView
				.findViewById(R.id.movie_language);
		channelNameView = (TextView) rootView.findViewById(R.id.channel_name);
		synopsisView = (TextView) rootView.findViewById(R.id.synopsis_detail);
		directorView = (TextView) rootView.findViewById(R.id.tv_director);
		castView = (TextView) rootView.findViewById(R.id.tv_cast);

		posterView = (ImageView) rootView.findViewById(R.id.iv_movie_poster);
		ratingView = (ImageView) rootView.findViewById(R.id.iv_rating);
		channelLogoView = (ImageView) rootView.findViewById(R.id.iv_channel_logo);

		if (hotItem != null) {
			if(!TextUtils.isEmpty(hotItem.getChannelName())){
				channelNameView.setText(hotItem.getChannelName());
			}
			if(!TextUtils.isEmpty(hotItem.getChannelIcon()))
				MioTVUtils.loadImage(context, channelLogoView, hotItem.getChannelIcon());
			if(hotItem.getTitle()!=null)
				movieNameView.setText(hotItem.getSubtitle()!=null?(hotItem.getTitle()+"\n"+hotItem.getSubtitle()):hotItem.getTitle());
			// The background is picked by a case-insensitive prefix of the channel name. Other
			// names keep the layout's own background.
			if(hotItem.getChannelName().toLowerCase().startsWith("fox")||hotItem.getChannelName().toLowerCase().startsWith("fmp")){
				rootView.setBackgroundResource(R.drawable.bg_fox_mobile_new);
			}else if(hotItem.getChannelName().toLowerCase().startsWith("star")||hotItem.getChannelName().toLowerCase().startsWith("scm")){
				rootView.setBackgroundResource(R.drawable.bg_detail_scmp);
			}

			// Subscription and account are both looked up by call letter. The rest of this method
			// and the click paths read these fields.
			isSubscribed = MioTVUtils.isSubscribedChannel(hotItem.getCallLetter());
			account = MioTVUtils.findAccountByChannel(hotItem.getCallLetter());
		}

		// An unsubscribed item hides both play buttons and shows the non-subscribe layout in place
		// of the banner.
		if (!isSubscribed){
			downloadButton.setVisibility(View.GONE);
			streamButton.setVisibility(View.GONE);

			subscribeBanner.setVisibility(View.GONE);
			nonSubscribeLayout.setVisibility(View.VISIBLE);
		}else{
			subscribeBanner.setVisibility(View.VISIBLE);
			nonSubscribeLayout.setVisibility(View.GONE);
		}

		// These two overrides run in order, so for free content the layout ends up hidden even
		// when an account is linked.
		if(isAccountLinked)
			nonSubscribeLayout.setVisibility(View.VISIBLE);
		if(MioTVUtils.isFreeContent(hotItem.getSortOrder()))
			nonSubscribeLayout.setVisibility(View.GONE);
			

		if (account != null) {
			isAccountLinked = true;
		} else {
			isAccountLinked = false;
		}

		// The year is shown wrapped in parentheses.
		movieYearView.setText("(" + (hotItem.getYear()) + ")");
		// Builds one line of duration in minutes, language and description2, separated by spaced
		// dashes.
		movieLanguageView.setText(hotItem.getDuration() + " mins" + "  -  "
				+ hotItem.getLanguage() + "  -  "
				+ hotItem.getDescription2());
		ratingView.setImageResource(getRatingIcon(hotItem
				.getRatingCode()));
		synopsisView.setText(hotItem.getSynopsis());
		directorView
				.setText(!TextUtils.isEmpty(hotItem.getDirector())
						&& !"-".equals(hotItem.getDirector().trim()) ? hotItem.getDirector().trim()
						: getResources()
								.getString(R.string.no_information_available));
		castView.setText(!TextUtils.isEmpty(hotItem.getCast())
				&& !"-".equals(hotItem.getCast().trim()) ? hotItem.getCast().trim()
				: getResources()
						.getString(R.string.no_information_available));

		// The poster image is loaded from the value of getGenre2().
		if (!TextUtils.isEmpty(hotItem.getGenre2()))
			MioTVUtils.loadImage(context, posterView, hotItem.getGenre2());

		// A series has no page-level buttons. Saved downloads for the title are attached to
		// episodes whose episode number equals the download's sequence, first match only.
		if (hotItem.getName().equals("SERIES")) {
			viewDownloadsButton.setVisibility(View.GONE);
			streamButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			// FOR SERIES

			ArrayList<DownloadVO> savedDownloads = new DownloadDao().findDownloadList(getActivity(), hotItem.getTitle());

			if (savedDownloads != null && savedDownloads.size() > 0) {

				for (int i = 0, count = savedDownloads.size(); i < count; i++) {
					DownloadVO download = savedDownloads.get(i);

					for (int j = 0, count2 = hotItem.getEpisodes()
							.size(); j < count2; j++) {
						SVODEpisodeVO episode = hotItem.getEpisodes().get(j);

						if (episode.getEpisodeNumber() == download.getSequence()) {
							episode.setDownload(download);

							break;
						}
					}

				}

			}

			 // The adapter is built after the downloads are attached, so its first draw already
			 // shows them.
			 episodeAdapter = new EpisodeListAdapter(getActivity(), hotItem,
					trackerPrefix, isInHome);
			episodeList.setAdapter(episodeAdapter);

		} else {
			// Azure
			if ("AZURE".equals(hotItem.getSource())) {
				viewDownloadsButton.setVisibility(View.GONE);
                if(nonSubscribeLayout.getVisibility()==View.GONE&&hotItem.getThumbnail().equalsIgnoreCase("Y")){
                    downloadButton.setVisibility(View.VISIBLE);
                }else downloadButton.setVisibility(View.GONE);
                if(nonSubscribeLayout.getVisibility()==View.GONE&&hotItem.getPoster().equalsIgnoreCase("Y")){
                    streamButton.setVisibility(View.VISIBLE);
                }else streamButton.setVisibility(View.GONE);
				if(hotItem.getRatingCode().equalsIgnoreCase("R21"))
				{
					downloadButton.setVisibility(View.GONE);
				}

				// The saved download is loaded only when the button is visible. That sets the
				// item's download state and the button label.
				if (downloadButton.getVisibility() == View.VISIBLE) {
					DownloadDao dao = new DownloadDao();
					DownloadVO download = dao.findDownload(
							getActivity(), hotItem
									.getItemId());
					
					hotItem
							.setDownload(download);

					updateDownloadButton();
				}

			} else {
				// Items from any other source get no play or download buttons.
				viewDownloadsButton.setVisibility(View.GONE);
				downloadButton.setVisibility(View.GONE);
				streamButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same flow as playStream, but it asks for the episode's stream URL and passes the episode's
	 * ids and the episode itself to PlaybackUtils. A null episode does nothing.
	 */
	public void playEpisode(final SVODEpisodeVO episode) {
		if (episode == null)
			return;

		new AsyncTask<Void, Void, SVODStreamInfo>() {

			@Override
			protected void onPostExecute(SVODStreamInfo result) {
				super.onPostExecute(result);
				PlaybackUtils
						.playStream(getActivity(), result, episode.getItemId(), episode.getEpisodeId(),episode);
			}

			@Override
			protected SVODStreamInfo doInBackground(Void... params) {
				return ResponseParser
						.parseStreamInfo(RemoteApi.getEpisodeStreamUrl(getActivity(), episode,"N",false));
			}

		}.execute(null, null, null);
	}

	// Called with the result of the PIN check
	@Override
	public void setActive(boolean success) {
		Logger.info("PIN: " + success);

		if (success) {
			// A correct PIN on free content skips the access checks. Other content goes through
			// checkAccessAndPlay, as a stream and never a download.
			if(MioTVUtils.isFreeContent(hotItem.getSortOrder())){
				playAfterAuth(false);
				
			}else {
				checkAccessAndPlay(false);
			}
			
		} else
			Toast.makeText(context,
					getResources().getString(R.string.pin_incorrect),
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		((MioTVGO) activity).settingsPresenter = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_view_downloads:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// Opens MeActivity with the "page" extra set to 301.
			bundle.putInt("page", 301);

			intent.setClass(getActivity(), MeActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_download:
			// Free content skips the analytics, subscription and device checks and goes straight
			// to playAfterAuth.
			if(MioTVUtils.isFreeContent(hotItem.getSortOrder())){
				playAfterAuth(true);
				
			}else {
				checkAccessAndPlay(true);
			}
			
			break;
		case R.id.btn_stream:
			// R21 streams need a premium user; others are sent to settings item 9. A premium
			// user's stored PIN result goes through setActive, exactly as a fresh PIN check would.
			// The return keeps the general play path below from running a second time.
			if (hotItem.getRatingCode().equalsIgnoreCase("R21")) {
				if (!AppConfig.isPremiumUser) {
					MioTVGO.instance.openSettingsItem(9);

				} else {
					setActive(AppConfig.isPinVerified);
				}

				return;
			}
			if(MioTVUtils.isFreeContent(hotItem.getSortOrder())){
				playAfterAuth(false);
				
			}else {
				checkAccessAndPlay(false);
			}
			break;
		case R.id.btn_episodes:
			// The two tabs toggle which list is visible and swap the dark-grey highlight between
			// the two buttons.
			episodeList.setVisibility(View.VISIBLE);
			otherProgramList.setVisibility(View.GONE);
			listTitleView.setText("EPISODE LISTS");
			otherProgramsButton.setBackgroundColor(getResources().getColor(
					R.color.black));
			episodesButton.setBackgroundColor(getResources().getColor(
					R.color.dark_gray));
			break;
		case R.id.btn_other_programmes:
			episodeList.setVisibility(View.GONE);
			otherProgramList.setVisibility(View.VISIBLE);
			listTitleView.setText("OTHER PROGRAMS");
			otherProgramsButton.setBackgroundColor(getResources().getColor(
					R.color.dark_gray));
			episodesButton.setBackgroundColor(getResources().getColor(
					R.color.black));
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MioTVUtils.trackScreen("/androidtablet/svod");

		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				updateDownloadButton();
			}

		};

		disposables = new CompositeDisposable();
		// Download events for this title are handled here for as long as the fragment exists. The
		// name is compared case-insensitively with the item's title.
		disposables.add(EventBus.getInstance().toObservable(
				DownloadVO.class).subscribe(new Consumer<DownloadVO>() {

			@Override
			public void accept(DownloadVO download) {
				Logger.info("Event Received");

				if (download.getName().equalsIgnoreCase(
						hotItem.getTitle())) {
					// An episode number of 0 or -1 marks a program-level download. Any other
					// number is looked up among the episodes by episode number.
					if (download.getSequence() != 0
							&& download.getSequence() != -1) {
						// Episode
						if (hotItem.getEpisodes() != null
								&& hotItem.getEpisodes().size() > 0) {
							for (int i = 0; i < hotItem.getEpisodes()
									.size(); i++) {
								SVODEpisodeVO episode = hotItem.getEpisodes()
										.get(i);

								// A status of -1 clears the episode's download; any other status
								// stores the new state. Scanning stops at the first match only
								// when an episode adapter exists.
								if (episode.getEpisodeNumber() == download.getSequence()) {
									if (download.getStatus() == -1) {
										episode.setDownload(null);
									} else {
										episode.setDownload(download);
									}

									if (episodeAdapter != null) {
										episodeAdapter.refreshHandler
												.sendEmptyMessage(0);

										break;
									}
								}
							}
						}
					} else {
						// Program
						if (download.getStatus() == -1) {
							hotItem.setDownload(null);
						} else {
							hotItem.setDownload(download);
						}

						// Program-level changes update the button through uiHandler, so the view
						// work runs on the handler's thread, not on whatever thread delivered the
						// event.
						uiHandler.sendEmptyMessage(0);
					}
				}

			}

		}));
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// The height comes from the deprecated Display.getHeight and is stored in the static
		// field.
		screenHeight = display.getHeight();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.activity_on_demand_program_detail, container, false);

		// When signup is not required, the in-home call letters are fetched from the landing page
		// in the background before loadContent runs, because isInHome depends on them. In that
		// case the views are bound after this method has returned. Otherwise loadContent uses
		// whatever AppConfig.favoriteChannelIds already holds.
		if (!AppConfig.isSignupRequired) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					loadContent();

					super.onPostExecute(result);
				}

				@Override
				protected Void doInBackground(Void... params) {
					AppConfig.favoriteChannelIds = ResponseParser
							.parseCallLetters(RemoteApi
									.getHomeLandingPage());

					return null;
				}
			}.execute(null, null, null);
		} else {
			loadContent();
		}

		String mTrackerName = MioTVUtils.normalizeTitle(trackerPrefix);
		FirebaseEventBundles firebaseEventBundles = FirebaseEventBundles.getInstance();
		// Logs a detail-page event built from the item's category, channel, title, name and rating
		// on every view creation. hotItem must be non-null here.
		Bundle mBundle = firebaseEventBundles.buildPlaybackBundle(getActivity(),
				hotItem.getCategory(),hotItem.getChannelName(),hotItem.getTitle(),
				hotItem.getName(),hotItem.getRatingCode(),false,"","", mTrackerName);
		FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.svodDetailPage,mBundle);
		Logger.info("..FBA: " + mTrackerName);

		return rootView;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ends the EventBus subscription, so later download events no longer reach this fragment's
		// fields or handlers.
		disposables.dispose();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The screen view is logged on every resume, not just on first display.
		FirebaseTracker.getInstance().logScreen(getActivity(), "svod_detailpage", FragOnDemandDetail.class.getSimpleName());

	}
}
