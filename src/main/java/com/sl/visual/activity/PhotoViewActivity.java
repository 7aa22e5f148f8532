/*
 * Shows a swipeable full-screen pager of the photos passed in the launch intent, opening at the
 * requested position with a position counter. The file list and start index come from the intent
 * extras and feed a PhotoPagerAdapter, and pageListener follows later swipes. On destroy the
 * shared bitmap cache is emptied and its singleton reference dropped.
 */
package com.sl.visual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.sl.visual.R;
import com.sl.visual.base.BaseActivity;

import java.util.List;

import unnamed.BitmapCache;
import unnamed.BitmapLruCache;
import unnamed.InsetsPaddingListener;
import unnamed.PhotoPageChangeListener;
import unnamed.PhotoPagerAdapter;

public class PhotoViewActivity extends BaseActivity {

    public static final int DEFAULT_ID = 0;

    public TextView counterText;
    public ViewPager viewPager;
    public PhotoPagerAdapter pagerAdapter;
    public final PhotoPageChangeListener pageListener = new PhotoPageChangeListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewPager = findViewById(R.id.photo_viewpager);
        counterText = findViewById(R.id.photo_view_title);

        // The page gap is 15 dp in pixels: density 2.0 gives 30 px, and the int cast truncates, so
        // density 1.5 gives 22.5, which becomes 22.
        float gap = 15 * getResources().getDisplayMetrics().density;
        viewPager.setPageMargin((int) gap);
        viewPager.addOnPageChangeListener(pageListener);

        ViewCompat.setOnApplyWindowInsetsListener(counterText, new InsetsPaddingListener(3));

        Intent activeIntent = getIntent();
        if (activeIntent != null) {
            Bundle viewerData = activeIntent.getExtras();
            // The list comes from the fileinfo_list extra; a missing current_position opens the
            // first photo.
            final List list = (List) viewerData.getSerializable("fileinfo_list");
            final int index = viewerData.getInt("current_position", 0);
            pagerAdapter = new PhotoPagerAdapter(getApplicationContext(), list);
            viewPager.setAdapter(pagerAdapter);
            // An index out of range leaves the pager on its first page and sets neither counter
            // nor title. Example: index 2 of 5 shows page 3 with counter arguments 3 and 5.
            if (index >= 0 && index < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(index);
                final int total = pagerAdapter.getCount();
                String counterLabel = getString(R.string.photo_counter, index + 1, total);
                if (counterText != null) {
                    counterText.setText(counterLabel);
                }
                String filePath = pagerAdapter.getPathAt(index);
                // The title is set only when the adapter returns a non-empty path.
                if (!TextUtils.isEmpty(filePath)) {
                    setTitle(filePath);
                }
            }
        } else {
            finish();
        }
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public final void onDestroy() {
        BitmapCache manager = BitmapCache.getInstance();
        // The manager is taken before the static instance is cleared, so the old cache can still
        // be emptied here, before super.onDestroy.
        BitmapCache.instance = null;
        LruCache cache = (BitmapLruCache) manager.lruCache;
        if (cache != null) {
            cache.evictAll();
        }
        System.gc();
        super.onDestroy();
    }
}
