package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

/**
 * Values and elements are parallel arrays of a fixed capacity; count tracks how many slots are
 * used.
 */
public final class ThreadState {
    public int count;
    public final CoroutineContext context;
    public final Object[] values;
    public final ThreadContextElement[] elements;

    public ThreadState(int capacity, CoroutineContext context) {
        super();
        this.context = context;
        this.values = new Object[capacity];
        this.elements = new ThreadContextElement[capacity];
    }
}
