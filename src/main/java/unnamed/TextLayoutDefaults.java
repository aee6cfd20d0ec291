/*
 * Holds one shared text alignment, set once to normal alignment.
 */
package unnamed;

import android.text.Layout;

public abstract class TextLayoutDefaults {
    public static final Layout.Alignment alignment;

    static {
        alignment = Layout.Alignment.ALIGN_NORMAL;
    }
}
