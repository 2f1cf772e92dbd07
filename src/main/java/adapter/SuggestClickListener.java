package adapter;

import net.velnebex.passport.android.model.SuggestList;

/**
 * Told when a row of the suggestion list is tapped.
 */
public interface SuggestClickListener {
    void onSuggestClick(SuggestList item);
}
