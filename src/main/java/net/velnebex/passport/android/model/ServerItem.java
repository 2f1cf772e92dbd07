/*
 * Base for the server models: each subclass parses itself in fromJson and returns its raw object
 * from getJsonObject. The static helpers each read one key. When the key is missing or its value
 * cannot be converted, they fall back to a default (an empty array, 0, 0L, 0.0 or ""), so callers
 * never handle JSONException for single fields.
 */
package net.velnebex.passport.android.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerItem {
	public abstract void fromJson(JSONObject lJsonObject) throws JSONException;
	
	public abstract JSONObject getJsonObject();
	
	public static JSONArray getArray(JSONObject mJsonObject, String name) {
		JSONArray json = new JSONArray();
		if (mJsonObject.has(name)) {
			try {
				// getArray and getString also treat a JSON null as missing. The numeric helpers
				// reach the same default through the caught exception.
				if (!mJsonObject.isNull(name)) {
					json = mJsonObject.getJSONArray(name);
				}
			} catch (JSONException ex) {
			}
		}
		return json;
	}

	public static double getDouble(JSONObject mJsonObject, String name) {
		double d = 0.0;
		if (mJsonObject.has(name)) {
			try {
				d = mJsonObject.getDouble(name);
			} catch (JSONException ex) {
			}
		}
		return d;
	}

	public static int getInt(JSONObject mJsonObject, String name) {
		int i = 0;
		if (mJsonObject.has(name)) {
			try {
				i = mJsonObject.getInt(name);
			} catch (JSONException ex) {
			}
		}
		return i;
	}

	public static long getLong(JSONObject mJsonObject, String name) {
		long l = 0;
		if (mJsonObject.has(name)) {
			try {
				l = mJsonObject.getLong(name);
			} catch (JSONException ex) {
			}
		}
		return l;
	}

	public static String getString(JSONObject mJsonObject, String name) {
		String s = "";
		if (mJsonObject.has(name)) {
			try {
				if (!mJsonObject.isNull(name)) {
					s = mJsonObject.getString(name);
				}
			} catch (JSONException ex) {
			}
		}
		return s;
	}
}
