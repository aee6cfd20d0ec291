package com.lannora.pixolor.app;

import android.graphics.Canvas;

import unnamed.ColorPickerOverlayView;

/**
 * The magnifier as the list screen draws it into its circle thumbnail.
 */
final class CircleView {
    final ColorPickerOverlayView view;

    CircleView(ColorPickerOverlayView view) {
        this.view = view;
    }

    int getWidth() {
        return view.getWidth();
    }

    int getHeight() {
        return view.getHeight();
    }

    void drawState(Canvas canvas) {
        view.draw(canvas);
    }
}
