/*
 * Adapts a Kotlin Function1 to java.util.function.Function whose result is cast to String.
 */
package com.dorledor.videocompressor.ui.tools;

import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public final class StringFunctionAdapter implements Function {
    public final int type;
    public final Function1 function;

    public StringFunctionAdapter(Function1 function1, int i) {
        this.type = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        Function1 function1 = this.function;
        // Both branches invoke the function and cast to String in the same way, so type does not
        // change the result. A non-String result throws ClassCastException.
        switch (this.type) {
            case 0:
                int i = VideoCompressActivity.$stable;
                return (String) function1.invoke(obj);
            default:
                int i2 = VideoFormatChangeActivity.$stable;
                return (String) function1.invoke(obj);
        }
    }
}
