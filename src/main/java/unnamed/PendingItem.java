/*
 * Mutable holder pairing a fixed item type with a changeable attempt counter and payload.
 */
package unnamed;

public final class PendingItem {
    public int attempts;
    public Object payload;
    public final ItemType type;

    public PendingItem(ItemType type, int attempts, Object payload) {
        this.type = type;
        this.attempts = attempts;
        this.payload = payload;
    }
}
