/*
 * Task that runs a future bound to its ClientContext under a configurable timeout, but only for
 * sample ids listed in configuration. callWithTimeout first checks the global flags and returns an
 * immediate result when the task should not run. Otherwise it wraps the work for the context,
 * bounds it by the timeout flag in milliseconds on the given scheduler, and sends any Exception to
 * TimeoutFallback.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TimeoutGuardTask implements Task {
    public final Settings nativeFeaturesManager;
    public final boolean attributionEnabled;
    public final ClientContext context;
    public final ScheduledExecutorService timeoutExecutor;
    public final int sampleId;

    public TimeoutGuardTask(Settings nativeFeaturesManager, boolean attributionEnabled, ClientContext context, ScheduledExecutorService timeoutExecutor, int sampleId) {
        this.nativeFeaturesManager = nativeFeaturesManager;
        this.attributionEnabled = attributionEnabled;
        this.context = context;
        this.timeoutExecutor = timeoutExecutor;
        this.sampleId = sampleId;
    }

    @Override
    public final TaskFuture callWithTimeout() {
        FeatureKey enabledKey = FeatureKeys.enabled;
        ConfigRegistry registry = ConfigRegistry.instance;
        // When the enabled flag is on and attributionEnabled is true, the same immediate result is
        // returned and nothing runs.
        if ((Boolean) registry.flags.get(enabledKey) && attributionEnabled) {
            return MiscUtils.immediateFuture(new TaskResult(null, (byte) 6));
        }
        // The match is exact string equality after splitting on commas, with no trimming: "3,7"
        // matches sampleId 7, but "3, 7" does not.
        FeatureKey sampleIdsKey = FeatureKeys.sampleIds;
        // Only runs when this sample id is listed in the comma-separated config value
        if (!Arrays.asList(((String) registry.flags.get(sampleIdsKey)).split(",")).contains(String.valueOf(this.sampleId))) {
            return MiscUtils.immediateFuture(new TaskResult(null, (byte) 6));
        }
        ExecutorHolder executorHolder = ExecutorHolder.instance;
        DispatcherHolder dispatcherHolder = DispatcherHolder.instance;
        ClientContext context = this.context;
        WrappedFuture wrapped = MiscUtils.wrap(executorHolder, dispatcherHolder, context);
        // Read from the flag on every call; the TimeUnit below makes it milliseconds.
        long timeoutMillis = (Long) TimeoutFlags.timeout.get();
        ScheduledExecutorService timeoutExecutor = this.timeoutExecutor;
        return MiscUtils.catching(MiscUtils.withTimeout(wrapped, timeoutMillis, TimeUnit.MILLISECONDS, timeoutExecutor), Exception.class, new TimeoutFallback(this, (byte) 7), context);
    }

    /**
     * Every instance reports the fixed priority 50.
     */
    @Override
    public final int getPriority() {
        return 50;
    }
}
