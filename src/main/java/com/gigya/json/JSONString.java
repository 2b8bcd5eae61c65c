package com.gigya.json;

/**
 * Implemented by types that write themselves as JSON text.
 */
public interface JSONString {
    /**
     * The <code>toJSONString</code> method allows a class to produce a
     * standard JSON String of its object.
     * @return A string representation of the object in JSON format.
     */
    public String toJSONString();
}
