/*
 * Tests StateRegistry in two roles. One is a saved-state registry with keyed providers, a restored
 * Bundle handed out once per key, and a restarter tied to the lifecycle. The other is a tint
 * helper that puts a mutated, tinted copy of a button or check-mark drawable in place. In the
 * second role, restoredState holds the tint list and restarter the tint mode, while hasTintList
 * and hasTintMode choose what is applied.
 */
package app.savedstate;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.savedstate.SavedStateRegistry.SavedStateProvider;
import app.collections.IterableLinkedMap;
import com.vellalor.app.LoginActivity;
import com.vellalor.app.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateRegistryTest {
    /** Records the tint it is given; mutate hands out a fresh copy. */
    static class D extends ColorDrawable {
        /**
         * copy stays null until mutate runs, so a null copy proves no tint was applied.
         */
        D copy;
        ColorStateList list;
        Mode mode;

        @Override public Drawable mutate() { return copy = new D(); }
        @Override public void setTintList(ColorStateList l) { list = l; }
        @Override public void setTintMode(Mode m) { mode = m; }
    }

    @Test
    public void keysRestoredStateAndRestarter() {
        StateRegistry r = new StateRegistry();
        IterableLinkedMap map = (IterableLinkedMap) r.target;
        SavedStateProvider p = Bundle::new;
        r.registerSavedStateProvider("k", p);
        // A second provider under the same key throws, and the first one stays registered.
        assertThrows(IllegalArgumentException.class, () -> r.registerSavedStateProvider("k", Bundle::new));
        assertSame(p, map.findNode("k").value);

        Bundle a = new Bundle(), s = new Bundle();
        s.putBundle("a", a);
        s.putBundle("b", new Bundle());
        r.restoredState = s;
        // With hasTintMode false, consuming throws IllegalStateException even though restoredState
        // is set.
        assertThrows(IllegalStateException.class, () -> r.consumeRestoredStateForKey("a"));
        r.hasTintMode = true;
        assertSame(a, r.consumeRestoredStateForKey("a"));
        // A key is handed out once; after "b" is consumed as well, the emptied Bundle is dropped
        // and restoredState becomes null.
        assertNull(r.consumeRestoredStateForKey("a"));
        assertNotNull(r.consumeRestoredStateForKey("b"));
        assertNull(r.restoredState);

        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        c.get().getLifecycle().addObserver(new StartStopObserver(r));
        r.registerRestarter();
        r.registerRestarter();
        // Two registerRestarter calls leave a single class name in the list, so registering again
        // adds no duplicate.
        assertEquals(List.of("androidx.lifecycle.SavedStateHandleController$OnRecreation"),
                ((SavedStateProvider) map.findNode("androidx.savedstate.Restarter").value)
                        .saveState().getStringArrayList("classes_to_restore"));
        c.pause().stop();
        // Once the observed activity is stopped, registering the restarter throws; after restart
        // it is allowed again.
        assertThrows(IllegalStateException.class, r::registerRestarter);
        c.restart();
        r.registerRestarter();
    }

    @Test
    public void buttonAndCheckMarkTint() {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox b = new CheckBox(act);
        StateRegistry t = new StateRegistry(b);
        D d = new D();
        b.setButtonDrawable(d);
        t.applyButtonTint();
        // With neither hasTintList nor hasTintMode set, applyButtonTint leaves the drawable
        // unmutated.
        assertNull(d.copy);
        t.hasTintList = true;
        t.restoredState = ColorStateList.valueOf(0xff00ff00);
        t.applyButtonTint();
        // With only the list flag set, the mutated copy becomes the button drawable and gets the
        // list but no mode.
        assertSame(d.copy, CompoundButtonCompat.getButtonDrawable(b));
        assertSame(t.restoredState, d.copy.list);
        assertNull(d.copy.mode);

        CheckedTextView v = new CheckedTextView(act);
        StateRegistry m = new StateRegistry(v);
        v.setCheckMarkDrawable(d = new D());
        m.applyCheckMarkTint();
        assertNull(d.copy);
        m.hasTintMode = true;
        m.restarter = Mode.MULTIPLY;
        m.applyCheckMarkTint();
        assertSame(d.copy, v.getCheckMarkDrawable());
        // The check mark mirrors the button case: with only the mode flag set, the copy gets the
        // mode from restarter and no list.
        assertEquals(Mode.MULTIPLY, d.copy.mode);
        assertNull(d.copy.list);

        String box = "@drawable/btn_checkbox_checked_mtrl";
        t.loadFromAttributes(Robolectric.buildAttributeSet().addAttribute(android.R.attr.button, box)
                .addAttribute(R.attr.buttonCompat, "@drawable/ic_list").addAttribute(R.attr.buttonTint, "#ff0000")
                .addAttribute(R.attr.buttonTintMode, "src_in").build(), 0);
        // buttonCompat wins over android:button, and buttonTint and buttonTintMode reach
        // CompoundButtonCompat.
        assertEquals(R.drawable.ic_list, shadowOf(CompoundButtonCompat.getButtonDrawable(b)).getCreatedFromResId());
        assertEquals(0xffff0000, CompoundButtonCompat.getButtonTintList(b).getDefaultColor());
        assertEquals(Mode.SRC_IN, CompoundButtonCompat.getButtonTintMode(b));
        // Without buttonCompat, the android:button drawable is the one used.
        t.loadFromAttributes(Robolectric.buildAttributeSet().addAttribute(android.R.attr.button, box).build(), 0);
        assertEquals(R.drawable.btn_checkbox_checked_mtrl,
                shadowOf(CompoundButtonCompat.getButtonDrawable(b)).getCreatedFromResId());
    }
}
