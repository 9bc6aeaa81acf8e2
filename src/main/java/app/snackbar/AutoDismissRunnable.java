package app.snackbar;

/**
 * Passes the fixed event code 3 to the owner's bar when run.
 */
public class AutoDismissRunnable implements Runnable {

    public final BarHolder owner;

    public AutoDismissRunnable(BarHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bar.d(3);
    }
}
