/*
 * Groups the popup's two buttons and option table as package-private fields, which code in this
 * package sets and reads directly.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.widget.TableLayout;

import com.fennofen.miotvgo.tablet.view.TypefaceButton;

/**
 * Holds the views of the reminder popup: its cancel and delete buttons and the table of
 * minute options.
 */
class ReminderViews {

    TypefaceButton cancelButton;
    TypefaceButton deleteButton;
    TableLayout optionsTable;

}
