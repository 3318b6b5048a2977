/*
 * Checks the device clock against a server's clock with one HEAD request on a background thread,
 * using the response's Date header. start() moves to RUNNING on the calling thread. The worker
 * thread ends in DONE or ERROR. Every state change goes through the synchronized setState().
 * setState() posts the new state and the current correction to the listener on the main looper,
 * and it ignores every call once the state is CANCELLED.
 */
package sync;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures how far the device clock is off a server's clock (its HTTP "Date" header) and reports
 * the correction in whole minutes. States: IDLE, RUNNING, DONE (correction set), CANCELLED,
 * ERROR. Each state change goes to the listener on the main thread; a cancelled run reports
 * nothing more.
 */
public final class SyncStateMachine {

    /**
     * State codes passed to the listener and stored in state.
     */
    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int DONE = 2;
    public static final int CANCELLED = 3;
    public static final int ERROR = 4;

    public interface Listener {
        void onSyncStateChanged(int state, int correctionMinutes);
    }

    /**
     * May be null, in which case state changes are recorded but nobody is told.
     */
    public Listener listener;
    public final String timeUrl;
    public int state = IDLE;
    public int correctionMinutes;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SyncStateMachine(String timeUrl, Listener listener) {
        this.timeUrl = timeUrl;
        this.listener = listener;
    }

    /**
     * The listener and the correction are captured now, so a later change to either does not alter
     * a callback that is already posted.
     */
    public synchronized void setState(int newState) {
        if (state == CANCELLED) {
            return;
        }
        state = newState;
        final Listener target = listener;
        final int minutes = correctionMinutes;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onSyncStateChanged(newState, minutes);
                }
            });
        }
    }

    /**
     * Each call starts a new worker thread; RUNNING is reported before the request begins.
     */
    public void start() {
        setState(RUNNING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Timestamps before and after the request bracket the moment the server
                    // stamped its Date.
                    long before = System.currentTimeMillis();
                    connection = (HttpURLConnection) new URL(timeUrl).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.getResponseCode();
                    // Returns the default 0 when the header is missing or cannot be parsed, and 0
                    // is then treated as an error.
                    long serverTime = connection.getHeaderFieldDate("Date", 0L);
                    // The midpoint of the round trip estimates the local time at the server's
                    // stamp; for example, before 1000 and after 1400 give 1200.
                    long local = (before + System.currentTimeMillis()) / 2;
                    if (serverTime == 0L) {
                        setState(ERROR);
                        return;
                    }
                    // For example, a server time 150000 ms ahead of local gives 2.5 minutes, which
                    // rounds to 3. A negative value means the device clock is ahead.
                    correctionMinutes = (int) Math.round((serverTime - local) / 60000.0);
                    setState(DONE);
                } catch (IOException | RuntimeException e) {
                    setState(ERROR);
                } finally {
                    // Runs on every path, including the early return when there is no Date header.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "time-sync").start();
    }
}
