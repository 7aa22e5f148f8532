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

    public PhotoPageChangeListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Nothing is updated until the activity has a pager adapter.
        if (activity.pagerAdapter != null) {
            int count = activity.pagerAdapter.getCount();
            // The counter shows a one-based position: selecting page 0 of 5 formats counter_text
            // with 1 and 5.
            String text = activity.getString(R.string.counter_text, position + 1, count);
            if (activity.counterText != null) {
                activity.counterText.setText(text);
            }
            // The title becomes the page's file path, which getPathAt returns as null for an index
            // past the end of the list.
            activity.setTitle(activity.pagerAdapter.getPathAt(position));
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
