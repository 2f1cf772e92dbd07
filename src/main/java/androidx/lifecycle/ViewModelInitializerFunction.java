package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

/**
 * The initializer function that CallbackHandler kind 22 runs for a matching model class; without
 * one set it makes no model.
 */
public final class ViewModelInitializerFunction {
    public static Function1<CreationExtras, Object> initializer = extras -> null;

    private ViewModelInitializerFunction() {
    }
}
