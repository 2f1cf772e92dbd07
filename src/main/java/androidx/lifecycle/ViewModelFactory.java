package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Makes a view model of a class from creation extras (CallbackHandler kind 22 implements it).
 */
public interface ViewModelFactory {
    ViewModel create(Class modelClass, CreationExtras extras);
}
