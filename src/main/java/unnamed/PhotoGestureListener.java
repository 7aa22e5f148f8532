/*
 * Turns tap, double-tap, fling, scroll and long-press gestures into changes on a PhotoView's
 * public fields and its PhotoFlingRunner P. Double-tap flips w and animates C toward either 1 or
 * c. Fling snaps rotation B to a multiple of 90 and starts an OverScroller fling bounded by J and
 * H. Scroll moves h, clamping against H or damping against L. A single tap posts V after 250 ms,
 * and onDown removes V again, so a new touch within that time cancels it.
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
        this.photoView.P.stopAnimations();

        // N and O both start at J's centre. When w is false, N then moves to the tap point, so the
        // scale toward c pivots there, while the scale toward 1 pivots on J's centre.
        float focusX = photoView.J.left + photoView.J.width() / 2.0F;
        float focusY = photoView.J.top + photoView.J.height() / 2.0F;
        photoView.N.set(focusX, focusY);
        photoView.O.set(focusX, focusY);

        // D and E are zeroed, so the target below carries no translation from them.
        photoView.D = 0;
        photoView.E = 0;
        float startScale = photoView.C;
        float endScale;
        if (photoView.w) {
            endScale = 1.0F;
        } else {
            endScale = photoView.c;
            photoView.N.set(event.getX(), event.getY());
        }

        // 计算缩放后的目标矩形
        photoView.j.reset();
        photoView.j.postTranslate(-photoView.I.left, -photoView.I.top);
        photoView.j.postTranslate(photoView.O.x, photoView.O.y);
        photoView.j.postTranslate(-photoView.F, -photoView.G);
        photoView.j.postRotate(photoView.B, photoView.O.x, photoView.O.y);
        photoView.j.postScale(endScale, endScale, photoView.N.x, photoView.N.y);
        photoView.j.postTranslate(photoView.D, photoView.E);
        photoView.j.mapRect(photoView.K, photoView.I);
        photoView.d(photoView.K);
        photoView.w = !photoView.w;

        // The runner gets the old C and the new endScale. It is marked animating and posted to the
        // view's queue to run.
        photoView.P.startScale(startScale, endScale);
        PhotoFlingRunner localPhotoFlingRunner = photoView.P;
        localPhotoFlingRunner.animating = true;
        localPhotoFlingRunner.photoView.post(localPhotoFlingRunner);
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
        // Each new touch clears s, p and x and removes any V still pending from onSingleTapUp.
        photoView.s = false;
        photoView.p = false;
        photoView.x = false;
        photoView.removeCallbacks(photoView.V);
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Ignored while p is set, unless y or z is set, and while P is already animating.
        if (photoView.p)
            return false;
        if (photoView.y || photoView.z) {
            if (photoView.P.animating)
                return false;
            // Zeroes X velocity when J's rounded left is at or right of H.left, or its right is at
            // or left of H.right. The same test on top and bottom zeroes Y velocity.
            if (Math.round(photoView.J.left) >= photoView.H.left
                    || Math.round(photoView.J.right) <= photoView.H.right)
                velocityX = 0;
            if (Math.round(photoView.J.top) >= photoView.H.top
                    || Math.round(photoView.J.bottom) <= photoView.H.bottom)
                velocityY = 0;
            // Snaps B: j is B truncated toward zero to a multiple of 90, then moved one step by
            // the remainder. For example, 130 stays at 90, 140 goes to 180, and -140 gives -90
            // with remainder -50, so -180. rotateScroller runs from (int) B to j over b, while B
            // takes j at once.
            if ((photoView.x) || (photoView.B % 90.0F != 0.0F)) {
                int i = 90;
                float j = i * (int) (photoView.B / i);

                float f = photoView.B % 90.0F;
                if (f > 45.0F)
                    j += 90;
                else if (f < -45.0F)
                    j += -90;
                PhotoFlingRunner localPhotoFlingRunner1 = photoView.P;
                int degrees = (int) photoView.B;
                localPhotoFlingRunner1.rotateScroller.startScroll(degrees, 0, (int) j - degrees, 0, localPhotoFlingRunner1.photoView.b);
                photoView.B = j;
            }
            // d() receives J before the fling limits are read from J and H.
            photoView.d(photoView.J);
            PhotoFlingRunner localPhotoFlingRunner2 = photoView.P;
            PhotoView runnerView = localPhotoFlingRunner2.photoView;

            // The scroll origin is 0 for a positive velocity and Integer.MAX_VALUE for a negative
            // one. A positive X velocity gets the range [0, |J.left|]. A negative one gets minX =
            // MAX_VALUE - (J.right - H.right) and maxX = MAX_VALUE.
            localPhotoFlingRunner2.lastFlingX2 = velocityX < 0.0F ? Integer.MAX_VALUE : 0;
            int distanceX = (int) (velocityX > 0.0F ? Math.abs(runnerView.J.left) : runnerView.J.right - runnerView.H.right);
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
            int distanceY = (int) (velocityY > 0.0F ? Math.abs(runnerView.J.top) : runnerView.J.bottom - runnerView.H.bottom);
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
            // Overscroll on an axis is d only when travel is at least 2·d. For example, with d =
            // 30, a 50 px travel gets 0 and an 80 px travel gets 30.
            if (Math.abs(distanceX) < runnerView.d * 2) {
                bufferX = 0;
            } else
                bufferX = runnerView.d;
            if (Math.abs(distanceY) < runnerView.d * 2) {
                bufferY = 0;
            } else
                bufferY = runnerView.d;

            localOverScroller.fling(oldX, oldY,
                    velocityX1, velocityY1,
                    minX, maxX,
                    minY, maxY,
                    bufferX, bufferY);
            // The runner is marked animating and posted as in onDoubleTap, and the super result is
            // returned.
            PhotoFlingRunner localPhotoFlingRunner3 = photoView.P;
            localPhotoFlingRunner3.animating = true;
            localPhotoFlingRunner3.photoView.post(localPhotoFlingRunner3);
            return super.onFling(e1, e2, velocityX, velocityY);
        } else
            return false;
    }

    @Override
    public final void onLongPress(MotionEvent paramMotionEvent) {
        PhotoView localPhotoView = this.photoView;
        // Forwards to U only when a listener is set.
        if (localPhotoView.U != null)
            localPhotoView.U.onLongClick(localPhotoView);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        PhotoView localPhotoView = this.photoView;
        // Any running animation is stopped before the drag is applied.
        if (localPhotoView.P.animating)
            localPhotoView.P.stopAnimations();

        // When b(distanceX) holds, the move is clamped. A negative distanceX that would push
        // J.left past H.left becomes J.left itself. A positive one that would pull J.right inside
        // H.right becomes J.right - H.right; for example, 1100, 1080 and 50 give 20.
        if (localPhotoView.b(distanceX)) {
            if (distanceX < 0.0F) {
                float factor = localPhotoView.J.left;

                float previousMoveDistance = factor - distanceX;

                float width = localPhotoView.H.left;

                if (previousMoveDistance > width) {
                    distanceX = factor;
                }

            }
            if (distanceX > 0.0F) {
                float factor = localPhotoView.J.right;

                float previousMoveDistanceRight = factor - distanceX;

                float width = localPhotoView.H.right;

                if (previousMoveDistanceRight < width) {
                    distanceX = factor - width;
                }
            }
            localPhotoView.h.postTranslate(-distanceX, 0.0F);

            // D accumulates the horizontal drag as an int, so the fractional part of each step is
            // dropped.
            localPhotoView.D = (int) (localPhotoView.D - distanceX);
        }
        else if ((localPhotoView.y) || (localPhotoView.p) || (localPhotoView.s)) {
            PhotoView.a(localPhotoView);
            if (!localPhotoView.p) {
                // 越界时按越界距离衰减滑动量
                if (distanceX < 0.0F) {
                    float distance1 = localPhotoView.J.left;
                    float mOriginRectLeft = localPhotoView.L.left;
                    if (distance1 - distanceX > mOriginRectLeft) {
                        double k = Math.abs(Math.abs(distance1 - mOriginRectLeft) - localPhotoView.e) / localPhotoView.e;
                        distanceX = (float) (distanceX * k);
                    }
                }
                if (distanceX > 0.0F) {
                    float l = localPhotoView.J.right;
                    float i1 = localPhotoView.L.right;
                    if (l - distanceX < i1) {
                        double i2 = Math.abs(Math.abs(l - i1) - localPhotoView.e) / localPhotoView.e;
                        distanceX = (float) (distanceX * i2);
                    }
                }
            }
            localPhotoView.D = (int) (localPhotoView.D - distanceX);
            localPhotoView.h.postTranslate(-distanceX, 0.0F);
            // Setting s keeps later scrolls in this damped branch even while y is false.
            localPhotoView.s = true;
        }
        // Vertical handling mirrors the horizontal case, using c(distanceY), H and L top/bottom,
        // E, and z in place of y.
        if (localPhotoView.c(distanceY)) {
            if (distanceY < 0.0F) {
                float top = localPhotoView.J.top;
                if (top - distanceY > localPhotoView.H.top) {
                    distanceY = top;
                }
            }
            if (distanceY > 0.0F) {
                float bottom = localPhotoView.J.bottom;
                float bottom1 = localPhotoView.H.bottom;
                if (bottom - distanceY < bottom1)
                    distanceY = bottom - bottom1;
            }
            localPhotoView.h.postTranslate(0.0F, -distanceY);
            localPhotoView.E = (int) (localPhotoView.E - distanceY);
        } else if ((localPhotoView.z) || (localPhotoView.s) || (localPhotoView.p)) {
            PhotoView.a(localPhotoView);
            if (!localPhotoView.p) {
                if (distanceY < 0.0F) {
                    float distance1 = localPhotoView.J.top;    //图片的框顶部高度
                    float mOriginRectTop = localPhotoView.L.top;    //图片原始的顶部高度
                    if (distance1 - distanceY > mOriginRectTop) {
                        double k = Math.abs(Math.abs(distance1 - mOriginRectTop) - localPhotoView.e) / localPhotoView.e;
                        distanceY = (float) (distanceY * k);
                    }
                }

                if (distanceY > 0.0F) {
                    float distance2 = localPhotoView.J.bottom;
                    float mOriginRectBottom = localPhotoView.L.bottom;
                    if (distance2 - distanceY < mOriginRectBottom) {
                        double i2 = Math.abs(Math.abs(distance2 - mOriginRectBottom) - localPhotoView.e) / localPhotoView.e;
                        distanceY = (float) (distanceY * i2);
                    }
                }

            }

            localPhotoView.h.postTranslate(0.0F, -distanceY);
            localPhotoView.E = (int) (localPhotoView.E - distanceY);
            localPhotoView.s = true;
        }
        // e() runs once after both axes have moved, and returning true consumes the scroll.
        localPhotoView.e();

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        PhotoView localPhotoView = this.photoView;
        // V runs 250 ms later unless onDown removes it first, for example on the second tap of a
        // double-tap.
        localPhotoView.postDelayed(localPhotoView.V, 250);
        return false;
    }
}
