/*
 * Binds inbox messages to rows that show a title and an unread dot, and reports row taps to the
 * InboxCallback given at construction. The adapter holds the caller's list and changes its items
 * in place: a tap on an unread item marks it read before the callback runs, so the next bind of
 * that row shows no dot.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.inbox.InboxCallback;
import com.fennofen.miotvgo.phone.activity.inbox.InboxMessageItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.ArrayList;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

	ArrayList<InboxMessageItem> items;
	InboxCallback callback;

	public InboxAdapter(ArrayList<InboxMessageItem> items, InboxCallback callback) {
		this.items = items;
		this.callback = callback;
	}

	@Override
	public void onBindViewHolder(final InboxViewHolder holder, final int position) {

		final InboxMessageItem item = items.get(position);
		// Rows without a title fall back to the message text, so a message with title "" and
		// message "Hi" shows "Hi".
		String title = !TextUtils.isEmpty(item.title) ? item.title : item.message;
		holder.titleView.setText(title);

		// Only "N", in either case, counts as unread; any other status, such as "Y", hides the
		// dot.
		if(item.readStatus.equalsIgnoreCase("N")) { // If unread

			// In the tablet UI, the first row never shows the unread dot even if unread.
			if(!AppConfig.isTabletUi || position != 0) {
				holder.readIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.readIndicator.setVisibility(View.GONE);
			}

		} else {
			holder.readIndicator.setVisibility(View.GONE);
		}



		// Each bind sets a new listener that replaces the one from the row's previous item, so a
		// click always acts on the item bound last.
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the notice is unread
				if(item.readStatus.equalsIgnoreCase("N")) {
					holder.readIndicator.setVisibility(View.GONE);
					// Opened once, the item counts as read from now on.
					item.readStatus = "Y";
					// Each first open of an unread item lowers the shared
					// AppConfig.connectionRetryCount by one and stops at zero: 2 becomes 1, and 0
					// stays 0.
					int retryCount = AppConfig.connectionRetryCount;
					if(retryCount > 0) {
						AppConfig.connectionRetryCount = retryCount-1;
					}

				}

				// The position is read at click time rather than bind time, so it reflects moves
				// made since binding; the dot view is handed to the callback as well.
				callback.onItemClick(holder.getAdapterPosition(), item, holder.readIndicator);
			}
		});
	}

	@Override
	public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new InboxViewHolder(inflater.inflate(R.layout.row_inbox_list_item, parent, false));
	}


	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Looks up the four row views once when the row is inflated, so later binds reuse them without
	 * calling findViewById again.
	 */
	public class InboxViewHolder extends RecyclerView.ViewHolder {
		ImageView readIndicator;
		TextView titleView;
		public LinearLayout rowLayout;
		public RelativeLayout backgroundLayout;

		public InboxViewHolder(View itemView) {
			super(itemView);

			readIndicator = itemView.findViewById(R.id.iv_read_indicator);
			titleView = itemView.findViewById(R.id.tv_title);
			rowLayout = itemView.findViewById(R.id.ll_row_inbox_indv);
			backgroundLayout = itemView.findViewById(R.id.rl_view_background);
		}
	}

}
