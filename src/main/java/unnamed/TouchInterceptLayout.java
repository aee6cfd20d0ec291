/*
 * RelativeLayout that lets a TouchHandler observe touches passing through to its children without
 * taking them over.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public final class TouchInterceptLayout extends RelativeLayout {
    public boolean interceptDisabled;
    public final TouchHandler touchHandler;

    public TouchInterceptLayout(Context context, String tag, String target, String source) {
        super(context);
        TouchHandler handler = new TouchHandler(context);
        handler.tag = tag;
        this.touchHandler = handler;
        this.touchHandler.target = target;
        this.touchHandler.source = source;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Always returns false, so children keep receiving every event; interceptDisabled only
        // stops the handler from seeing them.
        if (!this.interceptDisabled) {
            this.touchHandler.handle(motionEvent);
        }
        return false;
    }
}
