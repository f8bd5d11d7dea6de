package com.ixletro.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.util.CollectionUtils;
import com.ixletro.util.ViewInflater;

import java.util.List;

/**
 * Items may sit behind headerCount adapter positions; only click dispatch subtracts that offset,
 * and binding uses the raw position.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder<T>, T>
		extends RecyclerView.Adapter {
	/**
	 * The items.
	 */
	private List<T> items;
	/**
	 * The click listener.
	 */
	private ItemClickCallback<T> itemListener;
	/**
	 * The header count.
	 */
	private int headerCount;

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A holder that is not a BaseViewHolder fails here with ClassCastException.
		bindItem((VH) holder, position);
	}

	/**
	 * Constructs a {@link BaseRecyclerAdapter}.
	 */
	protected BaseRecyclerAdapter() {
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Binds the view holders given items of the view holders.
	 * 
	 * @param holder
	 *            the view holder
	 * @param position
	 *            item position
	 */
	public void bindItem(VH holder, int position) {
		T item = getItem(position);
		// A null item, including an out-of-range position, leaves the holder untouched.
		if (item != null)
			holder.bind(position, item);
	}

	/**
	 * Returns the item associated with the given position.
	 * 
	 * @param position
	 *            item position
	 * @return the item instance
	 */
	public T getItem(int position) {
		T item = null;
		if (items != null) {
			try {
				item = items.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}

	/**
	 * Sets the list items.
	 * 
	 * @param items
	 *            the items
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}

	/**
	 * Adds list items.
	 * 
	 * @param items
	 *            the items
	 */
	public void addItems(List<T> items) {
		if (items != null) {
			if (this.items == null) {
				// Adopts the caller's list when none is held, so later addAll calls mutate that
				// same list.
				this.items = items;
			} else {
				this.items.addAll(items);
			}
		}
	}

	/**
	 * Removes all the items.
	 */
	public void removeAll() {
		if (items != null) {
			// Clears the stored list in place, and that may be a list the caller still holds.
			items.clear();
		}
	}

	/**
	 * Clears all the entities.
	 */
	public void clear() {
		removeAll();
	}

	/**
	 * Sets the item click listener.
	 * 
	 * @param listener
	 *            a new listener
	 */
	public void setItemListener(ItemClickCallback<T> listener) {
		this.itemListener = listener;
	}

	void handleItemClick(BaseViewHolder holder, View view) {
		dispatchItemClick(holder.getAdapterPosition(), view);
	}

	/**
	 * Dispatches the item click event.
	 * 
	 * @param position
	 *            the adapter position, including headers
	 * @param view
	 *            the clicked view
	 */
	protected void dispatchItemClick(int position, View view) {
		// Converts an adapter position to an item position: with two headers, adapter position 5
		// gives item 3. Header clicks go negative, getItem returns null and nothing is dispatched.
		position = position - headerCount;
		T item = getItem(position);
		if (itemListener != null && item != null) {
			itemListener.onItemClick(position, view, item);
		}
	}

	/**
	 * Binds the click listeners.
	 * 
	 * @param holder
	 *            the view holder
	 * @param views
	 *            the item views
	 */
	protected void bindClickListeners(VH holder, View... views) {
		// When no views are passed, the whole item view becomes clickable.
		if (CollectionUtils.isEmpty(views)) {
			views = new View[] { holder.getItemView() };
		}
		for (View view : views) {
			// Each view gets its own listener, and all of them forward to the same holder.
			view.setOnClickListener(ItemClickListener.create(this, holder));
		}
	}

	/**
	 * Sets the header count.
	 * 
	 * @param count
	 *            the header count
	 */
	public void setHeaderCount(int count) {
		this.headerCount = count;
	}

	/**
	 * Inflates the view on top of the given parent.
	 * 
	 * @param parent
	 *            the parent
	 * @param layoutRes
	 *            the layout resource id
	 * @return the inflated view
	 */
	public final <T extends View> T inflate(ViewGroup parent, int layoutRes) {
		// The parent supplies layout params without attaching the view, since RecyclerView
		// attaches it itself. This T is the view type, not the item type.
		return ViewInflater.inflateWithRoot(parent.getContext(), layoutRes,
				parent, false);
	}
}
