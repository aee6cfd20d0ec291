/*
 * Binder interface whose deliverItems receives a raw List of response items.
 */
package unnamed;

import android.os.IInterface;

import java.util.List;

public interface ItemCallback extends IInterface {
    
    public void deliverItems(List responseItem);
}
