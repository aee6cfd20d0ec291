/*
 * Binder proxy that passes its IBinder, descriptor and variant byte unchanged to BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy extends BinderProxyBase {
    public ServiceBinderProxy(IBinder iBinder, String descriptor, byte variant) {
        super(iBinder, descriptor, variant);
    }
}
