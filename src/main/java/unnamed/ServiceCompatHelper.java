/*
 * Wraps two framework calls: registering a receiver on the video activity and reading a job
 * service engine's binder.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.JobIntentService;

import com.sl.visual.activity.VideoActivity;

public abstract class ServiceCompatHelper {
    public static void registerVideoReceiver(final VideoActivity activity,
                                             final ConnectionEventReceiver receiver,
                                             final IntentFilter filter) {
        // RECEIVER_EXPORTED lets the receiver also get broadcasts sent by other apps.
        activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static IBinder binderOf(final android.app.job.JobServiceEngine engine) {
        return engine.getBinder();
    }
}
