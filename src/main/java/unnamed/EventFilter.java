/*
 * Declares how a filter resolves a FilterTarget into matches and how it tests whether it accepts
 * one.
 */
package unnamed;

public abstract class EventFilter
{
    public abstract FilterMatch[] resolve(final FilterTarget p0);
    
    public abstract boolean accepts(final FilterTarget p0);
}
