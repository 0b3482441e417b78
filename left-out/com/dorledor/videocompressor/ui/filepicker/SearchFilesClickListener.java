/*
 * Handles two close actions for SearchFilesActivity. They differ in whether the activity still
 * closes when no static resultListener is set.
 */
package com.dorledor.videocompressor.ui.filepicker;

import android.content.Intent;
import android.view.View;

import androidx.core.os.BundleKt;

import kotlin.Pair;
import kotlin.Unit;

public final class SearchFilesClickListener implements View.OnClickListener {
    public final int type;
    public final SearchFilesActivity activity;

    public SearchFilesClickListener(SearchFilesActivity searchFilesActivity, int i) {
        this.type = i;
        this.activity = searchFilesActivity;
    }

    @Override
    public final void onClick(View view) {
        SearchFilesActivity searchFilesActivity = this.activity;
        switch (this.type) {
            case 0:
                // When a listener is present, the result is RESULT_OK (-1) with updatedItems under
                // the "update" extra. In either case, type 0 then closes the activity.
                if (SearchFilesActivity.resultListener != null) {
                    Intent intent = new Intent();
                    Pair[] pairArr = {new Pair("update", searchFilesActivity.updatedItems)};
                    intent.putExtras(BundleKt.bundleOf(pairArr));
                    Unit unit = Unit.INSTANCE;
                    searchFilesActivity.setResult(-1, intent);
                }
                searchFilesActivity.closeActivity();
                break;
            default:
                // Other types act only when resultListener is non-null. Otherwise the click leaves
                // the activity open, sets no result and does nothing.
                if (SearchFilesActivity.resultListener != null) {
                    Intent intent2 = new Intent();
                    Pair[] pairArr2 = {new Pair("update", searchFilesActivity.updatedItems)};
                    intent2.putExtras(BundleKt.bundleOf(pairArr2));
                    Unit unit2 = Unit.INSTANCE;
                    searchFilesActivity.setResult(-1, intent2);
                    searchFilesActivity.closeActivity();
                }
                break;
        }
    }
}
