/*
 * Binder interface for posting a notification and cancelling one or all of a package's
 * notifications; every call may throw RemoteException.
 */
package unnamed;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

public interface NotificationService extends IInterface {
    void cancel(String pkg, int id, String tag) throws RemoteException;

    void cancelAll(String pkg) throws RemoteException;

    void notify(String pkg, int id, String tag, Notification notification) throws RemoteException;
}
