package unnamed;

import android.content.Intent;

import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.StartProjectionManagerActivity;
import com.lannora.pixolor.app.home.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The home screen's main action: start the colour picker (StartProjectionManagerActivity asks for
 * screen capture, or sends the user to setup).
 */
public final class AppActionHandler implements Function0<Unit> {
    public final PixolorApplication app;
    public final HomeActivity activity;
    public final byte kind;

    public AppActionHandler(PixolorApplication app, HomeActivity activity, byte kind) {
        this.app = app;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        DiagnosticsUtil.logInfo("HomeActivity", "starting colour picker");
        activity.startActivity(new Intent(app, StartProjectionManagerActivity.class));
        return Unit.INSTANCE;
    }
}
