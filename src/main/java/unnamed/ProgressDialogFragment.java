/*
 * Non-cancelable dialog that inflates dialog_progress and shows a title, a message, a cancel
 * button and a confirm button according to resource ids set before display. An id of 0 hides its
 * element, and -1 for the title or message uses titleText or messageText. The three buttons get
 * DialogButtonListener modes 0, 1 and 2, which reach the FileBrowserFragment through
 * cancelListener and confirmListener. onActivityCreated sizes and centers the window from the
 * screen dimensions once the dialog exists. The progress bar ends up hidden whichever branch runs,
 * the dismiss button is always hidden, and both dividers are always shown.
 */
package unnamed;

import com.sl.visual.R;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressDialogFragment extends BaseDialogFragment {

    /**
     * Read on a cancel click; when null, cancel only dismisses.
     */
    public FragmentRef cancelListener;
    /**
     * Read on a confirm click; when null, confirm dismisses without starting a deletion.
     */
    public FragmentRef confirmListener;
    /**
     * Used in place of a resource string when titleResId is -1.
     */
    public final String titleText = "";
    /**
     * Used in place of a resource string when messageResId is -1.
     */
    public final String messageText = "";
    /**
     * 0 hides the element. Nonzero cancel and confirm ids always go to getString, because only
     * title and message treat -1 specially.
     */
    public int titleResId = 0, messageResId = 0, cancelResId = 0, confirmResId = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
                // These pixel sizes remain only when the orientation is neither landscape nor
                // portrait.
                attributes.width = 100;
                attributes.height = 50;
                Resources resources = getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int displayHeight = metrics.heightPixels;
                int displayWidth = metrics.widthPixels;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape derives both sizes from the display height: a height of 1080 gives
                    // a width of 864 and a height of 540.
                    attributes.width = (displayHeight * 4) / 5;
                    attributes.height = (displayHeight * 2) / 4;
                }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    // Portrait derives both sizes from the display width: a width of 1080 gives
                    // 864 by 540.
                    attributes.width = (displayWidth * 4) / 5;
                    attributes.height = (displayWidth * 2) / 4;
                }

                attributes.gravity = Gravity.CENTER;
                // The attributes must be written back for the window to apply the new size and
                // gravity.
                getDialog().getWindow().setAttributes(attributes);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.my_dialog);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, the back key and outside touches don't close the dialog; only the
        // buttons do.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress, container, false);

        if (getDialog() != null) {
            // requestWindowFeature must run before the dialog's content is set, which happens
            // after this view is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        TextView mTitle = view.findViewById(R.id.dialogTitle);
        TextView mMessage = view.findViewById(R.id.dialogMessage);
        ProgressBar mProgressBar = view.findViewById(R.id.dialogProgress);
        TextView mCancel = view.findViewById(R.id.cancelButton);
        TextView mDismiss = view.findViewById(R.id.dismissButton);
        TextView mConfirm = view.findViewById(R.id.confirmButton);
        View mSingleDivider = view.findViewById(R.id.singleDivider);
        View mDualDivider = view.findViewById(R.id.dualDivider);

        // Lets a long message scroll inside the text view.
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (titleResId != 0) {
            mProgressBar.setVisibility(View.GONE);
            // A titleResId of -1 selects titleText; any other nonzero value is looked up as a
            // string resource.
            mTitle.setText(titleResId == -1 ? titleText : getResources().getString(titleResId));
        } else {
            mTitle.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
        if (messageResId != 0) {
            mMessage.setVisibility(View.VISIBLE);
            // A messageResId of -1 selects messageText; any other nonzero value is looked up as a
            // string resource.
            mMessage.setText(messageResId == -1 ? messageText : getResources().getString(messageResId));
            mMessage.setGravity(Gravity.CENTER);
        } else {
            mMessage.setVisibility(View.GONE);
        }

        if (cancelResId != 0) {
            mCancel.setVisibility(View.VISIBLE);
            mCancel.setText(getResources().getString(cancelResId));
        } else {
            mCancel.setVisibility(View.GONE);
        }

        mDismiss.setVisibility(View.GONE);
        mDualDivider.setVisibility(View.VISIBLE);
        mSingleDivider.setVisibility(View.VISIBLE);

        if (confirmResId != 0) {
            mConfirm.setVisibility(View.VISIBLE);
            mConfirm.setText(getResources().getString(confirmResId));
        } else {
            mConfirm.setVisibility(View.GONE);
        }

        // Mode 0 dismisses, 1 cancels and 2 confirms, since DialogButtonListener treats any value
        // other than 0 or 1 as confirm.
        mDismiss.setOnClickListener(new DialogButtonListener(this, 0));
        mCancel.setOnClickListener(new DialogButtonListener(this, 1));
        mConfirm.setOnClickListener(new DialogButtonListener(this, 2));

        return view;
    }
}
