/*
 * Coroutine context element naming the invalidation tracker refresh work; all instances are equal
 * to one another and share a fixed hash, so any instance can stand in for another as a context
 * entry.
 */
package unnamed;

public final class RoomRefreshCoroutineName extends ContextElementBase {
    public static final IndexedKey KEY = new IndexedKey((byte) 18);

    public RoomRefreshCoroutineName(ContextKey key) {
        super(key);
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof RoomRefreshCoroutineName);
    }

    @Override
    public final int hashCode() {
        return 1115242006;
    }

    @Override
    public final String toString() {
        return "CoroutineName(Room Invalidation Tracker Refresh)";
    }
}
