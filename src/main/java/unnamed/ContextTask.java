package unnamed;

import android.content.Context;
import android.content.Intent;

import com.lannora.pixolor.app.StartProjectionManagerActivity;

/**
 * Work posted for a context, chosen by kind: 10 starts the colour picker again once the overlay
 * that a restart stopped is gone.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final byte kind;

    public ContextTask(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        context.startActivity(new Intent(context, StartProjectionManagerActivity.class));
    }
}
