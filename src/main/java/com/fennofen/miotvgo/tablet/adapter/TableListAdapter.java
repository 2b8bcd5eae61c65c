/*
 * Each outer row holds a list of objects that a nested ListView shows through TableRowAdapter.
 * setListViewHeight measures every inner row and fixes the nested list's height so it shows all
 * its rows at full size. Tapping an inner row holding a TableVO whose team is a TeamVO navigates
 * through MioTVGO.navigateTo with that team.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TableListAdapter extends BaseAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;

    private List<List<Object>> rows = null;

    /**
     * Initialize
     */
    public TableListAdapter(Context context, List<List<Object>> rows) {
        this.context = context;

        // Rows are stored only with a context; otherwise getCount returns 0 and the inflater stays
        // null.
        if(context != null) {

            this.rows = rows;
            inflater = LayoutInflater.from(context);

        }
    }

    /**
     * Sets the list height to the sum of each row's measured height plus 5 dp for each gap between
     * rows. Example: 3 rows of 40 px each with 5 dp = 10 px gives 120 + 2 * 10 = 140 px.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null) return ;

        // UNSPECIFIED mode lets each row report its natural size rather than one forced by the
        // list.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View itemView = null;
        int totalHeight = 0;
        for(int i = 0, len = listAdapter.getCount(); i < len; ++i) {
            // The previous row view is passed back as convertView, so one view may serve several
            // measurements; only the heights are kept.
            itemView = listAdapter.getView(i, itemView, listView);
            // if first item, need to set width
            if(i == 0) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + DisplayUtils.dpToPx(context, 5) * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh row and builds a new nested
        // adapter.
        View view = inflater.inflate(R.layout.frag_table_list, null);

        ListView lv = (ListView) view.findViewById(R.id.mylistview);

        final List rowItems = rows.get(position);
        TableRowAdapter adapter = new TableRowAdapter(context, rowItems);
        lv.setAdapter(adapter);

        // The height is fixed right after the adapter is set, because the measurement reads rows
        // through that adapter.
        setListViewHeight(lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only TableVO rows with a TeamVO team react to taps; other inner rows are
                // ignored.
                if(rowItems.get(position) instanceof TableVO) {
                    if(((TableVO) rowItems.get(position)).getTeam() instanceof TeamVO) {
                        MioTVGO.navigateTo(199, ((TableVO) rowItems.get(position)).getTeam());
                    }
                }
            }
        });

        return view;
    }
}
