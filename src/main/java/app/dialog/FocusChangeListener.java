/*
 * Reacts to focus changes on a fixed view according to mode, on both gaining and losing focus.
 * Mode 0 treats the view as an EditText and rewrites its text as a 12-digit zero-padded number.
 * Any other mode treats it as a SearchView and forwards the event to the query-text focus listener
 * that the SearchView already holds.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;

    public final View view;

    public FocusChangeListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0:
                // zero-pad the entered number to 12 digits
                String str = ((EditText) this.view).getText().toString();
                // Both exits return, so mode 0 never reaches the SearchView path. For example "42"
                // becomes "000000000042", while empty, non-numeric or out-of-int-range text throws
                // NumberFormatException and is left unchanged.
                try {
                    ((EditText) this.view).setText(String.format("%1$012d", new Object[]{Integer.valueOf(Integer.parseInt(str))}));
                    return;
                } catch (NumberFormatException numberFormatException) {
                    return;
                }
        }
        SearchView searchView = (SearchView) this.view;
        // A null result, from a reflection failure or from no listener being set, means the event
        // is ignored.
        View.OnFocusChangeListener queryTextFocusChangeListener = queryTextFocusChangeListener(searchView);
        if (queryTextFocusChangeListener != null)
            queryTextFocusChangeListener.onFocusChange(searchView, hasFocus);
    }

    /**
     * The SearchView's own mOnQueryTextFocusChangeListener; appcompat keeps the field
     * package-private and offers only a setter, so it is read by reflection.
     */
    private static View.OnFocusChangeListener queryTextFocusChangeListener(SearchView searchView) {
        try {
            java.lang.reflect.Field field = SearchView.class.getDeclaredField("mOnQueryTextFocusChangeListener");
            field.setAccessible(true);
            return (View.OnFocusChangeListener) field.get(searchView);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
