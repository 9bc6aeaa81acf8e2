package com.mycompany.mycuteapp;

import android.os.AsyncTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's AsyncTasks run, one after the other as AsyncTask.execute runs them, on a thread of
 * their own, which counts those not ended yet, so that AppFlow.idle can wait for them in every test.
 */
@Implements(value = AsyncTask.class, isInAndroidSdk = false)
public class BackgroundTasks<Params, Progress, Result> extends ShadowPausedAsyncTask<Params, Progress, Result> {
    static final AtomicInteger RUNNING = new AtomicInteger();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Executor COUNTED = task -> {
        RUNNING.incrementAndGet();
        WORKER.execute(() -> {
            try {
                task.run();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    };

    @Implementation
    @Override
    @SafeVarargs
    protected final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        return super.executeOnExecutor(COUNTED, params);
    }
}
