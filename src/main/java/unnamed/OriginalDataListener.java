/*
 * Forwards each raw frame from the player to every registered data listener, passing only the byte
 * array.
 */
package unnamed;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public final class OriginalDataListener implements IjkVideoView.IVideoView.OnReceivedOriginalDataListener {
    public final ListenerHub owner;

    public OriginalDataListener(final ListenerHub owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceivedOriginalData(final IjkVideoView iv, final byte[] data, final int dataLength,
                                             final int timeStamp, final int width, final int height) {
        if (owner.dataListeners != null && owner.dataListeners.size() > 0) {
            for (final DataListener listener : owner.dataListeners) {
                // All listeners get the same array, so a change made by one is seen by the next;
                // length, timestamp and size are not passed on.
                listener.onOriginalData(data);
            }
        }
    }
}
