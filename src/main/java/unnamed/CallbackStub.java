/*
 * Local end of a ResultParcel's callback: a result sent to it reaches the parcel's
 * onResultReceived.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

public final class CallbackStub extends RemoteStub implements ResultCallback {
    public final ResultParcel parcel;

    public CallbackStub(ResultParcel parcel) {
        this.parcel = parcel;
    }

    @Override
    public final void onResult(int resultCode, Bundle data) {
        parcel.onResultReceived(resultCode, data);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
