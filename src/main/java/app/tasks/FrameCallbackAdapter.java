/*
 * Adapts a Runnable to Choreographer's frame callback, running it for each delivered frame and
 * ignoring the frame timestamp.
 */
package app.tasks;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable action;

    public FrameCallbackAdapter(Runnable action) {
        this.action = action;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        action.run();
    }
}
