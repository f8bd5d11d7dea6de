/*
 * Shows search suggestion strings in a list, one plain text row per suggestion, registering each
 * holder with bindClickListeners.
 */
package com.evdelia.app.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.ui.adapter.BaseRecyclerAdapter;
import com.ixletro.ui.adapter.BaseViewHolder;
import com.evdelia.app.R;

public class SearchSuggestAdapter extends BaseRecyclerAdapter {

    public SearchSuggestAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuggestHolder(parent, viewType);
    }

    public SearchSuggestViewHolder createSuggestHolder(ViewGroup parent, int viewType) {
        return new SearchSuggestViewHolder(inflate(parent, R.layout.item_search_suggest));
    }

    class SearchSuggestViewHolder extends BaseViewHolder {

        @Override
        public void bind(int position, Object data) {
            // Items must be Strings; any other type fails this cast.
            bindText(position, (String)data);
        }

        public SearchSuggestViewHolder(View itemView) {
            super(itemView);
            bindClickListeners(this);
        }

        /**
         * The inflated item_search_suggest root itself is cast to TextView, so that layout's root
         * view has to be a TextView.
         */
        public void bindText(int position, String suggest) {
            ((TextView)getItemView()).setText(suggest);
        }

    }


}
