package com.valdevia.jsaction;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.GetSafeAreaAction;
import unnamed.JsActionBase;
import unnamed.JsActionContext;
import unnamed.JsActionRequest;
import unnamed.LogUtils;
import unnamed.NearbyStoreAction;
import unnamed.OpenUrlAction;

/**
 * The JS bridge of a WebView. The page calls send(action, callbackId, params); the action
 * registered under that name runs on the main thread and answers through callJs, which calls the
 * page's window.jsCallback(callbackId, result).
 */
public class JavaScriptMethods {
    public static final String NAME = "valdeviaBridge";

    private final WebView webView;
    private final JsActionContext jsActionContext;
    private final Map<String, JsActionBase> actions = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavaScriptMethods(WebView webView, JsActionContext jsActionContext) {
        this.webView = webView;
        this.jsActionContext = jsActionContext;
        register("nearbyStore", new NearbyStoreAction());
        register("getSafeArea", new GetSafeAreaAction());
        register("openUrl", new OpenUrlAction());
        webView.addJavascriptInterface(this, NAME);
    }

    private void register(String name, JsActionBase action) {
        action.setJavaScriptMethods(this);
        actions.put(name, action);
    }

    public JsActionContext getJsActionContext() {
        return jsActionContext;
    }

    /** The page's call; an unknown action gets no answer. */
    @JavascriptInterface
    public void send(String action, String callbackId, String params) {
        JsActionBase handler = actions.get(action);
        if (handler == null) {
            return;
        }
        mainHandler.post(() -> {
            try {
                handler.execute(params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params),
                        new JsActionRequest(action, callbackId));
            } catch (JSONException e) {
                LogUtils.error(e);
            }
        });
    }

    /** Answers the page's callback with the JSON result. */
    public void callJs(String callbackId, String json) {
        mainHandler.post(() -> webView.evaluateJavascript(
                "window.jsCallback(" + JSONObject.quote(callbackId) + "," + json + ")", null));
    }
}
