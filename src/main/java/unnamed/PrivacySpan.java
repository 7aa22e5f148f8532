/*
 * Clickable text span for a privacy dialog. It opens PrivacyActivity and tells it which document
 * to show through the DECLARE_TYPE extra.
 */
package unnamed;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sl.visual.activity.PrivacyActivity;

public final class PrivacySpan extends ClickableSpan {
    public final PrivacyDialogFragment fragment;
    public final int type;

    public PrivacySpan(PrivacyDialogFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) {
        // Type 0 asks for USER_AGREEMENT; every other value, not just 1, asks for PRIVACY_POLICY.
        switch (this.type) {
            case 0: {
                // Both branches build the intent from the fragment's activity and launch it
                // through the fragment itself.
                Intent intent = new Intent(fragment.getActivity(), PrivacyActivity.class);
                intent.putExtra("DECLARE_TYPE", "USER_AGREEMENT");
                fragment.startActivity(intent);
                return;
            }
            default: {
                Intent intent = new Intent(fragment.getActivity(), PrivacyActivity.class);
                intent.putExtra("DECLARE_TYPE", "PRIVACY_POLICY");
                fragment.startActivity(intent);
                return;
            }
        }
    }
}
