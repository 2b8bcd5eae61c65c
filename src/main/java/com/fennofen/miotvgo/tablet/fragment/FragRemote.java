/*
 * Runs a dialog wizard that pairs the tablet with a set-top box for remote control. A welcome
 * screen, a scan-steps screen, a scan-results screen, a key-input screen and a done screen are
 * inflated once in onCreateView. They are swapped in and out of one LinearLayout, contentLayout,
 * by clearing it and adding the next screen. Button handlers call the inherited startDiscovery,
 * stopDiscovery and connect, and the overridden onDevicesUpdated, onConnectResult and onConnected
 * callbacks redraw the screen they concern. Two buttons change role with their label, and each
 * click handler checks the label to pick its action.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;

public class FragRemote extends FragmentCommonRemote {

	/**
	 * Static, so it is shared by every instance; each onCreateView rebinds it to the progress
	 * overlay inside the newly inflated pairing layout.
	 */
	public static FrameLayout progressLayout;
	private ImageView scannedFaqImage;

	public FragRemote() {
	};

	public static FragRemote newInstance() {
		FragRemote fN = new FragRemote();
		return fN;
	}

	protected boolean pairingRequested;
	/**
	 * Index into devices of the row last tapped on the results list, or -1 after the list is
	 * rebuilt; the pair button is only enabled from a row tap, which also sets this index.
	 */
	private int selectedBoxPosition;
	/**
	 * True when a pair file existed at view creation; when true the welcome screen is not added
	 * and the root starts empty.
	 */
	private boolean alreadyPaired;

	private View scanStepsView;
	private Button nextButton, cancelButton;

	private RelativeLayout welcomeLayout, scannedLayout, pairingLayout,
			setupDoneLayout;
	private Button welcomeSecondButton, scannedSecondButton, pairingSecondButton;
	private Button welcomeFirstButton, scannedFirstButton, pairingFirstButton,
			setupDoneButton;
	private ListView scannedListView;
	private EditText ipEditText, keyEditText;
	private LinearLayout contentLayout;
	private ImageView pairingFaqImage;

	/**
	 * Adds a screen filling contentLayout; callers clear contentLayout first so only one screen is
	 * shown at a time.
	 */
	private void showView(View view) {
		contentLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Locks the key-input screen while a connect attempt runs; onConnectResult unlocks it only on
	 * failure, because success moves on to the done screen.
	 */
	public void setInputsEnabled(boolean active) {
		ipEditText.setEnabled(active);
		keyEditText.setEnabled(active);
		pairingSecondButton.setEnabled(active);
		pairingFirstButton.setEnabled(active);
		pairingFaqImage.setEnabled(active);
	}

	public void showKeyboard(final TextView input) {
		// Dropping and retaking focus makes the field the current input target even if it already
		// had focus.
		input.clearFocus();
		input.requestFocus();
		// The 200 ms delay lets the just-added screen attach and take focus before the keyboard is
		// requested; flag 1 is InputMethodManager.SHOW_IMPLICIT.
		input.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getActivity()
						.getSystemService(getActivity()
								.getApplicationContext().INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(input, 1);
			}
		}, 200);
	}

	public void hideKeyboard(final TextView tv) {
		tv.clearFocus();
		tv.requestFocus();
		InputMethodManager keyboard = (InputMethodManager) getActivity()
				.getSystemService(getActivity().getApplicationContext()
						.INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(tv.getWindowToken(), 0);
	}

	@Override
	public void onConnectResult(boolean ok) {
		// The overlay is hidden whatever the outcome; on success both fields give up the keyboard,
		// the done screen replaces the pairing screen, and a pairing analytics event is logged.
		progressLayout.setVisibility(View.GONE);
		if (ok) {
			hideKeyboard(keyEditText);
			hideKeyboard(ipEditText);
			contentLayout.removeAllViews();
			showView(setupDoneLayout);
			
			Bundle featureLax = FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Remote_Pairing");
			FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresRemotePairing,
					featureLax);
			
		} else {
			// Re-enables the inputs that the pair button locked, so the user can retry with
			// another key.
			setInputsEnabled(true);
			Toast.makeText(getActivity().getBaseContext(),
					R.string.remote_unable_pair, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDevicesUpdated() {
		// Looks the list up inside contentLayout, so the update does nothing unless the results
		// screen is the one showing.
		scannedListView = (ListView) contentLayout
				.findViewById(R.id.remoteScannedResultListView);
		if (scannedListView != null) {
			// The activity can be gone when this callback runs, and the adapter and colour lookups
			// below need it.
			if (getActivity() == null) {
				return;
			}

			// Each entry of devices is a map whose tickIcon, stbName and ipAddress values fill the
			// row's tick image and two text views.
			scannedListView.setAdapter(new SimpleAdapter(getActivity(),
					devices, R.layout.item_remote_boxes, new String[] {
							"tickIcon", "stbName", "ipAddress" }, new int[] {
							R.id.remoteBoxesCheckedImage,
							R.id.remoteBoxesFirstTextView,
							R.id.remoteBoxesSecondTextView }));
			TextView resultTextView = (TextView) contentLayout
					.findViewById(R.id.remoteScannedResultFifthTextView);
			ProgressBar scanningProgressBar = (ProgressBar) contentLayout
					.findViewById(R.id.remoteScanningProgressBar);
			scanningProgressBar.setVisibility(View.INVISIBLE);

			if (getActivity() == null) {
				return;
			}
			// With no boxes the second button becomes an enabled FAQ button; its click handler
			// tells the two roles apart by this label.
			if (devices.size() <= 0) {
				resultTextView.setText(R.string.remote_scan_no_box);
				resultTextView.setTextColor(getActivity().getResources()
						.getColor(R.color.dark_red));
				scannedSecondButton.setText(R.string.btn_remote_faq);
				scannedSecondButton.setEnabled(true);
				scannedSecondButton.setVisibility(View.VISIBLE);
			} else {
				// For 3 boxes this reads "3 Set-Top box(es)found. ..."; the pair button is shown
				// but disabled and faded, and the selection is reset, until a row is ticked.
				resultTextView.setText(devices.size()
						+ " Set-Top box(es)found. Select a Set-top box from the list to continue.");
				resultTextView.setTextColor(getActivity().getResources()
						.getColor(R.color.dark_gray));
				scannedSecondButton.setText(R.string.btn_remote_pair);
				scannedSecondButton.setEnabled(false);
				selectedBoxPosition = -1;
				scannedSecondButton.setVisibility(View.VISIBLE);
				fadeButton(scannedSecondButton, true);
				this.scannedListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View itemView, int position, long rowId) {
								// Toggle the tick of the tapped box; the pair button follows it.
								View checkImage = itemView
										.findViewById(R.id.remoteBoxesCheckedImage);
								// Tapping a different row first hides its tick, so the branch
								// below always ticks it; tapping the same row again toggles it.
								// Example: selection -1, tap row 2, tick shown, button enabled,
								// selection 2; tap row 2 again, tick hidden, button disabled.
								if (selectedBoxPosition != position) {
									if (checkImage != null) {
										checkImage.setVisibility(View.INVISIBLE);
										
									}
								}
								if (checkImage.getVisibility() == View.VISIBLE) {
									checkImage.setVisibility(View.INVISIBLE);
									scannedSecondButton.setEnabled(false);
									fadeButton(scannedSecondButton, true);
								} else {
									checkImage.setVisibility(View.VISIBLE);
									scannedSecondButton.setEnabled(true);
									fadeButton(scannedSecondButton, false);
								}
								selectedBoxPosition = position;
								Logger.debug("Current position : " + position + " : "
										+ checkImage.getVisibility());
							}

						});
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the dialog's window animation style before it is shown, then fetchConnection runs
		// once the activity exists.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		fetchConnection();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frameless dialog using the platform Holo theme.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo);
	}

	@Override
	public View onCreateView(LayoutInflater i, final ViewGroup vg,
			final Bundle savedInstanceState) {
		selectedBoxPosition = -1;
		alreadyPaired = false;
		// Screens are inflated with no parent and kept in fields, so switching back to a screen
		// reuses its views and any text already entered.
		welcomeLayout = (RelativeLayout) View.inflate(getActivity(),
				R.layout.frag_remote_welcome, null);
		scannedLayout = (RelativeLayout) View.inflate(getActivity(),
				R.layout.frag_remote_scanned_result, null);
		pairingLayout = (RelativeLayout) View.inflate(getActivity(),
				R.layout.frag_remote_pairing_info_input, null);
		setupDoneLayout = (RelativeLayout) View.inflate(getActivity(),
				R.layout.frag_remote_setup_done, null);

		scanStepsView = View
				.inflate(getActivity(), R.layout.frag_remote_scan_steps, null);

		welcomeSecondButton = (Button) welcomeLayout
				.findViewById(R.id.remoteWelcomeSecondButton);
		nextButton = (Button) scanStepsView.findViewById(R.id.remoteNextButton);
		cancelButton = (Button) scanStepsView
				.findViewById(R.id.remoteCancelButton);
		scannedSecondButton = (Button) scannedLayout
				.findViewById(R.id.remoteScannedResultSecondButton);
		pairingSecondButton = (Button) pairingLayout
				.findViewById(R.id.remotePairingInputSecondButton);

		welcomeFirstButton = (Button) welcomeLayout
				.findViewById(R.id.remoteWelcomeFirstButton);
		scannedFirstButton = (Button) scannedLayout
				.findViewById(R.id.remoteScannedResultFirstButton);
		pairingFirstButton = (Button) pairingLayout
				.findViewById(R.id.remotePairingInputFirstButton);

		setupDoneButton = (Button) setupDoneLayout
				.findViewById(R.id.remoteDoneFirstButton);
		progressLayout = (FrameLayout) pairingLayout
				.findViewById(R.id.progressFrameLayout);
		// The returned root holds one screen at a time and is filled by showView.
		contentLayout = new LinearLayout(getActivity());
		ipEditText = (EditText) pairingLayout
				.findViewById(R.id.remotePairingInputFirstEditText);
		keyEditText = (EditText) pairingLayout
				.findViewById(R.id.remotePairingInputSecondEditText);
		pairingFaqImage = (ImageView) pairingLayout
				.findViewById(R.id.faq);
		// Both FAQ images, here and on the results screen, open settings item 4.
		pairingFaqImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MioTVGO.instance.openSettingsItem(4);
			}
		});
		scannedFaqImage = (ImageView) scannedLayout.findViewById(R.id.faq);
		scannedFaqImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MioTVGO.instance.openSettingsItem(4);
			}
		});

		// Any exception while checking for the pair file is swallowed and treated as not paired,
		// so the welcome screen is shown.
		try {
			if (MioTVUtils.hasPairFile(getActivity().getApplicationContext())) {
				alreadyPaired = true;
			}
		} catch (Exception e) {
		}
		if (!alreadyPaired) {
			showView(welcomeLayout);
		}

		welcomeSecondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contentLayout.removeAllViews();
				showView(scanStepsView);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next starts a scan: the results screen appears with the pair button hidden, the
				// spinner visible and a wait message, and then startDiscovery runs;
				// onDevicesUpdated later hides the spinner and fills the list. The pairing labels
				// are set from HTML string resources here, before that screen is reached.
				pairingRequested = true;
				contentLayout.removeAllViews();
				showView(scannedLayout);
				((TextView) pairingLayout.findViewById(R.id.lblstbip))
						.setText(Html.fromHtml(getResources().getString(
								R.string.lbl_stb_ip)));
				((TextView) pairingLayout.findViewById(R.id.lblstbkey))
						.setText(Html.fromHtml(getResources().getString(
								R.string.lbl_stb_key)));

				scannedSecondButton.setText(R.string.btn_remote_pair);
				scannedSecondButton.setEnabled(false);
				scannedSecondButton.setVisibility(View.GONE);
				ProgressBar scanningProgressBar = (ProgressBar) contentLayout
						.findViewById(R.id.remoteScanningProgressBar);
				scanningProgressBar.setVisibility(View.VISIBLE);
				TextView resultTextView = (TextView) contentLayout
						.findViewById(R.id.remoteScannedResultFifthTextView);
				resultTextView.setTextColor(getActivity().getResources()
						.getColor(R.color.dark_gray));
				resultTextView.setText(R.string.remote_scanning_wait_tip);

				startDiscovery();
			}
		});

		scannedSecondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label decides the role: FAQ after an empty scan, otherwise pair with the
				// selected box, whose ipAddress prefills the IP field before the keyboard opens on
				// the key field. Both roles depend on the FAQ and pair string resources staying
				// different.
				if (scannedSecondButton.getText().toString()
						.equals(getResources().getString(R.string.btn_remote_faq))) {
					MioTVGO.instance.openSettingsItem(4);
				} else {
					contentLayout.removeAllViews();
					showView(pairingLayout);
					String initText = (String) devices.get(
							selectedBoxPosition).get("ipAddress");
					ipEditText.setText(initText);
					pairingSecondButton.setText(R.string.btn_remote_pair);
					keyEditText.setEnabled(true);
					showKeyboard(keyEditText);
				}
			}
		});
		pairingSecondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In unpair mode, which onConnected sets, this deletes the pair file, unlocks and
				// clears the key field and switches back to pair mode; a failed delete is only
				// logged and leaves the screen unchanged.
				if (pairingSecondButton.getText().toString()
						.equals(getResources().getString(R.string.btn_remote_unpair))) {
					try {
						MioTVUtils.deletePairFile(getActivity()
								.getApplicationContext());
						pairingSecondButton.setText(R.string.btn_remote_pair);
						keyEditText.setEnabled(true);
						keyEditText.setText("");
						Toast.makeText(getActivity().getBaseContext(),
								R.string.remote_unpaired_success,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Logger.debug("Key pair deleted unsuccessfully");
					}

				} else {
					// A blank or whitespace-only key is rejected with a toast. Otherwise the
					// overlay shows, the inputs lock and connect gets the untrimmed text; the
					// analytics event is logged when the attempt starts, not when it succeeds.
					String text = keyEditText.getText().toString();
					if (text != null && !text.trim().equals("")) {
						progressLayout.setVisibility(View.VISIBLE);
						setInputsEnabled(false);
						connect(text);
						
						Bundle featureLax = FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Remote_Control");
						FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresRemoteControl,
								featureLax);
						
					} else {
						Toast.makeText(getActivity().getBaseContext(),
								R.string.remote_invalid_pairkey,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentLayout.removeAllViews();
				showView(welcomeLayout);
			}
		});
		welcomeFirstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		scannedFirstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discovery is stopped before leaving the results screen.
				stopDiscovery();
				contentLayout.removeAllViews();
				showView(welcomeLayout);
			}
		});
		setupDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this dialog, then asks the activity for remote dialog 2.
				dismiss();
				MioTVGO.instance.showRemoteDialog(2);
			}
		});
		pairingFirstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(keyEditText);
				hideKeyboard(ipEditText);
				// In unpair mode, Back closes the dialog; in pair mode it returns to the welcome
				// screen.
				if (pairingSecondButton.getText().toString()
						.equals(getResources().getString(R.string.btn_remote_unpair))) {
					dismiss();
				} else {
					contentLayout.removeAllViews();
					showView(welcomeLayout);
				}
			}
		});

		return contentLayout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops the inherited work, clears the view tree and drops the screen and devices
		// references, then asks the activity to dismiss the fragment tagged "dialog".
		super.stopAll();
		ViewCleaner.clean(contentLayout);
		welcomeLayout = null;
		scannedLayout = null;
		pairingLayout = null;
		welcomeSecondButton = null;
		scannedSecondButton = null;
		pairingSecondButton = null;
		welcomeFirstButton = null;
		scannedFirstButton = null;
		pairingFirstButton = null;
		devices = null;
		scannedListView = null;
		ipEditText = null;
		keyEditText = null;
		contentLayout = null;
		MioTVGO.instance.dismissDialogByTag("dialog");
	}

	@Override
	public void onConnected(DeviceInfo info) {
		// Only a ready DeviceInfo is used. Its trimmed host and address fill and lock the IP and
		// key fields, the button switches to unpair, and the untrimmed host and the port go into
		// the inherited fallbackHost and fallbackPort.
		if (info != null && info.isReady()) {
			contentLayout.removeAllViews();
			showView(pairingLayout);
			((TextView) pairingLayout.findViewById(R.id.lblstbip))
					.setText(Html.fromHtml(getResources().getString(
							R.string.lbl_stb_ip)));
			((TextView) pairingLayout.findViewById(R.id.lblstbkey))
					.setText(Html.fromHtml(getResources().getString(
							R.string.lbl_stb_key)));

			pairingSecondButton.setText(R.string.btn_remote_unpair);
			String newIp = info.getHost();
			ipEditText.setText(newIp.trim());
			ipEditText.setEnabled(false);
			keyEditText.setText(info.getAddress().trim());
			keyEditText.setEnabled(false);
			fallbackHost = newIp;
			fallbackPort = info.getPort();
		}
	};

}
