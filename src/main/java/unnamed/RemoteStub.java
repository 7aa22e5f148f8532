/*
 * Abstract base combining the framework Binder with the shared binder interface.
 */
package unnamed;

import android.os.Binder;

public abstract class RemoteStub extends Binder implements BinderInterface {
    public static final int CODE_DEFAULT = 0;
}
