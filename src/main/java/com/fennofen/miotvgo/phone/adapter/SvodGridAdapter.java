/*
 * Fills a grid of SVOD item cards for one channel and, when a card is tapped, fetches that item's
 * group info and opens the phone SVOD detail fragment. getView reuses rows through a
 * GridViewHolder stored as the view tag, sizes each poster from ChannelDetailFragment's static
 * column width and item height, and loads posters with Glide. Before the fetch, the current scroll
 * offset of the supplied ScrollView is saved under scrollKey in FragSVODAllPhoneV5.tabPositions.
 * The context has to be a MioTVGOPhone, because the fetched result switches fragments through it.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNameParts;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.ChannelDetailFragment;
import com.fennofen.miotvgo.phone.fragment.FragSVODAllPhoneV5;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class SvodGridAdapter extends BaseAdapter {

    private Context context;
    private List<SVODHotItem> items;
    LayoutInflater inflater;

    private ScrollView scrollView;
    private String scrollKey;
    private String sectionName;
    private Channel channel;

    /**
     * channel must be non-null, since getView reads its thumbnail and the click handler reads its
     * icon. scrollView may be null, in which case no scroll offset is saved.
     */
    public SvodGridAdapter(Context context, List<SVODHotItem> items, Channel channel,ScrollView scrollView, String scrollKey, String sectionName) {
        this.context = context;
        this.items = items;
        this.channel = channel;
        this.inflater = LayoutInflater.from(context);
        this.scrollView = scrollView;
        this.scrollKey = scrollKey;
        this.sectionName = sectionName;
    }

    /**
     * Only the reference is replaced and no observers are notified, so the grid shows the new list
     * after notifyDataSetChanged or another refresh.
     */
    public void setItems(List<SVODHotItem> items){
        this.items = items;
    }

    // The "all" section is reported under a label that depends on the current user
    public String resolveSource(String source){
        String resolvedSource = MioTVUtils.normalizeTitle(source);
        // The title is normalized first, and only "all" (in any case) is remapped: to "homeview"
        // for in-home subscribers and to "onthego" for everyone else. Any other source is returned
        // in its normalized form.
        if (resolvedSource.equalsIgnoreCase("all")){
            if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomeSubscriber())
                resolvedSource="homeview";
            else
                resolvedSource="onthego";
        }
        return resolvedSource;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GridViewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new GridViewHolder();
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied. Poster sizing is set explicitly below.
            convertView = inflater.inflate(R.layout.frag_svod_landing_page_tv_grid_item_phone, null);
            holder.poster = (ImageView) convertView.findViewById(R.id.item_poster);
            holder.chName = (TextView)convertView.findViewById(R.id.t_ch_name);
            holder.enName = (TextView)convertView.findViewById(R.id.t_en_name);
            holder.type = (TextView) convertView.findViewById(R.id.t_type);
            convertView.setTag(holder);
            view=convertView;
        } else {
            view = convertView;
            holder = (GridViewHolder) convertView.getTag();
        }

        final SVODHotItem item = items.get(position);
        // Each bind writes the channel thumbnail into the item's category field, which changes the
        // shared item object in the list.
        item.setCategory(this.channel.getThumbnail());

        // Every poster uses the static column width and item height from ChannelDetailFragment, so
        // those values must be set before the grid draws.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ChannelDetailFragment.columnWidth, ChannelDetailFragment.itemHeight);
        holder.poster.setLayoutParams(params);
        if (item != null && item.getGenre2() != null) {
            com.bumptech.glide.DrawableRequestBuilder<String> request;
            // genre2 holds the poster location. Values that start with "http" are loaded as they
            // are, and any other value, such as "abc.jpg", is appended to a fixed media base path.
            if (!TextUtils.isEmpty(item.getGenre2()) && item.getGenre2().startsWith("http")) {
                request = Glide.with(context).load(item.getGenre2());
            } else {
                request = Glide.with(context).load("https://media.example/SVOD_IMG/" + item.getGenre2());
            }
            request.centerCrop();
            request.into(holder.poster);
        }

        // A non-empty imageUrl is shown as the channel name and the English title is kept to one
        // line. Without it, the name view is hidden and the title gets two lines.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            holder.chName.setText(item.getImageUrl());
            holder.chName.setVisibility(View.VISIBLE);
            holder.enName.setSingleLine(true);
        } else {
            holder.chName.setVisibility(View.GONE);
            holder.enName.setSingleLine(false);
            holder.enName.setLines(2);
        }
        holder.enName.setText(item.getGroupTitle());
        holder.type.setText(item.getDescription2());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsyncTask<Void,Void,String>(){

                    @Override
                    protected String doInBackground(Void... voids) {
                        // The item's sort order is sent as the group id for the lookup.
                        return RemoteApi.getSvodGroupInfo(item.getSortOrder());
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);
                        MioTVUtils.dismissProgressDialog();
                        // This local item is the freshly parsed response and hides the tapped
                        // item. From here on, start time and other fields come from the server.
                        SVODHotItem item = ResponseParser.parseSvodItem(response);
                        if (item != null) {
                            // The channel's icon is copied into the parsed item's endTime field
                            // before the item is handed to the detail fragment.
                            item.setEndTime(channel.getChannelIcon());
                            ((MioTVGOPhone) context).switchFragment(new FragSVODDetailPhone(item, AnalyticsUtils.catchUpPage, EventNameParts.svodPrefix + resolveSource(sectionName) + "_" + item.getStartTime() + EventNameParts.viewMoreSuffix), FragSVODDetailPhone.class.getSimpleName());
                            Logger.debug("Entrypoint - " + EventNameParts.svodPrefix + resolveSource(sectionName) + "_" + item.getStartTime() + EventNameParts.viewMoreSuffix);
                            MioTVUtils.trackScreen("/androidphone/ondemand/viewall/" + item.getStartTime());
                        } else
                            Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();


                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        MioTVUtils.showProgressDialog(context, "");
                        // Runs before the fetch starts, saving the scroll position under scrollKey
                        // so it is recorded before the screen changes.
                        if (scrollView != null)
                            FragSVODAllPhoneV5.tabPositions.put(scrollKey, scrollView.getScrollY());
                    }
                }.execute(null, null, null);
            }
        });

        // convertView and view point to the same row here, whether it was newly inflated or
        // reused.
        return convertView;

    }

    /**
     * Caches the four views looked up once per inflated row. It is stored as the row's tag and
     * fetched back on reuse.
     */
    class GridViewHolder {
        ImageView poster;
        TextView chName;
        TextView enName;
        TextView type;
    }
}
