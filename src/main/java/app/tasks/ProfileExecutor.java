package app.tasks;

import java.util.concurrent.Executor;

/**
 * Runs each task at once on the calling thread.
 */
public final class ProfileExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
