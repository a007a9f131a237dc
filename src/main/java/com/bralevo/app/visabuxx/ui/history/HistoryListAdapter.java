/*
 * Wraps a ListAdapter of Transactions and inserts a header row before each run of consecutive
 * items that share the same formatted date plus status. updateSessionCache walks the linked
 * adapter and builds two maps keyed by this adapter's positions: header positions to their key,
 * and item positions to linked positions. Every other method translates positions through these
 * maps. An observer registered on the linked adapter rebuilds the maps on every change and then
 * notifies this adapter's observers. Headers get their own view type, are disabled, and their
 * views are tracked so the one matching a given position can be hidden.
 */
package com.bralevo.app.visabuxx.ui.history;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.webservice.model.Transaction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HistoryListAdapter extends BaseAdapter implements ListAdapter, AdapterView.OnItemClickListener{
	/**
	 * Receives clicks on item rows, called with the linked adapter's position.
	 */
	private AdapterView.OnItemClickListener linkedListener;
	private final ListAdapter linkedAdapter;
	protected final LayoutInflater inflater;

	/**
	 * Both callbacks rebuild the position maps, so they follow every change in the linked adapter,
	 * and only then pass the change on to this adapter's own observers.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			updateSessionCache();
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			updateSessionCache();
			notifyDataSetInvalidated();
		}
	};

	private final Map<Integer, String> sectionPositions = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Integer> itemPositions = new LinkedHashMap<Integer, Integer>();

	/**
	 * Records which section key each header view currently shows; one entry is kept per view
	 * object.
	 */
	private final Map<View, String> currentViewSections = new HashMap<View, String>();
	private int viewTypeCount;

	private boolean isTheSame(String o1, String o2) {
		if (o1 == null) {
			return o2 == null;
		}
		return o1.equals(o2);
	}

	public HistoryListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
		this.linkedAdapter = linkedAdapter;
		this.inflater = inflater;
		// The observer is registered before the first build, so any later change in the linked
		// adapter triggers a rebuild of the maps.
		linkedAdapter.registerDataSetObserver(dataSetObserver);
		updateSessionCache();
	}

	private synchronized void updateSessionCache() {
		sectionPositions.clear();
		itemPositions.clear();
		String prevValue = null;

		// One extra type index is reserved for headers; for example, a linked adapter with 1 view
		// type gives 2, and headers use type 1.
		viewTypeCount = linkedAdapter.getViewTypeCount()+1;

		int realPosition = 0;
		final int linkedAdapterCount = linkedAdapter.getCount();
		for (int i=0; i<linkedAdapterCount; i++) {
			// Any exception while reading an item skips it completely, so that item gets no row
			// here and the count shrinks.
			try {
				Transaction item = (Transaction) linkedAdapter.getItem(i);
				// The key is the date, "_" and the status; a null status is written back into the
				// Transaction as "". For example, linked items 0 and 1 on one day and status, then
				// item 2 on the same day with another status, give: header at 0, items at 1 and 2
				// (linked 0 and 1), header at 3, item at 4 (linked 2).
				String value = Utils.getTransactionDate(item.time,"EEEE, MMMM dd, yyyy");
				if (item.status == null) {
					item.status = "";
				}
				value += "_"+item.status;
				// A key is compared only with the previous item's key, so a key that reappears
				// after a different one gets a new header.
				if (!isTheSame(prevValue, value)) {
					prevValue = value;
					sectionPositions.put(realPosition, prevValue);
					realPosition++;
				}
				itemPositions.put(realPosition, i);
				realPosition++;
			} catch (Exception e) {
				// no valid data , do nothing
			}
		}
	}

	@Override
	public synchronized int getCount() {
		return sectionPositions.size() + itemPositions.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		if (isSection(position)) {
			return sectionPositions.get(position);
		} else {
			int linkedPosition = getLinkedPosition(position);
			return linkedAdapter.getItem(linkedPosition);
		}
	}

	public synchronized boolean isSection(int position) {
		return sectionPositions.containsKey(position);
	}

	public synchronized String getSectionName(int position) {
		if (isSection(position)) {
			return sectionPositions.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (isSection(position)) {
			// A header's id is the hash of its key string.
			return sectionPositions.get(position).hashCode();
		} else {
			return linkedAdapter.getItemId(getLinkedPosition(position));
		}
	}

	protected Integer getLinkedPosition(int position) {
		return itemPositions.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		if (isSection(position)) {
			// Headers take the last type index, reserved in updateSessionCache.
			return viewTypeCount - 1;
		} else {
			return linkedAdapter.getItemViewType(getLinkedPosition(position));
		}
	}

	private View getSectionView(View convertView, String section) {
		View result = convertView;

		if (result == null) {
			result = createNewSectionView();
		}

		setSectionText(section, result);
		replaceSectionViewsInMaps(section, result);

		return result;
	}

	protected void setSectionText(String section, View sectionView) {
		TextView tv = (TextView) sectionView.findViewById(R.id.header);
		// Drops the status suffix so the header shows only the date; lastIndex > 0 means a key
		// that starts with "_" is shown in full.
		int lastIndex = section.lastIndexOf("_");
		if ( lastIndex > 0) {
			tv.setText(section.substring(0, lastIndex));
		} else {
			tv.setText(section);
		}
	}

	protected synchronized void replaceSectionViewsInMaps(String section, View result) {
		if (currentViewSections.containsKey(result)) {
			currentViewSections.remove(result);
		}
		currentViewSections.put(result, section);
	}

	protected View createNewSectionView() {
		return inflater.inflate(R.layout.history_list_group, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSection(position)) {
			return getSectionView(convertView, sectionPositions.get(position));
		} else {
			return linkedAdapter.getView(getLinkedPosition(position), convertView, parent);
		}
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public boolean hasStableIds() {
		return linkedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		// Emptiness follows the linked adapter, not this adapter's count.
		return linkedAdapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return linkedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		if (isSection(position)) {
			return false;
		} else {
			return linkedAdapter.isEnabled(getLinkedPosition(position));
		}
	}


	/**
	 * Hides the first tracked header view, in HashMap order, whose key equals the section at
	 * position, and makes all other tracked header views visible. If position is not a header, the
	 * key is null and every header view is shown. Then each header key up to position + 1 is
	 * written in turn into the shared view, which ends up showing the last one.
	 */
	public void makeSectionInvisibleIfFirstInList(int position) {
		final String currentSection = getSectionName(position);
		boolean isFirst = false;
		for (Map.Entry<View, String> entry : currentViewSections.entrySet()) {
			if (entry.getValue().equals(currentSection) && !isFirst) {
				entry.getKey().setVisibility(View.INVISIBLE);
				isFirst = true;
			} else {
				entry.getKey().setVisibility(View.VISIBLE);
			}
		}
		for (Map.Entry<Integer, String> entry : sectionPositions.entrySet()) {
			// Stopping early is valid because the headers were inserted in ascending position
			// order and LinkedHashMap keeps that order.
			if (entry.getKey() > position + 1) {
				break;
			}
			setSectionText(entry.getValue(), getTransparentSectionView());
		}
	}

	private View transparentSectionView;

	/**
	 * Creates the header view once and returns that same instance on every call.
	 */
	public synchronized View getTransparentSectionView() {
		if (transparentSectionView == null) {
			transparentSectionView = createNewSectionView();
		}
		return transparentSectionView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isSection(position)) {
			sectionClicked(getSectionName(position));
		} else if (linkedListener != null) {
			linkedListener.onItemClick(parent, view, getLinkedPosition(position), id);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener linkedListener) {
		this.linkedListener = linkedListener;
	}

	/**
	 * Does nothing here; subclasses may override it to react to header clicks.
	 */
	protected void sectionClicked(String section) {
		// here you may add some implementation, which will be needed when overriding
	}

	public interface GetItemSelected {
		public void onItemDetails(Transaction details);
	}
}
