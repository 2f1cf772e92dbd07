package net.velnebex.passport.android.model;

/**
 * One row of the search suggestions. A category row holds its name and its page URL; a SKU row
 * holds the SKU and the product title.
 */
public class SuggestList {

	public enum SUGGEST_TYPE {
		CATEGORY(0),
		SKU(1);

		private final int type;

		SUGGEST_TYPE(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private final int type;
	private final String text;
	private final String value;

	public SuggestList(int type, String text, String value) {
		this.type = type;
		this.text = text;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	// The category name or the SKU.
	public String getText() {
		return text;
	}

	// The category page URL or the product title.
	public String getValue() {
		return value;
	}
}
