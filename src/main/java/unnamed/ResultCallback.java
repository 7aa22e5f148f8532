/*
 * Binder interface delivering a result code and bundle; calls may throw RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    void onResult(int resultCode, Bundle data) throws RemoteException;
}
