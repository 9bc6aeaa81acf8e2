/*
 * Tracks one shown record (current) and one queued record (next) for transient bars, and times
 * their dismissal on the main thread. Each record holds its callback only weakly, so dismissRecord
 * and showNext drop a collected callback instead of calling it. scheduleTimeout posts a delayed
 * message keyed by the record. When that message arrives, the handler dismisses the record with
 * event 2, but only if it is still current or next. pauseTimeout and resumeTimeout cancel and
 * re-post that message under lock.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {

    public static SnackbarManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static SnackbarManager getInstance () {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public static class SnackbarRecord {
        /**
         * Held weakly so the record does not keep its bar alive; get() returns null once the bar
         * is collected.
         */
        public final WeakReference<SnackbarCallback> callback;

        /**
         * -2 means no timeout, -1 means short, and a positive value is milliseconds;
         * scheduleTimeout maps these to a delay.
         */
        public int duration;

        public boolean paused;

        public SnackbarRecord(int duration, SnackbarCallback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }
    }

    public final Object lock = new Object();
    public final Handler handler;

    public SnackbarRecord current;
    public SnackbarRecord next;

    private static final int MSG_TIMEOUT = 0;

    public SnackbarManager() {
        // Bound to the main looper, so timeout handling runs on the UI thread whichever thread
        // built the manager.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_TIMEOUT:
                        SnackbarRecord snackbarRecord = (SnackbarRecord) message.obj;
                        synchronized (lock) {
                            // A message for a record that is neither current nor next is stale and
                            // is ignored.
                            if (current == snackbarRecord || next == snackbarRecord) {
                                dismissRecord(snackbarRecord, 2);
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Returns false when the callback has been collected, and in that case any pending timeout for
     * the record is left in place.
     */
    public final boolean dismissRecord(SnackbarRecord record, int event) {
        SnackbarCallback callback = record.callback.get();
        if (callback != null) {
            // Make sure we remove any timeouts for the SnackbarRecord
            handler.removeCallbacksAndMessages(record);
            callback.onDismissed(event);
            return true;
        }
        return false;
    }

    public interface SnackbarCallback {
        void onShown();

        void onDismissed(int event);
    }

    public void pauseTimeout(SnackbarCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && !current.paused) {
                current.paused = true;
                // The record is the message token, so this cancels only that record's timeout.
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    public void resumeTimeout(SnackbarCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && current.paused) {
                current.paused = false;
                // Resuming restarts the full duration rather than the time that was left.
                scheduleTimeout(current);
            }
        }
    }

    public final void scheduleTimeout(SnackbarRecord r) {
        if (r.duration == -2) {
            // If we're set to indefinite, we don't want to set a timeout
            return;
        }
        // Positive durations are used as given; -1 means short (1500 ms), anything else long (2750 ms)
        int durationMs = 2750;
        // For example, a duration of 0 or -3 falls through to 2750 ms, and 4000 stays 4000 ms.
        if (r.duration > 0) {
            durationMs = r.duration;
        } else if (r.duration == -1) {
            durationMs = 1500;
        }
        // Clears any earlier timeout for this record, so rescheduling leaves only one pending
        // message for it.
        handler.removeCallbacksAndMessages(r);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, r), durationMs);
    }

    public final boolean isCurrent(SnackbarCallback callback) {
        return current != null && callback != null && current.callback.get() == callback;
    }

    public final boolean isNext(SnackbarCallback callback) {
        return next != null && callback != null && next.callback.get() == callback;
    }

    /**
     * Promotes next to current and notifies it; scheduleTimeout is not called here.
     */
    public final void showNext() {
        if (next != null) {
            current = next;
            next = null;

            SnackbarCallback callback = current.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                // The callback doesn't exist any more, clear out the Snackbar
                current = null;
            }
        }
    }
}
