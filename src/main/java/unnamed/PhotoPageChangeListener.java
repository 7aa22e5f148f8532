/*
 * Keeps the photo viewer's counter and title in step with the selected pager page; the two scroll
 * callbacks do nothing.
 */
package unnamed;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sl.visual.R;
import com.sl.visual.activity.PhotoViewActivity;

public final class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    public final PhotoViewActivity activity;

    public PhotoPageChangeListener(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public final void onPageSelected(int position) {
        PhotoViewActivity activity2 = this.activity;
        // Nothing is updated until the activity has a pager adapter.
        if (activity2.pagerAdapter != null) {
            int count = activity2.pagerAdapter.getCount();
            // The counter shows a one-based position: selecting page 0 of 5 formats counter_text
            // with 1 and 5.
            String text = activity2.getString(R.string.counter_text, new Object[]{Integer.valueOf(position + 1), Integer.valueOf(count)});
            if (activity2.counterText != null) {
                activity2.counterText.setText(text);
            }
            // The title becomes the page's file path, which getPathAt returns as null for an index
            // past the end of the list.
            activity2.setTitle(activity2.pagerAdapter.getPathAt(position));
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
