/*
 * Times one operation and reports it through an EventReporter. Before stop, start and setError may
 * be called in any order, and each records a value. The first stop sets finished, measures the
 * elapsed uptime and reports once; after that, every call throws an illegal state.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records traces into the {@link EventReporter}.
 */
public final class TraceRecorder {
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * A value of -1 means start was never called. A stop without start then reports endTimeMs + 1
     * as the duration.
     */
    public long startTimeMs = -1L;
    public long endTimeMs = -1L;
    public Throwable error;
    public final short code;
    public final EventReporter reporter;

    public TraceRecorder(int code, EventReporter reporter) {
        // The code is narrowed to short here, and stop reports code - 1.
        this.code = (short) code;
        this.reporter = reporter;
        error = null;
    }

    public final void start() {
        if (!finished.get()) {
            startTimeMs = SystemClock.uptimeMillis();
        } else {
            Checks.throwIllegalState("Finished trace.");
        }
    }

    public final void setError(Throwable throwable) {
        if (!finished.get()) {
            error = throwable;
        } else {
            Checks.throwIllegalState("Finished trace.");
        }
    }

    public final void stop() {
        // getAndSet lets only the first stop record and report, even when calls race.
        if (!finished.getAndSet(true)) {
            endTimeMs = SystemClock.uptimeMillis();
            // finished was just set to true, so the elapsed branch applies. For example, a start
            // at 1000 ms and a stop at 1250 ms report 250.
            long duration = finished.get() ? endTimeMs - startTimeMs : -1L;
            reporter.recordEvent(code - 1, duration, error, null);
        } else {
            Checks.throwIllegalState("Finished trace.");
        }
    }
}
