package com.game.rxhttp;

/**
 * P's JsonUtil under this package. A class rather than a typealias, because Java callers
 * (JAnalyticsUtil) name it too; every member is P's.
 */
public class JsonUtil extends com.priremex.app.util.JsonUtil {
}
