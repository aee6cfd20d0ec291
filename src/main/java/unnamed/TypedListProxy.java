/*
 * Binder client proxy that marshals a list of parcelable items into one parcel and sends it to the
 * remote side as transaction code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

public final class TypedListProxy extends BaseProxy
    implements ItemCallback {

  @Override
  public final void deliverItems(List items) {
    Parcel parcel = obtainParcel();
    parcel.writeTypedList(items);
    transact(parcel, 1);
  }

  public TypedListProxy(IBinder binder, String descriptor, byte b) {
    super(binder, descriptor, b);
  }
}
