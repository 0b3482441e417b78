package com.dorledor.videocompressor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Height is measured from the width spec, so any height given in layout XML has no effect.
 */
public final class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the width spec for both dimensions so the layout stays square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
