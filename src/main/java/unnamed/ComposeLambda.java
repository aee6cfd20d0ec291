/*
 * Function object that, when invoked with a composer, renders the stored session content under its
 * key through SessionContent.render and returns the unit value.
 */
package unnamed;

public final class ComposeLambda implements TwoArgFunction {
   public final long key;
   public final Session session;
   public final TwoArgFunction next;
   public final int flags;

    public ComposeLambda(long key, Session session, TwoArgFunction next, int flags) {
        this.key = key;
        this.session = session;
        this.next = next;
        this.flags = flags;
    }

   @Override
   public final Object invoke(Object composer, Object changed){
        ComposerContext composerContext = (ComposerContext) composer;
       // The second argument is ignored; the stored flags go through ChangedFlags.update with
       // their lowest bit set.
       SessionContent.render(key, session, this.next, composerContext, ChangedFlags.update(this.flags | 1));
       return UnitValue.INSTANCE;
    }
}
