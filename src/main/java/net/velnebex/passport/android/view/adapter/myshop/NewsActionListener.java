/*
 * Callback told of a news click, with its news item, a flag and two positions.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import net.velnebex.passport.android.model.News;

public interface NewsActionListener {
    void onNewsLiked(News news, boolean z, int i, int i2);
}
