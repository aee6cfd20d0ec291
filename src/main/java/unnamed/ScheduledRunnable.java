/*
 * Runnable holding an owner, a start time and an interval. Running it does no work itself: it
 * hands a DeferredTask built from this object to the owner's scheduler through runOnWorker.
 */
package unnamed;

public final class ScheduledRunnable implements Runnable {
  public final TaskHost owner;
  public final long startTime;
  public final long interval;

  public ScheduledRunnable(TaskHost owner, long startTime, long interval) {
    this.owner = owner;
    this.startTime = startTime;
    this.interval = interval;
  }

  @Override
  public final void run() {
    this.owner.getScheduler().runOnWorker(new DeferredTask(this, (byte) 5));
  }
}
