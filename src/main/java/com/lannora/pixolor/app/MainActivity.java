/*
 * Shows the app's main settings screen as a ListView of row objects, with an action-bar switch
 * that starts or stops the capture service and overlay. buildItems fills the shared items list;
 * ItemAdapter and the click listeners read rows from it by position, and reloadItems rebuilds it
 * when the purchase state changes. Captured-screen data read from OverlayManager feeds the color
 * picker and palette rows, which rebind on capture callbacks, onResume, onNewIntent and service
 * state changes. The activity is the application's state listener between onStart and onStop, and
 * a capture listener between onResume and onPause. syncMasterSwitch keeps the switch matching the
 * running state without re-running its handler, and palette thumbnails can become a dominant-color
 * dialog or a shared PNG.
 */
package com.lannora.pixolor.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.CategoryItem;
import common.Displays;
import common.LayoutItem;
import common.ListItem;
import common.Logger;
import common.PaletteAdapter;
import common.RefreshableItem;
import common.TextItem;
import common.Toasts;
import palette.ColorPalette;
import preference.Preferences;

/**
 * Settings screen that also receives service-state and purchase-state callbacks from
 * PixolorApplication while it is registered in onStart.
 */
public class MainActivity extends AppCompatActivity implements
        PixolorApplication.StateListener {

    private static final String TAG = "MainActivity";

    /**
     * The index is the stored layer type: the dialog saves the chosen position and the summary
     * looks the name up by that same int, so the order here fixes what each stored value means.
     */
    public static final CharSequence[] layerTypeNames = new CharSequence[]{"NONE", "SOFTWARE", "HARDWARE"};

    private LayoutInflater inflater;

    private SwitchCompat masterSwitch = null;
    /**
     * Raw list of ListItem rows, replaced whole by buildItems; the adapter and both click
     * listeners read it by position, and it is an empty list after a VerifyError.
     */
    private List items;
    /**
     * One-shot flag set by syncMasterSwitch just before a programmatic setChecked, so the switch
     * listener skips exactly that callback and then clears the flag.
     */
    private boolean ignoreSwitchChange = false;
    /**
     * Kept so refreshPaletteItems can rebind this row in place; reassigned on every buildItems
     * call.
     */
    private RefreshableItem colorPickerItem = null;
    /**
     * Null when PaletteItem could not be created, in which case the row is absent and refreshes
     * skip it.
     */
    private RefreshableItem paletteItem = null;
    /**
     * Both callbacks just rebind the capture rows, which read fresh capture data from
     * OverlayManager themselves rather than using the bitmap passed in.
     */
    private final OverlayManager.CaptureListener screenCaptureListener = new OverlayManager.CaptureListener() {

        @Override
        public void onCaptureCleared() {
            refreshPaletteItems();
        }

        @Override
        public void onCaptureUpdated(Bitmap bitmap) {
            refreshPaletteItems();
        }
    };

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches STARTED; requestStart receives it and the result is forwarded to
     * onScreenCaptureResult.
     */
    private final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onScreenCaptureResult(result.getResultCode(), result.getData());
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        inflater = LayoutInflater.from(this);
        final ActionBar actionBar = getSupportActionBar();
        // The master switch lives in the action bar, so without one the screen cannot work and is
        // closed at once.
        if (actionBar == null) {
            finish();
            return;
        }

        // DISPLAY_SHOW_CUSTOM is what makes the custom switch view appear next to the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        masterSwitch = new SwitchCompat(this);
        masterSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // This change came from syncMasterSwitch, not the user, so nothing is started or
            // stopped.
            if (ignoreSwitchChange) {
                Logger.info(TAG,
                        "Ignoring masterSwitch change: " + isChecked);
                ignoreSwitchChange = false;
                return;
            }

            Logger.info(TAG, "onCheckedChanged: " + isChecked);
            if (isChecked) {
                // On ERROR the switch is turned back off; that setChecked(false) re-enters this
                // listener with false, so the stop branch below runs as well.
                if (PixolorApplication.getInstance().requestStart(permissionLauncher, null, this) ==
                        PixolorApplication.StartResult.ERROR) {
                    masterSwitch.setChecked(false);
                }
                Analytics.logEvent("master_switch_on", null);
            } else {
                // Turning off stops the service first and then tears down the overlay.
                stopService(new Intent(this,
                        PixolorService.class));
                PixolorApplication.getInstance().stopOverlay(this, false);
                Analytics.logEvent("master_switch_off", null);
            }
        });
        actionBar.setCustomView(masterSwitch,
                new ActionBar.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.END));

        final ListView listView = getListView();

        // Clicks are dispatched to the row at the same position in items; disabled rows are
        // ignored and exceptions from a row's handler are reported instead of crashing the screen.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final ListItem item = (ListItem) items.get(position);
            if (!item.isEnabled())
                return;

            try {
                item.onClick(view);
            } catch (Exception e) {
                Analytics.errorEvent("itemOnClick", e).send();
            }

        });
        // Returns true for enabled rows even when their handler throws, consuming the long press;
        // disabled rows return false so it is not consumed.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            final ListItem item = (ListItem) items.get(position);
            if (!item.isEnabled())
                return false;

            try {
                item.onLongClick();
            } catch (Exception e) {
                Logger.error(TAG, "onLongClickError", e);
            }

            return true;
        });

        // A VerifyError while building rows leaves the screen with zero rows and a toast, rather
        // than failing onCreate.
        try {
            items = buildItems();
        } catch (VerifyError e) {
            Analytics.reportError("verify error", e);
            //Xposed Framework is causing problems
            if (Log.getStackTraceString(e).contains("XposedBridge")) {
                Toasts.show(this, "Looks like the Xposed framework is messing something up");
            } else
                Toasts.show(this, "Verify Error");
            items = Collections.emptyList();
        }
        listView.setAdapter(new ItemAdapter());

        // showProblemSnackbar runs first and, when it shows a snackbar, short-circuits the premium
        // check.
        if (!showProblemSnackbar(Preferences.getDefault(this)) && !PixolorApplication.getInstance().isPremiumUnlocked()) {
            final boolean shouldPrompt = PixolorApplication.getInstance().shouldPrompt();
            if (shouldPrompt && (Displays.findDisplay(this) != null) && shouldPrompt) {
            }
        }
    }

    /**
     * Any result other than RESULT_CANCELED that carries data counts as granted; the capture
     * intent is stored on the application before the foreground service is started. Otherwise
     * syncMasterSwitch flips the switch back to match the overlay state without re-running its
     * handler.
     */
    private void onScreenCaptureResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            Logger.info(TAG, "Acquired permission to screen capture. Starting service.");
            PixolorApplication.getInstance().setScreenCaptureIntent(data);
            ContextCompat.startForegroundService(this, new Intent(this, PixolorService.class));
            return;
        }
        Logger.info(TAG, "Failed to acquire permission to screen capture.");
        syncMasterSwitch();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshPaletteItems();
    }

    public ListView getListView() {
        return findViewById(android.R.id.list);
    }

    /**
     * Limits the overlay warning snackbar to at most one showing per activity instance.
     */
    private boolean overlayWarningShown = false;

    @Override
    public void onPause() {
        // Capture callbacks only arrive between onResume and onPause; the refresh in onResume
        // covers anything missed while paused.
        OverlayManager.removeListener(screenCaptureListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        OverlayManager.addListener(screenCaptureListener);
        refreshPaletteItems();
        // The warning only matters while the overlay is switched on, and is checked once.
        if (masterSwitch.isChecked() && (!overlayWarningShown)) {
            overlayWarningShown = true;
            if (!PixolorApplication.getInstance().canShowOverlay())
                Snackbar.make(findViewById(R.id.cl_main), R.string.warning_overlay_might_not_be_visible, Snackbar.LENGTH_INDEFINITE).show();
        }

        PixolorApplication.getInstance().refresh();
    }

    /**
     * Static accessors like this take the activity explicitly and are used by the inner row
     * classes.
     */
    private static LayoutInflater getInflater(MainActivity activity) {
        return activity.inflater;
    }

    /**
     * Row showing the most recently captured color; rowView remembers the last bound view so
     * refresh can rebind it without going through the adapter.
     */
    private class ColorPickerItem extends LayoutItem implements RefreshableItem {

        private View rowView = null;

        private ColorPickerItem() {
            super(R.layout.list_item_and_desc, getInflater(MainActivity.this));
        }

        @Override
        public void refresh() {
            final View view = rowView;
            if (view != null) {
                bindView(view);
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        protected void bindView(View view) {
            rowView = view;
            final TextView titleView = view.findViewById(android.R.id.title);
            final TextView summaryView = view.findViewById(android.R.id.summary);
            final View colorView = view.findViewById(R.id.color_preview);

            titleView.setText(R.string.title_activity_color_picker);

            // getCapturedColor returns 0 when there is no OverlayManager, so 0 is treated as
            // nothing captured; a captured color whose packed value is 0 is shown the same way.
            final int rgba = getCapturedColor(MainActivity.this);
            final String summary;
            if (rgba == 0) {
                summary = getString(R.string.tap_to_pick_screen_color);
                colorView.setVisibility(View.GONE);
            } else {
                summary = AppUtils.formatColor(rgba, true);
                colorView.setVisibility(View.VISIBLE);
                colorView.setBackgroundColor(rgba);
            }
            summaryView.setText(summary);
        }

        @Override
        public void onClick(View view) {
            // Opens the hue wheel seeded with the current captured color, which is 0 when nothing
            // was captured.
            Intent intent = HueWheelPickerActivity.createIntent(getCapturedColor(MainActivity.this), MainActivity
                    .this);
            startActivity(intent);

            Analytics.logEvent("color_picker_click", null);
        }
    }

    /**
     * A VerifyError while loading PaletteItem yields null, so buildItems leaves the row out and
     * refreshPaletteItems skips it.
     */
    private RefreshableItem createPaletteItem() {
        try {
            return new PaletteItem();
        } catch (VerifyError e) {
            Analytics.reportNonFatal("createGeneratePaletteItem", e);
            return null;
        }
    }

    private RefreshableItem createColorPickerItem() {
        return new ColorPickerItem();
    }

    /**
     * Both fields can be null: before buildItems has run, and when the palette row could not be
     * created.
     */
    private void refreshPaletteItems() {
        if (colorPickerItem != null)
            colorPickerItem.refresh();
        if (paletteItem != null)
            paletteItem.refresh();
    }

    private static List getItems(MainActivity activity) {
        return activity.items;
    }

    /**
     * List order sets row positions, which both the adapter and the click listeners rely on. It
     * also reassigns colorPickerItem and paletteItem, so after reloadItems refreshes target the
     * new row objects. The toggle row is left out when AppUtils.isXiaomi() returns true, and the
     * spacer row is added only when needsSpacerItem holds and premium is not unlocked.
     */
    private List buildItems() {
        final List list = new ArrayList();
        if (!AppUtils.isXiaomi()) {
            list.add(createToggleItem());
        }
        list.add((colorPickerItem = createColorPickerItem()));
        paletteItem = createPaletteItem();
        if (paletteItem != null)
            list.add(paletteItem);
        if (AppUtils.needsSpacerItem(this) && !PixolorApplication.getInstance().isPremiumUnlocked())
            list.add(createBlankItem());

        list.add(createLayerTypeItem(this, null));

        list.add(new CategoryItem(R.string.preferences_category_appearance, inflater));

        list.add(createAppInfoItem());
        list.add(new RestartOverlayItem(this, R.string
                .title_restart_overlay, R.string.url_settings_restart_overlay));

        // these items are built but not added to the list
        new LinkItem(R.string.rate_pixolor, R.string.url_settings_rate_pixolor_rate);
        new LinkItem(R.string.play_pass_title, R.string.url_to_play_pass);
        new CategoryItem(R.string.title_category_debugging, inflater);
        createDebugItem(() -> reloadItems(), this);

        return list;
    }

    /**
     * Returns a row that toggles the stored debug flag after seven taps, each within 3000 ms of
     * the one before. A longer gap resets the count and re-reads the flag, so the messages
     * describe the persisted value. On the first tap lastTapTime is -1, so the gap exceeds 3000 ms
     * once uptime passes 3 s and counting starts from 0.
     */
    public static ListItem createDebugItem(final Runnable onUnlock, final
    Activity activity) {

        final SharedPreferences prefs = Preferences.getDefault(activity);
        return new TextItem(LayoutInflater.from(activity)) {
            private long lastTapTime = -1;
            private int tapCount = -1;
            private boolean debugEnabled;

            {
                debugEnabled = PixolorApplication.isDebugEnabled(prefs);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onClick(View view) {
                final long now = SystemClock.uptimeMillis();
                // A pause of more than 3000 ms since the previous tap starts the sequence over.
                if (now - lastTapTime > 3000) {
                    tapCount = 0;
                    debugEnabled = PixolorApplication.isDebugEnabled(prefs);
                }

                tapCount++;
                lastTapTime = now;
                // Trace: taps 1 and 2 leave 6 and 5 and show nothing; taps 3 to 6 leave 4 down to
                // 1 and show a countdown; tap 7 leaves 0, flips the flag and runs onUnlock. Taps 8
                // and later in the same burst go negative, so they only repeat the toast without
                // flipping again.
                final int remaining = 7 - tapCount;
                if (remaining <= 0) {
                    Toasts.show(activity,
                            "Debug settings " + (debugEnabled ? "disabled" : "enabled") + "!");
                    if (remaining == 0) {
                        PixolorApplication.setDebugEnabled(!debugEnabled, prefs);
                        if (onUnlock != null)
                            onUnlock.run();
                    }
                } else if (remaining <= 4) {
                    Toasts.show(activity, "You are now " + remaining + " steps from Debug " + (debugEnabled ? "disabled" : "enabled"));
                }

            }

            @Override
            public CharSequence getSummary() {
                return activity.getString(R.string.title_debt_settings);
            }

            @Override
            public CharSequence getTitle() {
                return activity.getString(R.string.app_name);
            }
        };
    }

    /**
     * Row titled with the app name and version: a tap opens the app's page, a long press opens the
     * diagnostics dialog, and a summary appears only when premium is unlocked.
     */
    public ListItem createAppInfoItem() {
        return new TextItem(inflater) {

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onClick(View view) {
                AppUtils.openUrl(AppUtils.getAppPageUrl(getPackageName()), MainActivity.this);
            }

            @Override
            public void onLongClick() {
                DiagnosticsDialog.show(null, MainActivity.this);
            }

            @Override
            public CharSequence getSummary() {
                if (PixolorApplication.getInstance().isPremiumUnlocked())
                    return getString(R.string.pixolor_pro);
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return getString(R.string.app_name) + " " + AppUtils.getVersionName(getPackageName(),
                        getPackageManager());
            }
        };
    }

    /**
     * Row whose intent views the URL held in a string resource; urlResId is kept here because
     * buildIntent reads it on each click.
     */
    class LinkItem extends IntentItem {
        int urlResId;

        LinkItem(int titleResId, int urlResId) {
            super(titleResId, urlResId, MainActivity.this);
            this.urlResId = urlResId;
        }

        @Override
        Intent buildIntent() {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URL is resolved from resources on each click rather than when the row is built.
            intent.setData(Uri.parse(getString(urlResId)));
            return intent;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void bindView(View view) {
            super.bindView(view);
            final TextView summaryView = view.findViewById(android.R.id.summary);
            if (summaryView != null) {
                summaryView.setSingleLine(true);
                summaryView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        }
    }

    /**
     * Spacer row: single-space title and summary and a click that does nothing, so it only takes
     * up room in the list.
     */
    private ListItem createBlankItem() {
        return new TextItem(inflater) {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public CharSequence getSummary() {
                return " ";
            }

            @Override
            public CharSequence getTitle() {
                return " ";
            }

            @Override
            public void onClick(View view) {
                ;
            }
        };
    }

    private ListItem createToggleItem() {
        return new OverlayToggleItem(this, inflater);
    }

    /**
     * The currently stored type is pre-selected. A choice is always saved, but onChanged runs only
     * when it differs from the stored one, and the dialog closes right after the pick.
     */
    private static void showLayerTypeDialog(final Activity activity, final Runnable onChanged) {
        final SharedPreferences prefs = Preferences.getDefault(activity);
        int cur = PixolorApplication.getLayerType(prefs);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Overlay Layer Type");
        builder.setSingleChoiceItems(layerTypeNames, cur, (dialog, which) -> {
            PixolorApplication.setLayerType(prefs, which);
            if ((cur != which) && (onChanged != null))
                onChanged.run();
            dialog.dismiss();
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Row whose summary is the name of the stored layer type; after a change in the dialog it
     * rewrites its bound summaryView directly, without waiting for the adapter to rebind.
     */
    public static ListItem createLayerTypeItem(final Activity activity, final Runnable onChanged) {
        final SharedPreferences prefs = Preferences.getDefault(activity);
        return new TextItem(LayoutInflater.from(activity)) {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public CharSequence getSummary() {
                int layerType = PixolorApplication.getLayerType(prefs);
                // Looks the name up by the stored int, so this stays in range only for values 0 to
                // 2, the positions the dialog can save.
                return layerTypeNames[layerType];
            }

            @Override
            public CharSequence getTitle() {
                return "Overlay Layout Type";
            }

            @Override
            public void onClick(View view) {
                showLayerTypeDialog(activity, () -> {
                    if (summaryView != null)
                        summaryView.setText(getSummary());
                    if (onChanged != null)
                        onChanged.run();
                });
            }
        };
    }

    @Override
    public void onPurchaseStateChanged(final boolean priceAvailable) {
        if (!priceAvailable)
            return;

        Logger.info(TAG, "refreshing items because purchase state changed");

        reloadItems();
    }

    @Override
    public void onStateChanged(final boolean serviceRunning) {
        syncMasterSwitch();
        refreshPaletteItems();
    }

    /**
     * Rows are rebuilt under a new adapter because ListView reads getViewTypeCount once when an
     * adapter is set, and here that count changes with the number of rows. Detaching first is
     * wrapped because it can throw IllegalStateException, which is reported and then ignored.
     */
    private void reloadItems() {
        final ListView listView = getListView();
        if (listView == null)
            return;
        try {
            listView.setAdapter(null);
        } catch (IllegalStateException e) {
            Analytics.reportNonFatal("setAdapterNull", e);
        }
        items = buildItems();
        listView.setAdapter(new ItemAdapter());
    }

    /**
     * Gives every position its own view type, so any convertView passed to a row was made by the
     * row at that same position. Ids equal positions, which holds as stable because the list only
     * changes together with a new adapter.
     */
    private class ItemAdapter extends BaseAdapter {
        @Override
        public ListItem getItem(int position) {
            return (ListItem) getItems(MainActivity.this).get(position);
        }

        @Override
        public int getCount() {
            return getItems(MainActivity.this).size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs at least one view type, so an empty list (after a VerifyError) still
            // reports 1.
            return Math.max(getCount(), 1);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListItem item = getItem(position);
            return item.getView(convertView, parent);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(final int position) {
            // Per-row state drives both the ListView and the click listeners' own isEnabled
            // checks.
            final ListItem item = getItem(position);
            return item.isEnabled();
        }
    }

    /**
     * Sets the flag only when the switch actually needs to change, because setChecked with an
     * unchanged value fires no callback and the flag would then swallow the next real user toggle.
     * masterSwitch stays null when onCreate ended early without an action bar.
     */
    private void syncMasterSwitch() {
        Logger.info(TAG, "refreshMasterSwitch");
        if (masterSwitch == null)
            return;
        boolean isRunning = OverlayManager.isRunning();
        if (isRunning != masterSwitch.isChecked()) {
            ignoreSwitchChange = true;
            masterSwitch.setChecked(isRunning);
        }
    }

    @Override
    public void onStart() {
        // Syncing here covers changes while the activity was stopped; state callbacks arrive only
        // until onStop clears the listener.
        super.onStart();
        syncMasterSwitch();
        PixolorApplication.getInstance().setStateListener(this);
    }

    @Override
    public void onStop() {
        PixolorApplication.getInstance().setStateListener(null);
        syncMasterSwitch();
        super.onStop();
    }

    /**
     * Null when there is no OverlayManager, no capture data or no bitmap in it.
     */
    private Bitmap getScreenBitmap() {
        final CaptureData captureData = getCaptureData();
        if (captureData == null)
            return null;
        return captureData.getBitmap();
    }

    private static Bitmap getScreenBitmap(MainActivity activity) {
        return activity.getScreenBitmap();
    }

    /**
     * Returns 0 when no OverlayManager instance exists; the color picker row uses 0 as its
     * nothing-captured marker.
     */
    private int getCapturedColor() {
        final OverlayManager service = OverlayManager.getInstance();
        if (service == null)
            return 0;
        return service.getCaptureData().getColor();
    }

    private static int getCapturedColor(MainActivity activity) {
        return activity.getCapturedColor();
    }

    /**
     * Returns capture data only when it carries a bitmap, so callers can treat non-null as a
     * usable capture.
     */
    private CaptureData getCaptureData() {
        final OverlayManager service = OverlayManager.getInstance();
        if (service == null)
            return null;
        final CaptureData captureData = service.getCaptureData();
        if (captureData == null)
            return null;
        if (captureData.getBitmap() == null)
            return null;
        return captureData;
    }

    private static CaptureData getCaptureData(MainActivity activity) {
        return activity.getCaptureData();
    }

    /**
     * Row with three thumbnails of the latest capture: the dragged area, the circle overlay and
     * the whole screen. The scaled bitmaps are cached in fields and built lazily in bindView;
     * refresh drops every cache and rebinds so they are rebuilt from the current capture. Tapping
     * a thumbnail builds a palette from it and a long press shares it.
     */
    private class PaletteItem extends LayoutItem implements RefreshableItem {

        private View view = null;

        private Bitmap thumbnail = null;
        private Bitmap circleBitmap = null;
        private Bitmap circleOverlay = null;
        private Bitmap dragBitmap = null;
        private Bitmap dragScaledBitmap = null;

        private PaletteItem() {
            super(R.layout.list_item_palette, getInflater(MainActivity.this));
        }

        @Override
        public void refresh() {
            final View view = this.view;
            if (view != null) {
                // The chained assignment clears all five caches, so the bindView below rebuilds
                // each one.
                thumbnail = circleBitmap = circleOverlay = dragBitmap = dragScaledBitmap = null;
                bindView(view);
            }
        }

        @Override
        public void onClick(View view) {
            // A row tap builds the palette from the small screen thumbnail, not the full bitmap,
            // and needs a screen capture to exist.
            if (getScreenBitmap(MainActivity
                    .this) == null) {
                Toasts.show(MainActivity
                        .this, "No screenshot available");
                return;
            }
            generatePalette(thumbnail);
            logThumbnailClick("listItem", false);
        }

        @Override
        public boolean isEnabled() {
            // With no screen bitmap the row is disabled, so the list's click listener ignores it.
            return (getScreenBitmap(MainActivity.this) != null);
        }

        @Override
        protected void bindView(View view) {
            final TextView titleView = view.findViewById(android.R.id.title);
            final ImageView dragImageView = view.findViewById(R.id.iv_drag);
            final ImageView circleImageView = view.findViewById(R.id.iv_circle);
            final ImageView screenImageView = view.findViewById(R.id.iv_screen);

            // Listeners are attached only the first time this view is bound. They read the bitmap
            // fields at click time, so they pick up caches rebuilt by refresh; the screen handlers
            // fetch the full bitmap fresh instead of using the thumbnail.
            if (this.view != view) {
                this.view = view;

                dragImageView.setOnClickListener(v -> {
                    generatePalette(dragBitmap);
                    logThumbnailClick("drag", false);
                });
                dragImageView.setOnLongClickListener(v -> {
                    shareBitmapOf(getActivity(), dragBitmap);
                    logThumbnailClick("drag", true);
                    return true;
                });

                circleImageView.setOnClickListener(v -> {
                    generatePalette(circleBitmap);
                    logThumbnailClick("circle", false);
                });
                circleImageView.setOnLongClickListener(v -> {
                    shareBitmapOf(getActivity(), circleBitmap);
                    logThumbnailClick("circle", true);
                    return true;
                });

                screenImageView.setOnClickListener(v -> {
                    generatePalette(getScreenBitmap(getActivity()));
                    logThumbnailClick("screen", false);
                });
                screenImageView.setOnLongClickListener(v -> {
                    final MainActivity activity = getActivity();
                    shareBitmapOf(activity, getScreenBitmap(activity));
                    logThumbnailClick("screen", true);
                    return true;
                });
            }

            final CaptureData captureData = getCaptureData(MainActivity.this);
            // Without a capture every thumbnail is hidden and the title disabled; the caches are
            // left untouched.
            if (captureData == null) {
                titleView.setEnabled(false);
                dragImageView.setVisibility(View.GONE);
                circleImageView.setVisibility(View.GONE);
                screenImageView.setVisibility(View.GONE);
                return;
            }
            titleView.setEnabled(true);
            circleImageView.setVisibility(View.VISIBLE);
            final float density = getResources().getDisplayMetrics().density;
            // Size in pixels of 40 dp, e.g. density 2.75 gives 110 px.
            final int thumbnailSize = (int) (density * 40.0f);

            // Runs only when no scaled drag thumbnail is cached, so the drag view's image and
            // visibility are set only when this block runs.
            if (dragScaledBitmap == null) {
                final float ratio;
                if (dragBitmap == null) {
                    final Bitmap screen = getScreenBitmap(MainActivity.this);
                    if (screen == null)
                        dragBitmap = null;
                    else {
                        final Rect dragRect;
                        OverlayManager service = OverlayManager.getInstance();
                        if (service == null)
                            dragRect = null;
                        else
                            dragRect = service.getDragRect();
                        if ((dragRect == null) || dragRect.isEmpty())
                            dragBitmap = null;
                        else {
                            final int imageWidth = screen.getWidth();
                            final int imageHeight = screen.getHeight();
                            // Rect.intersect changes the rect in place and returns false when
                            // there is no overlap, so the manager's rect is copied first. Example:
                            // (-10, 20, 100, 200) on a 1080x1920 screen becomes (0, 20, 100, 200)
                            // and a 100x180 crop is taken.
                            final Rect unboundedDragRect = new Rect(dragRect);
                            if (unboundedDragRect.intersect(0, 0, imageWidth, imageHeight)) {
                                try {
                                    dragBitmap = Bitmap.createBitmap(screen,
                                            unboundedDragRect.left, unboundedDragRect.top,
                                            unboundedDragRect.width(), unboundedDragRect.height());
                                } catch (IllegalArgumentException e) {
                                    // A crop that still fails is reported with the clipped rect
                                    // and image size, and dragBitmap stays null, so the drag
                                    // thumbnail is hidden.
                                    Analytics.errorEvent("createDragBitmap", e)
                                            .putString("dragRect", unboundedDragRect.toShortString())
                                            .putInt("imageWidth", imageWidth).putInt
                                                    ("imageHeight", imageHeight).send();
                                }
                            } else {
                                Logger.info(TAG, "dragRect empty");
                            }
                        }
                    }
                }
                if (dragBitmap != null) {
                    // Scales so the longer edge matches 40 dp. Example: with dpToPx giving 80 for
                    // a 320x160 crop, ratio is 0.25 and the thumbnail is 80x40.
                    final int longEdge = Math.max(dragBitmap.getWidth(), dragBitmap.getHeight());
                    float desiredSize = Math.round(ImageUtils.dpToPx(40, MainActivity.this));
                    ratio = (desiredSize) * 1.0f / longEdge;

                    dragScaledBitmap = Bitmap.createScaledBitmap(dragBitmap,
                            (int) Math.ceil(dragBitmap.getWidth() * ratio),
                            (int) Math.ceil(dragBitmap.getHeight() * ratio), false);
                    // createScaledBitmap may hand back the source itself when the size does not
                    // change; copying keeps the border off dragBitmap, which is also used for
                    // palettes and sharing, and gives Canvas a mutable bitmap.
                    if (dragScaledBitmap == dragBitmap)
                        dragScaledBitmap = dragBitmap.copy(dragBitmap.getConfig(), true);
                    Canvas canvas = new Canvas(dragScaledBitmap);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    // The stroke is drawn at width-1 and height-1 so the right and bottom edges
                    // land on the last pixel row and column.
                    canvas.drawRect(0, 0, dragScaledBitmap.getWidth() - 1, dragScaledBitmap
                            .getHeight() - 1, paint);
                }
                if (dragScaledBitmap == null) {
                    dragImageView.setImageBitmap(null);
                    dragImageView.setVisibility(View.GONE);
                } else {
                    dragImageView.setImageBitmap(dragScaledBitmap);
                    dragImageView.setVisibility(View.VISIBLE);
                }
            }

            // circleBitmap is the circle-sized capture used for palettes and sharing, 32 dp when
            // no manager exists; circleOverlay is what is displayed, drawn by the live CircleView
            // at its current size.
            if (circleOverlay == null) {
                if (circleBitmap == null) {
                    final OverlayManager service = OverlayManager.getInstance();
                    final int circleSize = (service == null ? (int) (density * 32f) : service
                            .getCircleSize());
                    circleBitmap = captureData.createCircleBitmap(circleSize);
                    circleOverlay = null;
                }
                if (circleBitmap != null) {
                    final OverlayManager service = OverlayManager.getInstance();
                    if (service != null) {
                        final CircleView circleView = service
                                .getCircleView();
                        final int circleWidth = circleView.getWidth();
                        final int circleHeight = circleView.getHeight();
                        // A CircleView not yet laid out has zero size; circleOverlay then stays
                        // null and the thumbnail is hidden, so the next bind tries again.
                        if ((circleWidth > 0) && (circleHeight > 0)) {
                            circleOverlay = Bitmap.createBitmap(circleWidth, circleHeight,
                                    Bitmap.Config.ARGB_8888);
                            final Canvas circleOverlayCanvas = new Canvas(circleOverlay);
                            circleView.drawState(circleOverlayCanvas);
                        }
                    }
                }
                if (circleOverlay == null) {
                    circleImageView.setVisibility(View.GONE);
                } else {
                    circleImageView.setImageBitmap(circleOverlay);
                    circleImageView.setVisibility(View.VISIBLE);
                }
            }

            // Built once per capture and cleared again by refresh.
            if (thumbnail == null)
                thumbnail = captureData.createThumbnail(thumbnailSize);
            screenImageView.setVisibility(View.VISIBLE);
            screenImageView.setImageBitmap(thumbnail);
        }

        private void logThumbnailClick(String tag, boolean longClick) {
            Analytics.event("thumbnail_click").setLabel(tag).putBoolean("longClick",
                    longClick).send();
        }

        /**
         * Null bitmaps, such as a drag area that was never built, are ignored; otherwise up to 16
         * colors are requested. The callback first checks that the activity is not finishing, then
         * shows a list where a tap opens the hue wheel on that color and a long press copies the
         * entry's toString text to the clipboard.
         */
        private void generatePalette(final Bitmap bitmap) {
            if (bitmap == null)
                return;
            ColorPalette.Builder paletteBuilder = new ColorPalette.Builder(bitmap).setMaxColors(16);
            Logger.info(TAG, "Generating palette");
            paletteBuilder.generate(palette -> {
                if (getActivity().isFinishing() || (palette == null))
                    return;

                final PaletteAdapter paletteAdapter = new PaletteAdapter(getActivity(), palette);

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.title_dominant_colors);
                builder.setPositiveButton(android.R.string.ok, null);
                final ListView listView = new ListView(getActivity());

                listView.setOnItemClickListener((parent, v, position, id) -> {
                    final Intent intent = HueWheelPickerActivity.createIntent(paletteAdapter.getItem
                            (position).getColor(), getActivity());
                    getActivity().startActivity(intent);
                });

                listView.setOnItemLongClickListener((parent, v, position, id) -> {
                    final String json = paletteAdapter.getItem(position).toString();
                    Toasts.showFormatted(getActivity(), R.string.toast_copied_json, new Object[]{json});
                    AppUtils.copyToClipboard(json, null, getActivity());

                    return true;
                });

                // 16 dp of top padding, e.g. 32 px at density 2.
                listView.setPadding(0, (int) (getActivity().getResources().getDisplayMetrics()
                        .density * 16), 0, 0);

                builder.setView(listView);

                listView.setAdapter(paletteAdapter);
                builder.show();

                paletteAdapter.notifyDataSetChanged();
            });
        }

        private MainActivity getActivity() {
            return MainActivity.this;
        }
    }

    /**
     * Restarts only when the switch is on: the first performClick toggles it off and runs the stop
     * branch, and the second, posted 500 ms later on the main handler, toggles it back on and runs
     * requestStart.
     */
    public static void restartOverlay(MainActivity activity) {
        // If service is running, restart the overlays
        if (activity.masterSwitch.isChecked()) {
            Toasts.show(activity,
                    "Restarting overlay");
            activity.masterSwitch.performClick();
            AppUtils.getMainHandler().postDelayed(() -> {
                activity.masterSwitch.performClick();
            }, 500);
        }
    }

    private static void shareBitmapOf(MainActivity activity, final Bitmap bitmap) {
        activity.shareBitmap(bitmap);
    }

    /**
     * The toast covers only a save that could not be started (null image or unwritable cache);
     * later failures are reported by shareUri.
     */
    private void shareBitmap(final Bitmap bitmap) {
        if (!saveAndShare(bitmap))
            Toasts.show(this, "Unable to share image");
    }

    /**
     * @return true if saving and sharing was started
     */
    private boolean saveAndShare(final Bitmap image) {
        if (image == null)
            return false;

        final File imagesDir;
        {
            final File imagesDirParent = getCacheDir();
            if ((imagesDirParent == null) || !imagesDirParent.canWrite())
                return false;

            imagesDir = new File(imagesDirParent, "images");
        }

        // large images take longer, so show progress
        final Snackbar progress;
        // Progress is shown from 100,000 pixels up: a 300x300 image (90,000) gets none, while
        // 400x300 (120,000) gets the indefinite snackbar.
        if ((image.getWidth() * image.getHeight()) < 100_000)
            progress = null;
        else {
            progress = Snackbar.make(findViewById(R.id.cl_main), R.string.snackbar_preparing_file,
                    Snackbar.LENGTH_INDEFINITE);
            progress.show();
        }

        final MainActivity activity = this;

        // doInBackground saves the image off the main thread; onPostExecute runs on the main
        // thread to dismiss the progress snackbar and start sharing. A null result marks failure.
        final AsyncTask<File, Void, Object> saveAsyncTask = new
                AsyncTask<File, Void, Object>() {

                    protected Uri saveImage(File... imagesDirParam) {
                        Logger.debug(TAG, "grabbing copy of bitmap before saving...");

                        Bitmap possibleCopy;
                        try {
                            // Saving works from a copy when one can be made; if copying returns
                            // null or throws anything, which the Throwable catch includes errors,
                            // the original bitmap is saved instead.
                            possibleCopy = image.copy(image.getConfig(), true);
                            Logger.debug(TAG, "...finished grabbing copy of bitmap before saving");
                            if (possibleCopy == null) {
                                Logger.warn(TAG, "bitmap copy was null");
                                possibleCopy = image;
                            }
                        } catch (Throwable e) {
                            // copy failed, so save the original bitmap
                            Logger.warnException(TAG, "", e);
                            possibleCopy = image;
                        }
                        final Bitmap saveBitmap = possibleCopy;

                        final Uri fileUri;
                        try {
                            // save to file
                            fileUri = ImageUtils.saveBitmap(saveBitmap, 100,
                                    Bitmap.CompressFormat.PNG, imagesDirParam[0], activity);
                            // Only a copy made here is recycled, never the caller's bitmap.
                            if (saveBitmap != image)
                                saveBitmap.recycle();
                        } catch (IOException e) {
                            Logger.error(TAG, "Unable to save image", e);
                            return null;
                        }
                        final File file;
                        {
                            URI uri;
                            try {
                                // The saved file's Uri is turned into a java.net.URI so it can
                                // build a File, which needs it to be a file: URI.
                                uri = new URI(fileUri.toString());
                            } catch (URISyntaxException e) {
                                Logger.error(TAG, "Unable to convert file uri to file: " +
                                        fileUri, e);
                                return null;
                            }
                            file = new File(uri);
                        }
                        try {
                            // FileProvider only issues a content URI when this authority matches a
                            // provider declared for the app and the file lies in one of its
                            // configured paths; any exception becomes a null result.
                            return FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file);
                        } catch (Exception e) {
                            Logger.error(TAG,
                                    "Unable to get content uri for file: " + file, e);
                            return null;
                        }
                    }

                    protected void shareUri(Object contentUriParam) {
                        // Progress is dismissed before anything else, on success and on failure
                        // alike.
                        if (progress != null) {
                            progress.dismiss();
                        }
                        if (contentUriParam == null) {
                            Toasts.show(activity, "Unable to grab image for sharing");
                            return;
                        }
                        final Uri contentUri = (Uri) contentUriParam;
                        // The MIME type comes from the content resolver for the provider URI, and
                        // the chooser lets the user pick the target app.
                        ShareCompat.IntentBuilder.from(activity)
                                .setType(getContentResolver().getType(contentUri))
                                .setSubject(getString(R.string.app_name))
                                .setStream(contentUri)
                                .setChooserTitle(R.string.menu_item_share)
                                .startChooser();
                    }

                    @Override
                    protected Object doInBackground(final File... imagesDirParam) {
                        return saveImage(imagesDirParam);
                    }

                    @Override
                    protected void onPostExecute(final Object contentUri) {
                        shareUri(contentUri);
                    }

                };
        // The images directory becomes imagesDirParam[0]; returning true means work was started,
        // not that sharing succeeded.
        saveAsyncTask.execute(imagesDir);
        return true;
    }

    /**
     * @return true if snackbar was shown
     */
    private boolean showProblemSnackbar(final SharedPreferences prefs) {
        // Skipped once the app may draw overlays and the user has confirmed the overlay works.
        if (Settings.canDrawOverlays(this) && prefs.getBoolean("userAlreadyConfirmedOverlayVisible", false))
            return false;

        final String manufacturer = Build.MANUFACTURER;

        final int titleResId;
        final int messageResId;
        final boolean includeCircleReport;
        // The manufacturer, compared ignoring case, picks the dialog text; the first branch is
        // skipped when the brand is also a match. Devices in none of the four branches get no
        // snackbar.
        if ("huawei".equalsIgnoreCase(manufacturer) && !("google".equalsIgnoreCase(Build.BRAND))) {
            titleResId = R.string.problem_title_circle_huawei;
            messageResId = R.string.problem_message_circle_huawei;
            includeCircleReport = true;
        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            titleResId = R.string.problem_title_circle_oppo;
            messageResId = R.string.problem_message_circle_oppo;
            includeCircleReport = true;
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            titleResId = R.string.problem_title_circle_vivo;
            messageResId = R.string.problem_message_circle_vivo;
            includeCircleReport = true;
        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            titleResId = R.string.problem_title_drag_xiaomi;
            messageResId = R.string.problem_message_drag_xiaomi;
            includeCircleReport = false;
        } else {
            return false;
        }

        final Snackbar snackbar = Snackbar.make(findViewById(R.id.cl_main), "Experiencing problems with circle overlay?", Snackbar.LENGTH_INDEFINITE);
        final MainActivity activity = this;
        // The dialog opens only from the snackbar action. "It's working" stores the confirmation
        // checked above, and the third button either contacts the developer or opens the app's
        // page, depending on includeCircleReport.
        snackbar.setAction(R.string.button_more_details, view -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ic_menu_camera);
            builder.setTitle(titleResId);
            builder.setMessage(messageResId);
            builder.setPositiveButton("It's working", (dialog, which) -> {
                final SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("userAlreadyConfirmedOverlayVisible", true);
                e.apply();
            });
            if (includeCircleReport)
                builder.setNeutralButton(R.string.alert_button_contact_developer, (dialog, which) -> {
                    AppUtils.contactDeveloper(activity, "Circle overlay not working properly");
                });
            else {
                builder.setNegativeButton("Not working", (dialog, which) -> {
                    final String settingsPageUrl = AppUtils.getAppPageUrl(activity.getPackageName());
                    AppUtils.openUrl(settingsPageUrl, activity);
                });
            }
            builder.show();
        });
        snackbar.show();
        return true;
    }
}
