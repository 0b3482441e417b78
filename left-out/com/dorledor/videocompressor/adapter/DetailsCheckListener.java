/*
 * Handles the two checkboxes of a GetDetailsAdapter row, where kind is fixed by which constructor
 * is used. Kind 0 is the apply-to-all box: checking it copies this row's typed width and height,
 * its aspect-ratio box state and the item's orientation to every item. Kind 1 is the
 * keep-aspect-ratio box: it may snap the typed size to 16:9 or 9:16 and sets the flag on one item
 * or, from row 0 under applyToAll, on all items. Both act only on user presses and first hide any
 * open keyboard.
 */
package com.dorledor.videocompressor.adapter;

import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorledor.videocompressor.databinding.ItemGetDetailsBinding;
import com.dorledor.videocompressor.model.LiveDetails;
import com.dorledor.videocompressor.utils.KotlinExtKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.math.MathKt;
import kotlin.reflect.KProperty;

public final class DetailsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ItemGetDetailsBinding binding;
    public final GetDetailsAdapter adapter;
    public final int position;

    /**
     * The two constructors set the same fields and differ only in argument order, which alone
     * decides kind, so swapping the call shapes swaps the behaviours.
     */
    public DetailsCheckListener(ItemGetDetailsBinding binding, int i, GetDetailsAdapter getDetailsAdapter) {
        this.kind = 1;
        this.binding = binding;
        this.position = i;
        this.adapter = getDetailsAdapter;
    }

    public DetailsCheckListener(ItemGetDetailsBinding binding, GetDetailsAdapter getDetailsAdapter, int i) {
        this.kind = 0;
        this.binding = binding;
        this.adapter = getDetailsAdapter;
        this.position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                // isPressed restricts this to a user touch; programmatic setChecked calls reach
                // the plain return below.
                if (compoundButton.isPressed()) {
                    ItemGetDetailsBinding binding = this.binding;
                    GetDetailsAdapter this$0 = this.adapter;
                    int position = this.position;
                    KProperty<Object>[] delegatedProperties = GetDetailsAdapter.delegatedProperties;
                    if (binding.etWidth.isFocused()) {
                        AppCompatEditText widthEdit = binding.etWidth;
                        KotlinExtKt.hideKeyboard(widthEdit);
                    } else if (binding.etHeight.isFocused()) {
                        AppCompatEditText heightEdit = binding.etHeight;
                        KotlinExtKt.hideKeyboard(heightEdit);
                    }
                    // Sizes come from the text fields rather than the item, so unsaved edits are
                    // what get copied; an empty field counts as 0, and text that is not an integer
                    // makes parseInt throw NumberFormatException.
                    String widthText = String.valueOf(binding.etWidth.getText());
                    int width = Integer.parseInt(widthText.length() == 0 ? "0" : widthText);
                    String heightText = String.valueOf(binding.etHeight.getText());
                    int height = Integer.parseInt(heightText.length() != 0 ? heightText : "0");
                    boolean keepAspectRatio = binding.cbAspectRatio.isChecked();
                    ArrayList<LiveDetails> items = this$0.items;
                    // Orientation is the one value taken from the item instead of the views.
                    boolean landscape = items.get(position).isLandscape();
                    // Unchecking only clears applyToAll; items keep the values copied earlier.
                    if (z) {
                        // Copy this item's settings to every item
                        for (LiveDetails details : items) {
                            details.setWidth(width);
                            details.setHeight(height);
                            details.setLandscape(landscape);
                            details.setMaintainAspectRatio(keepAspectRatio);
                        }
                        this$0.setApplyToAll(true);
                        // Every row is redrawn because every item may have changed.
                        this$0.notifyDataSetChanged();
                    } else {
                        this$0.setApplyToAll(false);
                    }
                    return;
                }
                return;
            default:
                if (compoundButton.isPressed()) {
                    ItemGetDetailsBinding binding = this.binding;
                    GetDetailsAdapter this$0 = this.adapter;
                    int position = this.position;
                    KProperty<Object>[] delegatedProperties = GetDetailsAdapter.delegatedProperties;
                    if (binding.etWidth.isFocused()) {
                        AppCompatEditText widthEdit = binding.etWidth;
                        KotlinExtKt.hideKeyboard(widthEdit);
                    } else if (binding.etHeight.isFocused()) {
                        AppCompatEditText heightEdit = binding.etHeight;
                        KotlinExtKt.hideKeyboard(heightEdit);
                    }
                    ArrayList<LiveDetails> items = this$0.items;
                    // Same split as the orientation click: row 0 with applyToAll on updates all
                    // items, every other case only this one.
                    if (position != 0 || !this$0.isApplyToAll()) {
                        if (z) {
                            String widthText = String.valueOf(binding.etWidth.getText());
                            int width = Integer.parseInt(widthText.length() == 0 ? "0" : widthText);
                            String heightText = String.valueOf(binding.etHeight.getText());
                            int height = Integer.parseInt(heightText.length() != 0 ? heightText : "0");
                            // Only a typed size that fails matchesAspectRatio is adjusted, and
                            // only when the box is being checked.
                            if (!GetDetailsAdapter.matchesAspectRatio(width, height)) {
                                // Force 16:9 in landscape, 9:16 in portrait
                                if (items.get(position).isLandscape()) {
                                    // Landscape keeps the width and derives the height: 1920 gives
                                    // 1920 / 1.7777 ≈ 1080.05, rounded to 1080. Only the derived
                                    // side is stored on the item; the other side stays as the item
                                    // already holds it.
                                    items.get(position).setHeight(MathKt.roundToInt(width / 1.7777));
                                    GetDetailsAdapter.setDimensionText(binding.etHeight, binding.etWidth, items.get(position).getHeight());
                                } else {
                                    // Portrait keeps the height: a height of 1920 gives 1920 ×
                                    // 0.5625 = 1080 for the width.
                                    items.get(position).setWidth(MathKt.roundToInt(height * 0.5625));
                                    GetDetailsAdapter.setDimensionText(binding.etWidth, binding.etHeight, items.get(position).getWidth());
                                }
                            }
                        }
                        // The flag is stored whether checked or unchecked; unchecking leaves the
                        // sizes as they are.
                        items.get(position).setMaintainAspectRatio(z);
                        this$0.updateItemViews(binding.cbAspectRatio, binding.btnOrientation, position);
                        this$0.onDetailsChanged();
                        return;
                    }
                    // Every item gets the new flag, even when the box was unchecked.
                    Iterator<LiveDetails> it = items.iterator();
                    while (it.hasNext()) {
                        it.next().setMaintainAspectRatio(z);
                    }
                    if (z) {
                        String widthText = String.valueOf(binding.etWidth.getText());
                        int width = Integer.parseInt(widthText.length() == 0 ? "0" : widthText);
                        String heightText = String.valueOf(binding.etHeight.getText());
                        int height = Integer.parseInt(heightText.length() != 0 ? heightText : "0");
                        if (!GetDetailsAdapter.matchesAspectRatio(width, height)) {
                            // Force 16:9 in landscape, 9:16 in portrait
                            if (items.get(position).isLandscape()) {
                                // Here the derived side stays in a local and is written to all
                                // items below, together with the other side as typed.
                                height = MathKt.roundToInt(width / 1.7777);
                                GetDetailsAdapter.setDimensionText(binding.etHeight, binding.etWidth, height);
                            } else {
                                width = MathKt.roundToInt(height * 0.5625);
                                GetDetailsAdapter.setDimensionText(binding.etWidth, binding.etHeight, width);
                            }
                        }
                        // All items receive the same width and height, overwriting differing
                        // sizes; each item keeps its own orientation.
                        Iterator<LiveDetails> sizeIterator = items.iterator();
                        while (sizeIterator.hasNext()) {
                            LiveDetails next = sizeIterator.next();
                            next.setWidth(width);
                            next.setHeight(height);
                        }
                    }
                    // Redraws every row, including when only the flag changed.
                    this$0.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
