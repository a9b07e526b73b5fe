/*
 * Stand-in for com.google.firebase.database.DataSnapshot of the Firebase Realtime Database SDK,
 * which cannot be had here: the JSON value read at a path (null when nothing is stored there).
 * getValue converts it to the asked type as the SDK does for the basic types; a value of another
 * type is an error.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    /** String, Boolean, Long, Double, Map<String, Object>, List<Object> or null. */
    private final Object value;

    /** Parses the JSON text of a REST answer; throws JSONException when it is not JSON. */
    DataSnapshot(String json) throws JSONException {
        String text = json.trim();
        this.value = text.isEmpty() ? null : toPlain(new JSONTokener(text).nextValue());
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType == Object.class) {
            return (T) value;
        }
        if (valueType == String.class) {
            if (value instanceof String) {
                return (T) value;
            }
        } else if (valueType == Boolean.class || valueType == boolean.class) {
            if (value instanceof Boolean) {
                return (T) value;
            }
        } else if (valueType == Long.class || valueType == long.class) {
            if (value instanceof Long) {
                return (T) value;
            }
        } else if (valueType == Integer.class || valueType == int.class) {
            if (value instanceof Long && (Long) value >= Integer.MIN_VALUE && (Long) value <= Integer.MAX_VALUE) {
                return (T) Integer.valueOf(((Long) value).intValue());
            }
        } else if (valueType == Double.class || valueType == double.class) {
            if (value instanceof Number) {
                return (T) Double.valueOf(((Number) value).doubleValue());
            }
        } else if (valueType == Float.class || valueType == float.class) {
            if (value instanceof Number) {
                return (T) Float.valueOf(((Number) value).floatValue());
            }
        } else if (valueType == Map.class || valueType == HashMap.class) {
            if (value instanceof Map) {
                return (T) value;
            }
        } else if (valueType == List.class || valueType == ArrayList.class) {
            if (value instanceof List) {
                return (T) value;
            }
        }
        throw new IllegalArgumentException("Failed to convert value of type "
                + value.getClass().getName() + " to " + valueType.getName());
    }

    private static Object toPlain(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            double d = ((Number) json).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) {
                return (long) d;
            }
            return d;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        return json;
    }
}
