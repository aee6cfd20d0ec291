package unnamed;

/**
 * Values and entries are parallel arrays of a fixed capacity; count tracks how many slots are
 * used.
 */
public final class SlotTable {
    public int count;
    public final g50 owner;
    public final Object[] values;
    public final ey2[] entries;

    public SlotTable(int capacity, g50 owner) {
        super();
        this.owner = owner;
        this.values = new Object[capacity];
        this.entries = new ey2[capacity];
    }
}
