package com.mycompany.mycuteapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The material library's queue holds a snackbar that waits behind another only weakly, so a
 * garbage collection while it waits drops it, at random in a test run. Each snackbar shown is
 * held here until the next start of the app, and the tests read what the app has shown from here
 * (AppFlow.snackbar), not from the screen, where it shows only once those before it have timed out.
 */
@Implements(value = BaseTransientBottomBar.class, isInAndroidSdk = false)
public class HeldSnackbars {
    static final List<BaseTransientBottomBar<?>> SHOWN = new ArrayList<>();

    @RealObject
    private BaseTransientBottomBar<?> bar;

    @Implementation
    protected void show() {
        SHOWN.add(bar);
        reflector(Bar.class, bar).show();
    }

    @ForType(BaseTransientBottomBar.class)
    interface Bar {
        @Direct
        void show();
    }
}
