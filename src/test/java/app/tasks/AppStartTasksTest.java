/*
 * Tests start-up tasks. A kind 0 UiTask reads the application context on a worker thread after a
 * delay. LocaleSetupTask copies the stored locales record to the framework LocaleManager.
 * SerialExecutor hands its tasks on one at a time, and a kind 11 UiTask and FrameCallbackAdapter
 * relay font and frame callbacks. LocaleManager's static fields are shared across tests, so the
 * locale test sets and clears them itself.
 */
package app.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.LocaleList;
import android.view.Choreographer;
import androidx.core.content.res.ResourcesCompat;
import com.vellalor.app.StandIn;
import compat.LocaleManager;
import compat.SerialExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.LocaleStorage;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTasksTest {
    final Context app = RuntimeEnvironment.getApplication();
    final LocaleManager delegate = new LocaleManager();

    @Test
    public void profileWriteRunsOnWorkerAfterDelay() {
        AtomicReference<Thread> t = new AtomicReference<>();
        Context c = new ContextWrapper(app) {
            @Override public Context getApplicationContext() {
                t.set(Thread.currentThread());
                return app;
            }
        };
        new UiTask(null, 0, c).run();
        // Idling the main looper 4999 ms leaves the context unread, and 1000 ms more (5999 in all)
        // lets the task start, so its delay lies in between; waitFor then covers the hop to the
        // worker thread.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertNull(t.get());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        StandIn.waitFor(() -> t.get() != null);
        assertNotSame(getMainLooper().getThread(), t.get());
    }

    void sync() {
        // The flag is reset first, so the assertion proves that this run set it.
        LocaleManager.frameworkSyncChecked = false;
        new LocaleSetupTask(app, 2).run();
        assertTrue(LocaleManager.frameworkSyncChecked);
    }

    @Test
    public void storedLocalesAppliedOnlyWhenNoneSet() throws Exception {
        try (OutputStream o = app.openFileOutput(LocaleStorage.RECORD_FILE, 0)) {
            o.write("<locales application_locales=\"fr\"/>".getBytes());
        }
        android.app.LocaleManager lm = app.getSystemService(android.app.LocaleManager.class);
        ComponentName svc = new ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService");
        delegate.context = app;
        // The delegate gets a context and a weak entry in the static activeDelegates, which the
        // finally block empties again.
        LocaleManager.activeDelegates.add(new WeakReference<>(delegate));
        try {
            sync();
            assertEquals("fr", lm.getApplicationLocales().toLanguageTags());
            // The first sync copies "fr" from the record and enables the metadata holder service
            // component; 1 is COMPONENT_ENABLED_STATE_ENABLED.
            assertEquals(1, app.getPackageManager().getComponentEnabledSetting(svc));
            lm.setApplicationLocales(LocaleList.forLanguageTags("de"));
            app.getPackageManager().setComponentEnabledSetting(svc, 0, 0);
            sync();
            // With locales already set in the framework, the record is not applied over them.
            assertEquals("de", lm.getApplicationLocales().toLanguageTags());
            lm.setApplicationLocales(LocaleList.getEmptyLocaleList());
            sync();
            // An empty framework list also stays empty, so the record is not copied a second time.
            assertTrue(lm.getApplicationLocales().isEmpty());
        } finally {
            LocaleManager.activeDelegates.clear();
        }
    }

    @Test
    public void serialStepFontAndFrameCallbacks() {
        ArrayDeque<Runnable> q = new ArrayDeque<>();
        SerialExecutor g = new SerialExecutor(q::add);
        List<String> ran = new ArrayList<>();
        g.execute(() -> {
            ran.add("a");
            throw new IllegalStateException();
        });
        g.execute(() -> ran.add("b"));
        // The second task waits in the SerialExecutor's own deque; only one task at a time is
        // handed to the executor.
        assertEquals(1, q.size());
        assertThrows(IllegalStateException.class, q.poll()::run);
        // The first task's exception reaches the caller, yet "b" is still handed on behind it.
        q.poll().run();
        assertEquals(List.of("a", "b"), ran);
        g.execute(() -> ran.add("c"));
        // With nothing active, "c" is handed over at once; it is never run, so it stays out of
        // ran.
        assertEquals(1, q.size());

        new UiTask(new ResourcesCompat.FontCallback() {
            @Override public void onFontRetrieved(Typeface f) { ran.add(f == Typeface.SERIF ? "font" : "?"); }
            @Override public void onFontRetrievalFailed(int reason) { }
        }, 11, Typeface.SERIF).run();
        Choreographer.getInstance().postFrameCallback(new FrameCallbackAdapter(() -> ran.add("frame")));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("a", "b", "font", "frame"), ran);
    }
}
