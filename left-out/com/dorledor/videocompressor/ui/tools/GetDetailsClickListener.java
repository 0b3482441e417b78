/*
 * Serves several click actions from one listener class. The type decides both the action and which
 * class the untyped target must be.
 */
package com.dorledor.videocompressor.ui.tools;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorledor.videocompressor.adapter.GetDetailsAdapter;
import com.dorledor.videocompressor.utils.KotlinExtKt;

public final class GetDetailsClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public GetDetailsClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.type) {
            // Types 0 to 2 cast target to GetDetailsFromUserActivity, so a target of another class
            // throws ClassCastException. Type 0 calls goBack.
            case 0:
                int i = GetDetailsFromUserActivity.$stable;
                ((GetDetailsFromUserActivity) obj).goBack();
                break;
            // Types 1 and 2 do the same thing: both call submitDetails.
            case 1:
                int i2 = GetDetailsFromUserActivity.$stable;
                ((GetDetailsFromUserActivity) obj).submitDetails();
                break;
            case 2:
                int i3 = GetDetailsFromUserActivity.$stable;
                ((GetDetailsFromUserActivity) obj).submitDetails();
                break;
            default:
                int i4 = GetDetailsFromUserActivity.$stable;
                // Any other type expects a GetDetailsAdapter and hides the keyboard from its
                // editText, doing nothing when that field is null.
                AppCompatEditText appCompatEditText = ((GetDetailsAdapter) obj).editText;
                if (appCompatEditText != null) {
                    KotlinExtKt.hideKeyboard(appCompatEditText);
                    break;
                }
                break;
        }
    }
}
