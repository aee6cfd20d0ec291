package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The parts of an alert dialog, filled in by the caller of DialogBuilder.
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public int iconId;
    public CharSequence message;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
