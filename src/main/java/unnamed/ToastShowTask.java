package unnamed;

import android.widget.Toast;

/**
 * Shows the shared toast from the main thread for a caller on another thread.
 */
public final class ToastShowTask implements Runnable {
    public final CharSequence text;
    public final int duration;
    public final int gravity;
    public final Toast toast;

    public ToastShowTask(CharSequence text, int duration, int gravity, Toast toast) {
        this.text = text;
        this.duration = duration;
        this.gravity = gravity;
        this.toast = toast;
    }

    @Override
    public void run() {
        AppUtils.showToastOn(text, duration, gravity, toast);
    }
}
