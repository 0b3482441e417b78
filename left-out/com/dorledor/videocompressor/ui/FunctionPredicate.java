/*
 * Adapts a Kotlin Function1 to java.util.function.Predicate, with type choosing which class the
 * stored function is cast to before it is called.
 */
package com.dorledor.videocompressor.ui;

import app.listeners.CreationFilter;

import com.dorledor.videocompressor.ui.mycreation.CreationPage;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class FunctionPredicate implements Predicate {
    public final int type;
    public final Function1 function;

    public FunctionPredicate(Function1 function1, int i) {
        this.type = i;
        this.function = function1;
    }

    @Override
    public final boolean test(Object obj) {
        Function1 function1 = this.function;
        // Type 0 casts to a_2 and every other value casts to CreationFilter. A function of another
        // class throws ClassCastException, and a null or non-Boolean result fails when it is
        // unboxed.
        switch (this.type) {
            case 0:
                int i = SettingActivity.$stable;
                return ((Boolean) ((androidx.compose.material.internal.a_2) function1).invoke(obj)).booleanValue();
            default:
                CreationPage.Companion companion = CreationPage.Companion;
                return ((Boolean) ((CreationFilter) function1).invoke(obj)).booleanValue();
        }
    }
}
