/*
 * Plain holder for base, crop and display rectangles, a crop scale and an image scale type.
 */
package unnamed;

import android.graphics.RectF;
import android.widget.ImageView;

public final class ImageTransform {
    public RectF baseRect;
    public RectF cropRect;
    public RectF displayRect;
    public float cropScale;
    public ImageView.ScaleType scaleType;
}
