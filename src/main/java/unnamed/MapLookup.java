/*
 * Answers a lookup by getting the string key from the wrapped map and casting the value to
 * LookupEntry; the int argument plays no part, and an absent key gives null.
 */
package unnamed;

import java.util.Map;

public final class MapLookup implements NamedLookup
{
    public final Map table;
    
    public MapLookup(final Map table) {
        this.table = table;
    }
    
    @Override
    public final LookupEntry lookup(final int n, final String s) {
        return (LookupEntry) this.table.get(s);
    }
}
