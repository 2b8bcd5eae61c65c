/*
 * Shows the quality list in a wrap-content popup at a fixed screen position. The constructor
 * stores its arguments and then builds the RecyclerView and SelectorAdapter, registering itself as
 * the adapter's listener so that any selection closes the popup. show() places the popup at
 * xStart, yStart relative to the anchor's window.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;

import java.util.List;
import java.util.Map;

public class SelectorPopup extends PopupWindow implements SelectorAdapter.SelectorListener {

  private RecyclerView recyclerView;
  private SelectorAdapter adapter;

  public SelectorPopup(
      Context context,
      View anchorView,
      int xStart,
      int yStart,
      List<String> items,
      TVGOPlayerView player,
      Map<String, Integer> qualityOptions,
      TextView selectedLabel) {
    this.context = context;
    this.anchorView = anchorView;
    this.yStart = yStart;
    this.items = items;
    this.player = player;
    this.qualityOptions = qualityOptions;
    this.xStart = xStart;
    this.selectedLabel = selectedLabel;
    // setUp reads the fields assigned above, so it has to stay the last step of the constructor.
    setUp();
  }

  private Context context;
  private View anchorView;
  private int yStart, xStart;
  List<String> items;
  TVGOPlayerView player;
  Map<String, Integer> qualityOptions;
  private TextView selectedLabel;

  private void setUp() {
    View view = View.inflate(context, R.layout.change_selector_recycler, null);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    setContentView(view);
    setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

    adapter = new SelectorAdapter(context, items, player, qualityOptions, selectedLabel);
    // Without this registration, clicking a row would call a null listener inside the adapter.
    adapter.setListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onItemSelected(String item) {
    dismiss();
  }

  public void show() {
    Logger.debug("xStart=" + xStart + ",yStart=" + yStart);
    // NO_GRAVITY makes xStart and yStart offsets from the top-left of the anchor's window.
    showAtLocation(anchorView, Gravity.NO_GRAVITY, xStart, yStart);
  }
}
