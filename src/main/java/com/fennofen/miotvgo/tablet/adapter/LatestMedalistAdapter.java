/*
 * Lists the latest medal results as rows with a flag, player, country and event, grouped under
 * headers. A day header, formatted from the timestamp held in getIconUrl, shows only when that day
 * differs from the previous item's. A sport header from getId shows when the sport changes, or
 * when the day changes under the same sport. getView asks shouldShowTime and shouldShowSport,
 * which compare each item with the one before it through getItem.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.CategoryItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.text.ParseException;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LatestMedalistAdapter extends BaseAdapter {
    private Context context = null;
    private List<CategoryItem> items = null;
    private LayoutInflater inflater;

    public LatestMedalistAdapter(Context context, List<CategoryItem> items) {
        this.context = context;
        this.items = items;
        if (this.context != null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Position 0 always shows the day. Later positions show it only when both timestamps parse and
     * their formatted days differ; a missing neighbour or a parse failure hides it.
     */
    private boolean shouldShowTime(final int position) {
        if (position == 0)
            return true;

        if (position < 0)
            return false;

        final CategoryItem currentItem = (CategoryItem) getItem(position);
        final CategoryItem lastItem = (CategoryItem) getItem(position - 1);

        if (currentItem != null && lastItem != null) {

            String itemTime = null;
            String lastItemTime = null;

            try {
                lastItemTime = AppConfig.weekdayDateFormat.format(AppConfig.millisDateFormat
                        .parse(lastItem.getIconUrl()));
                itemTime = AppConfig.weekdayDateFormat.format(AppConfig.millisDateFormat
                        .parse(currentItem.getIconUrl()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (lastItemTime != null && itemTime != null)
                return !(itemTime.equals(lastItemTime));
        }
        return false;
    }

    /**
     * Shows the sport at position 0 and whenever the label differs from the previous item's; under
     * an unchanged label it shows only when the day changes. A failed timestamp parse shows it,
     * and a missing item or label hides it. E.g. two swimming rows on the same day show the label
     * once.
     */
    private boolean shouldShowSport(final int position) {
        if (position == 0)
            return true;

        if (position < 0)
            return false;

        final CategoryItem currentItem = (CategoryItem) getItem(position);
        final CategoryItem lastItem = (CategoryItem) getItem(position - 1);

        if (currentItem != null && lastItem != null) {

            final String itemLabel = currentItem.getId();
            final String lastItemLabel = lastItem.getId();

            if (lastItemLabel != null && itemLabel != null) {

                String itemTime = null;
                String lastItemTime = null;

                try {
                    if (itemLabel.equals(lastItemLabel)) {
                        lastItemTime = AppConfig.weekdayDateFormat.format(AppConfig.millisDateFormat
                                .parse(lastItem.getIconUrl()));
                        itemTime = AppConfig.weekdayDateFormat.format(AppConfig.millisDateFormat
                                .parse(currentItem.getIconUrl()));

                        if (lastItemTime != null && itemTime != null)
                            return !(itemTime.equals(lastItemTime));
                    } else {
                        return true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        if (items != null && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id.
        return position;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "InflateParams"})
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Without a context there is no inflater, and no row is produced.
        if (this.inflater == null) {
            return null;
        }

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.frag_latest_medalist_item, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.latest_icon);
            holder.time = (TextView) convertView.findViewById(R.id.latest_time);
            holder.sports = (TextView) convertView.findViewById(R.id.latest_sports);
            holder.playerName = (TextView) convertView.findViewById(R.id.latest_playername);
            holder.playerCountry = (TextView) convertView.findViewById(R.id.latest_playercountry);
            holder.eventName = (TextView) convertView.findViewById(R.id.latest_eventname);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.playerName.setText(items.get(position).getName());
        // The flag resource name is the lowercased country code cut at the first space and then at
        // the first hyphen, e.g. "ABC-Team X" gives flag_abc. getIdentifier returns 0 when no such
        // drawable exists.
        String photopath = items.get(position).getCode().toLowerCase();
        photopath = photopath.split(" ")[0];
        photopath = photopath.split("-")[0];
        int resID = context.getResources().getIdentifier("flag_" + photopath, "drawable", context.getPackageName());
        holder.icon.setImageResource(resID);
        holder.playerCountry.setText(items.get(position).getCode());
        holder.eventName.setText(items.get(position).getLabel());

        if (shouldShowTime(position)) {
            // A failed parse leaves the day header empty but still visible.
            String time = "";
            try {
                time = AppConfig.weekdayDateFormat.format(AppConfig.millisDateFormat.parse(
                        items.get(position).getIconUrl()));
            } catch (Exception e) {
            }
            holder.time.setText(time);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        if (shouldShowSport(position)) {
            holder.sports.setText(items.get(position).getId());
            holder.sports.setVisibility(View.VISIBLE);
        } else {
            holder.sports.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class ViewHolder {
        ImageView icon;
        TextView time;
        TextView sports;
        TextView playerName;
        TextView playerCountry;
        TextView eventName;
    }
}
