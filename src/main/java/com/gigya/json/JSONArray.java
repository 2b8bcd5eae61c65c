/*
 * An ordered list of values that renders itself as a bracketed, comma-separated string. The array
 * and Collection constructors pass each element through b.i before storing it, while put appends a
 * value unchanged. join and toString render every element through b.h.
 */
package com.gigya.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

public class JSONArray {
    private ArrayList values = new ArrayList();

    public JSONArray() {
    }

    /**
     * A non-array argument is rejected with JSONException, and this includes a Collection whose
     * static type is Object. A null argument fails at getClass with a NullPointerException.
     */
    public JSONArray(Object initialValue) throws JSONException {
        this();

        Class clazz = initialValue.getClass().isArray() ?
                initialValue.getClass() : null;

        if (clazz != null) {
            int length = Array.getLength(initialValue);
            for (int i = 0; i < length; i++) {
                put(b.i(Array.get(initialValue,i)));
            }
        } else {
            throw new JSONException("JSONArray initial value should be a string or collection or array.");
        }
    }

    /**
     * A null collection gives an empty array rather than an error.
     */
    public JSONArray(Collection collection) {
        //noinspection unchecked
        if (collection != null)
            for (Object obj : collection) {
                values.add(b.i(obj));
            }
    }

    /**
     * The separator goes only between elements, so two elements joined with "," give "x,y", and an
     * empty array gives "".
     */
    public String join(String separator) throws JSONException {
        int length = length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(b.h(values.get(i)));
        }
        return sb.toString();
    }

    public int length() {
        return values.size();
    }

    public JSONArray put(Object value) {
        values.add(value);
        return this;
    }

    @Override
    public String toString() {
        try {
            return "[" + join(",") + "]";
        } catch (Exception e) {
            // Any exception thrown during rendering makes toString return null instead of
            // propagating.
            return null;
        }
    }
}
