/*
 * Binds SearchItem entries to list rows that show a poster, a title, a formatted date and an
 * optional section header. Glide loads each poster with a placeholder. Tapping a row opens the
 * program through SessionHelper and logs an analytics event with the title, the search keyword and
 * the asset id. The adapter is also the SearchFragmentListener passed to SessionHelper, and its
 * close finishes the host activity, so the context must be an Activity.
 */
package com.fennofen.miotvgo.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.search.pojo.SearchItem;
import com.fennofen.miotvgo.search.ui.SearchResultFragment;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> implements SearchResultFragment.SearchFragmentListener {

    /**
     * The list is held by reference, so changes made to it by the caller show up on the next bind.
     */
    private ArrayList<SearchItem> items;
    private Context context;
    private String keyword;

    public ResultAdapter(Context context, ArrayList<SearchItem> items, String searchTermInfo) {
        this.items = items;
        this.context = context;
        this.keyword = searchTermInfo;
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        ImageView poster;
        TextView title;
        TextView date;
        TextView header;
        View topDivider;
        RelativeLayout row;

        private ResultViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.iv_channel_poster);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            header = (TextView) itemView.findViewById(R.id.tv_header);
            topDivider = itemView.findViewById(R.id.top);
            row = (RelativeLayout) itemView.findViewById(R.id.rl_row);
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search_linear_list, viewGroup, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, int position) {
        // Every field is read through holder.getAdapterPosition() rather than the position
        // argument. The placeholder shows until the image arrives, and it is then center-cropped
        // into the poster view.
        com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context).load(items.get(holder.getAdapterPosition()).getDetails().imageUrl);
        request.placeholder(R.drawable.black_landscape);
        request.centerCrop();
        request.into(holder.poster);
        holder.title.setText(items.get(holder.getAdapterPosition()).getDetails().title);
        holder.date.setText(formatDate(items.get(holder.getAdapterPosition()).getDetails().dateTime));
        // The header is hidden on every bind and shown again only for the first item of a group.
        holder.header.setVisibility(View.GONE);
        // For a header item the group's first row is labelled with the live-now string, and for
        // other items with the future-program string.
        if (items.get(holder.getAdapterPosition()).isHeader()){
            if (items.get(holder.getAdapterPosition()).isFirstInGroup()){
                holder.header.setText(context.getResources().getString(R.string.search_live_now));
                holder.header.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }
        }else
            if (items.get(holder.getAdapterPosition()).isFirstInGroup()){
                holder.header.setText(context.getResources().getString(R.string.search_furure_pgm));
                holder.header.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
            }
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The program is opened first, and the analytics event then reads the same item
                // again through getAdapterPosition().
                openItem(holder.getAdapterPosition());
                FloatBaseApplication.firebaseAnalytics.logEvent("search_channels_asset", FirebaseEventBundles.getInstance().buildBannerBundle(context, items.get(holder.getAdapterPosition()).getDetails().title, keyword, items.get(holder.getAdapterPosition()).getDetails().assetId));
            }
        });

    }

    private void openItem(int position) {
        // A null programId becomes 0, and a non-numeric one makes parseInt throw
        // NumberFormatException. A null or empty cdn becomes "".
        int id = items.get(position).getDetails().programId != null ? Integer.parseInt(items.get(position).getDetails().programId) : 0;
        String cdn = !TextUtils.isEmpty(items.get(position).getDetails().cdn) ? items.get(position).getDetails().cdn : "";
        // The adapter itself is passed as the SearchFragmentListener, whose close finishes the
        // host activity.
        SessionHelper.getInstance().openProgram(context, id, cdn, this);
    }

    /**
     * Parses with AppConfig.usDateTimeFormat and reformats with longDateTimeFormat. If the parse
     * fails it is tried once more with the same format, and input that is null, empty or
     * unparseable gives "".
     */
    private String formatDate(String dateTime) {

        if(!TextUtils.isEmpty(dateTime)){
            try{
                Date date = AppConfig.usDateTimeFormat.parse(dateTime);
                Logger.debug("The date format for "+dateTime+" is "+ AppConfig.longDateTimeFormat.format(date));
                return AppConfig.longDateTimeFormat.format(date);
            }catch (ParseException pe){
                pe.printStackTrace();
                try{
                    Date date = AppConfig.usDateTimeFormat.parse(dateTime);
                    Logger.debug("The date format for "+dateTime+" is "+ AppConfig.longDateTimeFormat.format(date));
                    return AppConfig.longDateTimeFormat.format(date);
                }catch (ParseException pe2){
                    pe2.printStackTrace();
                }
            }
        }
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void close() {
        ((Activity) context).finish();
    }
}
