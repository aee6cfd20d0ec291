package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.lannora.pixolor.app.R;

import java.io.File;

/**
 * E-mails to the developer address: with the setup file attached through the app's FileProvider,
 * or as a plain share of the text.
 */
public final class EmailIntents {

    public static Intent withAttachment(String subject, String text, File attachment, Context context) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", attachment);
            return builder(context, subject, text)
                    .setStream(uri)
                    .getIntent()
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            DiagnosticsUtil.warnWithException("Unable to share " + attachment, e);
            return null;
        }
    }

    public static ShareCompat.IntentBuilder builder(Context context, String subject, String text) {
        return new ShareCompat.IntentBuilder(context)
                .setType("message/rfc822")
                .setEmailTo(new String[]{context.getString(R.string.pixolor_email)})
                .setSubject(subject)
                .setText(text);
    }
}
