/*
 * Holder that passes a raw item list, a QuerySource, a Glide byte ArrayPool and a ContentResolver
 * together as one object; each field is a final reference set once by the constructor.
 */
package app.request.data;

import android.content.ContentResolver;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class QueryParams {

	public final QuerySource source;
	public final ArrayPool byteArrayPool;
	public final ContentResolver resolver;
	public final ArrayList items;

	public QueryParams(ArrayList items, QuerySource source, ArrayPool byteArrayPool, ContentResolver resolver) {
		this.source = source;
		this.byteArrayPool = byteArrayPool;
		this.resolver = resolver;
		this.items = items;
	}
}
