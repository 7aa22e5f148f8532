/*
 * Animates a PhotoView as a Runnable that reposts itself each frame. Five scrollers share one
 * decelerating interpolator. Each run advances them, writes their current values into the view's
 * fields C, D, E, B and Q, then rebuilds the view's matrix h through resetMatrix. Once the scale,
 * fling, rotate and translate scrollers have all finished, it pulls D and E back when the view's y
 * or z flag is set, invalidates the view and runs the pending T callback once. stopAnimations
 * removes the queued frame and aborts the scrollers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.bm.library.PhotoView;

public final class PhotoFlingRunner implements Runnable {
    public final Scroller scaleScroller;
    public boolean animating;
    public final RectF drawableRect = new RectF();
    public final OverScroller flingX;
    /**
     * Last position read from flingX. Each frame moves D and E by the difference, so these must
     * equal the fling's start point when a fling begins, or the first frame jumps.
     */
    public int lastFlingX;
    /**
     * Separate delta bookkeeping for translateScroller, so it can run alongside flingX.
     */
    public int lastFlingX2;
    public int lastFlingY;
    public int lastFlingY2;
    public final Scroller matrixScaleScroller;
    public final PhotoView photoView;
    public EdgeGetter pivotHelper;
    public final Scroller rotateScroller;
    public final DelegatingInterpolator scaleInterpolator;
    public final OverScroller translateScroller;

    public PhotoFlingRunner(PhotoView photoView) {
        this.photoView = photoView;
        // Every scroller shares this single wrapper, so replacing its inner interpolator changes
        // the easing of all five at once.
        DelegatingInterpolator interpolator = new DelegatingInterpolator();
        interpolator.interpolator = new DecelerateInterpolator();
        this.scaleInterpolator = interpolator;
        Context context = photoView.getContext();
        this.flingX = new OverScroller(context, this.scaleInterpolator);
        this.scaleScroller = new Scroller(context, this.scaleInterpolator);
        this.translateScroller = new OverScroller(context, this.scaleInterpolator);
        this.matrixScaleScroller = new Scroller(context, this.scaleInterpolator);
        this.rotateScroller = new Scroller(context, this.scaleInterpolator);
    }

    /**
     * Rebuilds h from a reset on each call, so the values that run writes fully determine the
     * result. Post operations apply in call order, so reordering the translations, the rotation
     * and the scale changes the final matrix.
     */
    public final void resetMatrix() {
        this.photoView.h.reset();
        this.photoView.h.postTranslate(-this.photoView.I.left, -this.photoView.I.top);
        this.photoView.h.postTranslate(this.photoView.O.x, this.photoView.O.y);
        this.photoView.h.postTranslate(-this.photoView.F, -this.photoView.G);
        Matrix matrix = this.photoView.h;
        float f = this.photoView.B;
        PointF pointF = this.photoView.O;
        matrix.postRotate(f, pointF.x, pointF.y);
        this.photoView.h.postScale(this.photoView.C, this.photoView.C, this.photoView.N.x, this.photoView.N.y);
        this.photoView.h.postTranslate(this.photoView.D, this.photoView.E);
        this.photoView.e();
    }

    public final void stopAnimations() {
        // The queued callback is removed first so an already posted frame cannot run again, and
        // clearing animating stops run from reposting.
        this.photoView.removeCallbacks(this);
        this.flingX.abortAnimation();
        this.scaleScroller.abortAnimation();
        this.translateScroller.abortAnimation();
        this.rotateScroller.abortAnimation();
        this.animating = false;
    }

    /**
     * Scroller only animates ints, so the scale is stored as a fixed-point value. Going from 1.0
     * to 2.5 starts at 10000 and moves by 15000 over photoView.b milliseconds, and run divides by
     * 10000 to get the float back. Anything past four decimals is truncated.
     */
    public final void startScale(float oldScale, float newScale) {
        this.scaleScroller.startScroll((int) (oldScale * 10000.0f), 0, (int) ((newScale - oldScale) * 10000.0f), 0, this.photoView.b);
    }

    @Override
    public final void run() {
        // Starts true and is cleared by each of the scale, fling, rotate and translate scrollers
        // that is still running. False means another frame is needed.
        boolean matrixChanged = true;
        if (this.scaleScroller.computeScrollOffset()) {
            this.photoView.C = this.scaleScroller.getCurrX() / 10000.0f;
            matrixChanged = false;
        }
        if (this.flingX.computeScrollOffset()) {
            int fineDx = this.flingX.getCurrX() - this.lastFlingX;
            int fineDy = this.flingX.getCurrY() - this.lastFlingY;
            this.photoView.D += fineDx;
            this.photoView.E += fineDy;
            this.lastFlingX = this.flingX.getCurrX();
            this.lastFlingY = this.flingX.getCurrY();
            matrixChanged = false;
        }
        if (this.rotateScroller.computeScrollOffset()) {
            this.photoView.B = this.rotateScroller.getCurrX();
            matrixChanged = false;
        }
        if (this.translateScroller.computeScrollOffset()) {
            int fineDx = this.translateScroller.getCurrX() - this.lastFlingX2;
            int fineDy = this.translateScroller.getCurrY() - this.lastFlingY2;
            this.lastFlingX2 = this.translateScroller.getCurrX();
            this.lastFlingY2 = this.translateScroller.getCurrY();
            this.photoView.D += fineDx;
            this.photoView.E += fineDy;
            matrixChanged = false;
        }
        // Also runs after matrixScaleScroller has finished, as long as Q is non-null, and then
        // reuses the scroller's final values. This branch never clears matrixChanged, so it cannot
        // keep the animation going by itself.
        if (this.matrixScaleScroller.computeScrollOffset() || this.photoView.Q != null) {
            float scaleX = this.matrixScaleScroller.getCurrX() / 10000.0f;
            float scaleX2 = this.matrixScaleScroller.getCurrY() / 10000.0f;
            // Scales about J's horizontal centre and the vertical position from pivotHelper, then
            // maps J into drawableRect.
            this.photoView.j.setScale(scaleX, scaleX2, (this.photoView.J.left + this.photoView.J.right) / 2.0f, pivotHelper.getEdge());
            this.photoView.j.mapRect(this.drawableRect, this.photoView.J);
            // An axis whose factor is exactly 1.0 copies its edges from H instead of using the
            // mapped J.
            if (scaleX == 1.0f) {
                this.drawableRect.left = this.photoView.H.left;
                this.drawableRect.right = this.photoView.H.right;
            }
            if (scaleX2 == 1.0f) {
                this.drawableRect.top = this.photoView.H.top;
                this.drawableRect.bottom = this.photoView.H.bottom;
            }
            this.photoView.Q = this.drawableRect;
        }
        // More frames are needed: the matrix is rebuilt, and the runner reposts only while
        // animating is set, which is how stopAnimations breaks the loop.
        if (!matrixChanged) {
            resetMatrix();
            if (this.animating) {
                this.photoView.post(this);
            }
        } else {
            this.animating = false;
            boolean y = false;
            if (this.photoView.y) {
                // With y set and J.left at 20, D drops by 20. Otherwise, when J.right is less than
                // H's width, D is reduced by that gap.
                if (this.photoView.J.left > 0.0f) {
                    PhotoView photoView = this.photoView;
                    photoView.D = (int) (photoView.D - photoView.J.left);
                } else if (this.photoView.J.right < this.photoView.H.width()) {
                    PhotoView photoView2 = this.photoView;
                    photoView2.D = photoView2.D - (int) (this.photoView.H.width() - this.photoView.J.right);
                }
                y = true;
            }
            // The local y records whether the horizontal pass ran, so resetMatrix is called once
            // whichever flags are set.
            if (this.photoView.z) {
                if (this.photoView.J.top > 0.0f) {
                    PhotoView photoView3 = this.photoView;
                    photoView3.E = (int) (photoView3.E - photoView3.J.top);
                } else if (this.photoView.J.bottom < this.photoView.H.height()) {
                    PhotoView photoView4 = this.photoView;
                    photoView4.E = photoView4.E - (int) (this.photoView.H.height() - this.photoView.J.bottom);
                }
                resetMatrix();
            } else if (y) {
                resetMatrix();
            }
            this.photoView.invalidate();
            // T is cleared after it runs, so a later completion calls it only if it is set again.
            Runnable runnable = this.photoView.T;
            if (runnable != null) {
                runnable.run();
                this.photoView.T = null;
            }
        }
    }
}
