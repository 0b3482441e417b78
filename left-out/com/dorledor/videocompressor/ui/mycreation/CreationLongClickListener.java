/*
 * Turns a long press on a creation item into a selection request on its adapter's
 * selectionCallback.
 */
package com.dorledor.videocompressor.ui.mycreation;

import android.view.View;

public final class CreationLongClickListener implements View.OnLongClickListener {
    public final CreationAdapter adapter;
    public final CreationAdapter.ItemViewHolder holder;

    public CreationLongClickListener(CreationAdapter creationAdapter, CreationAdapter.ItemViewHolder itemViewHolder) {
        this.adapter = creationAdapter;
        this.holder = itemViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Passes TRUE with the holder's current absolute adapter position, and returns true so the
        // long press counts as consumed.
        this.adapter.selectionCallback.invoke(Boolean.TRUE, Integer.valueOf(this.holder.getAbsoluteAdapterPosition()));
        return true;
    }
}
