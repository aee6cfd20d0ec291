/*
 * Forwards video playback events into the renderer's state. Stream end runs the optional callback;
 * a first frame posts a timestamped task and sets a flag; a dropped frame updates counters. Both
 * frame events are ignored while the renderer has no output surface.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoRendererListener implements VideoRendererEventListener {
    public final VideoRenderer renderer;
    
    public VideoRendererListener(final VideoRenderer renderer) {
        this.renderer = renderer;
    }
    
    @Override
    public final void onStreamEnded() {
        if (renderer.eventCallback != null) {
            renderer.eventCallback.invoke();
        }
    }
    
    @Override
    public final void onFirstFrameRendered() {
        final Surface surface = renderer.outputSurface;
        if (surface != null) {
            final EventDispatcher dispatcher = renderer.eventDispatcher;
            final Handler handler = dispatcher.handler;
            if (handler != null) {
                // The timestamp is taken when the event arrives, not when the posted task runs.
                handler.post(new RenderedFirstFrameTask(
                    dispatcher, surface, SystemClock.elapsedRealtime()));
            }
            // Set even when no handler exists to receive the task.
            renderer.firstFrameRendered = true;
        }
    }
    
    @Override
    public final void onFrameDropped() {
        if (renderer.outputSurface != null) {
            renderer.updateDroppedFrameCounters(0, 1);
        }
    }
}
