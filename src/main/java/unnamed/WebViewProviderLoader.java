/*
 * Resolves the WebView provider factory once, during class initialization, and publishes it as
 * WEB_VIEW_PROVIDER. The loaded invocation handler is cast to the boundary interface and wrapped
 * in a BoundaryAdapter. A missing provider class falls back to UnsupportedProviderFactory, while
 * other reflective failures abort initialization.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public abstract class WebViewProviderLoader {

    public static final WebkitProviderFactory WEB_VIEW_PROVIDER;

    static {
        WebkitProviderFactory provider;
        try {
            InvocationHandler handler = WebViewGlueLoader.loadProviderFactoryHandler();
            provider = new BoundaryAdapter((WebViewProviderFactoryBoundaryInterface) BoundaryCasts.castToInterface(WebViewProviderFactoryBoundaryInterface.class, handler), (byte) 17);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // A RuntimeException thrown from a static initializer makes the first use of this
            // class fail with ExceptionInInitializerError.
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            // No compatible WebView provider is installed.
            provider = new UnsupportedProviderFactory();
        }
        WEB_VIEW_PROVIDER = provider;
    }
}
