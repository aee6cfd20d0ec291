/*
 * Parcelable holder for a map from String keys to lists, sharing a ParcelableCreator built with
 * variant 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ListMapParcelable implements Parcelable {
  public static final Parcelable.Creator<ListMapParcelable> CREATOR = new ParcelableCreator((byte) 2);

  public final Map values;

  public ListMapParcelable(Map values) {
    this.values = values;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The layout is the entry count, then for each entry the key via writeString and the list via
    // writeValue, and a reader has to follow this order. A non-String key or non-List value fails
    // the casts.
    Map map = this.values;
    parcel.writeInt(map.size());
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      String str = (String) entry.getKey();
      List list = (List) entry.getValue();

      parcel.writeString(str);
      parcel.writeValue(list);
    }
  }
}
