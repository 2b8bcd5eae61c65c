/*
 * Backs a list of downloaded or downloading videos, where each row shows ids, an episode number,
 * expiry text, a progress bar, a status label and two buttons. The label written on the action
 * button during binding is what its click handler later reads to choose play, resume, pause or an
 * expiry warning, so binding and clicking must use the same strings. Download state comes from
 * each DownloadVO plus DownloadQueueManager's record of current and queued names, and pausing,
 * resuming and deleting all go through that manager. A delete also removes the item from the
 * caller's list and reports the new count to the tablet fragment or the phone listener.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.fragment.FragMeDownload;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.view.ActionDialog;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the adapter; any message posted to it, whatever it holds, just redraws the list from
     * the current data.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            notifyDataSetChanged();
        };
    };
    /**
     * The same list object the caller passed in, not a copy, so removing a row on delete also
     * removes it from the caller's list.
     */
    private List<DownloadVO> downloads;
    /**
     * Cast to Activity in getView to get its inflater, so it must be an Activity.
     */
    private Context context;

    public DownloadListAdapter(List<DownloadVO> downloads ,Context context) {
        super();
        this.context = context;
        this.downloads = downloads;
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public DownloadVO getItem(int position) {
        return downloads.get(position);
    }

    /**
     * Only consulted after a delete on phone layouts; it may stay null, and then the new count is
     * simply not reported.
     */
    public void setCountListener(OnCountChangedListener listener) {
        countListener = listener;
    }

    OnCountChangedListener countListener;

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            // The row layout depends on the tablet-UI flag, yet recycled views are reused without a
            // check, so the flag must not change while the list is shown.
            convertView = inflater.inflate(AppConfig.isTabletUi?R.layout.holder_download_item_tablet:R.layout.holder_download_item_mobile, parent, false);
            holder = new ViewHolder();
            holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.list_progressbar);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.episodeNumber = (TextView) convertView.findViewById(R.id.epi_no);
            holder.episodeName = (TextView) convertView.findViewById(R.id.epi_name);
            holder.expiryDate = (TextView) convertView.findViewById(R.id.expiry_date);
            holder.downloadStatus = (TextView) convertView.findViewById(R.id.download_status);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DownloadVO download = downloads.get(position);
        holder.groupName.setText(download.getContentId());
        holder.episodeName.setText(download.getSeriesId());
        holder.expiryDate.setText("Expiry Date : " + download.getExpiryText());
        holder.downloadStatus.setText("download status");

        // A sequence of 0 or -1 hides the episode number, while for example 5 shows as " - 5";
        // INVISIBLE keeps the view's space so the row does not shift.
        if (download.getSequence() == 0 || download.getSequence() == -1) {
            holder.episodeNumber.setVisibility(View.INVISIBLE);
        } else {
            holder.episodeNumber.setVisibility(View.VISIBLE);
            holder.episodeNumber.setText(" - " + download.getSequence());
        }

        // Expiry is checked before status, so an expired item shows EXPIRED and hides the progress
        // bar whatever its download state.
        if (!download.isExpired()) {
            // 1 = completed, 2 = running or queued, 3 = paused
            switch (download.getStatus()) {
            case 1:
                holder.downloadButton.setText("PLAY");
                holder.downloadStatus.setText("Completed");
                holder.progressBar.setVisibility(View.GONE);
                break;
            case 3:
                holder.downloadButton.setText("RESUME");
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(download.getProgressPercent());
                // Each state swaps the progress drawable as well, since a recycled row may still
                // carry the other state's drawable.
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.download_pause_progress));
                holder.downloadStatus.setText("Paused");
                break;
            case 2:
                // Status 2 is split by asking the queue manager about this item's name: the active
                // download shows Downloading, a queued one shows Pending, and one the manager
                // reports as neither is shown as paused with RESUME.
                if(DownloadQueueManager.getInstance().isCurrentDownload(download.getName())){
                    holder.downloadButton.setText("PAUSE");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.downloading_progress));
                    holder.progressBar.setProgress(download.getProgressPercent());
                    holder.downloadStatus.setText("Downloading");
                }else if(DownloadQueueManager.getInstance().isQueued(download.getName())){
                    holder.downloadButton.setText("PAUSE");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.downloading_progress));
                    holder.progressBar.setProgress(download.getProgressPercent());
                    holder.downloadStatus.setText("Pending");
                }else{
                    holder.downloadButton.setText("RESUME");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.download_pause_progress));
                    holder.progressBar.setProgress(download.getProgressPercent());
                    holder.downloadStatus.setText("Paused");
                }
                break;
            }
        } else {
            holder.downloadButton.setText("EXPIRED");
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadStatus.setText("Expired");
        }

        // Listeners are set again on every bind, so a recycled row acts on the item it now shows,
        // captured as the final download.
        holder.deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               final ActionDialog dialog = new ActionDialog(context, false, "Are you sure to delete this item from download list?", "Cancel", "Yes");
               dialog.noButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
               });
               // Confirming removes through the queue manager first and then drops the item from
               // the list, so getCount below already reflects the deletion; for example 4 items
               // become 3 and 3 is reported.
               dialog.yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DownloadQueueManager.getInstance().removeDownload(context, download, "delete successfully");
                    downloads.remove(download);
                    // The remaining count is reported before the list is redrawn; the tablet-UI
                    // flag picks which screen receives it.
                    if (AppConfig.isTabletUi) {
                        // Tablet listen
                        FragMeDownload.updateCount(getCount());
                    } else {
                        // Phone listen
                        if (countListener != null) {
                            countListener.onCountChanged(getCount());
                        }
                    }
                    // The redraw comes after the count is reported, so the visible rows match the
                    // size just sent.
                    notifyDataSetChanged();
                }
            });
               dialog.show();
           }
        });

        holder.downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button's current label, not from the item's
                // status, so a status change that has not been redrawn yet still runs the old
                // action.
                Button downloadBtn = (Button) v;
                if (downloadBtn.getText().equals("PLAY")) {
                    PlaybackUtils.playDownloadedVideo(context, download.getName());
                    Logger.debug("DownloadListAdapter的itemId=" + download.getName());
                    // A watch event tagged with the my_download screen goes to Firebase Analytics,
                    // but only on the PLAY path.
                    Bundle eventBundles = FirebaseEventBundles.getInstance().buildKeyedBundle(1, "my_download");
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meMyDownloadsWatch, eventBundles);
                } else if (downloadBtn.getText().equals("RESUME")) {
                    // RESUME hands the item back to the queue manager by name, and PAUSE below
                    // cancels it by name; neither redraws the row, so its label changes only on a
                    // later redraw.
                    DownloadQueueManager.getInstance().queueDownload(context, download.getName(), download);
                } else if (downloadBtn.getText().equals("PAUSE")) {
                    DownloadQueueManager.getInstance().cancelDownload(context, download.getName());
                } else if (downloadBtn.getText().equals("EXPIRED")) {
                    Toast.makeText(context, "This video is already expired, you can delete it.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return convertView;
    }

    /**
     * Keeps a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static final class ViewHolder {
        Button downloadButton;
        Button deleteButton;
        ProgressBar progressBar;
        TextView groupName;
        TextView episodeNumber;
        TextView episodeName;
        TextView expiryDate;
        TextView downloadStatus;
    }

    /**
     * Receives the remaining item count after a delete on phone layouts.
     */
    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

}
