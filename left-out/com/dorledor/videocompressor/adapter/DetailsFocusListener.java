/*
 * Records which dimension field of a GetDetailsAdapter row last gained focus, storing it in the
 * adapter's shared focusedEditText field. Kind 0 records the width field and any other kind the
 * height field.
 */
package com.dorledor.videocompressor.adapter;

import android.view.View;

import com.dorledor.videocompressor.databinding.ItemGetDetailsBinding;

import kotlin.reflect.KProperty;

public final class DetailsFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final GetDetailsAdapter adapter;
    public final ItemGetDetailsBinding binding;

    /**
     * kind comes straight from the int argument, and only 0 is told apart from the rest.
     */
    public DetailsFocusListener(ItemGetDetailsBinding itemGetDetailsBinding, int i, GetDetailsAdapter getDetailsAdapter) {
        this.kind = i;
        this.adapter = getDetailsAdapter;
        this.binding = itemGetDetailsBinding;
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                // Losing focus is ignored, so focusedEditText keeps the last field that gained
                // focus even after it loses focus.
                if (z) {
                    GetDetailsAdapter getDetailsAdapter = this.adapter;
                    ItemGetDetailsBinding itemGetDetailsBinding = this.binding;
                    KProperty<Object>[] delegatedProperties = GetDetailsAdapter.delegatedProperties;
                    getDetailsAdapter.focusedEditText = itemGetDetailsBinding.etWidth;
                    return;
                }
                return;
            default:
                if (z) {
                    GetDetailsAdapter getDetailsAdapter = this.adapter;
                    ItemGetDetailsBinding itemGetDetailsBinding = this.binding;
                    KProperty<Object>[] delegatedProperties = GetDetailsAdapter.delegatedProperties;
                    getDetailsAdapter.focusedEditText = itemGetDetailsBinding.etHeight;
                    return;
                }
                return;
        }
    }
}
