/*
 * Lists SVODHotItem entries as rows with a poster and title. Tapping a row fetches the item's
 * detail in the background by its sort order, behind a loading dialog. A reply that does not parse
 * shows an error toast. A parsed reply gets the listed item's end time copied onto it and is
 * handed to PlayerLauncher.loadStreamForPhone together with this adapter. A PageSelectListener is
 * taken from the context only when that context is a WatchCatchUpPlayer, and refreshSection
 * forwards to it.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.WatchCatchUpPlayer;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.callback.PageSelectListener;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class SvodHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private List<SVODHotItem> items;
    /**
     * Null unless the context is a WatchCatchUpPlayer. The cast expects that class to implement
     * PageSelectListener.
     */
    PageSelectListener listener;

    public SvodHotAdapter(Context context, List<SVODHotItem> pageData) {
        this.context = context;
        this.items = pageData;

        if (context instanceof WatchCatchUpPlayer) {
            listener = (PageSelectListener) context;
        }
    }

    private void openItem(SVODHotItem item) {
        // Passes this adapter along with the item to the launcher.
        PlayerLauncher.loadStreamForPhone(context, item, this);
    }

    /**
     * Forwards a request with 0 to the listener whatever the flag is. It needs the adapter to have
     * been built with a WatchCatchUpPlayer context.
     */
    public void refreshSection(boolean shouldLoadHere) {
        listener.onR21PinRequired(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SvodHotViewHolder viewHolder = (SvodHotViewHolder) holder;

        SVODHotItem item = items.get(position);

        // genre2 carries the poster URL here; an empty value skips the image load.
        if (!TextUtils.isEmpty(items.get(position).getGenre2())) {
            MioTVUtils.loadImage(context, viewHolder.posterView, items.get(position).getGenre2());
        }

        // A null title leaves the name view's text as it was.
        if (items.get(position).getTitle() != null) {
            viewHolder.nameView.setText(items.get(position).getTitle());
        }

        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... ids) {
                        // The detail is requested by the listed item's sort order, read when the
                        // task runs.
                        return RemoteApi.fetchSvodDetail(items.get(position).getSortOrder());
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);
                        // Dismissed first so the loading dialog closes on both the error and
                        // success paths.
                        MioTVUtils.dismissProgressDialog();
                        SVODHotItem vod = ResponseParser.parseSvodItem(response);
                        // A reply that parses to null is reported with a long toast and nothing is
                        // opened.
                        if (vod == null) {
                            Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                        } else {
                            // The parsed detail gets the list entry's end time before it is
                            // opened.
                            vod.setEndTime(items.get(position).getEndTime());
                            openItem(vod);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        MioTVUtils.showLoading(context, "");
                    }
                }.execute(null, null, null);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with parent and attachToRoot false, so the row takes its layout params from the
        // RecyclerView.
        View view = layoutInflater.inflate(R.layout.other_program_detail_item_expand, parent, false);
        return new SvodHotViewHolder(view);
    }

    public class SvodHotViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterView;
        private TextView nameView, statusView;
        private RelativeLayout itemContainer;

        public SvodHotViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.iv_program);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);

            // The tap target is this container, not the poster.
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.recycler_rl);

        }
    }
}
