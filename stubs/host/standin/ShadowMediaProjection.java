/*
 * Unlike the system, a created virtual display's surface gets ScreenStandIn's picture drawn once,
 * and stop() only records the stop and posts onStop to each registered callback.
 */
package standin;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a granted screen capture: its virtual display is a real (Robolectric) one, and
 * the screen (ScreenStandIn) is drawn into the display's surface. stop() tells the callbacks on
 * their handlers, as the system does.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    public final List<MediaProjection.Callback> callbacks = new ArrayList<>();
    public final List<Handler> handlers = new ArrayList<>();
    public boolean stopped;

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        callbacks.add(callback);
        handlers.add(handler);
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                  Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        DisplayManager displayManager = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        VirtualDisplay display = displayManager.createVirtualDisplay(name, width, height, dpi, surface, flags);
        if (surface != null) {
            ScreenStandIn.drawInto(surface, width, height);
        }
        return display;
    }

    @Implementation
    protected void stop() {
        stopped = true;
        for (int i = 0; i < callbacks.size(); i++) {
            MediaProjection.Callback callback = callbacks.get(i);
            Handler handler = handlers.get(i) != null ? handlers.get(i) : new Handler(Looper.getMainLooper());
            handler.post(callback::onStop);
        }
    }
}
