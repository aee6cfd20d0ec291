/*
 * Runs a ServiceHost's asynchronous operations on a shared executor. Each task-starting call packs
 * its arguments into a task object, submits it through FutureUtil, and passes the resulting future
 * to the ScopedLogger. The logger starts a trace span and attaches a completion callback to that
 * future. getCurrentSession runs nothing and returns a future already completed with true.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class AsyncCallDispatcher implements AsyncOperations {
    public final ServiceHost owner;
    public final ExecutorService executor;
    public final ScopedLogger logger;

    public AsyncCallDispatcher(ServiceHost owner, ExecutorService executorService, ScopedLogger scopedLogger) {
        this.owner = owner;
        this.executor = executorService;
        this.logger = scopedLogger;
    }

    @Override // unnamed.AsyncOperations
    public final ResultFuture getCurrentSession() {
        return FutureUtil.immediateFuture(Boolean.TRUE);
    }

    @Override // unnamed.AsyncOperations
    public final TaskFuture startBackgroundTask() {
        TaskFuture task = FutureUtil.submit(new DispatcherTask(this, (byte) 1), this.executor);
        ScopedLogger scopedLogger = this.logger;
        scopedLogger.logFuture(15302, task);
        // The same future that the logger watches is returned, so the caller waits on the object
        // whose completion ends the span.
        return task;
    }

    @Override // unnamed.AsyncOperations
    public final PendingResult dispatchWithKeys(RequestContext request, byte[] firstKey, byte[] secondKey) {
        TaskFuture task = FutureUtil.submit(new QuadArgTask(this, request, firstKey, secondKey, (byte) 7), this.executor);
        ScopedLogger scopedLogger = this.logger;
        scopedLogger.logFuture(15321, task);
        return task;
    }

    @Override // unnamed.AsyncOperations
    public final PendingResult dispatchWithKey(RequestContext request, byte[] key) {
        TaskFuture task = FutureUtil.submit(new TriArgTask(this, request, key, (byte) 9), this.executor);
        ScopedLogger scopedLogger = this.logger;
        scopedLogger.logFuture(15305, task);
        return task;
    }
}
