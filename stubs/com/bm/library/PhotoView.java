/*
 * Stand-in for the PhotoView library view (not served by any registry), written from its callers in
 * this project: PhotoGestureListener, PhotoScaleListener, PhotoFlingRunner, EdgeGetter,
 * DispatchTask and PhotoPagerAdapter read and write these public fields by the names they use.
 */
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.DispatchTask;
import unnamed.PhotoFlingRunner;
import unnamed.PhotoGestureListener;
import unnamed.PhotoScaleListener;

public class PhotoView extends ImageView {
    /** The image now, the view's bounds, the fitted image at scale 1, scratch, the image when a drag began. */
    public final RectF imgRect = new RectF(), widgetRect = new RectF(), baseRect = new RectF(), tmpRect = new RectF(),
            originRect = new RectF();
    public RectF clipRect;
    public final Matrix animMatrix = new Matrix(), tmpMatrix = new Matrix();
    /** halfBaseWidth/halfBaseHeight: half the fitted size. */
    public float scale = 1.0f, degrees, doubleTapScale = 2.5f, halfBaseWidth, halfBaseHeight;
    /** animDuration in ms; flingOverScroll and dragOverScroll in px. */
    public int translateX, translateY, animDuration = 340, flingOverScroll, dragOverScroll;
    public final PointF scaleCenter = new PointF(), rotateCenter = new PointF();
    public boolean isZoomedIn, hasOverDrag, isMultiTouch, isRotating, widerThanView, tallerThanView;
    public boolean gesturesEnabled;
    public final PhotoFlingRunner animRunner;
    public final Runnable clickRunnable = new DispatchTask(this, 5);
    public Runnable animationEndCallback;
    public OnLongClickListener longClickListener;
    public OnClickListener clickListener;
    /** fitted: the image's own size to baseRect; shown: fitted then animMatrix, as drawn. */
    private final Matrix fitted = new Matrix(), shown = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;

    public PhotoView(Context context) {
        super(context);
        animRunner = new PhotoFlingRunner(this);
        gestures = new GestureDetector(context, new PhotoGestureListener(this));
        scales = new ScaleGestureDetector(context, new PhotoScaleListener(this));
        float density = context.getResources().getDisplayMetrics().density;
        flingOverScroll = (int) (30 * density);
        dragOverScroll = (int) (140 * density);
        super.setScaleType(ScaleType.MATRIX);
    }

    public static void rememberOriginRect(PhotoView view) {
        if (view.originRect.isEmpty()) view.originRect.set(view.imgRect);
    }

    /** Applies animMatrix to the fitted rect and draws the image through it. */
    public void applyMatrix() {
        animMatrix.mapRect(imgRect, baseRect);
        widerThanView = imgRect.width() > widgetRect.width();
        tallerThanView = imgRect.height() > widgetRect.height();
        shown.set(fitted);
        shown.postConcat(animMatrix);
        setImageMatrix(shown);
        invalidate();
    }

    /** Starts flingX so that rect comes back inside the view, centred on an axis where it is smaller. */
    public void springBack(RectF rect) {
        int dx = (int) offset(rect.left, rect.right, widgetRect.left, widgetRect.right);
        int dy = (int) offset(rect.top, rect.bottom, widgetRect.top, widgetRect.bottom);
        animRunner.lastFlingX = 0;
        animRunner.lastFlingY = 0;
        animRunner.flingX.startScroll(0, 0, dx, dy, animDuration);
    }

    private static float offset(float start, float end, float min, float max) {
        if (end - start <= max - min) return (min + max) / 2 - (start + end) / 2;
        if (start > min) return min - start;
        if (end < max) return max - end;
        return 0;
    }

    /** Whether the image can move horizontally by distance without leaving the view. */
    public boolean canPanHorizontally(float distance) {
        if (imgRect.width() <= widgetRect.width()) return false;
        return distance < 0 ? Math.round(imgRect.left) - distance < widgetRect.left : Math.round(imgRect.right) - distance > widgetRect.right;
    }

    /** A pager pages only once the zoomed image has reached its edge. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return canPanHorizontally(direction);
    }

    public boolean canPanVertically(float distance) {
        if (imgRect.height() <= widgetRect.height()) return false;
        return distance < 0 ? Math.round(imgRect.top) - distance < widgetRect.top : Math.round(imgRect.bottom) - distance > widgetRect.bottom;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own animMatrix; the image is fitted to the centre.
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (animRunner == null || drawable == null || getWidth() == 0) return;
        widgetRect.set(0, 0, getWidth(), getHeight());
        float dw = Math.max(1, drawable.getIntrinsicWidth()), dh = Math.max(1, drawable.getIntrinsicHeight());
        float fitScale = Math.min(widgetRect.width() / dw, widgetRect.height() / dh);
        baseRect.set(0, 0, dw * fitScale, dh * fitScale);
        baseRect.offset((widgetRect.width() - baseRect.width()) / 2, (widgetRect.height() - baseRect.height()) / 2);
        fitted.setRectToRect(new RectF(0, 0, dw, dh), baseRect, Matrix.ScaleToFit.FILL);
        halfBaseWidth = baseRect.width() / 2;
        halfBaseHeight = baseRect.height() / 2;
        rotateCenter.set(widgetRect.centerX(), widgetRect.centerY());
        scaleCenter.set(rotateCenter);
        originRect.setEmpty();
        scale = 1.0f;
        degrees = 0;
        translateX = translateY = 0;
        isZoomedIn = false;
        animRunner.resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gesturesEnabled) return super.onTouchEvent(event);
        scales.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            originRect.setEmpty();
            if (scale < 1.0f) {
                animRunner.startScale(scale, 1.0f);
                isZoomedIn = false;
            }
            if (!animRunner.animating) {
                springBack(imgRect);
                animRunner.animating = true;
                post(animRunner);
            }
        }
        return true;
    }
}
