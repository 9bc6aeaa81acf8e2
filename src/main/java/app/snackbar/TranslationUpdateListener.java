/*
 * Moves a bar's view to each animated Y value of a ValueAnimator. On API 16 to 19 the layout is
 * shifted by the change since the previous frame, which is kept in lastTranslationY. On other API
 * levels translationY is set directly.
 */
package app.snackbar;

import android.animation.ValueAnimator;

import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final BaseTransientBottomBar bar;
    public int lastTranslationY;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int currentAnimatedTranslationY = ((Integer) animator.getAnimatedValue()).intValue();
        if (android.os.Build.VERSION.SDK_INT >= 16 && android.os.Build.VERSION.SDK_INT <= 19) {
            // Example: animated values 0, 30 and 50 give shifts of 0, 30 and then 20.
            ViewCompat.offsetTopAndBottom(bar.getView(), currentAnimatedTranslationY - lastTranslationY);
        } else {
            bar.getView().setTranslationY((float) currentAnimatedTranslationY);
        }
        lastTranslationY = currentAnimatedTranslationY;
    }

    public TranslationUpdateListener(BaseTransientBottomBar bar) {
        this.bar = bar;
        lastTranslationY = 0;
    }
}
