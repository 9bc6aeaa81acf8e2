/*
 * Fades a bar's contents during a hide animation and then dismisses the bar. When the outer
 * animation starts, the message text fades from fully opaque to transparent over 180 ms, and so
 * does the action button if it is visible. When the outer animation ends, the bar's dismiss() is
 * called. The bar given to the constructor supplies both the views and the dismiss call.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class DismissAnimatorListener extends AnimatorListenerAdapter{
    public final int dismissEvent;
    public final BaseTransientBottomBar bar;

    @Override
    public void onAnimationStart(Animator animation) {
        // Assumes the bar's root view is a ViewGroup whose first child is a SnackbarContentLayout;
        // any other layout makes these casts throw ClassCastException.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) ((ViewGroup) bar.getView()).getChildAt(0);
        // Alpha is set back to 1 first, so the fade starts from opaque even if an earlier
        // animation left the text partly faded.
        contentLayout.getMessageView().setAlpha(1f);
        contentLayout.getMessageView()
                .animate()
                .alpha(0f)
                .setDuration(180)
                .setStartDelay(0)
                .start();

        // An action view that is hidden or gone gets no fade.
        if (contentLayout.getActionView().getVisibility() == View.VISIBLE) {
            contentLayout.getActionView().setAlpha(1f);
            contentLayout.getActionView()
                    .animate()
                    .alpha(0f)
                    .setDuration(180)
                    .setStartDelay(0)
                    .start();
        }
    }

    public DismissAnimatorListener(BaseTransientBottomBar bar, int dismissEvent) {
        this.bar = bar;
        this.dismissEvent = dismissEvent;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The library keeps its per-event hide hook package-private; dismiss() is its public way out.
        bar.dismiss();
    }
}
