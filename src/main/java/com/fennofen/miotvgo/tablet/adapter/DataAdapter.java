package com.fennofen.miotvgo.tablet.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Contract for a table-style adapter: cells are addressed by row and column, row heights and
 * column widths come as arrays, and it supplies the title, header and next-button views.
 */
public interface DataAdapter {

    void clearSelection();
    int getCellIndex(int row, int column);
    int getColumnCount();
    int getViewTypeCount();
    int getPositionForView(View view);
    void setItemSelected(View v, boolean selected);
    void unregisterDataSetObserver(DataSetObserver observer);
    void notifyLayoutChanged();
    int getSelectedIndex();
    boolean isScrollable();
    boolean hasData();
    View getChildView(int row, int column, View child, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);

    int[] getRowHeights();
    int[] getColumnWidths();
    int[] getRowBounds(int row);

    ImageButton getNextButton();

    TextView getTitleView();

    TextView getHeaderTextView();
    ImageView getHeaderImageView();
}
