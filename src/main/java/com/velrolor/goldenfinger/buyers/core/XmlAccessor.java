/*
 * Interface for a key-value store of strings, ints, floats, booleans and longs, with typed setters
 * and getters, a getAll map of every entry, and methods for removing one key, clearing, and
 * ending.
 */
package com.velrolor.goldenfinger.buyers.core;

import java.util.Map;

public interface XmlAccessor {

    void putString(String key, String value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);

    String getString(String key);

    int getInt(String key);

    float getFloat(String key);

    boolean getBoolean(String key);

    long getLong(String key);

    Map<String, ?> getAll();

    XmlAccessor remove(String key);

    void end();

    /**
     * The put and remove forms return the accessor itself so several calls can be chained.
     */
    XmlAccessor put(String key, String value);

    XmlAccessor put(String key, int value);

    XmlAccessor put(String key, float value);

    XmlAccessor put(String key, boolean value);

    XmlAccessor put(String key, long value);

	void removeAll();

    void removeValue(String key);

}
