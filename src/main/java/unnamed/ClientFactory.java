/*
 * Builds one ClientCore at construction and hands that same instance to every ClientRequest that
 * create makes, so all requests share one client.
 */
package unnamed;

import android.content.Context;

/**
 * Creates requests on a shared client.
 */
public final class ClientFactory {

    public final ClientCore client;

    public ClientFactory(Context context, TaskExecutor executor, String url, ClientBridge bridge) {
        client = new ClientCore(context, executor, url, bridge);
    }


    public final ClientRequest create(String url, RequestOptions options, RequestCallback callback) {
        return new ClientRequest(client, url, options, callback);
    }
}
