package compat;

import app.tasks.UiTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs tasks one after another on the underlying executor. Each task is wrapped in a UiTask of
 * kind 1, which calls scheduleNext when it finishes.
 */
public final class SerialExecutor implements Executor {
    public final Object lock = new Object();
    public final ArrayDeque tasks = new ArrayDeque();
    public final Executor executor;
    public Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public final void execute(Runnable r) {
        synchronized (lock) {
            tasks.add(new UiTask(this, 1, r));
            // Start at once only when nothing is running; otherwise the running task starts it
            if (active == null) {
                scheduleNext();
            }
        }
    }

    // Hands the next queued task, if any, to the underlying executor
    public final void scheduleNext() {
        synchronized (lock) {
            active = (Runnable) tasks.poll();
            if (active != null) {
                executor.execute(active);
            }
        }
    }
}
