/*
 * Holds an image URI and its transformation list, with equality and a hash based on both.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A request for an image at {@code uri} with a list of transformations.
 */
public final class ImageRequest {

    static {
        String tag = LogTags.TAG;
    }

    public final Uri uri;
    public final ArrayItemList transformations;

    public ImageRequest(Uri uri, ArrayItemList transformations) {
        List list = Collections.EMPTY_LIST;
        this.uri = uri;
        ArrayList sharedList = SharedLists.LIST;
        this.transformations = transformations;
        ItemListIterator iterator = ItemList.EMPTY_ITERATOR;
        CollectionChecks.checkNonNegative(4, "initialCapacity");
        Object[] items = new Object[4];
        if (transformations.size > 0) {
            transformations.get(0);
            // throwError does not return
            ErrorThrower.throwError();
            throw null;
        }
        ItemList.fromArray(items, 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof ImageRequest) {
            ImageRequest that = (ImageRequest) other;
            List list = Collections.EMPTY_LIST;
            // The empty-list comparison is always true, so equality depends on uri and
            // transformations alone.
            return this.uri.equals(that.uri) &&
                    list.equals(list) &&
                    this.transformations.equals(that.transformations);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int result;

        // 923521 is 31 to the fourth and 961 is 31 squared, so uri is weighted most heavily. The
        // empty list's hash, 1, is folded in next.
        result = this.uri.hashCode() * 923521;
        result = (Collections.EMPTY_LIST.hashCode() + result) * 961;

        // The sum is computed as a long. The cast keeps only its low 32 bits, and the large
        // negative constant has low 32 bits equal to 1.
        return (int) ((this.transformations.hashCode() + result) * 31 * 31L + -9223372036854775807L);
    }
}
