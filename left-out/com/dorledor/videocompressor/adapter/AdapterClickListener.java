/*
 * Handles a row click in one of two adapters, chosen by kind. Kind 0 selects a CropSizeAdapter
 * row: it stores the position, reports it through onSizeSelected, and moves a highlight background
 * from the previously selected view to this row's container. Any other kind flips a
 * GetDetailsAdapter item between landscape and portrait by swapping its width and height, for that
 * one item or, when row 0 is clicked while applyToAll is on, for every item.
 */
package com.dorledor.videocompressor.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dorledor.videocompressor.databinding.ItemCropSizeBinding;
import com.dorledor.videocompressor.databinding.ItemGetDetailsBinding;
import com.dorledor.videocompressor.model.LiveDetails;
import com.dorledor.videocompressor.utils.KotlinExtKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.reflect.KProperty;

public final class AdapterClickListener implements View.OnClickListener {
    public final int kind;

    // Fields used differently by kind:
    // kind 0: target = CropSizeAdapter, holder = its ViewHolder
    // other kinds: target = ItemGetDetailsBinding, holder = GetDetailsAdapter
    public final Object target;
    public final Object holder;
    public final int position;

    public AdapterClickListener(Object target, Object holder, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                CropSizeAdapter this$0 = (CropSizeAdapter) this.target;
                CropSizeAdapter.ViewHolder viewHolder = (CropSizeAdapter.ViewHolder) this.holder;
                // position is the value captured when the listener was built and is what gets
                // reported, while selectedPosition takes the holder's current absolute position,
                // so the two can differ if rows moved after binding.
                int adapterPosition = this.position;

                CropSizeAdapter.Companion companion = CropSizeAdapter.Companion;
                this$0.selectedPosition = viewHolder.getAbsoluteAdapterPosition();
                this$0.onSizeSelected.invoke(Integer.valueOf(adapterPosition));
                // selectedView holds one view at a time; clearing its background before
                // highlighting the new container keeps at most one row highlighted.
                View previousView = this$0.selectedView;
                if (previousView != null) {
                    previousView.setBackground(null);
                }
                ItemCropSizeBinding binding = viewHolder.binding;
                this$0.selectedView = binding.container;
                binding.container.setBackground(ContextCompat.getDrawable(binding.rootView.getContext(), 2131230991));
                return;
            }
            default: {
                ItemGetDetailsBinding binding = (ItemGetDetailsBinding) this.target;
                GetDetailsAdapter this$02 = (GetDetailsAdapter) this.holder;
                int position = this.position;

                KProperty<Object>[] delegatedProperties = GetDetailsAdapter.delegatedProperties;
                // Any open keyboard on a dimension field is hidden before the values behind that
                // field change.
                if (binding.etWidth.isFocused()) {
                    AppCompatEditText widthEdit = binding.etWidth;
                    KotlinExtKt.hideKeyboard(widthEdit);
                } else if (binding.etHeight.isFocused()) {
                    AppCompatEditText heightEdit = binding.etHeight;
                    KotlinExtKt.hideKeyboard(heightEdit);
                }

                ArrayList<LiveDetails> items = this$02.items;
                LiveDetails liveDetails = items.get(position);
                // z is the new orientation, the inverse of the item's current one.
                boolean z = !liveDetails.isLandscape();
                // Only row 0 with applyToAll on acts on all items; any other row, or row 0 with
                // applyToAll off, changes just its own item.
                if (position != 0 || !this$02.isApplyToAll()) {
                    items.get(position).setLandscape(z);
                    // Swap width and height in place
                    items.get(position).setWidth(items.get(position).getWidth() + items.get(position).getHeight());
                    // Traced with width 1920 and height 1080: width becomes 3000, height 3000 -
                    // 1080 = 1920, then width 3000 - 1920 = 1080.
                    items.get(position).setHeight(items.get(position).getWidth() - items.get(position).getHeight());
                    items.get(position).setWidth(items.get(position).getWidth() - items.get(position).getHeight());
                    // The swapped values are written back to both fields before the checkbox and
                    // orientation button are refreshed and the change is reported.
                    GetDetailsAdapter.setDimensionText(binding.etWidth, binding.etHeight, items.get(position).getWidth());
                    GetDetailsAdapter.setDimensionText(binding.etHeight, binding.etWidth, items.get(position).getHeight());
                    this$02.updateItemViews(binding.cbAspectRatio, binding.btnOrientation, position);
                    this$02.onDetailsChanged();
                    return;
                }

                // Every item takes row 0's sizes, swapped, so items that differed from row 0 are
                // overwritten with the same values rather than each swapping its own.
                int height = items.get(position).getHeight();
                int width = items.get(position).getWidth();
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    LiveDetails details = (LiveDetails) iterator.next();
                    details.setWidth(height);
                    details.setHeight(width);
                    details.setLandscape(z);
                }
                // The whole list is redrawn because every row's values changed.
                this$02.notifyDataSetChanged();
                return;
            }
        }
    }
}
