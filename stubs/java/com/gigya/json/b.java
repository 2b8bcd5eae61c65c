/*
 * Stands in for com.gigya.json.b, the JSONObject of the Gigya SDK's org.json copy (the SDK is not
 * served): only the two static helpers JSONArray calls, wrap (i) and valueToString (h).
 */
package com.gigya.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class b {

    /** Wraps a value for a JSON container: collections and arrays become JSONArrays. */
    public static Object i(Object value) {
        if (value instanceof Collection) {
            return new JSONArray((Collection) value);
        }
        if (value != null && value.getClass().isArray()) {
            try {
                return new JSONArray(value);
            } catch (JSONException e) {
                return null;
            }
        }
        return value;
    }

    /** The JSON text of a value: null, numbers, booleans, JSONString, arrays, maps, or a quoted string. */
    public static String h(Object value) throws JSONException {
        if (value == null) {
            return "null";
        }
        if (value instanceof JSONString) {
            String text = ((JSONString) value).toJSONString();
            if (text == null) {
                throw new JSONException("Bad value from toJSONString: null");
            }
            return text;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            return i(value).toString();
        }
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                sb.append(quote(String.valueOf(entry.getKey()))).append(':').append(h(entry.getValue()));
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            return sb.append('}').toString();
        }
        return quote(value.toString());
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '"' || c == '\\' || c == '/') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
