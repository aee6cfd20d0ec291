/*
 * Base for read-only random-access lists, built on the size() and get(int) that subclasses supply.
 * Indexed add, addAll, remove and set throw UnsupportedOperationException. Static helpers build
 * array-backed lists and share one empty instance, and copyOf reuses an immutable collection's
 * list form where it can. Iteration, sublists and reversal go through IndexedListIterator,
 * SubListView and ReversedList, each taking this list as its source.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollectionBase implements List, RandomAccess
{
    public static final IndexedListIterator EMPTY_ITERATOR;
    
    /**
     * Returns the shared ArrayBackedList.EMPTY when n is 0, otherwise a new ArrayBackedList over
     * array with size n.
     */
    public static ArrayBackedList listIterator(final Object[] array, final int n) {
        ArrayBackedList list;
        if (n == 0) {
            list = ArrayBackedList.EMPTY;
        }
        else {
            list = new ArrayBackedList(array, n);
        }
        return list;
    }
    
    /**
     * An immutable collection is returned in its list form, but a list that is only a view of
     * another is first copied into its own array. Any other collection is snapshotted with toArray
     * and checked before it is wrapped.
     */
    public static ImmutableList copyOf(final Collection collection) {
        if (collection instanceof ImmutableCollectionBase) {
            ImmutableList list = ((ImmutableCollectionBase) collection).asImmutableList();
            // A view is copied into its own array
            if (list.isView()) {
                final Object[] array = list.toArray(ImmutableCollectionBase.EMPTY_ARRAY);
                list = listIterator(array, array.length);
            }
            return list;
        }
        final Object[] array = collection.toArray();
        ArrayChecks.checkNotNull(array, array.length);
        return listIterator(array, array.length);
    }
    
    @Override
    public final void add(final int n, final Object o) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final boolean addAll(final int n, final Collection collection) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final ImmutableList asImmutableList() {
        return this;
    }
    
    /**
     * Writes the elements into array starting at index 0 and returns the count; array must hold at
     * least size() slots.
     */
    @Override
    public int copyInto(final Object[] array) {
        final int size = this.size();
        for (int i = 0; i < size; ++i) {
            array[i] = this.get(i);
        }
        return size;
    }
    
    @Override
    public boolean contains(final Object o) {
        return this.indexOf(o) >= 0;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof List) {
            final List list = (List)o;
            final int size = this.size();
            if (size == list.size()) {
                if (!(list instanceof RandomAccess)) {
                    final Iterator iterator = this.iterator();
                    final Iterator iterator2 = list.iterator();
                    while (iterator.hasNext()) {
                        if (!iterator2.hasNext()) {
                            return false;
                        }
                        if (!ObjectChecks.areEqual(iterator.next(), iterator2.next())) {
                            return false;
                        }
                    }
                    return !iterator2.hasNext();
                }
                for (int i = 0; i < size; ++i) {
                    if (!ObjectChecks.areEqual(this.get(i), list.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        final int size = this.size();
        int i = 0;
        int n = 1;
        while (i < size) {
            n = ~~(this.get(i).hashCode() + n * 31);
            ++i;
        }
        return n;
    }
    
    @Override
    public int indexOf(final Object o) {
        int n = -1;
        if (o == null) {
            return -1;
        }
        for (int size = this.size(), i = 0; i < size; ++i) {
            if (o.equals(this.get(i))) {
                n = i;
                break;
            }
        }
        return n;
    }
    
    @Override
    public Iterator iterator() {
        return this.listIterator(0);
    }
    
    @Override
    public final ImmutableIterator typedIterator() {
        return this.listIterator(0);
    }
    
    @Override
    public int lastIndexOf(final Object o) {
        int n = -1;
        if (o == null) {
            return -1;
        }
        for (int i = this.size() - 1; i >= 0; --i) {
            if (o.equals(this.get(i))) {
                n = i;
                break;
            }
        }
        return n;
    }
    
    @Override
    public ListIterator listIterator() {
        return this.listIterator(0);
    }
    
    @Override
    public final IndexedListIterator listIterator(final int n) {
        IndexChecks.checkPosition(n, this.size());
        if (this.isEmpty()) {
            return ImmutableList.EMPTY_ITERATOR;
        }
        return new IndexedListIterator(this, n);
    }
    
    public ImmutableList reverse() {
        // A list of 0 or 1 elements is its own reverse.
        if (this.size() <= 1) {
            return this;
        }
        return new ReversedList(this);
    }
    
    @Override
    public ImmutableList subList(final int n, final int n2) {
        IndexChecks.checkRange(n, n2, this.size());
        final int length = n2 - n;
        if (length == this.size()) {
            return this;
        }
        if (length == 0) {
            return ArrayBackedList.EMPTY;
        }
        return new SubListView(this, n, length);
    }
    
    @Override
    public final Object remove(final int n) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final Object set(final int n, final Object o) {
        throw new UnsupportedOperationException();
    }
    
    static {
        // The shared empty iterator sits at position 0 over the empty list.
        EMPTY_ITERATOR = new IndexedListIterator(ArrayBackedList.EMPTY, 0);
    }
}
