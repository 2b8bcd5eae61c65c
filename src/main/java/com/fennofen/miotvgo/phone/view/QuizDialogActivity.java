/*
 * A short-lived activity that routes a quiz message by its intent extras. It can quit the process,
 * hand campaignId and messageType to MainLoading when the app has not been launched, or open a
 * QuizVotePopup poll for message type C. The popup receives the handler, which finishes this
 * activity when a message carries finish set to Y. Popups are dismissed on pause and on destroy.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennofen.miotvgo.MainLoading;

public class QuizDialogActivity extends Activity {
	private QuizVotePopup quizLoader;

	private boolean quitRequested;
	private Context context;
	private String expectedType = "C";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String StringExtra = bundle.getString("finish");
			if ("Y".equals(StringExtra)) {
				finish();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		String QUIT = getIntent().getStringExtra("QUIT");
		// A missing QUIT extra counts as false; only the exact value Y requests a quit.
		quitRequested = (QUIT == null ? false : QUIT.equals("Y")) ? true : false;
		String stringExtra = getIntent().getStringExtra("campaignId");
		String stringExtra2 = getIntent().getStringExtra("messageType");

		if (quitRequested) {
			QuizDialogActivity.this.finish();
			// Ends the whole process after finishing, not just this activity.
			System.exit(0);
		} else if (MainLoading.launched == false) {
			Intent intent = new Intent(context, MainLoading.class);
			intent.putExtra("campaignId", stringExtra);
			intent.putExtra("messageType", stringExtra2);
			startActivity(intent);

		} else if (expectedType.equalsIgnoreCase(stringExtra2)) {
			quizLoader = new QuizVotePopup(context, handler);
			quizLoader.openPoll(stringExtra);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (quizLoader != null) {
			quizLoader.dismissAll();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (quizLoader != null) {
			quizLoader.dismissAll();
		}
	}
}
