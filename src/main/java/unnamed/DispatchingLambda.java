/*
 * Runs one of several actions chosen by the kind byte, as a Kotlin no-argument function reference
 * whose receiver is the activity to act on. Kind 6 restarts the screen overlay from the home
 * screen, kind 7 closes the colour picker screen, and kind 8 shares the picked colour as text. Any
 * other kind does nothing, and every path returns Unit. Exceptions thrown inside are rethrown
 * unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;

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

public final class DispatchingLambda extends FunctionReferenceImpl implements Function0 {
    /**
     * Picks the branch in invoke; the receiver must have the activity type that branch casts to,
     * or the cast throws.
     */
    public final byte kind;

    public DispatchingLambda(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case (byte) 6:
                    // Calling getClass throws NullPointerException when the receiver is null, so a
                    // missing activity fails here.
                    HomeActivity homeActivity = (HomeActivity) this.receiver;
                    homeActivity.getClass();
                    // Nothing happens until the application instance exists and the overlay, read
                    // under the class lock, is active.
                    if (PixolorApplication.instance != null) {
                        boolean overlayActive;
                        synchronized (OverlaySession.class) {
                            overlayActive = OverlaySession.isActive(OverlaySession.current);
                        }
                        if (overlayActive) {
                            AppUtils.showToast(homeActivity, "Restarting overlay", -1);
                            // Marking the session as stopping before stopService lets the session
                            // see that the stop is deliberate.
                            ScreenRecordingSession screenRecordingSession = PixolorApplication.getInstance().overlaySession;
                            if (screenRecordingSession != null) {
                                screenRecordingSession.stopping = true;
                            }
                            homeActivity.stopService(new Intent(homeActivity, PixolorService.class));
                            // The overlay is restarted by a ContextTask posted 500 ms after the
                            // service stop, not immediately.
                            AppSupport.getMainHandler().postDelayed(new ContextTask(homeActivity, (byte) 10), 500);
                        }
                    }
                    return Unit.INSTANCE;
                case (byte) 7:
                    ((HueWheelPickerActivity) this.receiver).finish();
                    return Unit.INSTANCE;
                case (byte) 8:
                    HueWheelPickerActivity hueWheelPickerActivity = (HueWheelPickerActivity) this.receiver;
                    HueWheelPicker hueWheelPicker = hueWheelPickerActivity.picker;
                    // With no picker attached, nothing is shared and the branch just returns Unit.
                    if (hueWheelPicker != null) {
                        int color = hueWheelPicker.getColor();
                        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_SUBJECT, hueWheelPickerActivity.getString(R.string.app_name));
                        // Each channel is 0 to 255; for colour 0xFF3366CC red is 51, green 102 and
                        // blue 204.
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        float[] components = new float[3];
                        // components is reused. The HSL text is formatted before colorToHSV
                        // overwrites the array with HSV values, so these steps must stay in this
                        // order.
                        ColorUtils.RGBToHSL(red, green, blue, components);
                        // The same formatter turns both the HSL and the HSV arrays into text.
                        String hslText = AppSupport.formatHsl(components);
                        Color.colorToHSV(color, components);
                        String hsvText = AppSupport.formatHsl(components);
                        StringBuilder sb = new StringBuilder();
                        HueWheelPickerActivity.appendColorInfo(red, "Red", sb);
                        HueWheelPickerActivity.appendColorInfo(green, "Green", sb);
                        HueWheelPickerActivity.appendColorInfo(blue, "Blue", sb);
                        sb.append("\n");
                        sb.append("RGB: " + red + ", " + green + ", " + blue + "\n");
                        // The hex text comes from a formatter looked up for this activity, not
                        // from the RGB ints above.
                        sb.append("RGB HEX: " + ColorFormats.get(hueWheelPickerActivity).format(color) + "\n");
                        sb.append("HSL: " + hslText + "\n");
                        sb.append("HSV: " + hsvText + "\n");
                        sb.append("\n");
                        sb.append("Created with " + hueWheelPickerActivity.getString(R.string.app_name)
                                + "\nhttp://play.google.com/store/apps/details?id=" + hueWheelPickerActivity.getPackageName());
                        // The text extra is added only once the body is complete, then the share
                        // intent is started directly.
                        hueWheelPickerActivity.startActivity(intent.putExtra(Intent.EXTRA_TEXT, sb.toString()));
                    }
                    return Unit.INSTANCE;
                default:
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Nothing is wrapped, so callers see the original exception type, checked exceptions
            // included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from callees without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast never fails and the
        // throwable passes through unchanged.
        throw (T) thrown;
    }
}
