/*
 * Runs one of several Android screen or email actions chosen by the type byte, and implements
 * Kotlin's Function0 so it can be passed where a no-argument function is expected. invoke switches
 * on type. Values 0 and 5 send a feedback email, the second with a preset subject text. Values 1
 * and 4 open this app's settings, and 2 and 7 start the home intent. Value 3 emails the log file,
 * 6 opens notification settings, and any other value asks to exempt the app from battery
 * optimization.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityAction implements Function0<Object> {
	public final byte type;
	public final Activity activity;


	/**
	 * type is kept as given; values outside 0 to 7 are not rejected and fall to the default
	 * branch.
	 */
	public ActivityAction(Activity activity, byte type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		return switch (type) {
			case 0 -> {
				AppSupport.sendFeedbackEmail(activity, null);
				yield Unit.INSTANCE;
			}
			case 1 -> {
				AppSupport.tryStartActivity(activity, AppSupport.appSettingsIntent(activity.getPackageName()));
				yield Unit.INSTANCE;
			}
			case 2 -> {
				activity.startActivity(MainIntents.createHomeIntent(activity, true));
				yield Unit.INSTANCE;
			}
			case 3 -> {
				// Nothing happens unless file logging is on. A missing log file shows a toast. A
				// null email intent is skipped without any message, and a launch that fails shows
				// a second toast.
				if (DiagnosticsUtil.isFileLoggingEnabled(activity)) {
					final File file = DiagnosticsUtil.getLogFile();
					if (file == null) {
						AppUtils.showToast(activity, "Could not find log file", -1);
					} else {
						final Intent send = EmailIntents.withAttachment("Bug Report", "Please include any additional information here:", file, activity);
						if (send != null) {
							if (!AppSupport.tryStartActivity(activity, send)) {
								AppUtils.showToast(activity, "No app to send file by email", -1);
							}
						}
					}
				}
				yield Unit.INSTANCE;
			}
			case 4 -> {
				AppSupport.tryStartActivity(activity, AppSupport.appSettingsIntent(activity.getPackageName()));
				yield Unit.INSTANCE;
			}
			case 5 -> {
				AppSupport.sendFeedbackEmail(activity, "Circle overlay not working properly");
				yield Unit.INSTANCE;
			}
			case 6 -> {
				// Unlike the other branches, this yields the Boolean returned by tryStartActivity
				// instead of Unit.
				yield AppSupport.tryStartActivity(activity, new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
						.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
			}
			case 7 -> {
				activity.startActivity(MainIntents.createHomeIntent(activity, true));
				yield Unit.INSTANCE;
			}
			default -> {
				// Any other type, including negative bytes, lands here. The "package:" URI names
				// this app by its package name.
				AppSupport.tryStartActivity(activity, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
						Uri.parse("package:" + activity.getPackageName())));
				yield Unit.INSTANCE;
			}
		};
	}
}
