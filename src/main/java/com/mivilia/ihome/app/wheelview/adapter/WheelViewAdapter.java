package com.mivilia.ihome.app.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel View adapter interface
 */
public interface WheelViewAdapter {
	// DataSetObserver
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Get an View corresponding to the data at the specified position. The View
	 * should be recycled if possible. Throw
	 * {@link java.lang.IndexOutOfBoundsException} if the adapter's size was
	 * decreased since the last call to {@link #getItemsCount}.
	 * 
	 * @param index
	 *            the position of the item whose data we want within the
	 *            adapter's data set.
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */
	int getItemsCount();

	/**
	 * Get an View corresponding to an empty item. The View should be recycled
	 * if possible. Throw {@link java.lang.IndexOutOfBoundsException} if the
	 * adapter's size was decreased since the last call to
	 * {@link #getItemsCount}.
	 * 
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return A View corresponding to an empty item or
	 *         <code>null<code/>
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
}
