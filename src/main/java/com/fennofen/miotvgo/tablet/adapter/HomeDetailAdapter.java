/*
 * Lists the items of the home row held in AppConfig.selectedSubPage, read once when the adapter is
 * built, each in a stock two-line list row.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Programme list of the home detail page: the items of the home row last opened
 * (AppConfig.selectedSubPage), each as its title over its subtitle.
 */
public class HomeDetailAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<SubPageItemsVO> items;

    public HomeDetailAdapter(Activity activity) {
        this.activity = activity;
        SubPageVO page = AppConfig.selectedSubPage;
        // A missing page or item list gives an empty adapter; later changes to
        // AppConfig.selectedSubPage are not seen by an adapter that already exists.
        items = page != null && page.getItems() != null ? page.getItems() : new ArrayList<SubPageItemsVO>();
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
        // The id is the position, so ids shift whenever the item list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; a recycled row has both of its
        // texts overwritten below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SubPageItemsVO item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSubtitle());
        return convertView;
    }
}
