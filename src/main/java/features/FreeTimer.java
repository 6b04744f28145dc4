package features;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.vpn.ui.ServerListFragment;

/**
 * The free time of pref "freeTimeEnable" ("true" or "timer"): it counts down while a connection
 * is up (MainActivity starts it on connect and stops it on disconnect), MainActivity.addFreeTime
 * tops it up, and at zero it disconnects with the cause "maxTimer", after which MainActivity
 * offers premium.
 */
public class FreeTimer {

    /** The free time left, in milliseconds. */
    public static long remainingMs;

    static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private boolean running;
    private long lastTickTime;

    public static FreeTimer create() {
        return new FreeTimer();
    }

    public void setDuration(long durationMs) {
        remainingMs = durationMs;
    }

    /** Starts counting down; with no time left it disconnects at once. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastTickTime = SystemClock.elapsedRealtime();
        scheduleTick();
    }

    /** Stops counting down and keeps the time left. */
    public void stop() {
        if (!running) {
            return;
        }
        update();
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Takes the time run since the last update off remainingMs, and disconnects at zero. */
    public void update() {
        if (!running) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        remainingMs -= now - lastTickTime;
        lastTickTime = now;
        if (remainingMs <= 0) {
            expire();
        }
    }

    /** A connection that failed uses no free time: the countdown stops until the next connect. */
    public void onConnectionFailed() {
        stop();
    }

    private void onTick() {
        update();
        if (running) {
            scheduleTick();
        }
    }

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, Math.max(0, Math.min(TICK_MS, remainingMs)));
    }

    private void expire() {
        running = false;
        handler.removeCallbacks(tick);
        remainingMs = 0;
        ServerListFragment.instance.disconnect("maxTimer");
    }
}
