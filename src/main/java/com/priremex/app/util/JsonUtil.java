/*
 * Wraps fastjson parsing and serialization so that failures print a stack trace and return a
 * fallback instead of throwing. The fallback differs by method: an empty list, null, an empty
 * string or an empty JSON object text. Callers must therefore check for the value each method
 * returns.
 */
package com.priremex.app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * json转换工具类
 */
public class JsonUtil {

    /**
     * json字符串转换成List集合
     */
    public static <T> List<T> parseArray(String json, Class<T> tClass) {
        // The empty list survives only when parseArray throws; otherwise the parser's result
        // replaces it.
        List<T> data = new ArrayList<>();
        try {
            data = JSON.parseArray(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * json字符串转换成对象
     */
    public static <T> T parseObject(String json, Class<T> tClass) {
        T object = null;
        try {
            object = JSON.parseObject(json, tClass);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return object;
    }

    /*对象转换JSON字符串*/
    public static String parseObjToString(Object obj){
        return JSON.toJSONString(obj);
    }

    /** Same as parseObjToString. */
    public static String toString(Object obj){
        return parseObjToString(obj);
    }

    /** Same as parseObjToString. */
    public static String toJson(Object obj){
        return parseObjToString(obj);
    }

    /** The object's fields as a map of name to value. */
    public static Map<String, Object> toMap(Object obj){
        // The cast assumes the object serializes to a JSON object. If toJSON returns anything
        // else, such as an array, it throws ClassCastException.
        return (JSONObject) JSON.toJSON(obj);
    }

    /**
     * Has three outcomes: the nested object under target as JSON text, an empty string when target
     * is missing, and "{}" when parsing or the lookup throws, for example on malformed input.
     */
    public static String getItemFromJSonString(String json,String target) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            JSONObject jsonArray = jsonObject.getJSONObject(target);
            if (jsonArray==null) return "";
            return jsonArray.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 解析失败时返回空对象的JSON
        return new JSONObject().toJSONString();
    }
    /**
     * 获取字段
     */
    public static String getStringFromJSonString(String json,String target) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            // Any exception, including a NullPointerException when the input parses to nothing, is
            // caught and gives null.
            return jsonObject.getString(target);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取JsonObj中的字段
     */
    public static String getStringFromJSonString(String json,String jsonObj,String target) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            // A missing outer key makes getJSONObject return null; the NullPointerException that
            // follows is caught, so the method returns null.
            return jsonObject.getJSONObject(jsonObj).getString(target);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
