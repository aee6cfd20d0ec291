/*
 * LinkItem row whose click opens AppUtils.contactDeveloper instead of LinkItem's URL intent.
 */
package com.lannora.pixolor.app;

import android.view.View;

class RestartOverlayItem extends MainActivity.LinkItem {

    final MainActivity activity;

    RestartOverlayItem(MainActivity activity, int titleResId, int urlResId) {
        // LinkItem is an inner class of MainActivity, so its constructor needs this qualified call
        // to supply the enclosing activity.
        activity.super(titleResId, urlResId);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.contactDeveloper(activity, null);
    }
}
