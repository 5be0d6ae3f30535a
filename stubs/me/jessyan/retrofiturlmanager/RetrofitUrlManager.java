// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager), which no registry serves: the members this project calls.
package me.jessyan.retrofiturlmanager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Keeps the base URL of each domain name that requests may name in a Domain-Name header.
 * No OkHttp client here is given an interceptor that reads it, so requests keep their own host.
 */
public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new HashMap<>();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }
}
