/*
 * Click listener for the buttons of ProgressDialogFragment. Mode 0 dismisses the dialog, 1 cancels,
 * and any other value confirms. Cancel clears the fragment's mIsFinish flag and its share dialog.
 * Confirm sets mIsFinish and mInterruptAfterPlay, calls nextVideo(0, false), and shows a waiting
 * dialog that is built once and kept in mLoadingDialog. Every path dismisses the owner dialog last.
 */
package unnamed;

import com.sl.visual.R;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {

    public final int mode;
    public final ProgressDialogFragment owner;

    public DialogButtonListener(ProgressDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                //dismiss
                owner.dismiss();
                break;
            case 1:
                // cancel
                if (owner.cancelListener != null) {
                    // With a null cancelListener, cancel only dismisses.
                    owner.cancelListener.fragment.mIsFinish = false;
                    owner.cancelListener.fragment.mShareDialog = null;
                }
                owner.dismiss();
                break;
            default:
                // confirm
                if (owner.confirmListener != null) {
                    FileBrowserFragment fragment = owner.confirmListener.fragment;
                    fragment.mIsFinish = true;
                    fragment.mInterruptAfterPlay = true;
                    // Processing starts before the waiting dialog is shown.
                    fragment.nextVideo(0, false);
                    if (fragment.getActivity() != null) {
                        // The waiting dialog is created once and reused; the isShowing check below
                        // stops it being shown twice under the same tag.
                        if (fragment.mLoadingDialog == null) {
                            BackKeyDialogFragment dialog = new BackKeyDialogFragment(0);
                            fragment.mLoadingDialog = dialog;
                            dialog.message = fragment.getString(R.string.file_delete_waiting);
                            dialog.presenter = new FragmentRef(fragment);
                        }

                        if (!fragment.mLoadingDialog.showing) {
                            fragment.mLoadingDialog.show(fragment.getActivity().getFragmentManager(), "waiting_delete_dialog");
                        }
                    }
                }
                owner.dismiss();
                break;
        }
    }
}
