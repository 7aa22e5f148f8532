/*
 * Watches the camera's Wi-Fi for the home screen: an available network carries the app's sockets,
 * and a lost one marks the stream inactive and shows the connect state.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.sl.visual.activity.MainActivity;
import com.sl.visual.utils.MjpegClient;

public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        if (activity.connectivityManager != null) {
            activity.connectivityManager.bindProcessToNetwork(network);
        }
    }

    @Override
    public final void onLost(Network network) {
        MjpegClient.getInstance().setIsActive(false);
        activity.runOnUiThread(new RetryRunnable(activity, 1));
    }
}
