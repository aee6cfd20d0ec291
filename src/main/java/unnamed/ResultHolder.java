package unnamed;

/**
 * Holds a result source.
 */
public final class ResultHolder {
    public final ResultSource source;

    public ResultHolder(ResultSource source) {
        this.source = source;
    }
}
