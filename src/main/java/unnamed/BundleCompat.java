/*
 * Sets a Bundle's class loader to this package's loader; null bundles are ignored.
 */
package unnamed;

import android.os.Bundle;

public abstract class BundleCompat {
	public static void applyClassLoader(Bundle bundle) {
		if (bundle != null)
			bundle.setClassLoader(BundleCompat.class.getClassLoader());
	}
}
