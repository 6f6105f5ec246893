/*
 * Serves two uses, chosen by constructor. The no-argument one builds a registry of saved-state
 * providers in an IterableLinkedMap, with restarter registration and one-time reads of restored
 * state. The TextView one wraps a compound button or checked text view and applies button or
 * check-mark tints. The shared fields are cast differently in each method, so a method works only
 * on an instance built by the matching constructor. consumeRestoredStateForKey also needs
 * hasTintMode set to true first.
 */
package app.savedstate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.savedstate.SavedStateRegistry.SavedStateProvider;

import androidx.core.widget.CompoundButtonCompat;

import app.collections.IterableLinkedMap;
import app.collections.Node;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.appcompat.R;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

import androidx.appcompat.widget.DrawableUtils;

import java.util.LinkedHashSet;

public final class StateRegistry {
    /**
     * Holds the provider map or the wrapped view, depending on the constructor; each method casts
     * it without a check.
     */
    public final Object target;
    /**
     * Gates consumeRestoredStateForKey in the registry use and marks a tint mode to apply in the
     * view use.
     */
    public boolean hasTintMode;
    public boolean hasTintList;
    /**
     * Holds a restored Bundle in the registry use and a ColorStateList tint in the view use.
     */
    public Parcelable restoredState;
    /**
     * Holds the cached RestarterProvider in the registry use and a PorterDuff.Mode in the view
     * use.
     */
    public Object restarter;
    public boolean restoreAllowed;

    public StateRegistry() {
        this.target = new IterableLinkedMap();
        this.restoreAllowed = true;
    }

    /**
     * Looks up the key and, only when it is absent, appends a new node at the tail, links it both
     * ways and grows size. For a duplicate key the map is left unchanged, the first provider stays
     * registered, and the method then throws.
     */
    public void registerSavedStateProvider(String key, SavedStateProvider provider) {
        IterableLinkedMap mapOfComponents = (IterableLinkedMap) this.target;
        Node entry = mapOfComponents.findNode(key);
        Object previous = null;
        if (entry != null) {
            previous = entry.value;
        } else {
            Node newEntry = new Node(key, provider);
            mapOfComponents.size++;
            Node last = mapOfComponents.tail;
            // An empty list has no tail, so the new node also becomes the head.
            if (last == null) {
                mapOfComponents.head = newEntry;
            } else {
                last.next = newEntry;
                newEntry.prev = last;
            }
            mapOfComponents.tail = newEntry;
        }
        if (previous != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }

    /**
     * Fails once restoreAllowed is false. The provider is created lazily and cached, so repeated
     * calls reuse one registration. The looked-up class must have a no-argument constructor. Its
     * name then goes into the provider's set, which ignores duplicates, so calling twice still
     * saves one name.
     */
    public void registerRestarter() {
        if (!this.restoreAllowed) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        RestarterProvider restarter = (RestarterProvider) this.restarter;
        if (restarter == null) {
            restarter = new RestarterProvider(this);
        }
        this.restarter = restarter;
        // SavedStateHandleController.OnRecreation is package-private, so it is looked up by name.
        Class recreated;
        try {
            recreated = Class.forName("androidx.lifecycle.SavedStateHandleController$OnRecreation");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        try {
            recreated.getDeclaredConstructor(null);
            RestarterProvider provider = (RestarterProvider) this.restarter;
            if (provider != null) {
                String className = recreated.getName();
                ((LinkedHashSet) provider.payload).add(className);
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + recreated.getSimpleName() + " must have default constructor in order to be automatically recreated", e);
        }
    }

    /**
     * Reads and removes the Bundle stored under the key, so each key can be consumed once, and a
     * missing key gives null. For example, with restored keys a and b, consuming a returns a's
     * Bundle and leaves b. Consuming b then empties the Bundle, restoredState becomes null, and
     * every later call returns null.
     */
    public Bundle consumeRestoredStateForKey(String str) {
        if (!this.hasTintMode) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
        }
        Bundle bundle = (Bundle) this.restoredState;
        if (bundle == null) {
            return null;
        }
        Bundle bundle2 = bundle.getBundle(str);
        Bundle state = (Bundle) this.restoredState;
        if (state != null) {
            state.remove(str);
        }
        Bundle bundle3 = (Bundle) this.restoredState;
        if (bundle3 == null || bundle3.isEmpty()) {
            this.restoredState = null;
        }
        return bundle2;
    }

    /**
     * View-wrapping use: both tint flags start false, so the apply methods do nothing until a tint
     * is stored.
     */
    public StateRegistry(TextView view) {
        this.restoredState = null;
        this.restarter = null;
        this.hasTintList = false;
        this.hasTintMode = false;
        this.target = view;
    }

    /**
     * Reads the CompoundButton styleable. The drawable at index 1 is tried first, and index 0 is
     * used only when index 1 is missing, is 0 or raises NotFoundException. Index 2 then sets the
     * tint list, and index 3 sets the tint mode, parsed with a null default. The typed array is
     * recycled in finally even if a setter throws.
     */
    public void loadFromAttributes(AttributeSet attributeSet, int style) {
        CompoundButton target = (CompoundButton) this.target;
        Context context = target.getContext();
        int[] attrs = R.styleable.CompoundButton;
        TintTypedArray tintArray = TintTypedArray.obtainStyledAttributes(context, attributeSet, attrs, style, 0);
        TypedArray attributes = tintArray.getWrappedTypeArray();
        ViewCompat.saveAttributeDataForStyleable(target, target.getContext(), attrs, attributeSet, tintArray.getWrappedTypeArray(), style, 0);
        try {
            resolved: {
                if (attributes.hasValue(1)) {
                    int resourceId = attributes.getResourceId(1, 0);
                    if (resourceId != 0) {
                        try {
                            target.setButtonDrawable(AppCompatResources.getDrawable(target.getContext(), resourceId));
                            // Leaves the labeled block, so a successful index-1 drawable skips the
                            // index-0 fallback.
                            break resolved;
                        } catch (Resources.NotFoundException e) {
                            // fall back to the attribute at index 0 below
                        }
                    }
                }
                if (attributes.hasValue(0)) {
                    int resourceId2 = attributes.getResourceId(0, 0);
                    if (resourceId2 != 0) {
                        target.setButtonDrawable(AppCompatResources.getDrawable(target.getContext(), resourceId2));
                    }
                }
            }
            if (attributes.hasValue(2)) {
                CompoundButtonCompat.setButtonTintList(target, tintArray.getColorStateList(2));
            }
            if (attributes.hasValue(3)) {
                CompoundButtonCompat.setButtonTintMode(target, DrawableUtils.parseTintMode(attributes.getInt(3, -1), null));
            }
        } finally {
            tintArray.recycle();
        }
    }

    /**
     * Acts only when a check mark exists and a tint flag is set. mutate lets the tint change this
     * drawable without touching state shared with other users of the same drawable. A stateful
     * drawable is then given the view's current state before it is set back.
     */
    public void applyCheckMarkTint() {
        CheckedTextView checkedTextView = (CheckedTextView) this.target;
        Drawable drawable = checkedTextView.getCheckMarkDrawable();
        if (drawable != null && (this.hasTintList || this.hasTintMode)) {
            Drawable mutate = drawable.mutate();
            if (this.hasTintList) {
                DrawableCompat.setTintList(mutate, (ColorStateList) this.restoredState);
            }
            if (this.hasTintMode) {
                DrawableCompat.setTintMode(mutate, (PorterDuff.Mode) this.restarter);
            }
            if (mutate.isStateful()) {
                mutate.setState(checkedTextView.getDrawableState());
            }
            checkedTextView.setCheckMarkDrawable(mutate);
        }
    }

    /**
     * Same steps as applyCheckMarkTint, applied to the compound button's drawable read through
     * CompoundButtonCompat.
     */
    public void applyButtonTint() {
        CompoundButton compoundButton = (CompoundButton) this.target;
        Drawable drawable = CompoundButtonCompat.getButtonDrawable(compoundButton);
        if (drawable != null && (this.hasTintList || this.hasTintMode)) {
            Drawable mutate = drawable.mutate();
            if (this.hasTintList) {
                DrawableCompat.setTintList(mutate, (ColorStateList) this.restoredState);
            }
            if (this.hasTintMode) {
                DrawableCompat.setTintMode(mutate, (PorterDuff.Mode) this.restarter);
            }
            if (mutate.isStateful()) {
                mutate.setState(compoundButton.getDrawableState());
            }
            compoundButton.setButtonDrawable(mutate);
        }
    }
}
