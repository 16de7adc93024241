package com.google.firebase.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * Stand-in storage behind the Cloud Firestore and Realtime Database stand-ins (neither is served
 * as a package): one JSON file, whose path the system property "firebase.data" gives. Its top-level
 * keys are the Firestore collections and the Database's root children. A missing or unreadable
 * file fails every request, as a server that is down would.
 */
public final class DataFile {
    public static final String PROPERTY = "firebase.data";

    private DataFile() {
    }

    public static synchronized JSONObject read() throws IOException, JSONException {
        String path = System.getProperty(PROPERTY);
        if (path == null) {
            throw new IOException("No data file: set the system property " + PROPERTY);
        }
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public static synchronized void write(JSONObject root) throws IOException, JSONException {
        Files.write(Paths.get(System.getProperty(PROPERTY)), root.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    /** The object's fields, as the servers store an object's properties; null ones are left out. */
    public static JSONObject toJson(Object value) throws JSONException {
        JSONObject json = new JSONObject();
        for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    json.putOpt(field.getName(), field.get(value));
                } catch (IllegalAccessException e) {
                    throw new JSONException(e.toString());
                }
            }
        }
        return json;
    }

    /** A new object of the class, with each field that the JSON names set from it. */
    public static <T> T toObject(JSONObject json, Class<T> type) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field = field(type, key);
                Object value = json.get(key);
                if (field != null && value != JSONObject.NULL) {
                    field.setAccessible(true);
                    field.set(object, convert(value, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new RuntimeException("Can't map to " + type.getName(), e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> to) {
        if (to == String.class) return value.toString();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (to == Integer.class || to == int.class) return number.intValue();
        }
        return value;
    }
}
