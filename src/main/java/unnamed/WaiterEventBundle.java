/*
 * Immutable holder for a single Waiter, printed as "WaiterEB(" plus the waiter's text.
 */
package unnamed;

public final class WaiterEventBundle {
  public final Waiter waiter;

  public WaiterEventBundle(Waiter waiter) {
    this.waiter = waiter;
  }

  @Override
  public final String toString() {
    return "WaiterEB(" + this.waiter + ")";
  }
}
