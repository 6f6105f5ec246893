package compat;

import android.content.Context;

/**
 * Holds the context of a locale delegate.
 */
public class ContextHolder {
    public Context context;
}
