/*
 * Reacts to a slider on the hue wheel picker by writing the new value into the picker's shared HSL
 * array, then recoloring the pointer and updating the other bar.
 */
package unnamed;

import androidx.core.graphics.ColorUtils;

import com.lannora.pixolor.app.HueWheelPicker;

public final class HueWheelPickerListener implements OnPositionChangeListener {
  public final byte channel;

  public final HueWheelPicker picker;

  public HueWheelPickerListener(HueWheelPicker picker, byte channel) {
    this.channel = channel;
    this.picker = picker;
  }

  @Override
  public final void onPositionChanged(float value) {
    // Channel 0 sets lightness (index 2), rounded to two decimals, so 0.456 becomes 0.46. Any
    // other channel sets saturation (index 1) unrounded. The array is written before HSLToColor,
    // so the color reflects the new value.
    switch (channel) {
      case 0 -> {
        picker.hsl[2] = Math.round(value * 100.0F) / 100.0F;
        var color = ColorUtils.HSLToColor(picker.hsl);
        picker.updatePointerColor();
        picker.lightnessBar.setPointerColor(color);
        picker.updateSaturationBar();
      }
      default -> {
        picker.hsl[1] = value;
        var color = ColorUtils.HSLToColor(picker.hsl);
        picker.updatePointerColor();
        picker.updateLightnessBar();
        picker.saturationBar.setPointerColor(color);
      }
    }
  }
}
