/*
 * Supplies MyCreationActivity with either its list of creation tabs or a refresh action, depending
 * on the type given at construction.
 */
package com.dorledor.videocompressor.ui.mycreation;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class MyCreationTabsSupplier implements Function0 {
    public final int type;
    public final MyCreationActivity activity;

    public MyCreationTabsSupplier(MyCreationActivity myCreationActivity, int i) {
        this.type = i;
        this.activity = myCreationActivity;
    }

    @Override
    public final Object invoke() {
        MyCreationActivity myCreationActivity = this.activity;
        switch (this.type) {
            case 0:
                int i = MyCreationActivity.$stable;
                // Tab title string resources paired with their pages
                Pair[] pairArr = new Pair[3];
                Integer title = Integer.valueOf(2131952455);
                CreationPage.Companion.getClass();
                // Pages are made with indexes 0, 1 and 2 in that order. Every invoke builds three
                // new CreationPage instances instead of returning earlier ones.
                pairArr[0] = new Pair(title, CreationPage.Companion.newInstance(myCreationActivity, 0));
                Integer title2 = Integer.valueOf(2131951705);
                pairArr[1] = new Pair(title2, CreationPage.Companion.newInstance(myCreationActivity, 1));
                Integer title3 = Integer.valueOf(2131951916);
                pairArr[2] = new Pair(title3, CreationPage.Companion.newInstance(myCreationActivity, 2));
                // The three pairs are passed to CollectionsKt.P, and its result is returned as it
                // is.
                return CollectionsKt.P(pairArr);
            default:
                int i3 = MyCreationActivity.$stable;
                // Any type other than 0 only calls refreshCreations and returns Unit.
                myCreationActivity.refreshCreations();
                return Unit.INSTANCE;
        }
    }
}
