/*
 * Robolectric base for screen tests. Each test gets the application and an AsyncTask executor that
 * holds background tasks until flush runs them. launch starts whatever activity the manifest names
 * as launcher. start builds an activity through its full setup, then drains the main looper and
 * queued tasks. After each test the store sale set by sellForTest is cleared.
 */
package com.melmeren.karaoke.arirang;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.melmeren.utils.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Launches the app as Android does and runs its background work to the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final PausedExecutorService executor = new PausedExecutorService();
    protected Application app;

    @Before
    public void setUpExecutor() {
        app = RuntimeEnvironment.getApplication();
        // Tasks queued on the paused executor run only when flush calls runAll, which fixes their
        // order within each test.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void closeStore() {
        IabHelper.sellForTest(null, null);
    }

    /** Starts the manifest's launcher activity and lets its first list load. */
    protected MainActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest, so the cast to MainActivity fails if the
        // manifest names another class.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) start(cls, intent);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        flush();
        return activity;
    }

    protected void flush() {
        // Looper work can queue background tasks, and finished tasks post back to the looper, so
        // the two are drained in turn until a pass runs no task.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /**
     * Sends a full press, down then up, as a real key would.
     */
    protected static void backKey(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected static void click(ListView list, int position) {
        shadowOf(list).performItemClick(position);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
