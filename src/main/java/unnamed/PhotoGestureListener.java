/*
 * Turns tap, double-tap, fling, scroll and long-press gestures into changes on a PhotoView's
 * public fields and its animRunner. Double-tap flips isZoomedIn and animates scale toward either 1
 * or doubleTapScale. Fling snaps degrees to a multiple of 90 and starts an OverScroller fling
 * bounded by imgRect and widgetRect. Scroll moves animMatrix, clamping against widgetRect or
 * damping against originRect. A single tap posts clickRunnable after 250 ms, and onDown removes it
 * again, so a new touch within that time cancels it.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bm.library.PhotoView;

/**
 * PhotoView手势拖动监听
 */
public final class PhotoGestureListener extends
        GestureDetector.SimpleOnGestureListener {
    public final PhotoView photoView;

    public PhotoGestureListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    /**
     * 双击事件
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // Stops any running animation before the new scale target is set.
        this.photoView.animRunner.stopAnimations();

        // scaleCenter and rotateCenter both start at imgRect's centre. When isZoomedIn is false,
        // scaleCenter then moves to the tap point, so the scale toward doubleTapScale pivots
        // there, while the scale toward 1 pivots on imgRect's centre.
        float focusX = photoView.imgRect.left + photoView.imgRect.width() / 2.0F;
        float focusY = photoView.imgRect.top + photoView.imgRect.height() / 2.0F;
        photoView.scaleCenter.set(focusX, focusY);
        photoView.rotateCenter.set(focusX, focusY);

        // translateX and translateY are zeroed, so the target below carries no translation.
        photoView.translateX = 0;
        photoView.translateY = 0;
        float startScale = photoView.scale;
        float endScale;
        if (photoView.isZoomedIn) {
            endScale = 1.0F;
        } else {
            endScale = photoView.doubleTapScale;
            photoView.scaleCenter.set(event.getX(), event.getY());
        }

        // 计算缩放后的目标矩形
        photoView.tmpMatrix.reset();
        photoView.tmpMatrix.postTranslate(-photoView.baseRect.left, -photoView.baseRect.top);
        photoView.tmpMatrix.postTranslate(photoView.rotateCenter.x, photoView.rotateCenter.y);
        photoView.tmpMatrix.postTranslate(-photoView.halfBaseWidth, -photoView.halfBaseHeight);
        photoView.tmpMatrix.postRotate(photoView.degrees, photoView.rotateCenter.x, photoView.rotateCenter.y);
        photoView.tmpMatrix.postScale(endScale, endScale, photoView.scaleCenter.x, photoView.scaleCenter.y);
        photoView.tmpMatrix.postTranslate(photoView.translateX, photoView.translateY);
        photoView.tmpMatrix.mapRect(photoView.tmpRect, photoView.baseRect);
        photoView.springBack(photoView.tmpRect);
        photoView.isZoomedIn = !photoView.isZoomedIn;

        // The runner gets the old scale and the new endScale. It is marked animating and posted to
        // the view's queue to run.
        photoView.animRunner.startScale(startScale, endScale);
        photoView.animRunner.animating = true;
        photoView.post(photoView.animRunner);
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Each new touch clears hasOverDrag, isMultiTouch and isRotating and removes any
        // clickRunnable still pending from onSingleTapUp.
        photoView.hasOverDrag = false;
        photoView.isMultiTouch = false;
        photoView.isRotating = false;
        photoView.removeCallbacks(photoView.clickRunnable);
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Ignored while isMultiTouch is set, unless the image is wider or taller than the view,
        // and while animRunner is already animating.
        if (photoView.isMultiTouch)
            return false;
        if (photoView.widerThanView || photoView.tallerThanView) {
            if (photoView.animRunner.animating)
                return false;
            // Zeroes X velocity when imgRect's rounded left is at or right of widgetRect.left, or
            // its right is at or left of widgetRect.right. The same test on top and bottom zeroes
            // Y velocity.
            if (Math.round(photoView.imgRect.left) >= photoView.widgetRect.left
                    || Math.round(photoView.imgRect.right) <= photoView.widgetRect.right)
                velocityX = 0;
            if (Math.round(photoView.imgRect.top) >= photoView.widgetRect.top
                    || Math.round(photoView.imgRect.bottom) <= photoView.widgetRect.bottom)
                velocityY = 0;
            // Snaps degrees: snapped is degrees truncated toward zero to a multiple of 90, then
            // moved one step by the remainder. For example, 130 stays at 90, 140 goes to 180, and
            // -140 gives -90 with remainder -50, so -180. rotateScroller runs from (int) degrees to
            // snapped over animDuration, while degrees takes snapped at once.
            if ((photoView.isRotating) || (photoView.degrees % 90.0F != 0.0F)) {
                float snapped = 90 * (int) (photoView.degrees / 90);

                float remainder = photoView.degrees % 90.0F;
                if (remainder > 45.0F)
                    snapped += 90;
                else if (remainder < -45.0F)
                    snapped += -90;
                int degrees = (int) photoView.degrees;
                photoView.animRunner.rotateScroller.startScroll(degrees, 0, (int) snapped - degrees, 0, photoView.animDuration);
                photoView.degrees = snapped;
            }
            // springBack() receives imgRect before the fling limits are read from imgRect and
            // widgetRect.
            photoView.springBack(photoView.imgRect);
            PhotoFlingRunner runner = photoView.animRunner;

            // The scroll origin is 0 for a positive velocity and Integer.MAX_VALUE for a negative
            // one. A positive X velocity gets the range [0, |imgRect.left|]. A negative one gets
            // minX = MAX_VALUE - (imgRect.right - widgetRect.right) and maxX = MAX_VALUE.
            runner.lastTranslateX = velocityX < 0.0F ? Integer.MAX_VALUE : 0;
            int distanceX = (int) (velocityX > 0.0F ? Math.abs(photoView.imgRect.left) : photoView.imgRect.right - photoView.widgetRect.right);
            if (velocityX < 0.0F) {
                distanceX = Integer.MAX_VALUE - distanceX;
            }
            int minX = velocityX < 0.0F ? distanceX : 0;
            int maxX = velocityX < 0.0F ? Integer.MAX_VALUE : distanceX;
            if (velocityX < 0.0F) {
                // Restores the positive travel length for the overscroll check below. For example,
                // 300 becomes MAX_VALUE - 300 and then 300 again.
                distanceX = Integer.MAX_VALUE - minX;
            }

            runner.lastTranslateY = velocityY < 0.0F ? Integer.MAX_VALUE : 0;
            int distanceY = (int) (velocityY > 0.0F ? Math.abs(photoView.imgRect.top) : photoView.imgRect.bottom - photoView.widgetRect.bottom);
            if (velocityY < 0.0F) {
                distanceY = Integer.MAX_VALUE - distanceY;
            }
            int minY = velocityY < 0.0F ? distanceY : 0;
            int maxY = velocityY < 0.0F ? Integer.MAX_VALUE : distanceY;
            if (velocityY < 0.0F) {
                distanceY = Integer.MAX_VALUE - minY;
            }

            // A zero-velocity axis gets the range [0, 0], which pins it at its start value of 0.
            if (velocityX == 0.0F) {
                minX = 0;
                maxX = 0;
            }
            if (velocityY == 0.0F) {
                minY = 0;
                maxY = 0;
            }
            int bufferY;
            int bufferX;

            // Overscroll on an axis is flingOverScroll only when travel is at least twice that. For
            // example, with 30, a 50 px travel gets 0 and an 80 px travel gets 30.
            if (Math.abs(distanceX) < photoView.flingOverScroll * 2) {
                bufferX = 0;
            } else
                bufferX = photoView.flingOverScroll;
            if (Math.abs(distanceY) < photoView.flingOverScroll * 2) {
                bufferY = 0;
            } else
                bufferY = photoView.flingOverScroll;

            // One OverScroller, translateScroller, carries both axes, starting from lastTranslateX
            // and lastTranslateY.
            runner.translateScroller.fling(runner.lastTranslateX, runner.lastTranslateY,
                    (int) velocityX, (int) velocityY,
                    minX, maxX,
                    minY, maxY,
                    bufferX, bufferY);
            // The runner is marked animating and posted as in onDoubleTap, and the super result is
            // returned.
            runner.animating = true;
            photoView.post(runner);
            return super.onFling(e1, e2, velocityX, velocityY);
        } else
            return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        // Forwards to longClickListener only when one is set.
        if (photoView.longClickListener != null)
            photoView.longClickListener.onLongClick(photoView);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Any running animation is stopped before the drag is applied.
        if (photoView.animRunner.animating)
            photoView.animRunner.stopAnimations();

        // When canPanHorizontally(distanceX) holds, the move is clamped. A negative distanceX that
        // would push imgRect.left past widgetRect.left becomes imgRect.left itself. A positive one
        // that would pull imgRect.right inside widgetRect.right becomes imgRect.right -
        // widgetRect.right; for example, 1100, 1080 and 50 give 20.
        if (photoView.canPanHorizontally(distanceX)) {
            if (distanceX < 0.0F) {
                float imgLeft = photoView.imgRect.left;

                float movedLeft = imgLeft - distanceX;

                float widgetLeft = photoView.widgetRect.left;

                if (movedLeft > widgetLeft) {
                    distanceX = imgLeft;
                }

            }
            if (distanceX > 0.0F) {
                float imgRight = photoView.imgRect.right;

                float movedRight = imgRight - distanceX;

                float widgetRight = photoView.widgetRect.right;

                if (movedRight < widgetRight) {
                    distanceX = imgRight - widgetRight;
                }
            }
            photoView.animMatrix.postTranslate(-distanceX, 0.0F);

            // translateX accumulates the horizontal drag as an int, so the fractional part of each
            // step is dropped.
            photoView.translateX = (int) (photoView.translateX - distanceX);
        }
        else if ((photoView.widerThanView) || (photoView.isMultiTouch) || (photoView.hasOverDrag)) {
            PhotoView.rememberOriginRect(photoView);
            if (!photoView.isMultiTouch) {
                // 越界时按越界距离衰减滑动量
                if (distanceX < 0.0F) {
                    float imgLeft = photoView.imgRect.left;
                    float originLeft = photoView.originRect.left;
                    if (imgLeft - distanceX > originLeft) {
                        double damping = Math.abs(Math.abs(imgLeft - originLeft) - photoView.dragOverScroll) / photoView.dragOverScroll;
                        distanceX = (float) (distanceX * damping);
                    }
                }
                if (distanceX > 0.0F) {
                    float imgRight = photoView.imgRect.right;
                    float originRight = photoView.originRect.right;
                    if (imgRight - distanceX < originRight) {
                        double damping = Math.abs(Math.abs(imgRight - originRight) - photoView.dragOverScroll) / photoView.dragOverScroll;
                        distanceX = (float) (distanceX * damping);
                    }
                }
            }
            photoView.translateX = (int) (photoView.translateX - distanceX);
            photoView.animMatrix.postTranslate(-distanceX, 0.0F);
            // Setting hasOverDrag keeps later scrolls in this damped branch even while
            // widerThanView is false.
            photoView.hasOverDrag = true;
        }
        // Vertical handling mirrors the horizontal case, using canPanVertically(distanceY),
        // widgetRect and originRect top/bottom, translateY, and tallerThanView in place of
        // widerThanView.
        if (photoView.canPanVertically(distanceY)) {
            if (distanceY < 0.0F) {
                float imgTop = photoView.imgRect.top;
                if (imgTop - distanceY > photoView.widgetRect.top) {
                    distanceY = imgTop;
                }
            }
            if (distanceY > 0.0F) {
                float imgBottom = photoView.imgRect.bottom;
                float widgetBottom = photoView.widgetRect.bottom;
                if (imgBottom - distanceY < widgetBottom)
                    distanceY = imgBottom - widgetBottom;
            }
            photoView.animMatrix.postTranslate(0.0F, -distanceY);
            photoView.translateY = (int) (photoView.translateY - distanceY);
        } else if ((photoView.tallerThanView) || (photoView.hasOverDrag) || (photoView.isMultiTouch)) {
            PhotoView.rememberOriginRect(photoView);
            if (!photoView.isMultiTouch) {
                if (distanceY < 0.0F) {
                    float imgTop = photoView.imgRect.top;    //图片的框顶部高度
                    float originTop = photoView.originRect.top;    //图片原始的顶部高度
                    if (imgTop - distanceY > originTop) {
                        double damping = Math.abs(Math.abs(imgTop - originTop) - photoView.dragOverScroll) / photoView.dragOverScroll;
                        distanceY = (float) (distanceY * damping);
                    }
                }

                if (distanceY > 0.0F) {
                    float imgBottom = photoView.imgRect.bottom;
                    float originBottom = photoView.originRect.bottom;
                    if (imgBottom - distanceY < originBottom) {
                        double damping = Math.abs(Math.abs(imgBottom - originBottom) - photoView.dragOverScroll) / photoView.dragOverScroll;
                        distanceY = (float) (distanceY * damping);
                    }
                }

            }

            photoView.animMatrix.postTranslate(0.0F, -distanceY);
            photoView.translateY = (int) (photoView.translateY - distanceY);
            photoView.hasOverDrag = true;
        }
        // applyMatrix() runs once after both axes have moved, and returning true consumes the
        // scroll.
        photoView.applyMatrix();

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // clickRunnable runs 250 ms later unless onDown removes it first, for example on the second
        // tap of a double-tap.
        photoView.postDelayed(photoView.clickRunnable, 250);
        return false;
    }
}
