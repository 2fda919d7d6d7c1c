/*
 * Reads, writes and removes typed values in one private SharedPreferences file named by SP_NAME.
 * It reaches that file through App's context, so callers pass no Context. Every write uses
 * commit(), which saves synchronously before returning.
 */
package org.elnono.gobang.util;

import android.content.Context;

import org.elnono.gobang.App;

public class SPUtils {

    public static final String SP_NAME = "FIR";
    /**
     * A key offered to callers; none of these methods use it themselves.
     */
    public static final String RANK = "rank";
    public static void putString(String key, String value) {
        App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    public static String getString(String key, String dValue) {
        return App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(key, dValue);
    }

    public static void putBoolean(String key, boolean value) {
        App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    /**
     * Removes one key; the get methods then return the caller's default.
     */
    public static void deleShare(String key){
        App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().remove(key).commit();
    }
    /**
     * Clears every key in this file, RANK included.
     */
    public static void deleShareAll(){
        App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    public static void putLong(String key, long value) {
        App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }
}
