package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

public final class ActivityAction implements NoArgFunction {
	public final byte $type;
	public final Activity $activity;


	public ActivityAction(Activity $activity, byte $type) {
		this.$type = $type;
		this.$activity = $activity;
	}

	@Override
	public final Object call() {
		return switch ($type) {
			case 0 -> {
				AppSupport.sendFeedbackEmail($activity, null);
				yield UnitValue.INSTANCE;
			}
			case 1 -> {
				AppSupport.tryStartActivity($activity, AppSupport.appSettingsIntent($activity.getPackageName()));
				yield UnitValue.INSTANCE;
			}
			case 2 -> {
				SettingsLauncher.openAppLocalSettings($activity);
				yield UnitValue.INSTANCE;
			}
			case 3 -> {
				if (DiagnosticsUtil.isFileLoggingEnabled($activity)) {
					final File file = DiagnosticsUtil.logFile;
					if (file == null) {
						UserMessages.showMessage($activity, "Could not find log file", -1);
					} else {
						final Pattern pattern = AppSupport.PATTERN;
						final Intent send = SupportUtils.generateSendLogsIntent("Bug Report", "Please include any additional information here:", file, $activity);
						if (send != null) {
							if (!AppSupport.tryStartActivity($activity, send)) {
								UserMessages.showMessage($activity, "No app to send file by email", -1);
							}
						}
					}
				}
				yield UnitValue.INSTANCE;
			}
			case 4 -> {
				AppSupport.tryStartActivity($activity, AppSupport.appSettingsIntent($activity.getPackageName()));
				yield UnitValue.INSTANCE;
			}
			case 5 -> {
				AppSupport.sendFeedbackEmail($activity, "Circle overlay not working properly");
				yield UnitValue.INSTANCE;
			}
			case 6 -> {
				yield AppSupport.tryStartActivity($activity, new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
						.putExtra("android.provider.extra.APP_PACKAGE", $activity.getPackageName()));
			}
			case 7 -> {
				SettingsLauncher.openAppLocalSettings($activity);
				yield UnitValue.INSTANCE;
			}
			default -> {
				AppSupport.tryStartActivity($activity, new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
						Uri.parse("package:" + $activity.getPackageName())));
				yield UnitValue.INSTANCE;
			}
		};
	}
}
