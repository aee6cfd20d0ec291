/*
 * A list row with a title and a summary taken from resource ids. getView reuses or inflates
 * list_item_and_desc, then bindView fills it. A tap passes buildIntent's result to
 * AppSupport.tryStartActivity, so subclasses override buildIntent to choose what starts. The base
 * version returns null.
 */
package com.lannora.pixolor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.ListItem;
import unnamed.AppSupport;

/**
 * A row of a title and a summary whose tap starts the intent that buildIntent gives.
 */
class IntentItem extends ListItem {
    final int titleResId;
    final int summaryResId;
    final Activity activity;

    IntentItem(int titleResId, int summaryResId, Activity activity) {
        this.titleResId = titleResId;
        this.summaryResId = summaryResId;
        this.activity = activity;
    }

    Intent buildIntent() {
        return null;
    }

    public void bindView(View view) {
        ((TextView) view.findViewById(android.R.id.title)).setText(titleResId);
        ((TextView) view.findViewById(android.R.id.summary)).setText(summaryResId);
        // The shared layout has a colour swatch, and this row hides it because it shows no colour.
        view.findViewById(R.id.color_preview).setVisibility(View.GONE);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A reused convertView is rebound on every call, so it never keeps text from the row it
        // showed before.
        final View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.list_item_and_desc, parent, false);
        bindView(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        AppSupport.tryStartActivity(activity, buildIntent());
    }
}
