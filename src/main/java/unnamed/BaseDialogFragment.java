/*
 * Base of the app's dialogs, shown through the platform fragment manager; showing tells whether
 * the dialog is up.
 */
package unnamed;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;

public class BaseDialogFragment extends DialogFragment {
    public boolean showing;

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }
}
