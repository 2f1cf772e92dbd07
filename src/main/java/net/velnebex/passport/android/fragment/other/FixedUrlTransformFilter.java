/*
 * A Linkify transform filter that replaces each matched URL with the text given at construction.
 * Whatever the kind, transformUrl returns that text and ignores both the matcher and the matched
 * url.
 */
package net.velnebex.passport.android.fragment.other;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/*
 *  Linkifyで生成されたURLを固定の文字列に書き換える
 */
public final class FixedUrlTransformFilter implements Linkify.TransformFilter {
    public final int kind;
    public final String text;

    public FixedUrlTransformFilter(final String text, final int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public String transformUrl(final Matcher match, final String url) {
        switch (this.kind) {
            case 0:
                return this.text;
            default:
                return this.text;
        }
    }
}
