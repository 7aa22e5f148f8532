/*
 * Supplies a ViewPager with one PhotoView per FileInfo, each showing the bitmap that BitmapCache
 * loads for the file's path. The view that instantiateItem returns is also the page key. That is
 * why isViewFromObject compares by identity and destroyItem removes the key itself from the
 * container.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bm.library.PhotoView;
import com.sl.visual.R;
import com.sl.visual.utils.FileInfo;

import java.util.List;

public final class PhotoPagerAdapter extends PagerAdapter {
    public final Context context;
    public final List<FileInfo> files;

    public PhotoPagerAdapter(Context context, List<FileInfo> files) {
        this.context = context;
        this.files = files;
    }

    public final String getPathAt(int pos) {
        // Returns null when the list is null or pos is at or past its size.
        return (files == null || pos >= files.size()) ? null : files.get(pos).getPath();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // A null list gives an empty pager.
        return files == null ? 0 : files.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(this.context);
        photoView.gesturesEnabled = true;
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String mediaPath = getPathAt(position);
        // An empty or missing path shows the default icon instead of loading a bitmap.
        if (!TextUtils.isEmpty(mediaPath)) {
            photoView.setImageBitmap(BitmapCache.getInstance().loadBitmap(this.context, mediaPath));
        } else {
            photoView.setImageResource(R.mipmap.icon_default);
        }
        container.addView(photoView);
        return photoView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
