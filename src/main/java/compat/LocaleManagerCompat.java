package compat;

import android.os.LocaleList;

/**
 * Calls on the "locale" system service, an android.app.LocaleManager on API 33+.
 */
public final class LocaleManagerCompat {
    public static LocaleList getApplicationLocales(Object localeManager) {
        return ((android.app.LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        ((android.app.LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
