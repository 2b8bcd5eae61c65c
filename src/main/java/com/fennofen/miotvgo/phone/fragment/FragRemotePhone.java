/*
 * Dialog fragment that walks a phone user through pairing a remote with a set-top box. It shows a
 * setup choice, a steps screen, a device scan, key entry and a done screen, each swapped into the
 * single body layout while the matching buttons in buttonList are made visible. Every button click
 * goes through onClick, and the overridden callbacks onDevicesUpdated, onConnected and
 * onConnectResult update the screen by walking body's children that implement RemoteStep. Mode
 * lives in button labels: pairStartingButton reading the unpair string means an existing pairing
 * is shown, and pairPreparingButton reading the FAQ string means the scan found nothing. Inner
 * views inflate through the inflater field, so they can only be built between onCreateView and
 * onDismiss, which clears every view reference.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.fragment.FragmentCommonRemote;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.HashMap;

public class FragRemotePhone extends FragmentCommonRemote implements View.OnClickListener {

	/**
	 * Shared by every body.addView call. It starts at 100 by 100 pixels in onCreateView and
	 * becomes MATCH_PARENT once setup-now or onConnected runs.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private Button setupNowButton;
	private Button setupLaterButton;
	private Button cancelButton;
	private Button pairPreparingButton;
	private Button backButton;
	private Button pairStartingButton;
	private Button doneButton;
	/**
	 * Cached in onCreate and used as the Context for inner views, system services and the
	 * keyboard.
	 */
	private Context activity;
	private LinearLayout body;
	private LinearLayout buttonList;
	private LayoutInflater inflater;
	/**
	 * True means the next setup-now click shows the steps screen. False means the next click
	 * starts the scan, after which it flips back to true.
	 */
	private boolean stepsShown = true;

	public static FragRemotePhone newInstance() {

		return new FragRemotePhone();
	}

	/**
	 * Focus is cleared and then requested again so the field takes focus anew. The soft keyboard
	 * is asked for 200 ms later through the view's message queue, after the focus change has been
	 * posted.
	 */
	public void showKeyboard(final TextView textView) {

		textView.clearFocus();
		textView.requestFocus();
		textView.postDelayed(new Runnable() {

			@Override
			public void run() {

				InputMethodManager keyboard = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(textView, 0);
			}
		}, 200);
	}

	/**
	 * Hides every child of buttonList. Each caller then makes visible only the buttons its screen
	 * needs.
	 */
	public void hideButtons() {

		for (int i = 0; i < buttonList.getChildCount(); i++) {
			buttonList.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Only children implementing RemoteStep are reached, so PairBodyView, SetupDoneView and
	 * ScanStepsView are skipped. A null body, as after onDismiss, makes this a no-op.
	 */
	public void submitAll() {

		if (body != null) {
			for (int i = 0; i < body.getChildCount(); i++) {
				View child = body.getChildAt(i);
				if (child instanceof RemoteStep) {
					((RemoteStep) child).submit();
				}
			}
		}
	}

	/**
	 * Called from onConnectResult on both outcomes, so PairingInfoView hides its progress overlay
	 * and re-enables its controls.
	 */
	public void resetAll() {

		if (body != null) {
			for (int i = 0; i < body.getChildCount(); i++) {
				View child = body.getChildAt(i);
				if (child instanceof RemoteStep) {
					((RemoteStep) child).reset();
				}
			}
		}
	}

	/**
	 * On success, steps are reset before the views are removed, which clears their progress
	 * overlay and re-enables controls. Then the done screen replaces them and only the done button
	 * stays. On failure the steps are reset too and the current screen is kept, so the user can retry.
	 */
	@Override
	public void onConnectResult(boolean success) {
		if (success) {
			resetAll();
			body.removeAllViews();
			body.addView(new SetupDoneView(activity), layoutParams);
			hideButtons();
			doneButton.setVisibility(View.VISIBLE);
			// Logs the remote-pairing analytics event with a keyed bundle of value 1, only after
			// the done screen is in place.
			FloatBaseApplication.firebaseAnalytics.logEvent(com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNames.featuresRemotePairing,
					com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Remote_Pairing"));
		} else {
			resetAll();
			Toast.makeText(getActivity().getBaseContext(), R.string.remote_unable_pair, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDevicesUpdated() {

		if (body != null) {
			for (int i = 0; i < body.getChildCount(); i++) {
				View child = body.getChildAt(i);
				if (child instanceof RemoteStep) {
					// An empty device list switches the pair-preparing button into FAQ mode.
					// ScanSettopView.refresh and onClick both test for that label.
					if (devices.size() <= 0) {
						this.pairPreparingButton.setText(R.string.btn_remote_faq);
					}
					MioTVUtils.setButtonEnabledAlpha(pairPreparingButton, true);
					((RemoteStep) child).refresh();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// getDialog must be non-null here, so the fragment has to be shown as a dialog. The
		// animation is set before the inherited fetchConnection starts.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		fetchConnection();
	}

	@Override
	public void onClick(View v) {

		// Every button uses this one listener, and the view id picks the screen transition.
		switch (v.getId()) {
		case R.id.btn_setup_now:
			body.removeAllViews();
			layoutParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Setup-now is a two-click step. The first click shows the instructions and relabels
			// both buttons. The second click shows the scan view, leaves only cancel and a
			// disabled pair-preparing button, and starts discovery.
			if (stepsShown) {
				setupNowButton.setText(R.string.btn_remote_setup_now_steps);
				// The button is only relabelled; its id still reaches the dismiss case below.
				setupLaterButton.setText("Cancel");
				body.addView(new ScanStepsView(activity), layoutParams);
				stepsShown = false;
			} else {
				body.addView(new ScanSettopView(activity), layoutParams);
				hideButtons();
				MioTVUtils.hideButton(pairPreparingButton);
				cancelButton.setVisibility(View.VISIBLE);
				pairPreparingButton.setVisibility(View.VISIBLE);
				pairPreparingButton.setEnabled(false);
				startDiscovery();
				stepsShown = true;
			}
			break;
		case R.id.btn_setup_later:
		case R.id.acct_btn_cancel:
		case R.id.acct_btn_close:
			dismiss();
			break;
		// Returns to the setup choice. The pair-preparing label is reset so a leftover FAQ mode
		// from an empty scan does not carry over.
		case R.id.btn_cancel:
			body.removeAllViews();
			body.addView(new PairBodyView(activity), layoutParams);
			hideButtons();
			pairPreparingButton.setText(R.string.btn_remote_pair);
			setupLaterButton.setVisibility(View.VISIBLE);
			setupNowButton.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_pair_preparing:
			String btnText = getResources().getString(R.string.btn_remote_faq);
			// A FAQ label means the scan found no box, so the help page opens instead of key
			// entry.
			if (pairPreparingButton.getText().toString().equals(btnText))
				MioTVGOPhone.instance.showPage(4);
			else {
				// The label must be set before PairingInfoView is built, because its initViews
				// reads this label to choose key-entry mode over the read-only paired mode.
				pairStartingButton.setText(R.string.btn_remote_pair);
				body.removeAllViews();
				body.addView(new PairingInfoView(activity), layoutParams);
				hideButtons();
				backButton.setVisibility(View.VISIBLE);
				pairStartingButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_back:
			String btnStatusUnpair = getResources().getString(R.string.btn_remote_unpair);

			// In unpair mode the dialog shows an existing pairing reached from onConnected, so
			// back dismisses the dialog instead of returning to the setup choice.
			if (!pairStartingButton.getText().toString().equals(btnStatusUnpair)) {
				body.removeAllViews();
				body.addView(new PairBodyView(activity), layoutParams);
				hideButtons();
				setupLaterButton.setVisibility(View.VISIBLE);
				setupNowButton.setVisibility(View.VISIBLE);
			} else {
				dismiss();
			}
			break;
		case R.id.btn_pair_starting:
			// PairingInfoView.submit either unpairs or starts connect with the typed key. The
			// analytics event is logged whichever branch runs.
			submitAll();
			FloatBaseApplication.firebaseAnalytics.logEvent(com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNames.featuresRemoteControl,
					com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Remote_Control"));
			break;
		case R.id.btn_done:
			dismiss();
			// The dialog is dismissed first, and the host then shows the remote.
			MioTVGOPhone.instance.showRemote(2);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The activity must be cached here, before onCreateView, because inflater lookup there
		// uses it.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layoutParams = new LinearLayout.LayoutParams(100, 100);
		// Inner views use this field, while the local inflater parameter inflates the root layout
		// just below.
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.frag_remote_paring_setup_phone, container, false);

		body = (LinearLayout) view.findViewById(R.id.body);
		buttonList = (LinearLayout) view.findViewById(R.id.button_list);

		// Orientation value 2 is landscape, where body gets a fixed height of 450 pixels.
		if (this.getResources().getConfiguration().orientation == 2) {
			body.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 450));
		}

		setupNowButton = (Button) view.findViewById(R.id.btn_setup_now);
		setupLaterButton = (Button) view.findViewById(R.id.btn_setup_later);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		pairPreparingButton = (Button) view.findViewById(R.id.btn_pair_preparing);
		backButton = (Button) view.findViewById(R.id.btn_back);
		pairStartingButton = (Button) view.findViewById(R.id.btn_pair_starting);
		doneButton = (Button) view.findViewById(R.id.btn_done);
		setupNowButton.setOnClickListener(this);
		setupLaterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		pairPreparingButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		pairStartingButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Stops the inherited work first, then drops view references. Later callbacks that use
		// body-walking helpers see null and do nothing.
		super.stopAll();
		inflater = null;
		layoutParams = null;
		body = null;
		buttonList = null;
		setupNowButton = null;
		setupLaterButton = null;
		cancelButton = null;
		pairPreparingButton = null;
		backButton = null;
		pairStartingButton = null;
		doneButton = null;
		MioTVGOPhone.instance.dismissDialogFragment("dialog");
	}

	@Override
	public void onConnected(DeviceInfo info) {

		// A null or not-ready info leaves the current screen unchanged.
		if (info != null && info.isReady()) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Setting the unpair label before building PairingInfoView makes it show host and
			// address read-only.
			pairStartingButton.setText(R.string.btn_remote_unpair);
			body.removeAllViews();
			body.addView(new PairingInfoView(activity, info.getHost(),
					info.getAddress()), layoutParams);
			hideButtons();
			backButton.setVisibility(View.VISIBLE);
			pairStartingButton.setVisibility(View.VISIBLE);
			// Keeps the connected host and port in the inherited fallback fields.
			fallbackHost =info.getHost();
			fallbackPort = info.getPort();
		}
	}

	/**
	 * Contract for body children that react to device updates, the pair button and connection
	 * results through the fragment's walking helpers.
	 */
	interface RemoteStep {

		void refresh();

		void submit();

		void reset();
	}

	/**
	 * Static setup-choice layout. It is not a RemoteStep, so refresh, submit and reset skip it.
	 */
	class PairBodyView extends LinearLayout {

		public PairBodyView(Context context) {

			super(context);
			inflateBody();
		}

		private void inflateBody() {

			inflater.inflate(R.layout.frag_remote_paring_setup_body_phone, this);
		}
	}

	/**
	 * Final screen added after a successful connection, with only the done button left visible.
	 */
	class SetupDoneView extends LinearLayout {

		public SetupDoneView(Context context) {

			super(context);
			inflateDone();
		}

		private void inflateDone() {

			inflater.inflate(R.layout.frag_remote_setup_done_phone, this);
		}
	}

	/**
	 * Key-entry step. Its mode is decided once at construction from pairStartingButton's label.
	 */
	class PairingInfoView extends LinearLayout implements RemoteStep {

		TextView keyText;
		private View infoView;
		private TextView ipText;
		private FrameLayout progressLayout;
		private String ipAddress;
		private String pairKey;
		private ImageView helpIcon;

		public PairingInfoView(Context context) {

			super(context);
			initViews();
		}

		/**
		 * Used by onConnected, which passes the host as ipAd and the address as pair. These are
		 * shown in the IP and key fields.
		 */
		public PairingInfoView(Context context, String ipAd, String pair) {

			super(context);
			ipAddress = ipAd;
			pairKey = pair;
			initViews();
		}

		private void initViews() {

			infoView = inflater.inflate(R.layout.frag_remote_device_pairing_info_phone, this);
			TextView pairtv = ((TextView) infoView.findViewById(R.id.remotepairinstruction));
			pairtv.setText(Html.fromHtml(getResources().getString(R.string.remote_pairing_instruction)));
			((TextView) infoView.findViewById(R.id.lblstbip)).setText(Html.fromHtml(getResources().getString(R.string.lbl_stb_ip)));
			((TextView) infoView.findViewById(R.id.lblstbkey)).setText(Html.fromHtml(getResources().getString(R.string.lbl_stb_key)));
			progressLayout = (FrameLayout) infoView.findViewById(R.id.progressFrameLayout);
			ipText = (TextView) infoView.findViewById(R.id.stp_ip_address);
			ipText.setEnabled(false);
			helpIcon = (ImageView) infoView.findViewById(R.id.help);
			helpIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MioTVGOPhone.instance.showPage(4);
				}
			});

			keyText = (TextView) infoView.findViewById(R.id.stp_key);

			keyText.setFocusableInTouchMode(true);
			String paringStatus = getResources().getString(R.string.btn_remote_unpair);
			// Paired mode shows the stored values with both fields disabled.
			if (pairStartingButton.getText().toString().equals(paringStatus)) {
				ipText.setEnabled(false);
				keyText.setEnabled(false);
				ipText.setText(ipAddress);
				keyText.setText(pairKey);
			} else {
				showKeyboard(keyText);
				// In key-entry mode the IP is read from the "ipAddress" entry of the device map at
				// selectedIndex. The field stays empty when there are no devices.
				if (devices != null && devices.size() > 0) {
					String ip = (String) (((HashMap) devices.get(selectedIndex)).get(
							"ipAddress"));
					ipText.setText(ip);
					ipText.setEnabled(false);
				}
			}
		}

		@Override
		public void refresh() {
		}

		@Override
		public void submit() {
			String paringStatus = getResources().getString(R.string.btn_remote_unpair);
			// In unpair mode the pair file is deleted and the same view turns into empty key entry
			// without rebuilding. Any exception is only logged, leaving the label unchanged.
			if (pairStartingButton.getText().toString().equals(paringStatus)) {
				try {
					MioTVUtils.deletePairFile(getActivity().getApplicationContext());
					pairStartingButton.setText(R.string.btn_remote_pair);
					keyText.setEnabled(true);
					keyText.setText("");
					showKeyboard(keyText);
					Toast.makeText(getActivity().getBaseContext(), R.string.remote_unpaired_success,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Logger.debug("Key pair deleted unsuccessfully");
				}
				return;
			}
			String key = keyText.getText().toString();
			// Blank keys are refused. For example "  " trims to "" and shows the invalid-key
			// toast. Otherwise the progress overlay and disabled controls stay until
			// onConnectResult calls resetAll.
			if (key != null && !key.trim().equals("")) {
				progressLayout.setVisibility(View.VISIBLE);
				setControlsEnabled(false);
				connect(key);
			} else {
				Toast.makeText(getActivity().getBaseContext(),
						R.string.remote_invalid_pairkey, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void reset() {

			progressLayout.setVisibility(View.GONE);
			setControlsEnabled(true);
		}

		/**
		 * Disables the back and pair buttons as well as the fields, so no second submit or
		 * navigation can start while connect is pending.
		 */
		public void setControlsEnabled(boolean isEnabled) {

			ipText.setEnabled(isEnabled);
			keyText.setEnabled(isEnabled);
			backButton.setEnabled(isEnabled);
			pairStartingButton.setEnabled(isEnabled);
			helpIcon.setEnabled(isEnabled);
		}
	}

	/**
	 * Scan step whose content is filled only when onDevicesUpdated calls refresh.
	 */
	class ScanSettopView extends LinearLayout implements RemoteStep {

		View view;
		public ScanSettopView(Context context) {

			super(context);
			initViews();
		}

		private void initViews() {

			view = inflater.inflate(R.layout.frag_remote_scan_settop_box_phone, this);
			// Restores the setup button labels changed by the steps screen.
			setupNowButton.setText(R.string.btn_remote_setup_now);
			setupLaterButton.setText(R.string.btn_remote_setup_later);
			final ImageView helpIcon = (ImageView) view.findViewById(R.id.help);
			helpIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MioTVGOPhone.instance.showPage(4);
				}
			});
		}

		/**
		 * Swaps the spinner and waiting message for the result line, and binds devices to the list
		 * by the keys tickIcon, stbName and ipAddress.
		 */
		@Override
		public void refresh() {

			if (view != null) {
				((ProgressBar) view.findViewById(R.id.remoteScanningProgressBar)).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.msg).setVisibility(View.INVISIBLE);
				TextView resultMsg = (TextView) view.findViewById(R.id.resultmsg);
				resultMsg.setVisibility(View.VISIBLE);
				// The button stays disabled until a row is ticked, or in FAQ mode when no box was
				// found.
				pairPreparingButton.setEnabled(false);
				ListView resultList = (ListView) view
						.findViewById(R.id.remoteScannedResultListView);
				
				SimpleAdapter adapter = new SimpleAdapter(getActivity(),
						devices, R.layout.item_remote_boxes_phone, new String[] {
						"tickIcon", "stbName", "ipAddress" }, new int[] {
						R.id.remoteBoxesCheckedImage,
						R.id.remoteBoxesFirstTextView,
						R.id.remoteBoxesSecondTextView });
				resultList.setAdapter(adapter);
				// The FAQ label set in onDevicesUpdated is what enables the button here, letting
				// it open the help page.
				if (devices.size() == 0) {
					resultMsg.setText(R.string.remote_scan_no_box);
					resultMsg.setTextColor(getActivity().getResources().getColor(
							R.color.dark_red));
					String helpButton = getResources().getString(R.string.btn_remote_faq);
					if (pairPreparingButton.getText().toString()
							.equals(helpButton)) {
						pairPreparingButton.setEnabled(true);
						MioTVUtils.setButtonEnabledAlpha(pairPreparingButton, false);
					}
				} else {
					// The count is prefixed to the message. For example three devices give text
					// starting with 3.
					String resultString = devices.size() + " Set-Top box(es)" +
							"found. Select a Set-top box from the list to continue.";
					resultMsg.setText(resultString);
					resultMsg.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
					resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							View checkImg = view.findViewById(R.id.remoteBoxesCheckedImage);
							// Tapping the already selected row whose tick shows clears it and
							// disables the button. Any other tap ticks that row and enables it.
							// Only the tapped row's tick changes.
							if (selectedIndex == position && checkImg.getVisibility() == View.VISIBLE) {
								checkImg.setVisibility(View.INVISIBLE);
								pairPreparingButton.setEnabled(false);
								MioTVUtils.setButtonEnabledAlpha(pairPreparingButton, true);
							} else {
								checkImg.setVisibility(View.VISIBLE);
								pairPreparingButton.setEnabled(true);
								MioTVUtils.setButtonEnabledAlpha(pairPreparingButton, false);
							}
							// Recorded on every tap, and read later by PairingInfoView to prefill
							// the IP.
							selectedIndex = position;
						}
					});
				}
			}
		}

		/**
		 * Scanning has no submit or reset action, so both methods are empty and the walking
		 * helpers pass over it harmlessly.
		 */
		@Override
		public void submit() {

		}

		@Override
		public void reset() {

		}
	}

	/**
	 * Instruction screen shown on the first setup-now click. It is not a RemoteStep, so device
	 * updates do not touch it.
	 */
	class ScanStepsView extends LinearLayout {

		private View view;

		public ScanStepsView(Context context) {

			super(context);
			inflateSteps();
		}

		private void inflateSteps() {
			view = inflater.inflate(R.layout.frag_remote_scan_steps_phone, this);
		}
	}
}
