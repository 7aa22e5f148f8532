/*
 * Applies pinch gestures to a PhotoView. Each scale step multiplies the view's scale by the
 * detector's factor, applies the same factor to animMatrix with postScale around the gesture
 * focus, and then calls applyMatrix(). Beginning a gesture always succeeds, and ending one does
 * nothing.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.bm.library.PhotoView;

/**
 * PhotoView手势缩放
 */
public final class PhotoScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final PhotoView photoView;

    public PhotoScaleListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();//缩放系数
        // Rejects NaN or infinite factors before touching any state. Returning false leaves the
        // event unhandled, so the detector keeps accumulating the span from the last handled
        // event.
        if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
            this.photoView.scale *= factor;
            this.photoView.animMatrix.postScale(factor, factor, detector.getFocusX(), detector
                    .getFocusY()); //缩放，坐标使用的是图片在组件里的坐标，不是在屏幕的坐标
            this.photoView.applyMatrix();
            return true;
        } else {
            return false;
        }
    }
}
