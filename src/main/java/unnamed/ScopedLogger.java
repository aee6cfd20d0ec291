/*
 * Wraps an EventReporter. The plain log methods record the given id minus one, with -1 as the
 * second value, so id 101 is recorded as 100. The span methods time work through TraceRecorder
 * spans: runTraced times synchronous work, and logFuture times asynchronous work by attaching a
 * callback to the future.
 */
package unnamed;

public final class ScopedLogger {
    public final EventReporter backend;

    public ScopedLogger(LoggerConfig config, EventReporter eventReporter) {
        this.backend = eventReporter;
    }

    public final TraceRecorder newSpan(int id) {
        return new TraceRecorder(id, this.backend);
    }

    public final void logInfo(int id) {
        this.backend.record(id - 1, -1L, null, null);
    }

    public final void logMessage(int id, String message) {
        this.backend.record(id - 1, -1L, null, message);
    }

    public final void logError(int id, Throwable error) {
        this.backend.record(id - 1, -1L, error, null);
    }

    public final void runTraced(int id, Runnable runnable) {
        TraceRecorder span = newSpan(id);
        // On a throw, the error is attached to the span and the span is stopped in finally before
        // rethrowing, so both the normal and the failing path stop it.
        try {
            span.start();
            runnable.run();
        } catch (Throwable th) {
            try {
                span.setError(th);
                throw th;
            } finally {
                span.stop();
            }
        }
        span.stop();
    }

    public final void logFuture(int id, ListenableTask future) {
        TraceRecorder span = newSpan(id);
        span.start();
        SpanCompletionCallback callback = new SpanCompletionCallback(this, span);
        future.addListener(new FutureCallbackRunner(future, callback, (byte) 0), DirectExecutor.INSTANCE);
    }
}
