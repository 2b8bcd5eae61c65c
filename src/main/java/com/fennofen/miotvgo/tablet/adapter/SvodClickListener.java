/*
 * Click handler for On Demand posters: each click starts a new SvodDetailLoadTask, which reads the
 * adapter and item back through this listener's fields.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.view.View;

import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;

class SvodClickListener implements View.OnClickListener {
     final SubPageAdapter adapter;
     final SubPageItemsVO item;

     SvodClickListener(SubPageAdapter adapter, SubPageItemsVO item) {
          this.adapter = adapter;
          this.item = item;
     }

     @Override
     public void onClick(View view) {
          (new SvodDetailLoadTask(this)).execute(new Void[]{null, null, null});
     }
}
