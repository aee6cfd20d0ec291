package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel on a dialog of an activity that only shows the dialog: the activity ends cancelled.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
