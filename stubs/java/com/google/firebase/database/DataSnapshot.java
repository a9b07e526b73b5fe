/*
 * Stand-in for com.google.firebase.database.DataSnapshot of the Firebase Realtime Database SDK,
 * which cannot be had here: the JSON value read at a path (null when nothing is stored there).
 * getValue(String.class) returns a string value; any other type asked or stored is an error.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DataSnapshot {

    /** The parsed JSON value, or null. */
    private final Object value;

    /** Parses the JSON text of a REST answer; throws JSONException when it is not JSON. */
    DataSnapshot(String json) throws JSONException {
        String text = json.trim();
        Object parsed = text.isEmpty() ? null : new JSONTokener(text).nextValue();
        this.value = parsed == JSONObject.NULL ? null : parsed;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType == String.class && value instanceof String) {
            return valueType.cast(value);
        }
        throw new IllegalArgumentException("Failed to convert value of type "
                + value.getClass().getName() + " to " + valueType.getName());
    }
}
