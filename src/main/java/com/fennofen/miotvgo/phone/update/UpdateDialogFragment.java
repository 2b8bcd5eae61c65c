/*
 * newInstance stores every value in the fragment's arguments Bundle, so the values survive when
 * the system re-creates the fragment. onCreateDialog reads them back each time to build the
 * AlertDialog.
 */
package com.fennofen.miotvgo.phone.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.fennofen.miotvgo.R;

/**
 * App-update prompt built from the remote-config values. Update opens the app's store page; the
 * cancel button shows only when remote config allows it and the update is not forced.
 */
public class UpdateDialogFragment extends DialogFragment {

    public static DialogFragment newInstance(Activity activity, String title, String versionName,
                                             String description, boolean cancelVisible, boolean forceUpdate) {
        Bundle args = new Bundle();
        // The package name is read from the activity now, so the store link points to this app's
        // own listing.
        args.putString("packageName", activity.getPackageName());
        args.putString("title", title);
        args.putString("versionName", versionName);
        args.putString("description", description);
        // The combined value is stored. For example, cancelVisible true with forceUpdate true
        // stores false.
        args.putBoolean("cancelVisible", cancelVisible && !forceUpdate);
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The message is the version name, a blank line, then the description. A missing argument
        // is concatenated as "null".
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("versionName") + "\n\n" + args.getString("description"))
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The link uses the market: URI scheme. If no installed app handles it,
                        // startActivity throws ActivityNotFoundException.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + args.getString("packageName"))));
                    }
                });
        if (args.getBoolean("cancelVisible")) {
            // A null listener means the button only dismisses the dialog.
            builder.setNegativeButton(R.string.CANCEL, null);
        }
        return builder.create();
    }
}
