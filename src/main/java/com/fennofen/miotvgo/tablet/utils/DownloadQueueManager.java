/*
 * Keeps an in-memory, ordered list of download names in which index 0 is the current download, and
 * starts the download service for it. The queue methods show a Yes / Add To Queue dialog when the
 * list is not empty, then hand off to executeDownload. executeDownload fetches the manifest on a
 * background thread. Only on success does it add the name to the list, save the entity, post it on
 * the event bus and start the service if it is not running. Completion and LegacyObject events
 * drop the head, while cancel and remove drop an entry by name. The shared openAfterDownload flag
 * is set by the auto-open methods and read by executeDownload to show a progress dialog and open
 * the Me screen.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.y.LegacyObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class DownloadQueueManager {
    /**
     * Created lazily by getInstance and kept for the life of the process, so its queue, flag and
     * event subscription outlive any single screen.
     */
    private static DownloadQueueManager instance;

    /**
     * Download names in order: index 0 is the current download and later entries wait. Lookups
     * compare ignoring case, and nothing stops the same name being added twice.
     */
    ArrayList<String> downloadQueue = new ArrayList<String>();

    /**
     * Read by executeDownload before and after the manifest fetch; only the exact value "yes"
     * shows the progress dialog and opens the Me screen. queueDownload clears it, the auto-open
     * methods set it, and queueDownloadWithPrompt leaves whatever an earlier call stored.
     */
    String openAfterDownload = "";

    DownloadDao downloadStore = new DownloadDao();
    /**
     * Holds the event-bus subscription made in the constructor.
     */
    CompositeDisposable disposables;


    /**
     * Public, so a caller using new gets a separate queue and a second LegacyObject subscription;
     * shared state only goes through getInstance.
     */
    public DownloadQueueManager() {
        disposables = new CompositeDisposable();
        // Each LegacyObject event drops the head of the download queue
        disposables.add(
                EventBus.getInstance().toObservable(LegacyObject.class)
                        .subscribe(new Consumer<LegacyObject>() {
                    @Override
                    public void accept(LegacyObject legacyObject) throws Exception {
                        dequeueCurrent();
                    }
                }));
    }

    public static DownloadQueueManager getInstance() {
        if (instance == null) {
            instance = new DownloadQueueManager();
        }


        return instance;
    }

    /**
     * Returns true when storage permission is denied and a non-cancelable dialog was shown, so the
     * caller should stop and retry after the activity gets the permission result. Returns false,
     * with no UI, when permission is already held.
     */
    public static boolean showPermissionDialogIfNeeded(final Activity activity) {
        if (PermissionUtils.isStoragePermissionDenied(activity)) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle("Permission Required").setMessage("To download catch-up videos, please allow all the android permissions. \n\nClick \"OK\" to continue.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.requestStoragePermission(activity, PermissionUtils.permissionRequestCode);
                        }
                    }).create();
            alertDialog.show();
            return true;
        }
        return false;
    }


    /**
     * Looks the entity up in the store by id; when found, removeDownload clears its queue entry,
     * database row and files. When the store returns null, nothing is removed.
     */
    public void removeDownloadById(Context context, String downloadId, String toastMessage) {
        DownloadVO downloadEntityToRemove = downloadStore.findDownload(context, downloadId);
        if (downloadEntityToRemove != null) {
            removeDownload(context, downloadEntityToRemove, toastMessage);
        } else {
            if (downloadEntityToRemove != null) {
                removeFromQueue(downloadEntityToRemove.getName());
            }
        }
    }

    /**
     * Order: drop the name from the queue, delete the database row by name, delete video/<name>/
     * under the storage root where executeDownload saved the manifest, then post the entity with
     * status -1 and show the toast.
     */
    public void removeDownload(Context context, DownloadVO paraDownloadEntity, String toastMessage) {
        removeFromQueue(paraDownloadEntity.getName());
        //Update Database
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        DatabaseHelper.deleteDownload(db, paraDownloadEntity.getName());
        db.close();
        //Update Folder
        FileStorage sd = new FileStorage();
        FileStorage.deleteRecursively(sd.getRootPath() + "video/" + paraDownloadEntity.getName() +
                "/", true);
        paraDownloadEntity.setStatus(-1);
        EventBus.getInstance().post(paraDownloadEntity);
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();

    }

    /**
     * Posts the finished entity before touching the queue, so the event goes out even when the
     * queue is empty. Then removes index 0, the same step as dequeueCurrent; running both for one
     * download would also drop the next item.
     */
    public void completeCurrentDownload(DownloadVO downloadEntity) {
        EventBus.getInstance().post(downloadEntity);

        if (downloadQueue.size() == 0) {
            return;
        }
        downloadQueue.remove(0);
    }


    /**
     * Returns the live list, not a copy, so changes made by the caller alter the manager's queue.
     */
    public ArrayList<String> getQueue() {
        return downloadQueue;
    }

    /**
     * True only when the head equals assetId ignoring case; for queue ["a1","b2"], "A1" is current
     * and "b2" is not.
     */
    public boolean isCurrentDownload(String assetId) {
        if (downloadQueue.size() == 0) {
            return false;
        }

        String downloadItemId = downloadQueue.get(0);
        if (downloadItemId.equalsIgnoreCase(assetId)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Scans every entry, head included, so the current download also counts as queued.
     */
    public boolean isQueued(String assetId) {
        if (downloadQueue.size() == 0) {
            return false;
        }

        int queueCount = downloadQueue.size();

        for (int i = 0; i < queueCount; i++) {
            if (downloadQueue.get(i).equalsIgnoreCase(assetId)) {
                return true;
            }
        }


        return false;
    }

    /**
     * Removes the id from the queue, sets its stored progress to 3 through the store, and posts
     * the entity the store returns.
     */
    public void cancelDownload(Context context, String downloadId) {
        removeFromQueue(downloadId);

        DownloadVO downloadEntity = downloadStore.setDownloadProgress(context, downloadId, 3);

        EventBus.getInstance().post(downloadEntity);
    }

    /**
     * With an empty queue the item is appended with no dialog. Otherwise "Yes" passes addToQueue
     * false, which puts the item at the head, and "Add To Queue" appends it; dismissing the dialog
     * any other way starts nothing. assetId is passed on as the manifest URL.
     */
    public void queueDownloadWithPrompt(final Context context, final String assetId, final DownloadVO downloadEntity) {
        if (this.downloadQueue.size() != 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage("There is one active download, you want to stop the current download?");
            builder.setTitle("Warning!");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    executeDownload(context, assetId, downloadEntity, false);
                    dialog.dismiss();
                }
            });


            builder.setNegativeButton("Add To Queue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    executeDownload(context, assetId, downloadEntity, true);
                    dialog.dismiss();
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();


        } else {
            executeDownload(context, assetId, downloadEntity, true);
        }
    }

    /**
     * Same choice as queueDownloadWithPrompt, but openAfterDownload is set only once a path is
     * chosen, so a dismissed dialog leaves the flag as it was. Any progress dialog already showing
     * is closed first so the warning is visible.
     */
    public void startDownloadWithAutoOpen(final Context context, final String assetId, final DownloadVO downloadEntity, final String openAfter) {
        MioTVUtils.dismissProgressDialog();
        if (this.downloadQueue.size() != 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage("There is one active download, you want to stop the current download?");
            builder.setTitle("Warning!");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAfterDownload = openAfter;
                    executeDownload(context, assetId, downloadEntity, false);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Add To Queue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openAfterDownload = openAfter;
                    executeDownload(context, assetId, downloadEntity, true);
                    dialog.dismiss();
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            openAfterDownload = openAfter;
            executeDownload(context, assetId, downloadEntity, true);
        }
    }

    /**
     * Removes index 0, the current download, and does nothing on an empty queue; also runs for
     * each LegacyObject event.
     */
    public void dequeueCurrent() {

        if (downloadQueue.size() == 0) {
            return;
        }

        downloadQueue.remove(0);
    }


    /**
     * Removes only the first match ignoring case and stops, so a duplicate further down stays
     * queued. An absent name leaves the queue unchanged.
     */
    public void removeFromQueue(String assetId) {
        if (downloadQueue.size() == 0) {
            return;
        }
        for (int i = 0; i < downloadQueue.size(); i++) {
            String downloadItemId = downloadQueue.get(i);
            if (downloadItemId.equalsIgnoreCase(assetId)) {
                downloadQueue.remove(i);
                return;
            }
        }

    }

    /**
     * Clears openAfterDownload first, so this path never opens the Me screen. Unlike
     * queueDownloadWithPrompt, it sets the stored progress to 2 before the fetch and uses the
     * entity's category as the manifest URL instead of assetId.
     */
    public void queueDownload(final Context context, final String assetId, final DownloadVO downloadEntity) {
        openAfterDownload = "";
        if (this.downloadQueue.size() != 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage("There is one active download, you want to stop the current download?");
            builder.setTitle("Warning!");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadStore.setDownloadProgress(context, assetId, 2);
                    executeDownload(context, downloadEntity.getCategory(), downloadEntity, false);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Add To Queue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    downloadStore.setDownloadProgress(context, assetId, 2);
                    executeDownload(context, downloadEntity.getCategory(), downloadEntity, true);
                    dialog.dismiss();
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {

            downloadStore.setDownloadProgress(context, assetId, 2);
            executeDownload(context, downloadEntity.getCategory(), downloadEntity, true);

        }
    }

    /**
     * Combines queueDownload's store update and category URL with the auto-open flag. Both are set
     * inside each choice, so a dismissed dialog changes neither.
     */
    public void queueDownloadWithAutoOpen(final Context context, final String assetId, final DownloadVO downloadEntity, final String openAfter) {
        MioTVUtils.dismissProgressDialog();
        if (this.downloadQueue.size() != 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage("There is one active download, you want to stop the current download?");
            builder.setTitle("Warning!");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadStore.setDownloadProgress(context, assetId, 2);
                    openAfterDownload = openAfter;
                    executeDownload(context, downloadEntity.getCategory(), downloadEntity, false);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Add To Queue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    downloadStore.setDownloadProgress(context, assetId, 2);
                    openAfterDownload = openAfter;
                    executeDownload(context, downloadEntity.getCategory(), downloadEntity, true);
                    dialog.dismiss();
                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            downloadStore.setDownloadProgress(context, assetId, 2);
            openAfterDownload = openAfter;
            executeDownload(context, downloadEntity.getCategory(), downloadEntity, true);

        }
    }

    /**
     * Fetches the manifest off the main thread. Only when the manifest is non-empty and
     * MpdSegmentParser accepts it does the item enter the queue: false inserts at index 0 and true
     * appends. Example: queue ["A","B"] with item C gives ["C","A","B"] or ["A","B","C"]. Any
     * failure removes the download and its files with the download_issue message.
     */
    public void executeDownload(final Context context, final String getUrl, final DownloadVO downloadEntity, final boolean addToQueue) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (openAfterDownload.equals("yes")) {
                    MioTVUtils.showProgressDialog(context, "");
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String responseManifest = null;
                try {
                    DownloadStorage downloadStorage = new DownloadStorage();
                    Logger.info("Start to download mpg file " + getUrl);
                    // Saves the manifest as video/<name>/<name>.xml. An IOException is printed and
                    // leaves the result null, which onPostExecute treats as failure.
                    responseManifest = downloadStorage.download(getUrl, "video/" + downloadEntity.getName() + "/", downloadEntity.getName() + ".xml", true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return responseManifest;
            }

            @Override
            protected void onPostExecute(String result) {
                //Modify the segment to only accept 1.
                if (result != null && !TextUtils.isEmpty(result)) {
                    // Runs before parsing, so the parser sees the manifest cut down to one
                    // bandwidth.
                    MpdBandwidthFilter.keepSingleBandwidth(result);
                    if (MpdSegmentParser.parse(result) != null) {
                        if (addToQueue) {
                            downloadQueue.add(downloadEntity.getName());
                        } else {
                            downloadQueue.add(0, downloadEntity.getName());
                        }
                        // Stores the fetched URL back as the category, which queueDownload and
                        // queueDownloadWithAutoOpen later read as the URL.
                        downloadEntity.setCategory(getUrl);
                        //Currently hardcode with one quality.
                        downloadEntity.setBitrate(1);
                        downloadEntity.setStatus(2);
                        // Saved and posted with status 2 only after it is queued, so listeners
                        // already find it in the queue.
                        downloadStore.saveDownload(context, downloadEntity);
                        EventBus.getInstance().post(downloadEntity);
                        // Starts a service only when MPDDownloadService reports it is not running.
                        // On API 26 and above the job intent service is enqueued instead, because
                        // plain background service starts are restricted there.
                        if (!MPDDownloadService.isRunning) {
                            if (Build.VERSION.SDK_INT >= 26) {
                                Intent startService = new Intent(context, MPDDownloadJobIntentService.class);
                                MPDDownloadJobIntentService.enqueue(context, startService);
                            } else {
                                Intent startService = new Intent(context, MPDDownloadService.class);
                                context.startService(startService);
                            }
                        }

                        // Read again after the fetch, so a call made meanwhile that changed
                        // openAfterDownload decides whether this task navigates.
                        if (openAfterDownload.equals("yes")) {
                            MioTVUtils.dismissProgressDialog();
                            Intent intent;
                            // The page extra stays 0 for the phone activity; 301 is used only for
                            // the tablet-UI MeActivity route.
                            int page = 0;
                            if (AppConfig.isTabletUi) {
                                intent = new Intent();
                                intent.setClass(context, MeActivity.class);
                                page = 301;
                            } else {
                                intent = new Intent();
                                intent.setClass(context, MePhoneActivity.class);

                            }
                            intent.putExtra("page", page);
                            context.startActivity(intent);
                        }

                    } else {
                        Logger.info("Download = cancel 1");
                        MioTVUtils.dismissProgressDialog();
                        // Parse failure gets the same cleanup as a failed fetch, including
                        // deleting the folder the manifest was written into.
                        removeDownload(context, downloadEntity, context.getString(R.string.download_issue));
                    }

                } else {
                    Logger.info("Download = cancel 2");
                    MioTVUtils.dismissProgressDialog();
                    removeDownload(context, downloadEntity, context.getString(R.string.download_issue));
                }

            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), null, null, null);

    }

    /**
     * Stops only MPDDownloadService; this intent does not address the job intent service used from
     * API 26.
     */
    public void stopDownloadService(Context context) {
        Intent startService = new Intent(context, MPDDownloadService.class);
        context.stopService(startService);
    }

}
