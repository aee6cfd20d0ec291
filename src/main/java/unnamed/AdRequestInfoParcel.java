/*
 * Holds the data of one ad request and writes it into an Android Parcel as numbered fields through
 * ParcelWriter. Readers go through CREATOR, a ParcelCreators built with a type byte, so reading
 * and writing must agree on the field numbers used here.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class AdRequestInfoParcel extends SafeParcelBase {
    public static final Parcelable.Creator<AdRequestInfoParcel> CREATOR = new ParcelCreators((byte) 19);

    public final Bundle extras;
    public final AdRequestSpec requestInfo;

    public final String packageName;

    public final ApplicationInfo applicationInfo;

    public final ArrayList assetNames;

    public final PackageInfo packageInfo;
    public final String sourceId;
    public final String versionName;
    /**
     * Unlike the other fields, clientInfo and requestToken are not final, so they can be
     * reassigned after construction.
     */
    public ClientInfo clientInfo;
    public String requestToken;
    public final boolean testRequest;
    public final boolean prefetch;
    public final Bundle extraOptions;

    /**
     * The third argument is the ApplicationInfo and the fourth the package name, the reverse of
     * the field order, so callers must pass them in this order.
     */
    public AdRequestInfoParcel(Bundle bundle, AdRequestSpec spec, ApplicationInfo applicationInfo2, String str, ArrayList arrayList, PackageInfo packageInfo2, String str2, String str3, ClientInfo info, String str4, boolean z, boolean z2, Bundle bundle2) {
        this.extras = bundle;
        this.requestInfo = spec;
        this.packageName = str;
        this.applicationInfo = applicationInfo2;
        this.assetNames = arrayList;
        this.packageInfo = packageInfo2;
        this.sourceId = str2;
        this.versionName = str3;
        this.clientInfo = info;
        this.requestToken = str4;
        this.testRequest = z;
        this.prefetch = z2;
        this.extraOptions = bundle2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The position that begin returns is handed to finish at the end, and every field write
        // must happen between those two calls.
        int start = ParcelWriter.begin(parcel, 20293);
        ParcelWriter.writeBundle(parcel, 1, this.extras);
        ParcelWriter.writeParcelable(parcel, 2, this.requestInfo, i);
        ParcelWriter.writeParcelable(parcel, 3, this.applicationInfo, i);
        ParcelWriter.writeString(parcel, 4, this.packageName);
        ParcelWriter.writeList(parcel, 5, this.assetNames);
        ParcelWriter.writeParcelable(parcel, 6, this.packageInfo, i);
        ParcelWriter.writeString(parcel, 7, this.sourceId);
        // No field takes number 8; the numbers run 1 to 7, then 9 to 14.
        ParcelWriter.writeString(parcel, 9, this.versionName);
        ParcelWriter.writeParcelable(parcel, 10, this.clientInfo, i);
        ParcelWriter.writeString(parcel, 11, this.requestToken);
        // Each boolean is written as a header declaring a 4-byte payload, then an int: 1 for true
        // and 0 for false.
        ParcelWriter.writeHeader(parcel, 12, 4);
        parcel.writeInt(this.testRequest ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 13, 4);
        parcel.writeInt(this.prefetch ? 1 : 0);
        ParcelWriter.writeBundle(parcel, 14, this.extraOptions);
        ParcelWriter.finish(parcel, start);
    }
}
