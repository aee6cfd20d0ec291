/*
 * Receives Binder transactions for one callback interface and turns each transaction code into a
 * call on the wrapped BundleCallback. onTransact checks the caller's interface token and reads the
 * arguments in the order the sender wrote them. Most codes then post a task to a main-thread
 * Handler, so the callback runs later on the main thread and the binder thread returns at once.
 * Code 7 instead calls the callback directly and writes the returned Bundle into the reply. Every
 * branch first checks that callbackImpl is not null.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Acts as both the Binder and the interface, so asBinder returns this object itself.
 */
public final class BundleCallbackStub extends Binder implements BundleCallbackInterface {
    /**
     * Bound to the main looper in the constructor, so posted tasks run on the main thread whatever
     * binder thread received the call.
     */
    public final Handler callbackHandler;
    /**
     * May be null; each dispatching branch then skips the call but still reports the transaction
     * as handled.
     */
    public final BundleCallback callbackImpl;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    public BundleCallbackStub(BundleCallback bundleCallback) {
        // Registers this object under the descriptor, so a same-process caller looking up that
        // descriptor gets this object rather than a proxy.
        attachInterface(this, BundleCallbackInterface.DESCRIPTOR);
        this.callbackImpl = bundleCallback;
        this.callbackHandler = new Handler(Looper.getMainLooper());
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        BundleCallback bundleCallback;
        Handler handler;
        String str = BundleCallbackInterface.DESCRIPTOR;
        // Only codes from 1 to 16777215 have the interface token checked; enforceInterface throws
        // if the token does not match the descriptor.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface(str);
        }
        // This code is answered by writing the descriptor into the reply, with no arguments read.
        if (i == 1598968902) {
            parcel2.writeString(str);
            return true;
        }
        switch (i) {
            case 3:
                String readString = parcel.readString();
                Bundle bundle = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                // With no callback the arguments are still read off the parcel, so the transaction
                // completes normally.
                if (bundleCallback == null) {
                    return true;
                }
                // The trailing byte tells the shared task class which callback variant to run;
                // codes 3 and 5 use the same class with tags 0 and 1.
                handler.post(new StringBundleTask(this, readString, bundle, (byte) 0));
                return true;
            case 4:
                Bundle bundle2 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback != null) {
                    handler.post(new BundleTask(this, bundle2, (byte) 2, false));
                }
                // Codes 4, 5 and 7 write a no-exception header into the reply; the other codes
                // return with the reply left empty.
                parcel2.writeNoException();
                return true;
            case 5:
                String readString2 = parcel.readString();
                Bundle bundle3 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback != null) {
                    handler.post(new StringBundleTask(this, readString2, bundle3, (byte) 1));
                }
                parcel2.writeNoException();
                return true;
            case 6:
                int readInt = parcel.readInt();
                Uri uri = (Uri) ParcelUtils.readParcelable(parcel, Uri.CREATOR);
                // Any nonzero int reads as true, so 2 or -1 give true just as 1 does.
                boolean z = parcel.readInt() != 0;
                Bundle bundle4 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback == null) {
                    return true;
                }
                handler.post(new UriTask(this, readInt, uri, z, bundle4));
                return true;
            case 7:
                String readString3 = parcel.readString();
                Bundle bundle12 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                BundleCallback bundleCallback2 = this.callbackImpl;
                // Runs on the binder thread because the result must be in the reply before return;
                // the arguments are passed Bundle first, String second, the reverse of the order
                // they are read.
                Bundle bundle5 = bundleCallback2 == null ? null : bundleCallback2.callWithResult(bundle12, readString3);
                parcel2.writeNoException();
                // A null result, or a missing callback, is sent as a 0 presence flag; a result is
                // sent as 1 followed by the Bundle.
                if (bundle5 == null) {
                    parcel2.writeInt(0);
                    return true;
                }
                parcel2.writeInt(1);
                bundle5.writeToParcel(parcel2, 1);
                return true;
            case 8:
                // Both ints must be read before the Bundle, matching the sender's write order, or
                // every later value is misread.
                int readInt2 = parcel.readInt();
                int readInt3 = parcel.readInt();
                Bundle bundle6 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback == null) {
                    return true;
                }
                handler.post(new TwoIntBundleTask(this, readInt2, readInt3, bundle6));
                return true;
            case 9:
                Bundle bundle7 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback == null) {
                    return true;
                }
                handler.post(new CallbackTask(this, bundle7, (byte) 1));
                return true;
            case 10:
                // Five ints are read in sequence and handed to the task in the same order.
                int readInt4 = parcel.readInt();
                int readInt5 = parcel.readInt();
                int readInt6 = parcel.readInt();
                int readInt7 = parcel.readInt();
                int readInt8 = parcel.readInt();
                Bundle bundle8 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback == null) {
                    return true;
                }
                handler.post(new CallbackTask(this, readInt4, readInt5, readInt6, readInt7, readInt8, bundle8));
                return true;
            case 11:
                Bundle bundle9 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback == null) {
                    return true;
                }
                handler.post(new CallbackTask(this, bundle9, (byte) 3));
                return true;
            case 12:
                Bundle bundle10 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback == null) {
                    return true;
                }
                handler.post(new CallbackTask(this, bundle10, (byte) 0));
                return true;
            // Listed last but matched like any other case, since switch order does not affect
            // which branch runs.
            case 2:
                int readInt9 = parcel.readInt();
                Bundle bundle11 = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                bundleCallback = this.callbackImpl;
                handler = this.callbackHandler;
                if (bundleCallback == null) {
                    return true;
                }
                handler.post(new IntBundleTask(this, readInt9, bundle11));
                return true;
            default:
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
