/*
 * Returns one vertical coordinate of the PhotoView's imgRect chosen by mode: 1 gives bottom, 2
 * gives the midpoint of top and bottom, and any other value gives top.
 */
package unnamed;

import android.graphics.RectF;

import com.bm.library.PhotoView;

/**
 * PhotoView边界大小获取
 */
public final class EdgeGetter {
    public final int mode;
    public final PhotoView photoView;

    public EdgeGetter(PhotoView photoView, int mode) {
        this.mode = mode;
        this.photoView = photoView;
    }

    public float getEdge(){
        switch(this.mode){
            case 1:
                return this.photoView.imgRect.bottom;
            case 2:
                RectF rect = this.photoView.imgRect;
                return (rect.top+rect.bottom)/2.0F;
            default:
                return this.photoView.imgRect.top;

        }
    }
}
