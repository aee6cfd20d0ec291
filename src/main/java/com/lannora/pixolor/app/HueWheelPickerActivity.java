/*
 * Activity that picks a starting color and opens the hue wheel screen with it. A nonzero "color"
 * extra wins. Otherwise the clipboard's text is read and, when the whole text matches the app's
 * hex pattern with 3, 4, 6 or 8 digits, parsed as a color. If that still yields nothing, or yields
 * 0, the app's primary color is used, and the chosen value is handed to Compose content.
 */
package com.lannora.pixolor.app;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.util.regex.Matcher;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import unnamed.AppSupport;
import unnamed.DiagnosticsUtil;
import unnamed.HueWheelPickerContent;

public final class HueWheelPickerActivity extends ComponentActivity {
    public static final int NO_COLOR = 0;

    public HueWheelPicker picker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge drawing is turned on before super.onCreate.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 0 doubles as "no extra", so a fully transparent black passed in the intent is treated
        // the same as no color.
        Integer color = intent.getIntExtra("color", NO_COLOR);
        if (color == NO_COLOR) {
            color = null;
        }
        if (color == null) {
            String clip = null;
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboardManager == null) {
                DiagnosticsUtil.warn("AppSupport", "Unable to get clipboard manager");
            } else {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip == null) {
                    DiagnosticsUtil.logInfo("AppSupport", "clip data null");
                } else {
                    ClipDescription clipDescription = primaryClip.getDescription();
                    CharSequence clipLabel = clipDescription == null ? null : clipDescription.getLabel();
                    String label = clipLabel == null ? null : clipLabel.toString();
                    Pair<CharSequence, String> result = null;
                    CharSequence fallbackText = null;
                    // The first item whose text coerces to something non-empty wins; an empty text
                    // is kept only as a fallback. Any exception ends the scan silently and keeps
                    // whatever was found so far.
                    try {
                        for (int i = 0; i < primaryClip.getItemCount(); ++i) {
                            ClipData.Item item = primaryClip.getItemAt(i);
                            CharSequence text = item.coerceToText(this);
                            if (text != null) {
                                if (TextUtils.isEmpty(text)) {
                                    if (fallbackText == null) {
                                        fallbackText = text;
                                    }
                                    continue;
                                }
                                result = Pair.create(text, label);
                                break;
                            }
                        }
                    } catch (Throwable t) {
                    }
                    if (result == null && fallbackText != null) {
                        result = Pair.create(fallbackText, label);
                    }
                    if (result != null) {
                        clip = result.first.toString();
                    }
                }
            }
            if (clip != null) {
                Matcher matcher = AppSupport.HEX_PATTERN.matcher(clip);
                if (matcher.matches()) {
                    String hex = matcher.group(1);
                    int length = hex.length();
                    // Any other digit count leaves color null, so the primary color is used.
                    switch (length) {
                        case 3:
                        case 4:
                            // expand the short form, then parse it like the long form
                            StringBuilder builder = new StringBuilder();
                            // Each digit is doubled, so "f0a" becomes "ff00aa" and a 4-digit value
                            // becomes 8 digits, which parseColor reads with alpha first.
                            for (char c : hex.toCharArray()) {
                                builder.append(c).append(c);
                            }
                            hex = builder.toString();
                        case 8:
                        case 6:
                            try {
                                color = Color.parseColor("#" + hex);
                            } catch (IllegalArgumentException e) {
                                DiagnosticsUtil.warn("AppSupport", "Unable to parse color: " + hex);
                            }
                            break;
                    }
                }
            }
            // Also catches a parsed value of 0, for example "#00000000".
            if (color == null || color == NO_COLOR) {
                color = getColor(R.color.primary);
            }
        }
        // The content receives the activity and the chosen color and is shown through Compose's
        // setContent.
        final HueWheelPickerContent content = new HueWheelPickerContent(this, color, (byte) 0);
        ComponentActivityKt.setContent(this, null, (Function2) new ComposableLambdaImpl(1080408717, true, content));
    }

    /**
     * Opens the wheel on the given colour.
     */
    public static Intent createIntent(int color, Context context) {
        return new Intent(context, HueWheelPickerActivity.class).putExtra("color", color);
    }

    /**
     * Appends the value in decimal, as two or more hex digits, and as a percentage of 255.
     * Example: 128 gives "name: 128, #80, 50%" followed by a newline, since 100 × 128 / 255 ≈ 50.2
     * rounds to 50.
     */
    public static void appendColorInfo(int color, String name, StringBuilder sb) {
        String hexString = String.format("%02x", color);
        int percentOpacity = MathKt.roundToInt(100 * (color / 255.0f));
        sb.append(name + ": " + color + ", #" + hexString + ", " + percentOpacity + "%\n");
    }
}
