/*
 * Stores and reads strings and longs in one SharedPreferences file held in a static field. initSp
 * must run before any other method, otherwise sp is null and every call throws
 * NullPointerException.
 */
package com.priremex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 本地存储工具类
 */
public class LocalSpUtil {

    private static SharedPreferences sp;

    public static void initSp(Context context,String name){
        sp = context.getSharedPreferences(name,Context.MODE_PRIVATE);
    }

    /**
     * 本地存储 string 类型数据
     */
    public static void saveString(String key,String value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        // commit writes on the calling thread and returns only after the write has finished.
        editor.commit();
    }

    /** Same as saveString. */
    public static void putString(String key,String value){
        saveString(key,value);
    }

    public static String getString(String key){
        // A missing key reads as an empty string, so it cannot be told apart from a stored empty
        // string.
        return sp.getString(key,"");
    }

    /**
     * 本地存储 long 类型数据
     */
    public static void saveLong(String key,long value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    public static long getLong(String key){
        // A missing key reads as 0.
        return sp.getLong(key,0);
    }
}
