package unnamed;

/**
 * Told where the pointer of a ColorPickerControlBar moved, from 0 to 1.
 */
public interface OnPositionChangeListener {
    void onPositionChanged(float position);
}
