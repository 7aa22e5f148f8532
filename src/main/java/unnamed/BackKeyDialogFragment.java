/*
 * A dialog fragment that shows a single message and treats the back key as cancel. onCreateView
 * inflates the layout, asks for no title and finds the message view. onActivityCreated runs later:
 * it fills in the message, sizes the window to its content and centers it, sets the background and
 * registers this fragment as the key listener. On back, it clears the presenter's edit dialog
 * reference and play queue, then dismisses.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sl.visual.R;

public final class BackKeyDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Optional; when null the back key only dismisses the dialog.
     */
    public FragmentRef presenter;
    /**
     * Read once, in onActivityCreated, so it must be set before then; later changes are not shown.
     */
    public String message;
    public TextView messageView;

    public BackKeyDialogFragment() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            if (getDialog() != null && getDialog().getWindow() != null) {


                if (messageView != null) {
                    // The text is set only when the message view is visible.
                    if (messageView.getVisibility() == View.VISIBLE) {
                        messageView.setText(message);
                    }
                }


                WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                getDialog().getWindow().setAttributes(layoutParams);

                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);


                // Registered here, after the window is set up, so key events reach onKey below.
                getDialog().setOnKeyListener(this);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must come before the dialog's content is set, which is why it is
        // called here, before the view is returned.
        View root = inflater.inflate(R.layout.dialog_back_key, container, false);

        if (getDialog() != null)
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        messageView = root.findViewById(R.id.popup_text);


        return root;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true below consumes the back key, so the dialog's default cancel handling
            // does not run.
            if (presenter != null) {
                presenter.fragment.mLoadingDialog = null;
                if (presenter.fragment.mPlayQueue != null)
                    presenter.fragment.mPlayQueue.clear();
            }
            dismiss();
            return true;
        }
        // Other keys are not consumed and get the dialog's default handling.
        return false;
    }

    /**
     * The variant argument is ignored; this behaves like the no-argument constructor.
     */
    public BackKeyDialogFragment(int variant) {
    }
}
