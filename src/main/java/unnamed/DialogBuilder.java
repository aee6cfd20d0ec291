package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds an alert dialog from the DialogParams its caller fills in.
 */
public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setIcon(params.iconId)
                .setMessage(params.message)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener)
                .create();
    }
}
