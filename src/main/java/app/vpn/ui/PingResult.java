package app.vpn.ui;

/**
 * The outcome of ServerListFragment.pingServer: times in milliseconds, loss in percent, time when
 * it was measured.
 */
public class PingResult {
    public final boolean success;
    public final float avg;
    public final float min;
    public final float max;
    public final int loss;
    public final long time;

    public PingResult(boolean success, float avg, float min, float max, int loss, long time) {
        this.success = success;
        this.avg = avg;
        this.min = min;
        this.max = max;
        this.loss = loss;
        this.time = time;
    }
}
