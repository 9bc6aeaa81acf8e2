package app.snackbar;

/**
 * Dismisses the owner's bar when run (event 3, DISMISS_EVENT_MANUAL, the event dismiss() sends).
 */
public class AutoDismissRunnable implements Runnable {

    public final BarHolder owner;

    public AutoDismissRunnable(BarHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bar.dismiss();
    }
}
