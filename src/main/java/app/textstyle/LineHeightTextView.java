/*
 * Text view that, after a text appearance is applied, also reads a line height from that
 * appearance. setTextAppearance checks a theme boolean and reads indices 1 and 2 of
 * MaterialTextAppearance through resolveDimensionPixelSize. It sets the line height only when a
 * non-negative size is found.
 */
package app.textstyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;

import com.google.android.material.resources.MaterialAttributes;

public final class LineHeightTextView extends AppCompatTextView {
    /**
     * Tries the indices in order and stops at the first non-negative pixel size, returning -1 if
     * none is found. For example, with index 1 unset it gets -1, moves on to index 2 and returns
     * that size, or -1 again.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray array, int... indices) {
        int result = -1;
        for (int i = 0; i < indices.length && result < 0; i++) {
            int index = indices[i];
            TypedValue value = new TypedValue();
            // A missing value or one that is not a theme-attribute reference is read directly,
            // with -1 as the fallback.
            if (!array.getValue(index, value) || value.type != 2) {
                result = array.getDimensionPixelSize(index, -1);
            } else {
                // the value points to a theme attribute, resolve it against the theme
                TypedArray attrArray = context.getTheme().obtainStyledAttributes(new int[]{value.data});
                result = attrArray.getDimensionPixelSize(0, -1);
                attrArray.recycle();
            }
        }
        return result;
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override 
    public final void setTextAppearance(Context ctx, int style) {
        super.setTextAppearance(ctx, style);
        // The boolean defaults to true when the theme lacks it, so the line height is applied
        // unless the theme turns it off.
        if (MaterialAttributes.resolveBoolean(ctx, 2130904155, true)) {
            TypedArray attrs = ctx.getTheme().obtainStyledAttributes(style, R.styleable.MaterialTextAppearance);
            int height = resolveDimensionPixelSize(getContext(), attrs, 1, 2);
            attrs.recycle();
            if (height >= 0) {
                setLineHeight(height);
            }
        }
    }
}
