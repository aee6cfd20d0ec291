package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import com.lannora.pixolor.app.HueWheelPicker;
import com.lannora.pixolor.app.HueWheelPickerActivity;
import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.PixolorService;
import com.lannora.pixolor.app.R;
import com.lannora.pixolor.app.home.HomeActivity;

import androidx.core.graphics.ColorUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Runs one of several unrelated actions on receiver, chosen by kind; the receiver's type must
 * match the case for kind or the cast throws.
 */
public final class DispatchingLambda extends FunctionReferenceImpl implements Function0 {
    public final byte kind;

    public DispatchingLambda(int i, Object obj, Class cls, String str, String str2, int i2, byte b) {
        super(i, obj, cls, str, str2, i2);
        this.kind = b;
    }

    @Override
    public final Object invoke() {
        try {
            String name;
            switch (this.kind) {
                case (byte) 6:
                    HomeActivity homeActivity = (HomeActivity) this.receiver;
                    homeActivity.getClass();
                    // Nothing happens until the application instance exists and the overlay, read
                    // under the class lock, is active.
                    if (PixolorApplication.instance != null) {
                        boolean unlocked;
                        synchronized (OverlaySession.class) {
                            unlocked = OverlaySession.isActive(OverlaySession.current);
                        }
                        if (unlocked) {
                            AppUtils.showToast(homeActivity, "Restarting overlay", -1);
                            ScreenRecordingSession screenRecordingSession = PixolorApplication.getInstance().overlaySession;
                            if (screenRecordingSession != null) {
                                // The session is flagged as stopping before the service is
                                // stopped. The follow-up task is posted 500 ms later on the main
                                // handler.
                                screenRecordingSession.stopping = true;
                            }
                            homeActivity.stopService(new Intent(homeActivity, PixolorService.class));
                            AppSupport.getMainHandler().postDelayed(new ContextTask(homeActivity, (byte) 10), 500);
                        }
                    }
                    return Unit.INSTANCE;
                case (byte) 7:
                    ((HueWheelPickerActivity) this.receiver).finish();
                    return Unit.INSTANCE;
                case (byte) 8:
                    HueWheelPickerActivity hueWheelPickerActivity = (HueWheelPickerActivity) this.receiver;
                    int i9 = HueWheelPickerActivity.NO_COLOR;
                    HueWheelPicker hueWheelPicker = hueWheelPickerActivity.picker;
                    if (hueWheelPicker != null) {
                        int color = hueWheelPicker.getColor();
                        Intent type = new Intent("android.intent.action.SEND").setType("text/plain");
                        String string = hueWheelPickerActivity.getString(R.string.app_name);
                        Intent putExtra = type.putExtra("android.intent.extra.SUBJECT", string);
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        float[] fArr = new float[3];
                        // fArr is reused. The HSL text is formatted before colorToHSV overwrites
                        // the array with HSV values, so these steps must stay in this order.
                        ColorUtils.RGBToHSL(red, green, blue, fArr);
                        String formatHsl = AppSupport.formatHsl(fArr);
                        Color.colorToHSV(color, fArr);
                        String formatHsl2 = AppSupport.formatHsl(fArr);
                        StringBuilder sb = new StringBuilder();
                        HueWheelPickerActivity.appendColorInfo(red, "Red", sb);
                        HueWheelPickerActivity.appendColorInfo(green, "Green", sb);
                        HueWheelPickerActivity.appendColorInfo(blue, "Blue", sb);
                        // Builds the shared text: per-channel lines, RGB, hex, HSL, HSV, then an
                        // app footer.
                        StringBuilder append = sb.append("\n");
                        StringBuilder sb2 = new StringBuilder("RGB: ");
                        sb2.append(red);
                        sb2.append(", ");
                        sb2.append(green);
                        sb2.append(", ");
                        sb2.append(blue);
                        sb2.append("\n");
                        StringBuilder append2 = append.append(sb2.toString());
                        append2 = append2.append("RGB HEX: " + ColorFormats.get(hueWheelPickerActivity).format(color) + "\n");
                        StringBuilder sb3 = new StringBuilder("HSL: ");
                        sb3.append(formatHsl);
                        sb3.append("\n");
                        append = append2.append(sb3.toString());
                        append = append.append("HSV: " + formatHsl2 + "\n");
                        StringBuilder sb4 = append.append("\n");
                        StringBuilder sb5 = new StringBuilder("Created with ");
                        sb5.append(hueWheelPickerActivity.getString(R.string.app_name));
                        sb5.append("\nhttp://play.google.com/store/apps/details?id=");
                        sb5.append(hueWheelPickerActivity.getPackageName());
                        sb4 = sb4.append(sb5.toString());
                        Intent putExtra2 = putExtra.putExtra("android.intent.extra.TEXT", sb4.toString());
                        hueWheelPickerActivity.startActivity(putExtra2);
                    }
                    return Unit.INSTANCE;
                default:
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, propagates unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from callees without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
