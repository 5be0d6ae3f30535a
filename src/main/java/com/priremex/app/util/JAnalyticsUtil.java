/*
 * Sends count events to JAnalytics through a lazily created singleton, with an optional map of
 * extra key-value pairs. It also builds such maps, either from an event name stored under the key
 * eventName or from an object's fields.
 */
package com.priremex.app.util;

import android.content.Context;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点统计工具类
 */
public class JAnalyticsUtil {

    private static final String EVENT_NAME = "eventName";

    private static JAnalyticsUtil instance;

    /**
     * Created on first use. The second null check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static JAnalyticsUtil getInstance() {
        if (null == instance) {
            synchronized (JAnalyticsUtil.class) {
                if (null == instance) {
                    instance = new JAnalyticsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 上报计数事件
     */
    public void pushEvent(Context context, String eventName, Map<String, String> extras) {
        CountEvent countEvent = new CountEvent(eventName);
        // The extras are attached to the event before it is sent; getDefaultQueryMap or
        // getQueryMap can build them.
        countEvent.addExtMap(extras);
        JAnalyticsInterface.onEvent(context, countEvent);
    }

    public void pushEvent(Context context, String eventName) {
        JAnalyticsInterface.onEvent(context, new CountEvent(eventName));
    }

    public Map<String, String> getDefaultQueryMap(String eventName) {
        Map<String, String> queryMap = new HashMap<>(16);
        queryMap.put(EVENT_NAME, eventName);
        return queryMap;
    }

    public Map<String, String> getQueryMap(Object object) {
        // Delegates to the JsonUtil of the rxhttp package, not this package's, and returns the raw
        // map through an unchecked conversion.
        Map map = com.game.rxhttp.JsonUtil.toMap(object);
        return map;

    }
}
