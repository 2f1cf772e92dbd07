/*
 * Linkify transform filter that ignores each match and returns one fixed URL, so every matched
 * text links to the same address.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public final class LinkTransformFilter implements Linkify.TransformFilter {
    public final String url;

    public LinkTransformFilter(String s) {
        super();
        this.url = s;
    }

    @Override
    public final String transformUrl(Matcher matcher0, String s) {
        return this.url;
    }
}
