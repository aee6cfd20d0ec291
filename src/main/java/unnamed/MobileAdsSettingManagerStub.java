/*
 * Binder stub for the ads settings manager interface, in which dispatchTransact maps each
 * transaction code to one abstract settings method. For each call it reads the arguments from data
 * in a fixed order, then calls ParcelHelper.enforceNoDataAvail and invokes the method. Last, it
 * writes a no-exception marker and any result to reply. Implementations supply the methods
 * declared by MobileAdsSettingManager.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.util.List;

public abstract class MobileAdsSettingManagerStub extends BinderStub implements MobileAdsSettingManager {
  public MobileAdsSettingManagerStub() {
    super("com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
  }

  @Override
  public final boolean dispatchTransact(int code, Parcel data, Parcel reply) {
    // Codes 1 to 19 each have a branch and lead to true. Any other code returns false without
    // touching data or reply.
    switch (code) {
      case 1 -> { initialize(); reply.writeNoException(); }
      case 2 -> {
        var v = data.readFloat();
        ParcelHelper.enforceNoDataAvail(data); setAppVolume(v); reply.writeNoException();
      }
      case 3 -> { var v = data.readString(); ParcelHelper.enforceNoDataAvail(data); fetchAppSettings(v); reply.writeNoException(); }
      case 4 -> {
        var v = ParcelHelper.readBoolean(data);
        ParcelHelper.enforceNoDataAvail(data); setAppMuted(v); reply.writeNoException();
      }
      case 5 -> {
        var a = ObjectWrapperStub.asInterface(data.readStrongBinder());
        var b = data.readString();
        ParcelHelper.enforceNoDataAvail(data); openDebugMenu(a, b); reply.writeNoException();
      }
      case 6 -> {
        var v = data.readString();
        var l = ObjectWrapperStub.asInterface(data.readStrongBinder());
        // The string is read before the binder because that is their order in data, yet the binder
        // is passed as the first argument.
        ParcelHelper.enforceNoDataAvail(data); openAdapterSettings(l, v); reply.writeNoException();
      }
      case 7 -> { var v = getAppVolume(); reply.writeNoException(); reply.writeFloat(v); }
      // The boolean travels as an int: 1 when muted and 0 otherwise.
      case 8 -> { var v = isAppMuted() ? 1 : 0; reply.writeNoException(); reply.writeInt(v); }
      case 9 -> { var v = getVersionString(); reply.writeNoException(); reply.writeString(v); }
      case 10 -> { var v = data.readString(); ParcelHelper.enforceNoDataAvail(data); registerRtbAdapter(v); reply.writeNoException(); }
      case 11 -> { var v = AdapterCreatorStub.asInterface(data.readStrongBinder()); ParcelHelper.enforceNoDataAvail(data); setAdapterCreator(v); reply.writeNoException(); }
      case 12 -> {
        IBinder iBinder = data.readStrongBinder();
        ItemCallback iInitializationCallback = null;
        // A null binder yields a null callback. A binder whose local interface is already an
        // ItemCallback is used directly; otherwise calls go through a CallbackProxy for the
        // callback descriptor.
        if (iBinder != null) {
          IInterface local = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
          iInitializationCallback = local instanceof ItemCallback
              ? (ItemCallback) local
              : new CallbackProxy(
                  iBinder,
                  "com.google.android.gms.ads.internal.initialization.IInitializationCallback",
                  (byte) 4
              );
        }
        ParcelHelper.enforceNoDataAvail(data); setInitializationCallback(iInitializationCallback); reply.writeNoException();
      }
      // Adapter statuses are written as a typed list after the no-exception marker, the same order
      // every getter here uses.
      case 13 -> { var v = getAdapterStatuses(); reply.writeNoException(); reply.writeTypedList(v); }
      case 14 -> {
        // The parcelable is rebuilt with RequestConfigurationParcel.CREATOR before the end-of-data
        // check runs.
        var v = (RequestConfigurationParcel) ParcelHelper.readParcelable(data, RequestConfigurationParcel.CREATOR);
        ParcelHelper.enforceNoDataAvail(data); setRequestConfiguration(v); reply.writeNoException();
      }
      case 15 -> { disableMediationInitialization(); reply.writeNoException(); }
      case 16 -> {
        IBinder iBinder = data.readStrongBinder();
        AdInspectorClosedListener iOnAdInspectorClosedListener = null;
        // Resolves the binder the same way as code 12, with a ClientProxy standing in for a remote
        // listener.
        if (iBinder != null) {
          IInterface local = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnAdInspectorClosedListener");
          iOnAdInspectorClosedListener = local instanceof AdInspectorClosedListener
              ? (AdInspectorClosedListener) local
              : new ClientProxy(iBinder, "com.google.android.gms.ads.internal.client.IOnAdInspectorClosedListener",
                  (byte) 4);
        }
        ParcelHelper.enforceNoDataAvail(data); openAdInspector(iOnAdInspectorClosedListener); reply.writeNoException();
      }
      case 17 -> { var v = ParcelHelper.readBoolean(data); ParcelHelper.enforceNoDataAvail(data); enableSameAppKey(v); reply.writeNoException(); }
      case 18 -> { var v = data.readString(); ParcelHelper.enforceNoDataAvail(data); setPlugin(v); reply.writeNoException(); }
      case 19 -> { resetSettings(); reply.writeNoException(); }
      default -> { return false; }
    };
    return true;
  }
}
