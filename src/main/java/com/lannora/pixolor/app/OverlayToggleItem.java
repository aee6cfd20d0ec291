/*
 * Switch row bound to the force-fullscreen-overlay preference: each bind sets the switch from the
 * stored value, then attaches a listener that saves every change. It warns with a toast when the
 * option is turned off on devices matched by AppUtils.isXiaomi().
 */
package com.lannora.pixolor.app;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import common.SwitchItem;
import common.Toasts;
import preference.Preferences;

class OverlayToggleItem extends SwitchItem {

    final MainActivity activity;

    OverlayToggleItem(MainActivity activity, LayoutInflater inflater) {
        super(inflater);
        this.activity = activity;
    }

    @Override
    protected void bindSwitch(View v, CompoundButton switchView) {

        final SharedPreferences prefs = Preferences.getDefault(activity);
        // The checked state is set before this bind's listener is attached, so setting it does not
        // save again through the new listener.
        switchView.setChecked(PixolorApplication.isForceFullscreenOverlay(prefs));
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PixolorApplication.setForceFullscreenOverlay(isChecked, prefs);
            if (AppUtils.isXiaomi() && !isChecked) {
                Toasts.show(activity,
                        "This option might not work on Xiaomi devices");
            }
        });
        final TextView titleView = v.findViewById(android.R.id.title);
        titleView.setText(R.string.preferences_force_fullscreen_overlay_title);
    }
}
