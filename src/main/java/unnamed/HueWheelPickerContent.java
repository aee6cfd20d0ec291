/*
 * Builds the hue wheel screen's content as a Compose function. invoke wraps a body that hosts the
 * Android views from createViews and then places share and done buttons under them. createViews
 * connects both bars to one picker, gives each bar its own listener and sets the start colour.
 * Before it returns the layout, it stores the picker on the activity.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.lannora.pixolor.app.ColorPickerControlBar;
import com.lannora.pixolor.app.HueWheelPicker;
import com.lannora.pixolor.app.HueWheelPickerActivity;
import com.lannora.pixolor.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable body of the hue wheel screen: the HueWheelPicker with its saturation and lightness
 * bars, set to the start colour and kept in step through HueWheelPickerListener, then share and
 * close.
 */
public final class HueWheelPickerContent implements Function2<Composer, Integer, Unit> {
    public final HueWheelPickerActivity activity;
    public final int color;
    public final byte kind;

    public HueWheelPickerContent(HueWheelPickerActivity activity, int color, byte kind) {
        this.activity = activity;
        this.color = color;
        this.kind = kind;
    }

    /**
     * The wheel above its two bars; the wheel becomes the activity's picker.
     */
    public View createViews(Context context) {
        HueWheelPicker picker = new HueWheelPicker(context);
        ColorPickerControlBar saturation = new ColorPickerControlBar(context);
        ColorPickerControlBar lightness = new ColorPickerControlBar(context);
        picker.saturationBar = saturation;
        picker.lightnessBar = lightness;
        // Both listeners drive the same picker and differ only in the byte: 1 on the saturation
        // bar and 0 on the lightness bar.
        saturation.setOnPositionChangeListener(new HueWheelPickerListener(picker, (byte) 1));
        lightness.setOnPositionChangeListener(new HueWheelPickerListener(picker, (byte) 0));
        // The start colour is set only after both bars are attached and have their listeners.
        picker.setColor(color);
        activity.picker = picker;
        // In this vertical layout the order of addView is the order on screen: the wheel on top,
        // then saturation, then lightness.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        layout.addView(saturation);
        layout.addView(lightness);
        return layout;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        Function2<Composer, Integer, Unit> body = (inner, innerChanged) -> {
            // HostedView is given the factory rather than finished views, so createViews runs with
            // the Context that HostedView supplies.
            ComposeParts.HostedView(this::createViews, inner, 0);
            // Each button's click is a DispatchingLambda bound to the activity that names the
            // method to run, shareColor() here and finish() below, and is passed through
            // HomeContent.run.
            ComposeParts.ActionButton(activity.getString(R.string.share), HomeContent.run(new DispatchingLambda(0, activity,
                    HueWheelPickerActivity.class, "shareColor", "shareColor()V", 0, (byte) 8)::invoke), inner, 0);
            ComposeParts.ActionButton(activity.getString(R.string.done), HomeContent.run(new DispatchingLambda(0, activity,
                    HueWheelPickerActivity.class, "finish", "finish()V", 0, (byte) 7)::invoke), inner, 0);
            return Unit.INSTANCE;
        };
        // invoke itself only wraps body, so the views and buttons appear when ScreenColumn runs
        // that lambda.
        ComposeParts.ScreenColumn((Function2) new ComposableLambdaImpl(-1397441580, true, body), composer, 6);
        return Unit.INSTANCE;
    }
}
