/*
 * WebView that turns a function name and JSON argument into a JavaScript call string and hands it
 * to a handler, so the call runs on that handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.webkit.WebView;

/**
 * A {@code WebView} that posts JavaScript calls through a handler.
 */
public final class JsBridgeWebView extends WebView {
    public static final int INITIAL_VALUE;
    public final Handler handler;
    public final JsBridge bridge;
    public boolean ready = false;

    static {
        INITIAL_VALUE = 0;
    }


    public JsBridgeWebView(BridgeContext context, Handler sdkHandler, JsBridge bridge) {
        super(context);

        this.handler = sdkHandler;
        this.bridge = bridge;
    }

    public final void callJavascript(String name, String json) {
        // For example, name "onReady" with json "{}" gives "onReady({});". json is inserted
        // unchanged, with no escaping.
        final String action = name + "(" + json + ");";
        final Runnable method = new DispatchRunnable(this, action, (byte) 17);
        // post only queues the runnable; the script runs later on the handler's looper.
        handler.post(method);
    }
}
