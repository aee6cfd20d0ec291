package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the dock icon: a drag moves it up and down its edge, a tap opens the magnifier
 * again.
 */
public final class DockIconTouchListener implements View.OnTouchListener {
    public final DockIconController controller;

    public DockIconTouchListener(DockIconController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        DockIconController dock = controller;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dock.dragStartX = event.getRawX();
                dock.dragStartY = event.getRawY();
                dock.viewX = dock.layoutParams.x;
                dock.viewY = dock.layoutParams.y;
                dock.isDragging = true;
                dock.wasDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - dock.dragStartY;
                if (dock.wasDragged || Math.abs(dy) > dock.touchSlop) {
                    dock.wasDragged = true;
                    dock.moveTo(dock.viewX, dock.viewY + Math.round(dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                dock.isDragging = false;
                if (!dock.wasDragged) {
                    dock.owner.collapsedPosition.y = dock.layoutParams.y + dock.iconSize / 2;
                    dock.owner.expand();
                }
                return true;
            default:
                dock.isDragging = false;
                return true;
        }
    }
}
