/*
 * Manages a small overlay window showing the round launcher icon, which can be docked against a
 * screen edge. The constructor builds the view and its window parameters from the session's
 * display metrics and attaches a touch listener that is given this controller. computeEdgeX gives
 * a docking x, moveTo stores a clamped position and applies it only while isShowing is set, and
 * hide removes the window.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lannora.pixolor.app.R;

import java.util.Collections;

public final class DockIconController {
  public final OverlaySession owner;
  public final WindowManager windowManager;
  public final ImageView iconView;
  public final WindowManager.LayoutParams layoutParams;
  public final int touchSlop;
  public float dragStartX, dragStartY;
  public int viewX, viewY;
  public boolean isDragging;
  public boolean wasDragged;
  public boolean isShowing;
  public final int iconSize, iconMargin;

  public DockIconController(OverlaySession owner) {
    this.owner = owner;
    Context context = owner.context;
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.iconView = new ImageView(context);
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.isShowing = false;
    float density = owner.screenSession.metrics.density;
    // Sizes convert dp to pixels with the session density, so at density 3.0 the icon is 144 px
    // square and the margin 192 px.
    iconSize = Math.round(48.0F * density);
    iconMargin = Math.round(density * 64.0F);
    iconView.setImageResource(R.mipmap.ic_launcher_round);
    iconView.setContentDescription(context.getString(R.string.app_name));
    // The exclusion rect is in the view's own coordinates and covers the whole icon, so system
    // edge gestures starting over it are delivered to the view instead.
    iconView.setSystemGestureExclusionRects(
        Collections.singletonList(new Rect(0, 0, iconSize, iconSize)));
    // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen, as the negative or overflowing
    // x from computeEdgeX needs; FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath.
    this.layoutParams = new WindowManager.LayoutParams(
        this.iconSize,
        this.iconSize,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT);
    this.layoutParams.gravity = Gravity.TOP | Gravity.START;
    this.layoutParams.setTitle("PixolorDockIcon");
    iconView.setOnTouchListener(new DockIconTouchListener(this));
  }

  // The icon is docked one third off the screen edge.
  public final int computeEdgeX(boolean onRight) {
    int layoutX;
    // For a 144 px icon on a 1080 px wide screen the offset is 48, giving x 984 on the right and
    // -48 on the left.
    int offset = iconSize / 3;
    if (onRight) {
      layoutX = owner.screenSession.metrics.widthPixels - iconSize + offset;
    } else {
      layoutX = -offset;
    }
    return layoutX;
  }

  public final void hide() {
    wasDragged = false;
    if (!isShowing) return;
    isShowing = false;
    try {
      windowManager.removeViewImmediate(iconView);
    } catch (Exception e) {
      DiagnosticsUtil.warnWithException("Unable to remove dock icon", e);
    }
  }

  public final void moveTo(int x, int y) {
    layoutParams.x = x;
    // Only y is clamped, to the range 0 to heightPixels minus iconSize; x passes through so edge
    // positions may lie off screen. With height 2000 and icon 144, a y of 1900 becomes 1856.
    layoutParams.y = Math.max(0, Math.min(y, owner.screenSession.metrics.heightPixels - iconSize));
    if (!isShowing) {
      return;
    }
    windowManager.updateViewLayout(iconView, layoutParams);
  }
}
