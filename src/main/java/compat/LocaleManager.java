package compat;

import androidx.core.os.LocaleListCompat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * App locale state shared by all delegates.
 */
public class LocaleManager extends ContextHolder {
    // WeakReferences to the live delegates, iterated in insertion order
    public static final Set activeDelegates = new LinkedHashSet();

    // Locales asked for before API 33; null when none were set
    public static LocaleListCompat requestedLocales;

    // Set once the stored locales have been synced with the framework
    public static boolean frameworkSyncChecked;
}
