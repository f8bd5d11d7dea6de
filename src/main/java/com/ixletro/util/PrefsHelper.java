/*
 * Stores ints, booleans and Serializable objects in one private SharedPreferences file. Objects
 * are serialized to bytes and kept as Base64 strings, which getSerializable decodes again.
 */
package com.ixletro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences file of the given name; serializable values are stored as Base64 text.
 */
public class PrefsHelper {

    /**
     * Opened once in the constructor and shared by every method.
     */
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        // apply writes in the background and reports nothing.
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean remove(String key) {
        // commit writes synchronously, so the result tells whether the removal was stored.
        return prefs.edit().remove(key).commit();
    }

    public void putSerializable(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream, so the byte array below is complete.
            out.close();
            // NO_WRAP must match the flag used when decoding in getSerializable.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // On failure nothing is stored, and any earlier value stays under the key.
            Logger.error("PrefsHelper", e.toString());
        }
    }

    public Serializable getSerializable(String key) {
        // A missing key returns null without any decoding.
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Logger.error("PrefsHelper", e.toString());
            return null;
        }
    }
}
