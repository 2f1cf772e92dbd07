package app.request.data;

import android.content.ContentResolver;

import java.util.ArrayList;

import query.QueryLoader;

/**
 * Holds the inputs for one query.
 */
public final class QueryParams {

	public final QuerySource source;
	public final QueryLoader loader;
	public final ContentResolver resolver;
	public final ArrayList items;

	/**
	 * Items come first here but are stored last; every argument is kept by reference.
	 */
	public QueryParams(ArrayList items, QuerySource source, QueryLoader loader, ContentResolver resolver) {
		this.source = source;
		this.loader = loader;
		this.resolver = resolver;
		this.items = items;
	}
}
