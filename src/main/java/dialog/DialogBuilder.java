package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog.Builder with the list screen's names for text titles and buttons.
 */
public final class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder setTitleText(String title) {
        setTitle(title);
        return this;
    }

    public DialogBuilder setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    public DialogBuilder setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }
}
