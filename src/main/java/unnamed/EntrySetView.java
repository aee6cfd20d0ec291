/*
 * Entry-set view over a MultimapAsMap. Size and membership come from the map's submap, while
 * removal writes through to the multimap's backingMap and keeps its totalSize count in step. Bulk
 * removal and retention first try the shared helpers and fall back to per-entry loops.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class EntrySetView extends SetBase {
  public final MultimapAsMap map;

  public EntrySetView(MultimapAsMap asMap) {
      super((byte) 1);
    this.map = asMap;
  }

  @Override
  public Iterator iterator() {
    return new AsMapEntryIterator(this.map);
  }

  @Override
  public int size() {
    return this.map.submap.size();
  }

  @Override
  public void clear() {
    this.map.clear();
  }

  @Override
  public boolean contains(Object obj) {
    // Membership is answered by the submap's own entry set.
    Collection entries = (Set) this.map.submap.entrySet();
    try {
      // An incompatible or null argument counts as absent rather than propagating the exception.
      return entries.contains(obj);
    } catch (ClassCastException | NullPointerException e) {
      return false;
    }
  }

  @Override
  public boolean isEmpty() {
    return this.map.isEmpty();
  }

  @Override
  public boolean remove(Object obj) {
    // Only an entry that is present is removed, so the cast below cannot see a non-entry.
    if (!contains(obj)) {
      return false;
    }
    Map.Entry entry = (Map.Entry) obj;
    Objects.requireNonNull(entry);
    Object key = entry.getKey();
    MapBackedMultimap multimap = this.map.multimap;
    Map backingMap = multimap.backingMap;
    Object removed = null;
    try {
      // The whole value collection for the key is removed, whatever value the entry carried;
      // exceptions from the backing map are swallowed.
      removed = backingMap.remove(key);
    } catch (ClassCastException | NullPointerException e) {}
    Collection values = (Collection) removed;
    if (values != null) {
      // The removed collection is emptied and its size is subtracted from totalSize. For example,
      // a key holding 3 values lowers totalSize by 3.
      int count = values.size();
      values.clear();
      multimap.totalSize -= count;
    }
    return true;
  }

  @Override
  public boolean removeAll(Collection collection) {
    try {
      Objects.requireNonNull(collection);
      return SetHelpers.removeAllImpl(this, collection);
    } catch (UnsupportedOperationException e) {
      // The fallback removes entries one by one and reports whether any single removal succeeded.
      Iterator iterator = collection.iterator();
      boolean changed = false;
      while (iterator.hasNext()) {
        changed |= remove(iterator.next());
      }
      return changed;
    }
  }

  @Override
  public boolean retainAll(Collection collection) {
    try {
      Objects.requireNonNull(collection);
      return super.retainAll(collection);
    } catch (UnsupportedOperationException e) {
      // Sizes the key set so that it holds every entry without resizing at the 0.75 load factor.
      // For example, 2 becomes 3 and 10 becomes ceil(13.33) = 14; sizes of 2^30 or more are capped
      // at Integer.MAX_VALUE.
      int size = collection.size();
      if (size < 3) {
        NumberChecks.checkNonnegative(size, "expectedSize");
        size++;
      } else if (size < 1073741824) {
        size = (int) Math.ceil(size / 0.75d);
      } else {
        size = Integer.MAX_VALUE;
      }
      HashSet hashSet = new HashSet(size);
      for (Object obj : collection) {
        // Collects the keys of the given entries that this view contains, then keeps only those
        // keys in the map.
        if (contains(obj) && (obj instanceof Map.Entry)) {
          hashSet.add(((Map.Entry) obj).getKey());
        }
      }
      return this.map.keySet().retainAll(hashSet);
    }
  }
}
