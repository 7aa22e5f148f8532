/*
 * Carries a result callback across processes as a parcel holding only a binder. Writing creates a
 * CallbackStub around this object when no callback is set, and dispatchResult forwards a code and
 * bundle through whichever callback is held.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class ResultParcel implements Parcelable {
    public static final Creator<ResultParcel> CREATOR = new ResultParcelCreator(9);

    public ResultCallback callback;

    public void onResultReceived(final int resultCode, final Bundle data) {
    }

    public final void dispatchResult(final int resultCode, final Bundle data) {
        // With no callback nothing is sent, and a RemoteException is not passed on.
        if (callback != null) {
            try {
                callback.onResult(resultCode, data);
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Locking keeps two concurrent writes from each creating their own stub.
        synchronized (this) {
            if (callback == null) {
                callback = new CallbackStub(this);
            }
            dest.writeStrongBinder(callback.asBinder());
        }
    }

}
