/*
 * Makes a new KeyedNode from a fixed key and provider on every create call, without using the
 * scope. Factories with the same key and an equal provider compare equal and share a hash.
 */
package unnamed;

public final class KeyedFactory implements NodeFactory
{
    public final ValueProvider provider;
    public final int key;
    
    public KeyedFactory(final int key, final ValueProvider provider) {
        this.key = key;
        this.provider = provider;
    }
    
    @Override
    public final FactoryNode create(final FactoryScope scope) {
        return new KeyedNode(this.key, this.provider);
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o instanceof KeyedFactory) {
            final KeyedFactory keyedFactory = (KeyedFactory)o;
            if (keyedFactory.key == this.key && Equality.areEqual(keyedFactory.provider, this.provider)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // A key of 2 with a provider hash of 5 gives (2*31+5)*31 = 2077.
        return (this.key * 31 + this.provider.hashCode()) * 31;
    }
}
