/*
 * Binds ProgramRecord objects to medal-table rows, reading the rank, country and four medal counts
 * from the record's fields. getView inflates a row once, caches its subviews in a holder stored as
 * the view tag, and rebinds that holder when the row is reused. Rows whose country text is
 * singapore get a heavier font, their own background and a click handler that navigates; every
 * other row gets those three reset. Count cells pass through formatValue, so a zero shows as a
 * dash.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.ProgramRecord;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MedalTallyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProgramRecord> items;

    /**
     * The inflater stays null when the context is null, and getView then hands back the convert
     * view without binding it.
     */
    public MedalTallyAdapter(Context context, List<ProgramRecord> list) {
        this.context = context;
        this.items = list;
        if (context != null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Shows a zero count as a dash: "0" gives "-" and "12" stays "12". "00" is returned unchanged
     * because only an exact match is replaced. A null argument throws NullPointerException.
     */
    public String formatValue(String str) {
        if (str.equals("0")) {
            return "-";
        }
        return str;
    }

    /**
     * The list passed to the constructor must not be null. Only its reference is kept, so later
     * changes to that list show on the next layout.
     */
    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the boxed position rather than the record.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (this.inflater == null) {
            return view;
        }
        MedalViewHolder holder;
        if (view == null) {
            holder = new MedalViewHolder();
            view = this.inflater.inflate(R.layout.frag_medal_tally_item, null);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.medal_item_ll);
            holder.rank = (TextView) view.findViewById(R.id.rank);
            holder.country = (TypefaceTextView) view.findViewById(R.id.country);
            holder.flag = (ImageView) view.findViewById(R.id.img_flag);
            holder.gold = (TextView) view.findViewById(R.id.gold);
            holder.silver = (TextView) view.findViewById(R.id.silver);
            holder.bronze = (TextView) view.findViewById(R.id.bronze);
            holder.total = (TextView) view.findViewById(R.id.total);
            view.setTag(holder);
        } else {
            holder = (MedalViewHolder) view.getTag();
        }

        // The rank cell shows the record's id value.
        holder.rank.setText(this.items.get(i).getId());
        String channelId = this.items.get(i).getChannelId();

        // The match ignores case, so "SINGAPORE" also qualifies. Both branches set the typeface,
        // background and listener because a recycled row may still carry the other branch's
        // styling or click handler.
        if ("singapore".equalsIgnoreCase(channelId)) {
            Typeface createFromAsset = Typeface.createFromAsset(this.context.getAssets(), "fonts/Linotype - AvenirLTStd-Heavy.otf");
            holder.country.setTypeface(createFromAsset);
            holder.itemLayout.setBackgroundColor(Color.parseColor("#464343"));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MioTVGO.instance.navigateTo(111, null);

                }
            });
        } else {
            holder.country.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
            holder.itemLayout.setBackgroundColor(Color.parseColor("#2D2A2B"));
            holder.itemLayout.setOnClickListener(null);
        }
        // The flag drawable is looked up by the first word of the country name.
        String upperCase = channelId.split(" ")[0].split("-")[0];
        // getIdentifier returns 0 when no drawable of that name exists. Example: "Hong-Kong"
        // splits to "Hong" and looks up "flag_hong", while "Singapore" looks up "flag_singapore".
        int identifier = this.context.getResources().getIdentifier("flag_" + upperCase.toLowerCase(), "drawable", this.context.getPackageName());

        holder.flag.setImageResource(identifier);
        holder.country.setText(this.items.get(i).getChannelId());
        // The record's start time, end time, title and status fields fill the gold, silver, bronze
        // and total columns in that order.
        holder.gold.setText(formatValue(this.items.get(i).getStartTime()));
        holder.silver.setText(formatValue(this.items.get(i).getEndTime()));
        holder.bronze.setText(formatValue(this.items.get(i).getTitle()));
        holder.total.setText(formatValue(this.items.get(i).getStatus()));

        return view;
    }

    class MedalViewHolder {
        ImageView flag;
        TextView bronze;
        TypefaceTextView country;
        TextView gold, rank, silver, total;
        LinearLayout itemLayout;
    }
}
