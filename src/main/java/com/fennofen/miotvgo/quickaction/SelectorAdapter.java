/*
 * Lists video quality labels in a RecyclerView and applies the chosen one to the player. Each
 * bound row compares its label with selectedLabel's current text to decide the check mark and the
 * color. A click notifies the listener, switches the player's track and writes the label into
 * selectedLabel. Rows already on screen keep their old marks until they are bound again, because
 * no notify call is made here.
 */
package com.fennofen.miotvgo.quickaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.R;

import java.util.List;
import java.util.Map;

public class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Must be set before any row is clicked, because the click handler calls it without a check.
   */
  public SelectorListener listener;
  private View rootView;
  private Context context;
  private List<String> items;
  TVGOPlayerView player;
  /**
   * Maps every label in items except "Auto" to the track index passed to the player.
   */
  Map<String, Integer> qualityOptions;
  private TextView selectedLabel;

  public SelectorAdapter(
      Context context,
      List<String> items,
      TVGOPlayerView player,
      Map<String, Integer> qualityOptions,
      TextView selectedLabel) {
    this.context = context;
    this.items = items;
    this.player = player;
    this.qualityOptions = qualityOptions;
    this.selectedLabel = selectedLabel;
  }

  public void setListener(SelectorListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final SelectorViewHolder viewHolder = (SelectorViewHolder) holder;
    viewHolder.title.setText(items.get(position));
    // The mark view is always visible; only its text changes, to a blank space when the row is not
    // selected.
    viewHolder.checkMark.setVisibility(View.VISIBLE);
    // The comparison ignores case, so "auto" and "Auto" both count as the selected row.
    if (viewHolder
        .title
        .getText()
        .toString()
        .equalsIgnoreCase(selectedLabel.getText().toString())) {
      viewHolder.title.setTextColor(context.getResources().getColor(R.color.seek_bar_process));
      viewHolder.checkMark.setText("✔️");
    } else {
      viewHolder.checkMark.setText(" ");
      viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
    }
    viewHolder.container.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The listener runs before the track changes, so in SelectorPopup the popup is
            // dismissed first and the switch happens afterwards.
            listener.onItemSelected(viewHolder.title.getText().toString());

            String quality = viewHolder.title.getText().toString();
            // "Auto" (ignoring case) is handled apart and never looked up in qualityOptions; it
            // selects index 0 with true as the second argument.
            if (quality.equalsIgnoreCase("Auto")) {
              player.selectTrack(0, true);
            } else {
              // Auto-unboxing the map result means any label without an entry in qualityOptions
              // throws a NullPointerException here.
              int qualityIdx = qualityOptions.get(quality);
              player.selectTrack(qualityIdx, false);
            }
            // Updating the shared label is what makes the next bind mark this row as selected.
            selectedLabel.setText(quality);
          }
        });
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    rootView = LayoutInflater.from(context).inflate(R.layout.change_selector_item, parent, false);

    return new SelectorViewHolder(rootView);
  }

  class SelectorViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView checkMark;
    LinearLayout container;

    public SelectorViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.type);
      checkMark = (TextView) itemView.findViewById(R.id.iv);
      container = (LinearLayout) itemView.findViewById(R.id.ll);
    }
  }

  public interface SelectorListener {
    void onItemSelected(String item);
  }
}
