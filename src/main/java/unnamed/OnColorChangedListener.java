package unnamed;

/**
 * Told of the colour a HueWheelPicker shows.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
