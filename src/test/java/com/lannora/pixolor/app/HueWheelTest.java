/*
 * Robolectric tests for the hue-wheel picker. They cover how its starting colour is chosen from an
 * intent extra, the clipboard or the primary colour. They also cover how hue angles map to
 * colours, and how touches on the wheel and on the lightness bar change or copy the colour. Each
 * test opens HueWheelPickerActivity and works on its picker view.
 */
package com.lannora.pixolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HueWheelTest {
    private final PixolorApplication app = (PixolorApplication) RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper after setup lets posted layout and initialisation finish before the
     * picker is inspected.
     */
    private HueWheelPicker open(Intent intent) {
        HueWheelPickerActivity activity = Robolectric.buildActivity(HueWheelPickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.picker;
    }

    /**
     * The clip is set before the activity is built, because the start colour is read when the
     * activity opens.
     */
    private HueWheelPicker openWithClipboard(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("test", text));
        return open(new Intent(app, HueWheelPickerActivity.class));
    }

    @Test
    public void screenOpensOnTheExtrasColourAndTheWheelShowsIt() {
        HueWheelPicker picker = open(new Intent(app, HueWheelPickerActivity.class).putExtra("color", 0xFF3366CC));
        assertEquals(0xFF3366CC, picker.getColor());
        assertEquals("#3366CC", picker.colorFormatter.format(picker.getColor()));
    }

    @Test
    public void startColourComesFromAHexOnTheClipboardElseThePrimaryColour() {
        // The three-digit form doubles each digit, so "#abc" gives AABBCC with full alpha. The
        // hash is optional.
        assertEquals(0xFFAABBCC, openWithClipboard("#abc").getColor());
        assertEquals(0xFF3366CC, openWithClipboard("3366cc").getColor());
        // In the four-digit form the leading digit is dropped and the colour stays opaque: "#8abc"
        // gives the same result as "#abc".
        assertEquals(0xFFAABBCC, openWithClipboard("#8abc").getColor());
        // Text with no colour in it falls back to the app's primary colour.
        assertEquals(app.getColor(R.color.primary), openWithClipboard("no colour here").getColor());
    }

    @Test
    public void hueToColorBlendsTheStopsAroundTheRing() {
        // Angles are in radians. Zero is pure red, a positive third of a turn reaches magenta, and
        // a negative quarter turn gives a yellow-green with red at half strength.
        assertEquals(0xFFFF0000, HueWheelPicker.hueToColor(0f));
        assertEquals(0xFFFF00FF, HueWheelPicker.hueToColor((float) (Math.PI / 3)));
        assertEquals(0xFF80FF00, HueWheelPicker.hueToColor((float) (-Math.PI / 2)));
    }

    @Test
    public void aTapInTheWheelCopiesTheColourText() {
        HueWheelPicker picker = open(new Intent(app, HueWheelPickerActivity.class).putExtra("color", 0xFF3366CC));
        long time = SystemClock.uptimeMillis();
        // A tap at the wheel's centre copies the current colour as formatted text, "#3366CC" here.
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, picker.center, picker.center, 0));
        assertEquals("#3366CC", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aDragOnTheLightnessBarChangesTheColour() {
        HueWheelPicker picker = open(new Intent(app, HueWheelPickerActivity.class).putExtra("color", 0xFF3366CC));
        ColorPickerControlBar bar = picker.lightnessBar;
        long time = SystemClock.uptimeMillis();
        // x = halo radius + half the track length is the middle of the bar, so the down event
        // lands on the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.pointerHaloRadius + bar.length / 2f, 5, 0));
        // Moving to x = 0 is past the track start. Lightness clamps to 0 and the colour becomes
        // opaque black.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 0, 5, 0));
        assertEquals(0f, picker.hsl[2], 0f);
        assertEquals(0xFF000000, picker.getColor());
        // The track end, halo radius + length, gives lightness 1, so white.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, bar.pointerHaloRadius + bar.length, 5, 0));
        assertEquals(0xFFFFFFFF, picker.getColor());
        // Saturation survives the trip through black and white, so dragging lightness does not
        // erase the colour's saturation.
        assertNotEquals(0f, picker.hsl[1]);
    }
}
