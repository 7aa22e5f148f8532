/*
 * The binder interface shared by the result callback's stub and wrapper.
 */
package unnamed;

import android.os.IInterface;

public interface BinderInterface extends IInterface {
}
