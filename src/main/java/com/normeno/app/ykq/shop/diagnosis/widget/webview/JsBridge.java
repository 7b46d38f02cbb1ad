/*
 * Holds an optional listener and exposes one JavaScript-callable method, handlerAction, which
 * returns false for every input.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.webview;

import android.webkit.JavascriptInterface;

public class JsBridge {
    private BridgeListener listener;

    public void setListener(BridgeListener listener) {
        this.listener = listener;
    }

    public interface BridgeListener {
    }

    private float zoomFactor = 2.0f;


    @JavascriptInterface
    public boolean handlerAction(String paramsArray) {

        return false;
    }
}
