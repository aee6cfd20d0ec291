package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Creates the shared toast on the main thread and wakes the thread waiting for it in
 * AppUtils.showToastWithGravity.
 */
public final class ToastRunnable implements Runnable {
    public final Context context;
    public final byte kind;

    public ToastRunnable(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (AppUtils.class) {
            if (AppUtils.currentToast == null) {
                AppUtils.currentToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
            AppUtils.class.notifyAll();
        }
    }
}
