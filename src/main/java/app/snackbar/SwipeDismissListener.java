package app.snackbar;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Keeps a reference to the bar it was created for; a swipe away hides and dismisses it.
 */
public class SwipeDismissListener implements SwipeDismissBehavior.OnDismissListener {
    public final BaseTransientBottomBar bar;

    public SwipeDismissListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onDismiss(View view) {
        view.setVisibility(View.GONE);
        bar.dismiss();
    }

    @Override
    public void onDragStateChanged(int state) {
    }
}
