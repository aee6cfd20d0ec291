/*
 * Base for read-only lists whose contents come from subclasses. The four index-based mutators here
 * (add, addAll, remove and set) always throw UnsupportedOperationException. equals, hashCode and
 * both index searches are built on iteration, and iterators and sublists are ReadOnly helper
 * objects built over this list.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList extends ReadOnlyCollection implements List {
  public ReadOnlyList() {}

  @Override
  public final void add(int index, Object element) {
    throw new UnsupportedOperationException("Operation is not supported for read-only " +
        "collection");
  }

  @Override
  public final boolean addAll(int index, Collection elements) {
    throw new UnsupportedOperationException("Operation is not supported for read-only " +
        "collection");
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof List)) return false;
    Collection collection = (Collection) other;
    // Sizes are compared first, so otherIterator.next never runs past the end of the other list.
    // Elements are then matched pairwise in order with Utils.areEqual.
    if (size() != collection.size()) return false;

    Iterator otherIterator = collection.iterator();
    for (Object o2 : this) {
      Object o1 = otherIterator.next();
      if (!Utils.areEqual(o2, o1)) return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // Uses the same formula as List.hashCode: for [1, 2] the result is 31 * (31 * 1 + 1) + 2 =
    // 994, and null elements count as 0.
    int hash = 1;
    for (Object e : this) {
      int i = e != null ? e.hashCode() : 0;
      hash = 31 * hash + i;
    }
    return hash;
  }

  @Override
  public int indexOf(Object element) {
    int index = 0;

    for (var e : this) {
      // Returns the position of the first match, or -1 when nothing matches, including on an empty
      // list.
      if (Utils.areEqual(e, element)) return index;
      index++;
    }

    return -1;
  }

  @Override
  public Iterator iterator() {
    return new ReadOnlyIterator(this);
  }

  @Override
  public int lastIndexOf(Object element) {
    var i = listIterator(size());
    while (i.hasPrevious()) {
      if (Utils.areEqual(i.previous(), element)) {
        // After previous returns an element, nextIndex is that element's index, so searching [a,
        // b, a] for a yields 2.
        return i.nextIndex();
      }
    }
    return -1;
  }


  @Override
  public ListIterator listIterator() {
    return new ReadOnlyListIterator(this, 0);
  }

  @Override
  public ListIterator listIterator(int index) {
    return new ReadOnlyListIterator(this, index);
  }

  @Override
  public final Object remove(int index) {
    throw new UnsupportedOperationException("Operation is not supported for read-only " +
        "collection");
  }

  @Override
  public final Object set(int index, Object element) {
    throw new UnsupportedOperationException("Operation is not supported for read-only " +
        "collection");
  }

  @Override
  public List subList(int fromIndex, int toIndex) {
    return new ReadOnlySubList(this, fromIndex, toIndex);
  }

  /**
   * The int argument is ignored.
   */
  public ReadOnlyList(int i) {}
}
