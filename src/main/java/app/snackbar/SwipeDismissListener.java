package app.snackbar;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Keeps a reference to the bar it was created for.
 */
public class SwipeDismissListener implements SwipeDismissBehavior.b_2 {
    public final BaseTransientBottomBar bar;

    public SwipeDismissListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }
}
