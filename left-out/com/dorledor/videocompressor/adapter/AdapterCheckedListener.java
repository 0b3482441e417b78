/*
 * Moves the single selection of a FormatAdapter when a radio-style button is checked (kind 0), or,
 * for any other kind, passes the stored owner, holder and event on to c53.a. The fields are typed
 * Object because what they hold depends on kind.
 */
package com.dorledor.videocompressor.adapter;

import android.widget.CompoundButton;

import yads.aa0;
import yads.c53;

public final class AdapterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    // Fields used differently by kind:
    // kind 0: owner = FormatAdapter, holder = its ViewHolder
    // other kinds: owner = c53, holder = aa0
    public final Object owner;
    public final Object holder;

    public AdapterCheckedListener(int kind, Object owner, Object holder) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (kind) {
            case 0: {
                // isPressed limits this to a user touch, and unchecking is ignored, so the
                // selection can move but never be cleared here.
                if (compoundButton.isPressed() && z) {
                    FormatAdapter formatAdapter = (FormatAdapter) this.owner;
                    // The old row is refreshed first so it redraws unselected, then the new one;
                    // with selectedPosition 2 and a tap on row 5, rows 2 and 5 are each notified
                    // once.
                    formatAdapter.notifyItemChanged(formatAdapter.selectedPosition);
                    FormatAdapter.ViewHolder viewHolder = (FormatAdapter.ViewHolder) this.holder;
                    // The holder's absolute position is read at event time, so it stays correct if
                    // rows have shifted since binding.
                    formatAdapter.selectedPosition = viewHolder.getAbsoluteAdapterPosition();
                    formatAdapter.notifyItemChanged(formatAdapter.selectedPosition);
                }
                return;
            }
            default: {
                c53.a((c53) this.owner, (aa0) this.holder, compoundButton, z);
                return;
            }
        }
    }
}
