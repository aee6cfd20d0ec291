/*
 * TextView that applies a line height taken from a text appearance style whenever
 * setTextAppearance is called, unless a theme flag turns this off. The static resolver tries
 * candidate attributes in order, following theme attribute references, and returns the first
 * non-negative pixel size or -1.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lannora.pixolor.app.R;

/**
 * TextView subclass with custom line height support.
 */
public final class LineHeightTextView extends CompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the first non-negative dimension among the given attributes, read either
     * directly or through a theme attribute.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... fieldCandidates) {
        int lineHeight = -1;
        // The loop stops at the first candidate that yields a value of 0 or more. For example, if
        // index 2 is absent it gives -1, and index 4 is tried next.
        for (int candidateIndex = 0; candidateIndex < fieldCandidates.length && lineHeight < 0; ++candidateIndex) {
            int candidateField = fieldCandidates[candidateIndex];
            TypedValue typedValue = new TypedValue();
            // A "?attr" reference cannot be read as a dimension directly, so it is resolved
            // through the current theme.
            if (typedArray.getValue(candidateField, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray themedTypedArray = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                lineHeight = themedTypedArray.getDimensionPixelSize(0, -1);
                // The temporary TypedArray must be recycled; the caller owns and recycles
                // typedArray.
                themedTypedArray.recycle();
            } else {
                lineHeight = typedArray.getDimensionPixelSize(candidateField, -1);
            }
        }
        return lineHeight;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Line height is applied only when the theme attribute is true. If the theme does not
        // define it, the default is true.
        if (SupportUtils.resolveBoolean(
                context.getTheme(), R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray arr = context.getTheme()
                    .obtainStyledAttributes(resId, styleable.TextAppearanceM);
            int lineHeight = resolveDimensionPixelSize(
                    getContext(), arr, 2, 4);
            arr.recycle();

            // A result of -1 means no candidate was set, so the line height is left unchanged.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
