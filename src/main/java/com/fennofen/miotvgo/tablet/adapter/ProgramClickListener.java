/*
 * Click handler for program posters: when the bound item's imageUrl equals "Program" ignoring
 * case, it starts a ProgramChannelLoadTask for that item, and a null item or any other value does
 * nothing.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.view.View;

import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;

class ProgramClickListener implements View.OnClickListener {
     final SubPageAdapter adapter;
     final SubPageItemsVO item;

     ProgramClickListener(SubPageAdapter adapter, SubPageItemsVO item) {
          this.adapter = adapter;
          this.item = item;
     }

     @Override
     public void onClick(View view) {
          if(this.item != null && "Program".equalsIgnoreCase(this.item.getImageUrl())) {
               (new ProgramChannelLoadTask(this, this.item)).execute(new Void[]{null, null, null});
          }

     }
}
