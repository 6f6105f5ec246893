/*
 * Keeps a StateRegistry's restoreAllowed flag in step with a lifecycle: it is set true on ON_START
 * and false on ON_STOP, and other events leave it as is. registerRestarter throws while the flag
 * is false.
 */
package app.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {
    public final StateRegistry owner;

    public StartStopObserver(StateRegistry registry) {
        this.owner = registry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        StateRegistry registry = this.owner;
        if (event == Lifecycle.Event.ON_START) {
            registry.restoreAllowed = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.restoreAllowed = false;
        }
    }
}
