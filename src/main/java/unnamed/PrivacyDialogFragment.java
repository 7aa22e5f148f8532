/*
 * Shows a privacy consent dialog whose policy text carries two clickable, colored ranges, and
 * records the user's agreement in shared preferences. onCreateView inflates the layout, drops the
 * title bar and wires both buttons to onClick; onActivityCreated runs after it, so the text view
 * it styles and the window it sizes are already in place. The span offsets depend on a stored
 * language flag, so they must match the string resource's length and wording for each language.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sl.visual.R;

public final class PrivacyDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    // View references
    public TextView policyText;
    public TextView cancelButton;
    public TextView agreeButton;

    public PrivacyDialogFragment() {
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an attached activity there is no context for preferences or resources, so
        // nothing is set up.
        if (getActivity() == null) {
            return;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The stored flag wins; this default is used only when no flag has been saved.
            int defaultFlag = FileShareHelper.getDefaultLanguageFlag(getActivity());
            int flag = getActivity().getApplicationContext().
                    getSharedPreferences("slvisual_pref",
                            Context.MODE_PRIVATE).getInt("key_language_flag", defaultFlag);

            // 添加可点击超链接的文本
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(getString(R.string.pri_desp));
            PrivacySpan ps1 = new PrivacySpan(this, 0);
            PrivacySpan ps2 = new PrivacySpan(this, 1);
            int secondStart;
            int secondEnd;
            int thirdStart;
            int thirdEnd;
            // Span bounds are character offsets into the string with an exclusive end: flag 0
            // marks characters 64 to 67 and 71 to 74, flag 2 shifts both ranges by one, and any
            // other flag uses 205 to 218 and 224 to 237. Offsets past the text length make setSpan
            // throw.
            if (flag == 0) {
                secondStart = 64;
                secondEnd = 68;
                thirdStart = 71;
                thirdEnd = 75;
            } else if (flag == 2) {
                secondStart = 65;
                secondEnd = 69;
                thirdStart = 72;
                thirdEnd = 76;
            } else {
                secondStart = 205;
                secondEnd = 219;
                thirdStart = 224;
                thirdEnd = 238;
            }
            spannableStringBuilder.setSpan(ps1, secondStart, secondEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(ps2, thirdStart, thirdEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyText.setText(spannableStringBuilder);

            // 对可点击超链接做颜色标识
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#303F9F"));
            ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#303F9F"));
            spannableStringBuilder.setSpan(fcs1, secondStart, secondEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(fcs2, thirdStart, thirdEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置能够让spannableStringBuilder内部的超链接可以点击
            policyText.setMovementMethod(LinkMovementMethod.getInstance());

            // 重新设置文本为spannableStringBuilder内容
            policyText.setText(spannableStringBuilder);

            // 设定Dialog窗口的大小
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = 250;
            params.height = 350;
            DisplayMetrics outMetrics = getResources().getDisplayMetrics();
            // The window is 4/5 of the screen width wide and as tall as the screen width, e.g. 864
            // by 1080 on a 1080-pixel-wide screen; integer math truncates, so 1079 gives 863.
            params.width = 4 * outMetrics.widthPixels / 5;
            params.height = outMetrics.widthPixels;
            params.gravity = Gravity.CENTER;
            // The edited attributes take effect only once they are passed back to the window.
            getDialog().getWindow().setAttributes(params);

            // 点击窗口外部可取消
            getDialog().setCanceledOnTouchOutside(true);

            // 按下返回键不可取消
            getDialog().setCancelable(false);
        }
    }

    @Override
    public final void onClick(final View view) {
        // A null view or a detached fragment is ignored, since saving needs the activity's
        // context.
        if (view == null || getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.room_name_confirm:
                // 保存写入隐私共享许可
                SharedPreferences.Editor editor = getActivity().getApplicationContext().
                        getSharedPreferences("slvisual_pref",
                                Context.MODE_PRIVATE).edit();
                // Only agreement writes the flag; cancel leaves any earlier value untouched.
                // apply() writes to disk asynchronously, so the dialog closes without waiting.
                editor.putBoolean("privacy_share_key", true);
                editor.apply();
                dismiss();
                break;
            case R.id.room_name_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        // 去掉对话框标题栏
        if (getDialog() != null) {
            // The title feature must be requested before the dialog gets its content view, which
            // happens after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        cancelButton = view.findViewById(R.id.room_name_cancel);
        agreeButton = view.findViewById(R.id.room_name_confirm);
        policyText = view.findViewById(R.id.privacy_policy_text);
        // Both buttons route to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        return view;
    }

    public PrivacyDialogFragment(final int flag) {
    }
}
