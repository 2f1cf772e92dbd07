package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

/**
 * The initializer function that CallbackHandler kind 22 runs for a matching model class; without
 * one set it makes no model.
 */
public final class E_2 {
    public static Function1<CreationExtras, Object> c = extras -> null;

    private E_2() {
    }
}
