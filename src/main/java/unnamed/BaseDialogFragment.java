/*
 * Base of the app's dialogs, shown through the platform fragment manager.
 */
package unnamed;

import android.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
