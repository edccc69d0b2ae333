/*
 * Finishes an activity after five minutes with no restartTimer call, using one delayed Runnable on
 * a main-thread handler. The timer starts as soon as the object is built, and shutdown cancels it.
 */
package scan.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 长时间无操作时关闭扫码界面
 */
public class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        finisher = activity::finish;
        restartTimer();
    }

    public void restartTimer() {
        // Removing first keeps at most one finish pending.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
