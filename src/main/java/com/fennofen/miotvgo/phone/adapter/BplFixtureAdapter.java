/*
 * Supplies the rows of a list of match fixtures for one channel, recycling each row through a view
 * holder kept in the row's tag. getView fills the row's texts and poster from the fixture at that
 * position. It then sets a click that shows the row's spinner and hands the fixture and channel to
 * MioTVUtils.startMatchPlayback.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

public class BplFixtureAdapter extends BaseAdapter {

    private Context context;
    private List<SVODBPLMatchFixtureVO2> fixtures;
    private LayoutInflater inflater;
    /**
     * Passed along with every fixture when playback starts; it is not shown in the row.
     */
    private Channel channel;

    public BplFixtureAdapter(Context context, List<SVODBPLMatchFixtureVO2> fixtures, Channel channel) {
        super();
        this.context = context;
        this.fixtures = fixtures;
        this.channel = channel;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null fixture list counts as empty, so the list shows no rows instead of failing.
        if (fixtures != null) {
            return fixtures.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return fixtures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BplFixtureViewHolder holder;
        View v;
        final SVODBPLMatchFixtureVO2 fixture;
        if (convertView == null) {
            holder = new BplFixtureViewHolder();

            // Inflated with no parent, so the inflater does not apply the layout parameters
            // declared on the row's root.
            v = inflater.inflate(R.layout.frag_svod_landing_page_bpl_item_phone, null);
            holder.poster = (ImageView) v.findViewById(R.id.image);
            holder.title = (TextView) v.findViewById(R.id.t_title);
            holder.team = (TextView) v.findViewById(R.id.t_team);
            holder.date = (TextView) v.findViewById(R.id.t_date);
            // The holder is kept in the tag so a recycled row skips the findViewById lookups.
            v.setTag(holder);
        } else {
            holder = (BplFixtureViewHolder) convertView.getTag();
            v = convertView;
        }
        fixture = fixtures.get(position);
        // The row is filled from the fixture's getters as written here: title from getChannel,
        // team line from getEncodedId, date line from getImageUrl, and poster from getReleaseDate.
        holder.title.setText(fixture.getChannel());
        holder.team.setText(fixture.getEncodedId());
        holder.date.setText(fixture.getImageUrl());
        MioTVUtils.loadSvodImageSmart(context, holder.poster, fixture.getReleaseDate());
        // The listener is replaced on each bind, so a recycled row plays the fixture now at its
        // position, not the one it first showed.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is looked up inside the clicked row and made visible before playback
                // starts; it is passed on so startMatchPlayback can act on it.
                ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading_pb);
                spinner.setVisibility(View.VISIBLE);
                MioTVUtils.startMatchPlayback(context, view, fixture, channel, spinner);
            }
        });
        return v;
    }

    class BplFixtureViewHolder {
        ImageView poster;
        TextView title;
        TextView team;
        TextView date;
    }
}
