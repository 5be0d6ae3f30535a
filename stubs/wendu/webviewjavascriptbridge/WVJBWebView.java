// Stand-in for WebViewJavascriptBridge (wendu.webviewjavascriptbridge), which no registry serves: the members this project calls.
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose page and app call each other's handlers by name.
 * <ul>
 * <li>The page calls an app handler with {@code WVJBInterface.call(handlerName, dataJson, callbackId)}.
 * The handler gets the parsed JSON (a JSONObject for an object) on the main thread. When it answers,
 * the app evaluates {@code WVJBBridge.onResponse(callbackId, answerJson)} in the page; with no
 * callbackId the answer is dropped.</li>
 * <li>The app calls a page handler with callHandler(name), which evaluates
 * {@code WVJBBridge.onCall(name)} in the page.</li>
 * </ul>
 * Both page calls do nothing while the page defines no WVJBBridge.
 */
public class WVJBWebView extends WebView {
    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), "WVJBInterface");
    }

    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        evaluateJavascript("window.WVJBBridge && WVJBBridge.onCall(" + JSON.toJSONString(handlerName) + ")", null);
    }

    private static String toJson(Object data) {
        if (data == null) return "null";
        if (data instanceof JSONObject || data instanceof JSONArray) return data.toString();
        return JSON.toJSONString(data);
    }

    /** What the page calls; calls come on a thread of the WebView's, so each is passed to the main thread. */
    public class PageInterface {
        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public void call(final String handlerName, final String dataJson, final String callbackId) {
            mainHandler.post(() -> {
                WVJBHandler handler = handlers.get(handlerName);
                if (handler == null) return;
                Object data;
                try {
                    data = dataJson == null ? null : new JSONTokener(dataJson).nextValue();
                    if (data == JSONObject.NULL) data = null;
                } catch (JSONException e) {
                    throw new IllegalArgumentException("Data for " + handlerName + " is no JSON: " + dataJson, e);
                }
                handler.handler(data, answer -> {
                    if (callbackId == null) return;
                    String script = "window.WVJBBridge && WVJBBridge.onResponse("
                            + JSON.toJSONString(callbackId) + ", " + toJson(answer) + ")";
                    mainHandler.post(() -> evaluateJavascript(script, null));
                });
            });
        }
    }
}
