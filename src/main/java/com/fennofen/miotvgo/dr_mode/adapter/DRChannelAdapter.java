/*
 * Shows DR-mode channels in a RecyclerView, one row per channel with its name, number and logo,
 * and hands the tapped channel to the listener given at construction. Rows are inflated in
 * onCreateViewHolder and filled by ChannelViewHolder.bind. Each row view is its own click handler,
 * and it reads the shared channel list to find which channel was tapped.
 */
package com.fennofen.miotvgo.dr_mode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.dr_mode.pojo.DRChannel;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.ArrayList;

public class DRChannelAdapter extends RecyclerView.Adapter<DRChannelAdapter.ChannelViewHolder> {
    private final Context context;
    /**
     * Kept as the list passed in, with no copy made here, so item count, binding and click lookup
     * all read that same list directly.
     */
    private ArrayList<DRChannel> channels;
    private OnChannelClickListener listener ;

    public interface OnChannelClickListener {
        void onChannelClick(DRChannel channel);
    }

    public DRChannelAdapter(Context context, ArrayList<DRChannel> channels, OnChannelClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder( DRChannelAdapter.ChannelViewHolder holder, int position) {
        // Binding replaces every field and the logo, so a recycled row keeps nothing from the
        // channel it showed before.
        holder.bind(this.channels.get(position));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public DRChannelAdapter.ChannelViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params from the XML are applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_drmode_channel, parent, false);
        return new ChannelViewHolder(itemView);
    }
    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TypefaceTextView nameText;
        private TypefaceTextView numberText;
        private ImageView logoImage ;
        public ChannelViewHolder( View itemView) {
            super(itemView);
            nameText = (TypefaceTextView)itemView.findViewById(R.id.tv_channel_name);
            numberText = (TypefaceTextView)itemView.findViewById(R.id.tv_channel_no);
            logoImage = itemView.findViewById(R.id.iv_channel_logo);
            // The holder listens for taps on the whole row, not only on its text or logo.
            itemView.setOnClickListener(this);
        }

        public void bind(DRChannel channel) {
            nameText.setText(channel.getChannelName());
            numberText.setText(channel.getChannelNo());
            // Glide loads the logo URL asynchronously into the row's image view, showing the
            // placeholder drawable while it loads and the app icon drawable if the load fails.
            DrawableRequestBuilder<String> request = Glide.with(context).load(channel.getLogoUrl());
            request.error(R.drawable.ch_miotv_icon);
            request.placeholder(R.drawable.default_image_logo);
            request.into(logoImage);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition maps the tapped row back to its current index in channels, so the
            // listener gets the channel shown in that row, not the one it held when it was first
            // bound.
            listener.onChannelClick(channels.get(this.getAdapterPosition()));
        }
    }
}
