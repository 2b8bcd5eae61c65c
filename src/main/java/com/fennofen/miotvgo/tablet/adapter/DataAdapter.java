package com.fennofen.miotvgo.tablet.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Contract for a table-style adapter: cells are addressed by row and column, row heights and
 * column widths come as arrays, and it supplies the empty, header, image and corner views.
 */
public interface DataAdapter {

    void dismiss();
    int getItemViewType(int row, int column);
    int getColumnCount();
    int getViewTypeCount();
    int getPositionForView(View view);
    void setHighlighted(View v, boolean highlighted);
    void unregisterDataSetObserver(DataSetObserver observer);
    void refresh();
    int getCount();
    boolean hasFixedFirstColumn();
    boolean hasFixedFirstRow();
    View getView(int row, int column, View convertView, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);

    int[] getRowHeights();
    int[] getColumnWidths();
    int[] getSpanWidths(int firstCell);

    ImageButton createCornerButton();

    TextView createEmptyView();

    TextView createHeaderTextView();
    ImageView createImageView();
}
