package app.snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Holds the bar that an AutoDismissRunnable dismisses.
 */
public class BarHolder {
    public final BaseTransientBottomBar bar;

    public BarHolder(BaseTransientBottomBar bar) {
        this.bar = bar;
    }
}
