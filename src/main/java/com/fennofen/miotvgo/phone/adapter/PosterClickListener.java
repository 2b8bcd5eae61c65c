/*
 * Click handler for On Demand posters: it keeps the adapter and the bound item and starts a new
 * SvodDetailTask with itself on every click, so the task can reach both.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.view.View;

import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;

class PosterClickListener implements View.OnClickListener {
    final SubPageAdapter2 adapter;
    final SubPageItemsVO item;

    PosterClickListener(SubPageAdapter2 adapter, SubPageItemsVO item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        new SvodDetailTask(this).execute(null, null, null);
    }
}
