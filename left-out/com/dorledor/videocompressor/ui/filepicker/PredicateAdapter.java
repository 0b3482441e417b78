/*
 * Lets a FilePickerCallback act as a java.util.function.Predicate by invoking it on each tested
 * element and unboxing the Boolean it returns; a null result throws NullPointerException.
 */
package com.dorledor.videocompressor.ui.filepicker;

import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {
    public final FilePickerCallback predicate;

    public PredicateAdapter(FilePickerCallback filePickerCallback) {
        this.predicate = filePickerCallback;
    }

    @Override
    public final boolean test(Object obj) {
        FilePickerActivity.Companion companion = FilePickerActivity.Companion;
        return ((Boolean) this.predicate.invoke(obj)).booleanValue();
    }
}
