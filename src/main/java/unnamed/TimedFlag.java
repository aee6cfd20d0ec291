/*
 * Immutable holder for a named boolean flag and a long duration; the constructor takes the
 * duration first.
 */
package unnamed;

public final class TimedFlag {
    public final String name;
    public final boolean enabled;
    public final long duration;

    public TimedFlag(long duration, String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.duration = duration;
    }
}
