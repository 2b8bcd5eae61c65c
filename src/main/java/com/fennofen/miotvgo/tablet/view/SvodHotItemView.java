/*
 * Builds one fixed-width poster column for an on-demand item. A tap fetches the title's group info
 * off the main thread, then opens the detail page with the parsed item. The landing page's
 * ScrollView is passed in only so that its vertical offset can be saved in FragSVOD before
 * leaving.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.fragment.FragSVOD;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

/**
 * One poster of an on-demand strip on the landing page: image, title, subtitle and the "hot"
 * label. A tap loads the title's group and opens its detail page (screen 25), keeping the landing
 * page's scroll offset so that it is restored on the way back.
 */
public class SvodHotItemView extends LinearLayout {

    public SvodHotItemView(final Context context, final SVODHotItem hotItem, final ScrollView scrollView) {
        super(context);
        setOrientation(VERTICAL);
        // Each poster is 150 dp wide, and the 10 dp right padding spaces it from the next poster
        // in the strip.
        int width = DisplayUtils.dpToPx(context, 150);
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        setPadding(0, 0, DisplayUtils.dpToPx(context, 10), 0);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The poster's place shows until its picture comes.
        image.setBackgroundResource(R.drawable.default_portrait);
        // The height is 1.48 times the width, so a 300 px wide poster is 444 px tall.
        addView(image, new LayoutParams(width, (int) (width * 1.48f)));
        TextView title = new TextView(context);
        // When the image URL is non-empty it goes on its own line above the title; otherwise only
        // the title shows.
        title.setText((TextUtils.isEmpty(hotItem.getImageUrl()) ? "" : hotItem.getImageUrl() + "\n") + hotItem.getTitle());
        addView(title);
        TextView subtitle = new TextView(context);
        subtitle.setText(hotItem.getDescription2());
        addView(subtitle);
        if (hotItem.isHot()) {
            ImageView label = new ImageView(context);
            label.setImageResource(R.drawable.b7_ribbon);
            addView(label);
        }
        // The picture is loaded from genre2. When that is empty, the default portrait background
        // stays.
        if (!TextUtils.isEmpty(hotItem.getGenre2())) {
            MioTVUtils.loadSvodImage(context, image, hotItem.getGenre2());
        }

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        MioTVUtils.showProgressDialog(context, "");
                        // The offset is saved before the request starts, so it is stored even if
                        // the request later fails.
                        FragSVOD.scrollPosition = scrollView.getScrollY();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        // The group is looked up by the item's sort order; the raw response string
                        // goes to the UI thread.
                        return RemoteApi.getSvodGroupInfo(hotItem.getSortOrder());
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // The progress dialog is dismissed before the parse, so it closes on the
                        // error path as well.
                        MioTVUtils.dismissProgressDialog();
                        SVODHotItem item = ResponseParser.parseSvodItem(result);
                        // A response that does not parse shows a long toast and stays on the
                        // landing page.
                        if (item == null) {
                            Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The strip's section icon travels in the hot item's end time.
                        item.setChannelIcon(hotItem.getEndTime());
                        MioTVGO.navigateTo(25, item);
                        // The tracked path ends with the parsed item's start time.
                        MioTVUtils.trackScreen("/androidtablet/ondemand/" + item.getStartTime());
                    }
                }.execute();
            }
        });
    }
}
