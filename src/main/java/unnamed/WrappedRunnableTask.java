/*
 * Adapts a Runnable into a Task: run delegates to the wrapped runnable, and toString shows its
 * class name, identity hash, delay and blocking mode.
 */
package unnamed;

public final class WrappedRunnableTask extends Task {
    public final Runnable task;

    public WrappedRunnableTask(Runnable task, long timeout, boolean useTimeout) {
        // The superclass takes the flag first and the timeout second, the reverse of this
        // constructor.
        super(useTimeout, timeout);
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        Runnable task = this.task;
        String displayValue = "Task[" + task.getClass().getSimpleName() + '@' + Dispatcher.identityHash(task) + ", " + this.delay + ", " + (this.blocking ? "Blocking" : "Non-blocking") + ']';
        return displayValue;
    }
}
