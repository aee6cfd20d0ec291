package common;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * The device's own screen, or null when there is none.
 */
public final class Displays {

    public static Display findDisplay(Context context) {
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        return displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    }
}
