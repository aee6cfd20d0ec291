package unnamed;

import com.lannora.pixolor.app.PixolorApplication;

/**
 * Start-up work of the application, run by BackgroundTasks: it loads the default preferences
 * (a disk read) before the first screen needs them.
 */
public final class StartupTask implements Runnable {
    public final PixolorApplication application;
    public final byte kind;

    public StartupTask(PixolorApplication application, byte kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public void run() {
        int count = PreferenceHelper.getDefaultPreferences(application).getAll().size();
        DiagnosticsUtil.logDebug("StartupTask", "preferences loaded: " + count);
    }
}
