/*
 * Pads a view so its content clears the status bar, navigation bar or display cutout, with the
 * inset type and the sides picked by a kind fixed at construction. Every call replaces all four
 * padding values, so sides the chosen rule does not name become zero and any earlier padding is
 * lost. The insets are returned unchanged, so they are not consumed here.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    /**
     * Chooses the padding rule; any value other than 0 to 8 falls to the default branch.
     */
    public final int kind;

    public InsetsPaddingListener(final int kind) {
        this.kind = kind;
    }

    @NonNull
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(@NonNull View view,
                                                        @NonNull WindowInsetsCompat insets) {
        // Kinds 0, 3 and 8 give the same top cutout padding, and 7 matches the default bottom
        // padding. Example: kind 5 with a cutout top of 80 and navigation insets right 0, bottom
        // 126 sets padding (0, 80, 0, 126).
        switch (kind) {
            default:
                Insets vertical = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // 为导航栏留出下方空间
                view.setPadding(0, 0, 0, vertical.bottom);
                break;
            case 0:
                // 把切口放在上方
                view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top, 0, 0);
                break;
            case 1:
                vertical = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // 为导航栏留出右方和下方空间
                view.setPadding(0, 0, vertical.right, vertical.bottom);
                break;
            case 2:
                // 为状态栏留出上方空间
                view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0);
                break;
            case 3:
                // 把切口放在上方
                view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top, 0, 0);
                break;
            case 4:
                vertical = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // 把切口放在上方，为导航栏留出下方空间
                view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top, 0,
                        vertical.bottom);
                break;
            case 5:
                vertical = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // 把切口放在上方，为导航栏留出右方和下方空间
                view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top, vertical.right,
                        vertical.bottom);
                break;
            case 6:
                // 为导航栏留出右方空间
                view.setPadding(0, 0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).right, 0);
                break;
            case 7:
                // 为导航栏留出下方空间
                view.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                break;
            case 8:
                // 把切口放在上方
                view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top, 0, 0);
                break;
        }
        return insets;
    }
}
