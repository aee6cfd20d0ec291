package unnamed;

import com.lannora.pixolor.app.home.HomeActivity;

import kotlin.jvm.functions.Function0;

/**
 * Callbacks of the home activity, chosen by kind: 5 gives the version text shown in the settings,
 * 7 refreshes the status once a status request has answered.
 */
public final class HomeAction implements Function0<Object> {
    public final HomeActivity activity;
    public final byte kind;

    public HomeAction(HomeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 5) {
            return AppSupport.getOwnPackageInfo(activity).versionName;
        }
        activity.refreshStatus();
        return kotlin.Unit.INSTANCE;
    }
}
