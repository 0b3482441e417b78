/*
 * Adapts a Kotlin Function1 to java.util.function.Function and casts its result according to type.
 */
package com.dorledor.videocompressor.ui.filepicker;

import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public final class FunctionAdapter implements Function {
    public final int type;
    public final Function1 function;

    public FunctionAdapter(Function1 function1, int i) {
        this.type = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 function1 = this.function;
        // Type 0 casts the result to String. Any other type casts the function to a_2 and the
        // result to Long, and throws ClassCastException if either belongs to another class.
        switch (this.type) {
            case 0:
                int i = PreviewFilesActivity.$stable;
                return (String) function1.invoke(obj);
            default:
                SearchFilesActivity.Companion companion = SearchFilesActivity.Companion;
                return (Long) ((androidx.compose.material.internal.a_2) function1).invoke(obj);
        }
    }
}
