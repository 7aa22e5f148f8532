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
import android.widget.OverScroller;

import com.bm.library.PhotoView;

/**
 * PhotoView手势拖动监听
 */
public final class PhotoGestureListener extends
        GestureDetector.SimpleOnGestureListener {
    public final PhotoView photoView;

    public PhotoGestureListener(PhotoView paramPhotoView) {
        this.photoView = paramPhotoView;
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

        // The runner gets the old scale and the new endScale. It is marked animating and posted to the
        // view's queue to run.
        photoView.animRunner.startScale(startScale, endScale);
        PhotoFlingRunner localPhotoFlingRunner = photoView.animRunner;
        localPhotoFlingRunner.animating = true;
        localPhotoFlingRunner.photoView.post(localPhotoFlingRunner);
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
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
            // Snaps degrees: j is degrees truncated toward zero to a multiple of 90, then moved one
            // step by
            // the remainder. For example, 130 stays at 90, 140 goes to 180, and -140 gives -90
            // with remainder -50, so -180. rotateScroller runs from (int) degrees to j over
            // animDuration, while degrees takes j at once.
            if ((photoView.isRotating) || (photoView.degrees % 90.0F != 0.0F)) {
                int i = 90;
                float j = i * (int) (photoView.degrees / i);

                float f = photoView.degrees % 90.0F;
                if (f > 45.0F)
                    j += 90;
                else if (f < -45.0F)
                    j += -90;
                PhotoFlingRunner localPhotoFlingRunner1 = photoView.animRunner;
                int degrees = (int) photoView.degrees;
                localPhotoFlingRunner1.rotateScroller.startScroll(degrees, 0, (int) j - degrees, 0, localPhotoFlingRunner1.photoView.animDuration);
                photoView.degrees = j;
            }
            // springBack() receives imgRect before the fling limits are read from imgRect and
            // widgetRect.
            photoView.springBack(photoView.imgRect);
            PhotoFlingRunner localPhotoFlingRunner2 = photoView.animRunner;
            PhotoView runnerView = localPhotoFlingRunner2.photoView;

            // The scroll origin is 0 for a positive velocity and Integer.MAX_VALUE for a negative
            // one. A positive X velocity gets the range [0, |imgRect.left|]. A negative one gets
            // minX = MAX_VALUE - (imgRect.right - widgetRect.right) and maxX = MAX_VALUE.
            localPhotoFlingRunner2.lastFlingX2 = velocityX < 0.0F ? Integer.MAX_VALUE : 0;
            int distanceX = (int) (velocityX > 0.0F ? Math.abs(runnerView.imgRect.left) : runnerView.imgRect.right - runnerView.widgetRect.right);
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

            localPhotoFlingRunner2.lastFlingY2 = velocityY < 0.0F ? Integer.MAX_VALUE : 0;
            int distanceY = (int) (velocityY > 0.0F ? Math.abs(runnerView.imgRect.top) : runnerView.imgRect.bottom - runnerView.widgetRect.bottom);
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

            // One OverScroller, translateScroller, carries both axes, starting from lastFlingX2 and
            // lastFlingY2.
            OverScroller localOverScroller = localPhotoFlingRunner2.translateScroller;
            int oldX = localPhotoFlingRunner2.lastFlingX2;
            int oldY = localPhotoFlingRunner2.lastFlingY2;
            int velocityX1 = (int) velocityX;
            int velocityY1 = (int) velocityY;
            // Overscroll on an axis is flingOverScroll only when travel is at least twice that. For
            // example, with 30, a 50 px travel gets 0 and an 80 px travel gets 30.
            if (Math.abs(distanceX) < runnerView.flingOverScroll * 2) {
                bufferX = 0;
            } else
                bufferX = runnerView.flingOverScroll;
            if (Math.abs(distanceY) < runnerView.flingOverScroll * 2) {
                bufferY = 0;
            } else
                bufferY = runnerView.flingOverScroll;

            localOverScroller.fling(oldX, oldY,
                    velocityX1, velocityY1,
                    minX, maxX,
                    minY, maxY,
                    bufferX, bufferY);
            // The runner is marked animating and posted as in onDoubleTap, and the super result is
            // returned.
            PhotoFlingRunner localPhotoFlingRunner3 = photoView.animRunner;
            localPhotoFlingRunner3.animating = true;
            localPhotoFlingRunner3.photoView.post(localPhotoFlingRunner3);
            return super.onFling(e1, e2, velocityX, velocityY);
        } else
            return false;
    }

    @Override
    public final void onLongPress(MotionEvent paramMotionEvent) {
        PhotoView localPhotoView = this.photoView;
        // Forwards to longClickListener only when one is set.
        if (localPhotoView.longClickListener != null)
            localPhotoView.longClickListener.onLongClick(localPhotoView);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        PhotoView localPhotoView = this.photoView;
        // Any running animation is stopped before the drag is applied.
        if (localPhotoView.animRunner.animating)
            localPhotoView.animRunner.stopAnimations();

        // When canPanHorizontally(distanceX) holds, the move is clamped. A negative distanceX that
        // would push imgRect.left past widgetRect.left becomes imgRect.left itself. A positive one
        // that would pull imgRect.right inside widgetRect.right becomes imgRect.right -
        // widgetRect.right; for example, 1100, 1080 and 50 give 20.
        if (localPhotoView.canPanHorizontally(distanceX)) {
            if (distanceX < 0.0F) {
                float factor = localPhotoView.imgRect.left;

                float previousMoveDistance = factor - distanceX;

                float width = localPhotoView.widgetRect.left;

                if (previousMoveDistance > width) {
                    distanceX = factor;
                }

            }
            if (distanceX > 0.0F) {
                float factor = localPhotoView.imgRect.right;

                float previousMoveDistanceRight = factor - distanceX;

                float width = localPhotoView.widgetRect.right;

                if (previousMoveDistanceRight < width) {
                    distanceX = factor - width;
                }
            }
            localPhotoView.animMatrix.postTranslate(-distanceX, 0.0F);

            // translateX accumulates the horizontal drag as an int, so the fractional part of each step is
            // dropped.
            localPhotoView.translateX = (int) (localPhotoView.translateX - distanceX);
        }
        else if ((localPhotoView.widerThanView) || (localPhotoView.isMultiTouch) || (localPhotoView.hasOverDrag)) {
            PhotoView.rememberOriginRect(localPhotoView);
            if (!localPhotoView.isMultiTouch) {
                // 越界时按越界距离衰减滑动量
                if (distanceX < 0.0F) {
                    float distance1 = localPhotoView.imgRect.left;
                    float mOriginRectLeft = localPhotoView.originRect.left;
                    if (distance1 - distanceX > mOriginRectLeft) {
                        double k = Math.abs(Math.abs(distance1 - mOriginRectLeft) - localPhotoView.dragOverScroll) / localPhotoView.dragOverScroll;
                        distanceX = (float) (distanceX * k);
                    }
                }
                if (distanceX > 0.0F) {
                    float l = localPhotoView.imgRect.right;
                    float i1 = localPhotoView.originRect.right;
                    if (l - distanceX < i1) {
                        double i2 = Math.abs(Math.abs(l - i1) - localPhotoView.dragOverScroll) / localPhotoView.dragOverScroll;
                        distanceX = (float) (distanceX * i2);
                    }
                }
            }
            localPhotoView.translateX = (int) (localPhotoView.translateX - distanceX);
            localPhotoView.animMatrix.postTranslate(-distanceX, 0.0F);
            // Setting hasOverDrag keeps later scrolls in this damped branch even while
            // widerThanView is false.
            localPhotoView.hasOverDrag = true;
        }
        // Vertical handling mirrors the horizontal case, using canPanVertically(distanceY),
        // widgetRect and originRect top/bottom, translateY, and tallerThanView in place of
        // widerThanView.
        if (localPhotoView.canPanVertically(distanceY)) {
            if (distanceY < 0.0F) {
                float top = localPhotoView.imgRect.top;
                if (top - distanceY > localPhotoView.widgetRect.top) {
                    distanceY = top;
                }
            }
            if (distanceY > 0.0F) {
                float bottom = localPhotoView.imgRect.bottom;
                float bottom1 = localPhotoView.widgetRect.bottom;
                if (bottom - distanceY < bottom1)
                    distanceY = bottom - bottom1;
            }
            localPhotoView.animMatrix.postTranslate(0.0F, -distanceY);
            localPhotoView.translateY = (int) (localPhotoView.translateY - distanceY);
        } else if ((localPhotoView.tallerThanView) || (localPhotoView.hasOverDrag) || (localPhotoView.isMultiTouch)) {
            PhotoView.rememberOriginRect(localPhotoView);
            if (!localPhotoView.isMultiTouch) {
                if (distanceY < 0.0F) {
                    float distance1 = localPhotoView.imgRect.top;    //图片的框顶部高度
                    float mOriginRectTop = localPhotoView.originRect.top;    //图片原始的顶部高度
                    if (distance1 - distanceY > mOriginRectTop) {
                        double k = Math.abs(Math.abs(distance1 - mOriginRectTop) - localPhotoView.dragOverScroll) / localPhotoView.dragOverScroll;
                        distanceY = (float) (distanceY * k);
                    }
                }

                if (distanceY > 0.0F) {
                    float distance2 = localPhotoView.imgRect.bottom;
                    float mOriginRectBottom = localPhotoView.originRect.bottom;
                    if (distance2 - distanceY < mOriginRectBottom) {
                        double i2 = Math.abs(Math.abs(distance2 - mOriginRectBottom) - localPhotoView.dragOverScroll) / localPhotoView.dragOverScroll;
                        distanceY = (float) (distanceY * i2);
                    }
                }

            }

            localPhotoView.animMatrix.postTranslate(0.0F, -distanceY);
            localPhotoView.translateY = (int) (localPhotoView.translateY - distanceY);
            localPhotoView.hasOverDrag = true;
        }
        // applyMatrix() runs once after both axes have moved, and returning true consumes the scroll.
        localPhotoView.applyMatrix();

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        PhotoView localPhotoView = this.photoView;
        // clickRunnable runs 250 ms later unless onDown removes it first, for example on the second tap of a
        // double-tap.
        localPhotoView.postDelayed(localPhotoView.clickRunnable, 250);
        return false;
    }
}
