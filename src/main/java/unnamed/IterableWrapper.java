/*
 * Adapts an Iterator to Iterable; each iterator() call returns the same source, so only one pass
 * works.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper implements Iterable {
    
    public final Iterator source;
    
    public IterableWrapper(final Iterator source) {
        this.source = source;
    }
    
    @Override
    public final Iterator iterator() {
        return source;
    }
}
