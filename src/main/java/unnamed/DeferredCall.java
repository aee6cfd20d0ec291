/*
 * Stores a target, an argument and flags so that one of several render or provide calls can be
 * made later through invoke. The kind byte picks which call invoke makes and which types target
 * and argument are cast to. A mismatch throws ClassCastException at invoke time. invoke takes a
 * RenderContext and an Integer of change bits, and every branch returns UnitValue.INSTANCE.
 */
package unnamed;

public final class DeferredCall implements TwoArgFunction
{
    // Selects which call invoke() makes with target, argument and flags
    public final byte kind;
    public final Object target;
    public final Object argument;
    public final int flags;
    
    public DeferredCall(final byte kind, final int flags, final Object target, final Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.flags = flags;
    }
    
    /**
     * Fixes kind 4, the skippable render path.
     */
    public DeferredCall(final int flags, final SkippableContent content, final Object argument) {
        this.kind = 4;
        this.target = content;
        this.flags = flags;
        this.argument = argument;
    }
    
    public DeferredCall(final SkippableContent content, final int flags, final Object argument, final int unusedFlags, final byte kind) {
        this.kind = kind;
        this.target = content;
        this.flags = flags;
        this.argument = argument;
    }
    
    @Override
    public final Object invoke(final Object context, final Object changed) {
        final byte kind = this.kind;
        final UnitValue unit = UnitValue.INSTANCE;
        final Object argument = this.argument;
        final int flags = this.flags;
        final Object target = this.target;
        switch (kind) {
            // Any kind other than 0 to 4 lands here and renders a KeyedContent with the stored
            // flags and ChangeFlags.update(1).
            default: {
                final KeyedContent keyedContent = (KeyedContent)target;
                final RenderContext renderContext = (RenderContext)context;
                ((Integer)changed).getClass();
                keyedContent.render(flags, argument, renderContext, ChangeFlags.update(1));
                return unit;
            }
            case 4: {
                final SkippableContent skippableContent = (SkippableContent)target;
                final RenderContext renderContext = (RenderContext)context;
                final int intValue = (Integer)changed;
                // Rendering is requested unless the low two bits equal 2. changed=2 gives
                // shouldRun(0, false) and changed=3 gives shouldRun(1, true); when shouldRun
                // declines, the group is skipped instead of rendered.
                boolean run = true;
                if ((intValue & 0x3) == 0x2) {
                    run = false;
                }
                if (renderContext.shouldRun(intValue & 0x1, run)) {
                    skippableContent.render(flags, argument, renderContext, 0);
                }
                else {
                    renderContext.skipGroup();
                }
                return unit;
            }
            case 3: {
                final IndexedContent indexedContent = (IndexedContent)target;
                final RenderContext renderContext = (RenderContext)context;
                ((Integer)changed).getClass();
                indexedContent.render(flags, argument, renderContext, ChangeFlags.update(1));
                return unit;
            }
            case 2: {
                final ProvidedEntry entry = (ProvidedEntry)target;
                final TwoArgFunction content = (TwoArgFunction)argument;
                final RenderContext renderContext = (RenderContext)context;
                ((Integer)changed).intValue();
                // Kinds 2 and 1 set bit 0 in flags before ChangeFlags.update, whereas kind 0 below
                // sets it on update's result.
                EntryProviders.provide(entry, content, renderContext, ChangeFlags.update(flags | 0x1));
                return unit;
            }
            case 1: {
                final ProvidedEntry[] entries = (ProvidedEntry[])target;
                final TwoArgFunction content = (TwoArgFunction)argument;
                final RenderContext renderContext = (RenderContext)context;
                ((Integer)changed).getClass();
                EntryProviders.provideAll(entries, content, renderContext, ChangeFlags.update(flags | 0x1));
                return unit;
            }
            case 0: {
                final ValueContent valueContent = (ValueContent)target;
                final RenderContext renderContext = (RenderContext)context;
                ((Integer)changed).getClass();
                valueContent.render(argument, renderContext, ChangeFlags.update(flags) | 0x1);
                return unit;
            }
        }
    }
}
