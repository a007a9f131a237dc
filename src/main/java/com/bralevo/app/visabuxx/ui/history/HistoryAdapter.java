/*
 * Backs a transaction list with one extra trailing row, a single reusable load-more view whose
 * label and spinner the caller updates. getView binds each transaction row through a ViewHolder
 * stored as the view's tag, setting the merchant, an icon chosen by status or category, and the
 * formatted amount. Amounts containing a minus sign are coloured with a fixed colour, and other
 * amounts use the colour given to the constructor. A row click reads the position saved in its
 * holder and passes that transaction to the listener set through setListener.
 */
package com.bralevo.app.visabuxx.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.webservice.model.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private List<Transaction> historyList;
	private LayoutInflater inflater;
	private View loadMoreView;
	private HistoryAdapter.GetHistoryItemSelected listener;
	private ViewHolder holder;
	private int historyTextColor;

	public void setListener(HistoryAdapter.GetHistoryItemSelected listener) {
		this.listener = listener;
	}

	public HistoryAdapter(Context context, List<Transaction> list, int color) {
		// A null list is replaced by an empty one, so size() and the locks taken on historyList
		// always have an object to work on.
		this.historyList = list == null ? new ArrayList<Transaction>() : list;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This call also inflates loadMoreView, so the footer exists before getView first reaches
		// the last position.
		setLoadButtonLabel(historyList.size() > 0 ? context
				.getString(R.string.button_more) : context
				.getString(R.string.button_refresh));
		historyTextColor = color;
	}

	@Override
	public int getCount() {
		// The position equal to the list size is the footer; for example, 3 transactions give a
		// count of 4, and position 3 is the load-more row.
		return historyList.size() + 1; // adding one for load more view
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 for a transaction without an id and -2 for the footer row.
		synchronized (historyList) {
			if (position < historyList.size()) {
				Long transId = historyList.get(position).transId;
				return transId != null ? transId.longValue() : -1;
			} else {
				return -2;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (historyList) {
			Transaction trans = null;
			try {

				if (historyList != null && historyList.size() > 0) {
					if (position < historyList.size()) {
						trans = historyList.get(position);
					}
				}
			} catch (Exception e) {
				DebugLogUtil.print(e);
			}

			View vi = convertView;
			if (position == historyList.size()) {
				// The footer always returns the same shared view and ignores convertView.
				vi = loadMoreView;
			} else {

				// A recycled footer view has no ViewHolder tag, so it is never reused as a
				// transaction row and a fresh row is inflated instead.
				if (convertView == null || convertView == loadMoreView) {
					vi = inflater.inflate(R.layout.history_list_item, null);
					holder = new ViewHolder();
					holder.desc = (TextView) vi.findViewById(R.id.desc);
					holder.amount = (TextView) vi.findViewById(R.id.amount);
					holder.icon = (ImageView) vi.findViewById(R.id.icon);
					vi.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			}
			// trans stays null for the footer, so the footer view is never bound as a transaction.
			if (trans != null) {

				holder.position = position;

				holder.desc.setText(trans.merchant);

				int drawable;
				// A pending status overrides the category icon; otherwise the resource name is
				// "transaction_" plus the category, and an id of 0 or less falls back to
				// "transaction_other".
				if (trans.status.equalsIgnoreCase("pending")) {
					drawable = Utils.getImageResId("transaction_pending");
				} else {
					drawable = Utils
							.getImageResId("transaction_" + trans.category);
				}
				if (drawable > 0) {
					holder.icon.setBackgroundResource(drawable);
				} else {
					holder.icon.setBackgroundResource(Utils
							.getImageResId("transaction_other"));
				}
				// Both branches set the colours explicitly because recycled rows would otherwise
				// keep the colour of their previous transaction.
				if (trans.amount.contains("-")) {
					holder.amount.setText(Utils.formatCurrency(trans.amount));
					int color = context.getResources().getColor(R.color.text_black);
					holder.desc.setTextColor(color);
					holder.amount.setTextColor(color);
				} else {
					holder.amount.setText(Utils.formatCurrency(trans.amount));
					holder.desc.setTextColor(historyTextColor);
					holder.amount.setTextColor(historyTextColor);
				}
				// The click handler reads holder.position at click time, so a recycled view opens
				// its current transaction.
				vi.setOnClickListener(onItemClicked);
			}
			return vi;
		}
	}

	static class ViewHolder {
		TextView desc;
		TextView amount;
		TextView time;
		ImageView icon;
		int position;
	}

	/**
	 * setListener must have been called before any row is clicked.
	 */
	protected View.OnClickListener onItemClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			int position = ((ViewHolder) v.getTag()).position;
			listener.onItemDetails(historyList.get(position));
		}
	};

	public List<Transaction> getHistoryList() {
		return historyList;
	}

	public void updateProgressSpinner(boolean visible) {
		loadMoreView.findViewById(R.id.load_more_spinner).setVisibility(
				visible ? View.VISIBLE : View.INVISIBLE);
		setLoadButtonLabel(visible ? context
				.getString(R.string.button_loading) : context
				.getString(R.string.button_more));
	}

	/**
	 * Only the first call inflates the footer; later calls only relabel the same view, so the
	 * change appears in the list.
	 */
	public void setLoadButtonLabel(String label) {
		if (loadMoreView == null)
			loadMoreView = inflater.inflate(R.layout.load_more, null);
		TextView loadMoreText = (TextView) loadMoreView
				.findViewById(R.id.load_progress_text);
		if (loadMoreText != null)
			loadMoreText.setText(label);
	}

	/**
	 * Appends the items in their given order while holding the same lock as getView, and does not
	 * notify observers itself.
	 */
	public void updateHistoryList(List<Transaction> lst) {
		synchronized (historyList) {
			for (Transaction item : lst) {
				historyList.add(item);
			}
		}
	}

	/**
	 * Sorts the given list in place with Transaction's comparator and returns that same list; a
	 * null or empty list comes back unchanged.
	 */
	public List<Transaction> sortTransListByDateDESC(List<Transaction> tempList) {
		if (tempList != null) {
			if (tempList.size() > 0) {
				Collections.sort(tempList, Transaction.getComparator());
			}
		}
		return tempList;
	}

	public interface GetHistoryItemSelected {
		void onItemDetails(Transaction details);
	}
}
