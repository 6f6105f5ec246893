/*
 * Holds either a set of class names or an activity, chosen by kind, and turns it into a Bundle
 * when saved state is collected. Kind 0 starts with an empty insertion-ordered set, and
 * StateRegistry.registerRestarter adds class names to it.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.savedstate.SavedStateRegistry.SavedStateProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class RestarterProvider implements SavedStateProvider {
    public final int kind;
    public final Object payload;

    public RestarterProvider(StateRegistry registry) {
        this.kind = 0;
        this.payload = new LinkedHashSet();
        // Registers under a fixed key, so a second kind-0 provider on the same registry throws
        // IllegalArgumentException; registerRestarter reuses its cached provider to avoid that.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    // kind 0 saves the names of the classes to recreate, kind 1 saves an empty bundle for the activity
    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                Bundle bundle = new Bundle();
                // The LinkedHashSet is copied into an ArrayList because a Bundle stores string
                // lists as ArrayList, and insertion order is kept.
                bundle.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) this.payload));
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                ((AppCompatActivity) this.payload).getDelegate().getClass();
                return bundle2;
        }
    }

    public RestarterProvider(AppCompatActivity componentActivity) {
        this.kind = 1;
        this.payload = componentActivity;
    }
}
