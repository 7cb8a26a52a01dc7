/*
 * Runs a thread with its own Looper and posts Runnables to it. The constructor starts the thread
 * at once, run creates the handler and wakes any waiters, and post blocks until the handler
 * exists.
 */
package app.lock.core;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {

    private final Object handlerReady = new Object();
    public Handler handler;

    public LooperThread(String name) {
        setName(name);
        start();
    }

    public void post(Runnable runnable) {
        postWithDelay(runnable, 0);
    }

    /**
     * The delay is in milliseconds; zero or less posts at once. The loop rechecks under the lock,
     * so a notify that comes before the wait is not missed. If the wait is interrupted while the
     * handler is still null, the runnable is dropped.
     */
    public void postWithDelay(Runnable runnable, int delay) {
        if (handler == null) {
            try {
                synchronized (handlerReady) {
                    while (handler == null) handlerReady.wait();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            if (delay <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler is assigned before notifyAll, so woken callers find it set.
        handler = new Handler();
        synchronized (handlerReady) {
            handlerReady.notifyAll();
        }
        Looper.loop();
    }

}
