package net.velnebex.passport.android.model.adobeAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Context data sent along with a tracked page: named text values, in the order they were set.
 */
public class ContextData {

    private final Map<String, String> values = new LinkedHashMap<>();

    public ContextData() {
    }

    /** One value under the given name. */
    public ContextData(String value, String name) {
        values.put(name, value);
    }

    public final void setArticleId(String articleId) {
        values.put("articleId", articleId);
    }

    public final void setCategory(String category) {
        values.put("category", category);
    }

    public final void setMessage(String message) {
        values.put("message", message);
    }

    public final void setContentId(String contentId) {
        values.put("contentId", contentId);
    }

    public final void setEventName(String eventName) {
        values.put("eventName", eventName);
    }

    public final void setPageValue(String pageValue) {
        values.put("pageValue", pageValue);
    }

    /** The values set so far (a copy). */
    public final Map<String, String> toMap() {
        return new LinkedHashMap<>(values);
    }
}
