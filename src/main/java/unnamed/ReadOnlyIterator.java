/*
 * Iterates either a ReadOnlyList by index or an Object array, depending on the kind each
 * constructor sets; position counts the elements already returned. remove throws for both kinds.
 */
package unnamed;

import java.util.Iterator;

public class ReadOnlyIterator implements Iterator, MappedMarker {
    public final Object source;
    public int position;
    // 0: iterates a ReadOnlyList, 1: iterates an array
    public final byte kind;

    public ReadOnlyIterator(final ReadOnlyList list) {
        this.kind = 0;
        this.source = list;
    }

    public ReadOnlyIterator(final Object[] source) {
        this.kind = 1;
        // A null array fails here with NullPointerException rather than later in hasNext.
        source.getClass();
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        final byte kind = this.kind;
        boolean b = false;
        final Object source = this.source;
        switch (kind) {
            case 0: {
                if (this.position < ((ReadOnlyList) source).getSize()) {
                    b = true;
                }
                return b;
            }
            default: {
                if (this.position < ((Object[]) source).length) {
                    b = true;
                }
                return b;
            }
        }
    }

    @Override
    public final Object next() {
        final byte kind = this.kind;
        Object o = null;
        final Object source = this.source;
        switch (kind) {
            case 0: {
                // At the end, ElementErrors.noSuchElement is called instead of reading, and
                // position stays unchanged.
                if (this.hasNext()) {
                    o = ((ReadOnlyList) source).get(this.position++);
                }
                else {
                    ElementErrors.noSuchElement();
                }
                return o;
            }
            default: {
                try {
                    // position++ runs before the bounds check, so after a failed read it is
                    // decremented back. An array of length 2 stays at position 2 after a third
                    // next call, and IndexErrors.noSuchElement then gets the exception message.
                    o = ((Object[]) source)[this.position++];
                }
                catch (ArrayIndexOutOfBoundsException ex) {
                    --this.position;
                    IndexErrors.noSuchElement(ex.getMessage());
                }
                return o;
            }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
    }
}
