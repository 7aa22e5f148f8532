/*
 * Counts elapsed seconds on its own thread and posts each new count to a weakly held handler until
 * running is cleared.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public final class HeartbeatThread extends Thread {
    // 消息处理器的弱引用
    public WeakReference handlerRef;
    // 已计时的秒数
    public int ticks;
    // 线程运行标记
    public volatile boolean running;

    @Override
    public final void run() {
        // 设置线程初始的运行标记
        running = true;
        // 循环执行心跳传送
        while (running) {
            // 延时时间为1000ms
            SystemClock.sleep(1000);
            // Sleep timing is not exact, so the count only approximates elapsed seconds; a cleared
            // handler skips the post, but counting goes on.
            ticks++;
            // 如果消息处理器不是空的话
            if (handlerRef != null && handlerRef.get() != null) {
                ((Handler) handlerRef.get()).obtainMessage(
                        43971, ticks).sendToTarget();
            }
        }
    }
}
