/*
 * Interface for objects that report an integer count.
 */
package unnamed;

public interface CountedItem {
    int getCount();
}
