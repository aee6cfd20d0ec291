package unnamed;

/**
 * flagged stays true once set and is set when bit 0 of flags is 1.
 */
public final class FlagCounter {
    public int count;
    public boolean flagged;
    public boolean closed;
    public byte mode;
    public StreamSource source;

    public FlagCounter(StreamSource source) {
        this.source = source;
    }

    public final void addFlags(int flags) {
        // For example, flags 1 or 3 sets flagged; flags 2 leaves it as it was.
        this.flagged = 1 == ((flags | (this.flagged ? 1 : 0)) & 1);
        this.count += flags;
    }
}
