/*
 * Setting a non-null surface runs the real call, then draws ScreenStandIn's picture once at the
 * display's real size.
 */
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the mirroring of the screen: a surface set on a virtual display gets the screen
 * (ScreenStandIn) drawn into it.
 */
@Implements(VirtualDisplay.class)
public class ShadowCaptureVirtualDisplay {
    @RealObject
    private VirtualDisplay realDisplay;

    @Implementation
    protected void setSurface(Surface surface) {
        reflector(VirtualDisplayReflector.class, realDisplay).setSurface(surface);
        if (surface != null) {
            Point size = new Point();
            realDisplay.getDisplay().getRealSize(size);
            ScreenStandIn.drawInto(surface, size.x, size.y);
        }
    }

    @ForType(VirtualDisplay.class)
    interface VirtualDisplayReflector {
        @Direct
        void setSurface(Surface surface);
    }
}
