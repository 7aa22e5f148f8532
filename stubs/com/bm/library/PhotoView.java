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
    /** J: image rect now, H: view bounds, I: fitted rect at scale 1, K: scratch, L: rect when a drag began. */
    public final RectF J = new RectF(), H = new RectF(), I = new RectF(), K = new RectF(), L = new RectF();
    public RectF Q;
    public final Matrix h = new Matrix(), j = new Matrix();
    /** C: scale, B: rotation, c: double-tap scale, F/G: half the fitted size. */
    public float C = 1.0f, B, c = 2.5f, F, G;
    /** D/E: translation, b: animation ms, d: fling overscroll, e: drag damping distance. */
    public int D, E, b = 340, d, e;
    public final PointF N = new PointF(), O = new PointF();
    public boolean w, s, p, x, y, z, t;
    public final PhotoFlingRunner P;
    public final Runnable V = new DispatchTask(this, 5);
    public Runnable T;
    public OnLongClickListener U;
    public OnClickListener n;
    /** fitted: the image's own size to I; shown: fitted then h, as drawn. */
    private final Matrix fitted = new Matrix(), shown = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;

    public PhotoView(Context context) {
        super(context);
        P = new PhotoFlingRunner(this);
        gestures = new GestureDetector(context, new PhotoGestureListener(this));
        scales = new ScaleGestureDetector(context, new PhotoScaleListener(this));
        float density = context.getResources().getDisplayMetrics().density;
        d = (int) (30 * density);
        e = (int) (140 * density);
        super.setScaleType(ScaleType.MATRIX);
    }

    public static void a(PhotoView view) {
        if (view.L.isEmpty()) view.L.set(view.J);
    }

    /** Applies h to the fitted rect and draws the image through it; y/z tell whether the image is wider/taller than the view. */
    public void e() {
        h.mapRect(J, I);
        y = J.width() > H.width();
        z = J.height() > H.height();
        shown.set(fitted);
        shown.postConcat(h);
        setImageMatrix(shown);
        invalidate();
    }

    /** Starts flingX so that rect comes back inside the view, centred on an axis where it is smaller. */
    public void d(RectF rect) {
        int dx = (int) offset(rect.left, rect.right, H.left, H.right);
        int dy = (int) offset(rect.top, rect.bottom, H.top, H.bottom);
        P.lastFlingX = 0;
        P.lastFlingY = 0;
        P.flingX.startScroll(0, 0, dx, dy, b);
    }

    private static float offset(float start, float end, float min, float max) {
        if (end - start <= max - min) return (min + max) / 2 - (start + end) / 2;
        if (start > min) return min - start;
        if (end < max) return max - end;
        return 0;
    }

    /** Whether the image can move horizontally by distance without leaving the view. */
    public boolean b(float distance) {
        if (J.width() <= H.width()) return false;
        return distance < 0 ? Math.round(J.left) - distance < H.left : Math.round(J.right) - distance > H.right;
    }

    /** A pager pages only once the zoomed image has reached its edge. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return b(direction);
    }

    public boolean c(float distance) {
        if (J.height() <= H.height()) return false;
        return distance < 0 ? Math.round(J.top) - distance < H.top : Math.round(J.bottom) - distance > H.bottom;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own matrix h; the image is fitted to the centre.
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        n = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        U = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (P == null || drawable == null || getWidth() == 0) return;
        H.set(0, 0, getWidth(), getHeight());
        float dw = Math.max(1, drawable.getIntrinsicWidth()), dh = Math.max(1, drawable.getIntrinsicHeight());
        float scale = Math.min(H.width() / dw, H.height() / dh);
        I.set(0, 0, dw * scale, dh * scale);
        I.offset((H.width() - I.width()) / 2, (H.height() - I.height()) / 2);
        fitted.setRectToRect(new RectF(0, 0, dw, dh), I, Matrix.ScaleToFit.FILL);
        F = I.width() / 2;
        G = I.height() / 2;
        O.set(H.centerX(), H.centerY());
        N.set(O);
        L.setEmpty();
        C = 1.0f;
        B = 0;
        D = E = 0;
        w = false;
        P.resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!t) return super.onTouchEvent(event);
        scales.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            L.setEmpty();
            if (C < 1.0f) {
                P.startScale(C, 1.0f);
                w = false;
            }
            if (!P.animating) {
                d(J);
                P.animating = true;
                post(P);
            }
        }
        return true;
    }
}
