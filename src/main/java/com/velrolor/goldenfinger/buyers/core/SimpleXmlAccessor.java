/*
 * Implements XmlAccessor over one private SharedPreferences file: every put or remove opens an
 * editor and commits it at once, and each get reads with a fixed default. The put methods return
 * this so writes can be chained, while each chained call still commits on its own. end() therefore
 * has nothing left to do.
 */
package com.velrolor.goldenfinger.buyers.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 以 SharedPreferences（xml 文件）保存简单的键值
 * 每次写入都会立即保存，不必再调用 end()。
 */
public class SimpleXmlAccessor implements XmlAccessor {

    /**
     * Every instance reads and writes this same named file.
     */
    private static final String FILE_NAME = "simple_xml_accessor";

    private final SharedPreferences preferences;

    public SimpleXmlAccessor(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread, so each call blocks until the value
        // is stored; a chain of five puts means five separate writes.
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    @Override
    public String getString(String key) {
        // Missing keys read as an empty string, 0, 0f, false or 0L, so a stored default cannot be
        // told apart from an absent key; the getBoolean overload below lets the caller choose the
        // fallback.
        return preferences.getString(key, "");
    }

    @Override
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    @Override
    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    @Override
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    @Override
    public XmlAccessor remove(String key) {
        // remove and removeValue delete a key the same way; only remove returns this for chaining.
        preferences.edit().remove(key).commit();
        return this;
    }

    /**
     * 每次写入都已保存，这里没有待保存的内容
     */
    @Override
    public void end() {
    }

    @Override
    public XmlAccessor put(String key, String value) {
        putString(key, value);
        return this;
    }

    @Override
    public XmlAccessor put(String key, int value) {
        putInt(key, value);
        return this;
    }

    @Override
    public XmlAccessor put(String key, float value) {
        putFloat(key, value);
        return this;
    }

    @Override
    public XmlAccessor put(String key, boolean value) {
        putBoolean(key, value);
        return this;
    }

    @Override
    public XmlAccessor put(String key, long value) {
        putLong(key, value);
        return this;
    }

    @Override
    public void removeAll() {
        // Clears every key in the file, not only ones written through this class.
        preferences.edit().clear().commit();
    }

    @Override
    public void removeValue(String key) {
        preferences.edit().remove(key).commit();
    }
}
