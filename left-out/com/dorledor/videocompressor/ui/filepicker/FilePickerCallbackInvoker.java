/*
 * Wraps a Function0 so that running it also sets FilePickerActivity.selectionChanged afterwards,
 * then returns Unit.
 */
package com.dorledor.videocompressor.ui.filepicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FilePickerCallbackInvoker implements Function0 {
    public final Function0 callback;

    public FilePickerCallbackInvoker(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final Object invoke() {
        FilePickerActivity.Companion companion = FilePickerActivity.Companion;
        this.callback.invoke();
        // The flag is set only after the callback returns, so if the callback throws, the flag
        // keeps its old value.
        FilePickerActivity.selectionChanged = true;
        return Unit.INSTANCE;
    }
}
