/*
 * Header and footer views sit in lists in display order, each paired with a view type kept in
 * viewsByType. getItemViewType, onCreateViewHolder and onBindViewHolder sort a position into
 * header, wrapped item or footer by comparing it with the header count and with that count plus
 * the item count. Wrapped position p shows at p plus the header count. Header changes update the
 * wrapped adapter's header count before the notice goes out.
 */
package com.ixletro.ui.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a BaseRecyclerAdapter and puts header views before its items and footer views after
 * them. The wrapped adapter's change notices are passed on shifted by the header count, and the
 * wrapped adapter is told that count, so its clicks report item positions.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each header or footer view gets its own view type, counted up from here, so a recycled
     * holder is never given another view. Item view types of the wrapped adapter must stay
     * above this range.
     */
    private static final int FIRST_VIEW_TYPE = Integer.MIN_VALUE;

    private final BaseRecyclerAdapter adapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * headerTypes and footerTypes run parallel to the view lists, so index i holds the type of the
     * view at index i.
     */
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    /**
     * Holds only the types of views currently added, because removal drops their entries.
     */
    private final SparseArray<View> viewsByType = new SparseArray<>();
    /**
     * Types are never reused after a removal: the first view gets Integer.MIN_VALUE and the second
     * MIN_VALUE + 1.
     */
    private int nextViewType = FIRST_VIEW_TYPE;

    /**
     * With a GridLayoutManager, headers and footers span the whole row.
     */
    public HeaderFooterAdapter(BaseRecyclerAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        // The observer reads the header count at each notice, so headers added later still shift
        // the notices.
        adapter.registerAdapterDataObserver(new WrappedDataObserver());
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, gridLayoutManager.getSpanCount()));
        }
    }

    public BaseRecyclerAdapter getWrappedAdapter() {
        return adapter;
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    /**
     * With 2 headers and 5 items, positions 7 and up are footers.
     */
    public boolean isFooterPosition(int position) {
        return position >= headerViews.size() + adapter.getItemCount();
    }

    public void addHeaderView(View view) {
        int type = nextViewType++;
        viewsByType.put(type, view);
        headerViews.add(view);
        headerTypes.add(type);
        adapter.setHeaderCount(headerViews.size());
        // The new header is last among the headers, so adding a third notifies position 2.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void removeHeader(View view) {
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            // Removing the type at the same index keeps the type and view lists parallel.
            viewsByType.remove(headerTypes.remove(index));
            headerViews.remove(index);
            adapter.setHeaderCount(headerViews.size());
            notifyItemRemoved(index);
        }
    }

    public void removeAllHeaderViews() {
        int count = headerViews.size();
        for (Integer type : headerTypes) {
            viewsByType.remove(type);
        }
        headerViews.clear();
        headerTypes.clear();
        adapter.setHeaderCount(0);
        notifyItemRangeRemoved(0, count);
    }

    public void addFooterView(View view) {
        int type = nextViewType++;
        viewsByType.put(type, view);
        footerViews.add(view);
        footerTypes.add(type);
        // With 2 headers, 5 items and one earlier footer, the new footer is position 8.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooter(View view) {
        int index = footerViews.indexOf(view);
        if (index >= 0) {
            viewsByType.remove(footerTypes.remove(index));
            footerViews.remove(index);
            notifyItemRemoved(headerViews.size() + adapter.getItemCount() + index);
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + adapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerViews.size();
        int items = adapter.getItemCount();
        if (position < headers) {
            return headerTypes.get(position);
        }
        if (position >= headers + items) {
            // With 2 headers and 5 items, position 8 is footer 1.
            return footerTypes.get(position - headers - items);
        }
        // The wrapped adapter sees item positions, so position 4 with 2 headers asks for item 2.
        return adapter.getItemViewType(position - headers);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type found here gives a holder wrapping that very view, and any other type is created
        // by the wrapped adapter.
        View view = viewsByType.get(viewType);
        if (view != null) {
            return new FixedViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are bound by their owners.
        if (!(holder instanceof FixedViewHolder)) {
            // Item positions are shifted back by the header count, so the wrapped adapter binds
            // its own index.
            adapter.onBindViewHolder(holder, position - headerViews.size());
        }
    }

    static final class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Passes the wrapped adapter's notices on, at positions after the headers.
     */
    private final class WrappedDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // A full change goes on as a full change of the whole list, headers and footers
            // included.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Wrapped items 3 and 4 changing under 2 headers are notified as positions 5 and 6.
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }
    }
}
