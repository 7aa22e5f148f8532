/*
 * Animates a PhotoView as a Runnable that reposts itself each frame. Five scrollers share one
 * decelerating interpolator. Each run advances them, writes their current values into the view's
 * scale, translateX, translateY, degrees and clipRect, then rebuilds the view's animMatrix through
 * resetMatrix. Once the scale, fling, rotate and translate scrollers have all finished, it pulls
 * translateX and translateY back when the image is wider or taller than the view, invalidates the
 * view and runs the pending animationEndCallback once. stopAnimations
 * removes the queued frame and aborts the scrollers.
 */
package unnamed;

import android.content.Context;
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
     * Last position read from flingX. Each frame moves translateX and translateY by the
     * difference, so these must equal the fling's start point when a fling begins, or the first
     * frame jumps.
     */
    public int lastFlingX;
    /**
     * Separate delta bookkeeping for translateScroller, so it can run alongside flingX.
     */
    public int lastTranslateX;
    public int lastFlingY;
    public int lastTranslateY;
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
     * Rebuilds animMatrix from a reset on each call, so the values that run writes fully determine the
     * result. Post operations apply in call order, so reordering the translations, the rotation
     * and the scale changes the final matrix.
     */
    public final void resetMatrix() {
        this.photoView.animMatrix.reset();
        this.photoView.animMatrix.postTranslate(-this.photoView.baseRect.left, -this.photoView.baseRect.top);
        this.photoView.animMatrix.postTranslate(this.photoView.rotateCenter.x, this.photoView.rotateCenter.y);
        this.photoView.animMatrix.postTranslate(-this.photoView.halfBaseWidth, -this.photoView.halfBaseHeight);
        this.photoView.animMatrix.postRotate(this.photoView.degrees, this.photoView.rotateCenter.x, this.photoView.rotateCenter.y);
        this.photoView.animMatrix.postScale(this.photoView.scale, this.photoView.scale, this.photoView.scaleCenter.x, this.photoView.scaleCenter.y);
        this.photoView.animMatrix.postTranslate(this.photoView.translateX, this.photoView.translateY);
        this.photoView.applyMatrix();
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
     * to 2.5 starts at 10000 and moves by 15000 over photoView.animDuration milliseconds, and run
     * divides by 10000 to get the float back. Anything past four decimals is truncated.
     */
    public final void startScale(float oldScale, float newScale) {
        this.scaleScroller.startScroll((int) (oldScale * 10000.0f), 0, (int) ((newScale - oldScale) * 10000.0f), 0, this.photoView.animDuration);
    }

    @Override
    public final void run() {
        // Starts true and is cleared by each of the scale, fling, rotate and translate scrollers
        // that is still running. False means another frame is needed.
        boolean matrixChanged = true;
        if (this.scaleScroller.computeScrollOffset()) {
            this.photoView.scale = this.scaleScroller.getCurrX() / 10000.0f;
            matrixChanged = false;
        }
        if (this.flingX.computeScrollOffset()) {
            int fineDx = this.flingX.getCurrX() - this.lastFlingX;
            int fineDy = this.flingX.getCurrY() - this.lastFlingY;
            this.photoView.translateX += fineDx;
            this.photoView.translateY += fineDy;
            this.lastFlingX = this.flingX.getCurrX();
            this.lastFlingY = this.flingX.getCurrY();
            matrixChanged = false;
        }
        if (this.rotateScroller.computeScrollOffset()) {
            this.photoView.degrees = this.rotateScroller.getCurrX();
            matrixChanged = false;
        }
        if (this.translateScroller.computeScrollOffset()) {
            int fineDx = this.translateScroller.getCurrX() - this.lastTranslateX;
            int fineDy = this.translateScroller.getCurrY() - this.lastTranslateY;
            this.lastTranslateX = this.translateScroller.getCurrX();
            this.lastTranslateY = this.translateScroller.getCurrY();
            this.photoView.translateX += fineDx;
            this.photoView.translateY += fineDy;
            matrixChanged = false;
        }
        // Also runs after matrixScaleScroller has finished, as long as clipRect is set, and then
        // reuses the scroller's final values. This branch never clears matrixChanged, so it cannot
        // keep the animation going by itself.
        if (this.matrixScaleScroller.computeScrollOffset() || this.photoView.clipRect != null) {
            float scaleX = this.matrixScaleScroller.getCurrX() / 10000.0f;
            float scaleY = this.matrixScaleScroller.getCurrY() / 10000.0f;
            // Scales about imgRect's horizontal centre and the vertical position from
            // pivotHelper, then maps imgRect into drawableRect.
            this.photoView.tmpMatrix.setScale(scaleX, scaleY, (this.photoView.imgRect.left + this.photoView.imgRect.right) / 2.0f, pivotHelper.getEdge());
            this.photoView.tmpMatrix.mapRect(this.drawableRect, this.photoView.imgRect);
            // An axis whose factor is exactly 1.0 copies its edges from widgetRect instead of
            // using the mapped imgRect.
            if (scaleX == 1.0f) {
                this.drawableRect.left = this.photoView.widgetRect.left;
                this.drawableRect.right = this.photoView.widgetRect.right;
            }
            if (scaleY == 1.0f) {
                this.drawableRect.top = this.photoView.widgetRect.top;
                this.drawableRect.bottom = this.photoView.widgetRect.bottom;
            }
            this.photoView.clipRect = this.drawableRect;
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
            boolean horizontalDone = false;
            if (this.photoView.widerThanView) {
                // A wide image with imgRect.left at 20 has translateX drop by 20. Otherwise, when
                // imgRect.right is less than widgetRect's width, translateX is reduced by that gap.
                if (this.photoView.imgRect.left > 0.0f) {
                    this.photoView.translateX = (int) (this.photoView.translateX - this.photoView.imgRect.left);
                } else if (this.photoView.imgRect.right < this.photoView.widgetRect.width()) {
                    this.photoView.translateX = this.photoView.translateX - (int) (this.photoView.widgetRect.width() - this.photoView.imgRect.right);
                }
                horizontalDone = true;
            }
            // horizontalDone records whether the horizontal pass ran, so resetMatrix is called once
            // whichever flags are set.
            if (this.photoView.tallerThanView) {
                if (this.photoView.imgRect.top > 0.0f) {
                    this.photoView.translateY = (int) (this.photoView.translateY - this.photoView.imgRect.top);
                } else if (this.photoView.imgRect.bottom < this.photoView.widgetRect.height()) {
                    this.photoView.translateY = this.photoView.translateY - (int) (this.photoView.widgetRect.height() - this.photoView.imgRect.bottom);
                }
                resetMatrix();
            } else if (horizontalDone) {
                resetMatrix();
            }
            this.photoView.invalidate();
            // animationEndCallback is cleared after it runs, so a later completion calls it only if it
            // is set again.
            if (this.photoView.animationEndCallback != null) {
                this.photoView.animationEndCallback.run();
                this.photoView.animationEndCallback = null;
            }
        }
    }
}
