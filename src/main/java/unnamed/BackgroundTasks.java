package unnamed;

import com.lannora.pixolor.app.PixolorApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the application's start-up work on one background thread, off the main thread.
 */
public final class BackgroundTasks {
    public final PixolorApplication application;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BackgroundTasks(PixolorApplication application, Runnable startupTask) {
        this.application = application;
        executor.execute(startupTask);
    }
}
