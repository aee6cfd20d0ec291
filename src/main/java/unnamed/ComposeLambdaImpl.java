/*
 * Packs six coroutine bodies into one lambda class, chosen by the kind byte, each acting on the
 * object in target. invoke calls create to build a fresh instance with the same kind and target,
 * then runs invokeSuspend on it; kinds 1, 3 and 4 return that result, and the rest return
 * UnitValue. The bodies run a PendingAction, build screen, selection and circle PaletteSource
 * entries from the current capture, start the ads settings manager once, extract a ColorPalette
 * from a bitmap, hand back a StateHolder, and record that setup is done.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.SparseBooleanArray;

import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.R;
import com.lannora.pixolor.app.home.HomeActivity;

import java.util.ArrayList;

public final class ComposeLambdaImpl extends SuspendLambdaBase implements TwoArgFunction {
    /**
     * Any value other than 0 to 4 runs the default body, and create rebuilds such instances with
     * kind 5.
     */
    public final byte kind;

    /**
     * Each kind casts this to a different type (PendingAction, Context, HomeActivity,
     * BitmapSource, StateHolder or Activity), so a target of the wrong type throws
     * ClassCastException.
     */
    public final Object target;

    public ComposeLambdaImpl(Object target, CoroutineContinuation v, byte b) {
        super(2, v);
        this.kind = b;
        this.target = target;
    }

    /**
     * invoke never runs this instance's own body: it always builds a copy through create and
     * starts that copy with UnitValue. Kind 4 casts arg to StateHolder and the others cast it to
     * CoroutineScopeHandle, so a mismatched arg throws ClassCastException.
     */
    @Override
    public final Object invoke(Object arg, Object continuation) {
        byte b = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        switch (b) {
            case 0:
                ((ComposeLambdaImpl) create((CoroutineContinuation) continuation, (CoroutineScopeHandle) arg)).invokeSuspend(unit);
                return unit;
            case 1:
                return ((ComposeLambdaImpl) create((CoroutineContinuation) continuation, (CoroutineScopeHandle) arg)).invokeSuspend(unit);
            case 2:
                ((ComposeLambdaImpl) create((CoroutineContinuation) continuation, (CoroutineScopeHandle) arg)).invokeSuspend(unit);
                return unit;
            case 3:
                return ((ComposeLambdaImpl) create((CoroutineContinuation) continuation, (CoroutineScopeHandle) arg)).invokeSuspend(unit);
            case 4:
                return ((ComposeLambdaImpl) create((CoroutineContinuation) continuation, (StateHolder) arg)).invokeSuspend(unit);
            default:
                ((ComposeLambdaImpl) create((CoroutineContinuation) continuation, (CoroutineScopeHandle) arg)).invokeSuspend(unit);
                return unit;
        }
    }

    /**
     * Builds the new instance from this one's target and the given continuation v, keeping kind
     * except that any kind above 4 becomes 5.
     */
    @Override
    public final CoroutineContinuation create(CoroutineContinuation v, Object obj) {
        byte b = this.kind;
        Object value = this.target;
        switch (b) {
            case 0:
                return new ComposeLambdaImpl((PendingAction) value, v, (byte) 0);
            case 1:
                return new ComposeLambdaImpl((Context) value, v, (byte) 1);
            case 2:
                return new ComposeLambdaImpl((HomeActivity) value, v, (byte) 2);
            case 3:
                return new ComposeLambdaImpl((BitmapSource) value, v, (byte) 3);
            case 4:
                return new ComposeLambdaImpl((StateHolder) value, v, (byte) 4);
            default:
                return new ComposeLambdaImpl((Activity) value, v, (byte) 5);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Bitmap bitmap;
        switch (this.kind) {
            case 0:
                ResultChecks.throwOnFailure(result);
                ((PendingAction) this.target).run();
                return UnitValue.INSTANCE;
            case 1:
                ResultChecks.throwOnFailure(result);
                // The screen entry uses an immutable copy of the whole capture bitmap, or null
                // when there is no capture state or no capture.
                CaptureState screenState = CaptureStates.current();
                Bitmap screenBitmap = null;
                if (screenState != null) {
                    ScreenCapture capture = (ScreenCapture) screenState.capture;
                    if (capture != null) {
                        bitmap = capture.getBitmap();
                    } else {
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
                if (bitmap != null) {
                    Bitmap.Config config = bitmap.getConfig();
                    // getConfig can return null for bitmaps whose format has no public Config
                    // value, and copy needs a real one, so ARGB_8888 is used in that case.
                    if (config == null) {
                        config = Bitmap.Config.ARGB_8888;
                    }
                    screenBitmap = bitmap.copy(config, false);
                }
                PaletteSource screenSource = new PaletteSource(R.string.palette_source_screen, screenBitmap, null, 12);
                CaptureState selectionState = CaptureStates.current();
                Bitmap selectionBitmap = null;
                if (selectionState != null) {
                    ScreenCapture selectionCapture = (ScreenCapture) selectionState.capture;
                    Rect rect = (Rect) selectionState.selection;
                    Bitmap source = selectionCapture != null ? selectionCapture.getBitmap() : null;
                    if (source != null) {
                        // The selection is copied before clipping, so intersect does not change
                        // the Rect held in the capture state. For example, (-10, -10, 50, 50) on a
                        // 100 by 100 bitmap clips to (0, 0, 50, 50). A selection wholly outside
                        // the bitmap makes intersect return false and leaves selectionBitmap null.
                        Rect rect2 = new Rect(rect);
                        if (!rect2.isEmpty() && rect2.intersect(0, 0, source.getWidth(), source.getHeight())) {
                            try {
                                selectionBitmap = Bitmap.createBitmap(source, rect2.left, rect2.top, rect2.width(), rect2.height());
                            } catch (IllegalArgumentException e) {
                                // A failed crop is reported with the clipped rectangle and the
                                // source width and height, and the selection entry then carries a
                                // null bitmap.
                                ErrorReport report = ErrorReports.create("createDragBitmap", e);
                                String shortString = rect2.toShortString();
                                report.details.add(shortString);
                                report.addNumber(source.getWidth());
                                report.addNumber(source.getHeight());
                                report.submit();
                            }
                        }
                    }
                }
                Context context = (Context) this.target;
                CaptureState labelState = CaptureStates.current();
                String sizeLabel = null;
                if (labelState != null) {
                    Rect selection = (Rect) labelState.selection;
                    if (selection != null) {
                        // An empty selection gives no size label, the same as having no selection.
                        if (selection.isEmpty()) {
                            selection = null;
                        }
                        if (selection != null) {
                            // With the coordinatesInPx preference on, the label uses raw pixel
                            // sizes; otherwise each size is divided by the display density and
                            // truncated, so a 300 pixel width at density 2.75 gives 109.
                            if (AppPreferences.get(context).getBoolean("coordinatesInPx", false)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(selection.width());
                                sb.append("");
                                sb.append(selection.height());
                                sb.append("");
                                sizeLabel = sb.toString();
                            } else {
                                float f = context.getResources().getDisplayMetrics().density;
                                StringBuilder builder = new StringBuilder();
                                builder.append((int) (((float) selection.width()) / f));
                                builder.append("");
                                builder.append((int) (((float) selection.height()) / f));
                                builder.append("");
                                sizeLabel = builder.toString();
                            }
                        }
                    }
                }
                PaletteSource selectionSource = new PaletteSource(R.string.palette_source_selection, selectionBitmap, sizeLabel, 8);
                CaptureState circleState = CaptureStates.current();
                Bitmap circleBitmap = null;
                if (circleState != null) {
                    ScreenCapture circleCapture = (ScreenCapture) circleState.capture;
                    int i = circleState.radius;
                    Point point = circleCapture.cursor;
                    // The circle entry is built only when the capture has a bitmap and the cursor
                    // lies inside its width and height; otherwise circleBitmap stays null.
                    if (circleCapture.bitmap != null && point.x >= 0 && point.x < circleCapture.width && point.y >= 0) {
                        if (point.y < circleCapture.height) {
                            // The crop is a square with side 2 * radius + 1, so the cursor pixel
                            // sits exactly in the middle; radius 5 gives an 11 by 11 bitmap.
                            int i2 = (i << 1) + 1;
                            PixolorApplication instance = PixolorApplication.getInstance();
                            // A pixelFormat preference of 4 selects RGB_565, and any other value,
                            // including the default of 1, selects ARGB_8888.
                            circleBitmap = Bitmap.createBitmap(i2, i2, AppPreferences.get(instance).getInt("pixelFormat", 1) == 4 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(circleBitmap);
                            Paint paint = new Paint();
                            paint.setStyle(Paint.Style.FILL);
                            // A centre and radius of radius + 0.5 (5.5 for radius 5) make the disc
                            // reach all four edges of the square.
                            float f2 = ((float) i) + 0.5f;
                            canvas.drawCircle(f2, f2, f2, paint);
                            Paint paint2 = new Paint();
                            paint2.setFilterBitmap(false);
                            // SRC_IN keeps capture pixels only where the disc was already drawn,
                            // which gives a round crop; filtering is off, so pixels are copied
                            // without smoothing.
                            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            // Drawing at (-(x - r), -(y - r)) moves the cursor to (r, r); with the
                            // cursor at (40, 30) and radius 5, the capture is drawn at (-35, -25).
                            canvas.drawBitmap(circleCapture.bitmap, (float) (-(point.x - i)), (float) (-(point.y - i)), paint2);
                        }
                    }
                }
                PaletteSource circleSource = new PaletteSource(R.string.palette_source_circle, circleBitmap, null, 4);
                // The list always holds the screen, selection and circle entries in that order,
                // even when an entry's bitmap is null.
                PaletteSource[] sources = new PaletteSource[3];
                sources[0] = screenSource;
                sources[1] = selectionSource;
                sources[2] = circleSource;
                return Lists.of(sources);
            case 2:
                ResultChecks.throwOnFailure(result);
                Context applicationContext = ((HomeActivity) this.target).getApplicationContext();
                AdsSettingManager manager = AdsSettingManager.getInstance();
                // Reading the flags and setting initializing both happen under manager.lock, so of
                // several racing calls only the first goes on; the others return UnitValue.
                synchronized (manager.lock) {
                    if (manager.initializing) {
                        return UnitValue.INSTANCE;
                    }
                    if (manager.initialized) {
                        return UnitValue.INSTANCE;
                    }
                    manager.initializing = true;
                }
                // A null application context is reported as invalid, and the body then returns
                // null rather than UnitValue.
                if (applicationContext == null) {
                    Diagnostics.reportInvalid("Context cannot be null.");
                    return null;
                }
                synchronized (manager.serviceLock) {
                    try {
                        // The callbacks are attached only when connectService leaves a non-null
                        // service. A RemoteException is only logged, and the flag setup, the
                        // dispatch and the preloaders below still run.
                        manager.connectService(applicationContext);
                        AdsSettingService service = manager.service;
                        if (service != null) {
                            service.setInitializationCallback(new InitializationCallback(manager, (byte) 1));
                            manager.service.setAdapterFactory(new AdapterFactory());
                        }
                    } catch (RemoteException e2) {
                        AdsLog.error("MobileAdsSettingManager initialization failed", e2);
                    }
                    AdFlags.initialize(applicationContext);
                    // The background executor is used only when the backgroundInit switch and the
                    // INIT_IN_BACKGROUND flag are both true. Failing that, the alternate executor
                    // is used when alternateInit and that flag are both true; otherwise
                    // initialization runs on the calling thread.
                    if (!((Boolean) AdSwitches.backgroundInit.get()).booleanValue() || !((Boolean) AdConfig.instance.flags.read(AdFlags.INIT_IN_BACKGROUND)).booleanValue()) {
                        if (!((Boolean) AdSwitches.alternateInit.get()).booleanValue() || !((Boolean) AdConfig.instance.flags.read(AdFlags.INIT_IN_BACKGROUND)).booleanValue()) {
                            AdsLog.info("Initializing on calling thread");
                            manager.initializeOnCallingThread();
                        } else {
                            AdExecutors.alternate.execute(new InitializationTask(manager, (byte) 0));
                        }
                    } else {
                        AdsLog.info("Initializing on bg thread");
                        AdExecutors.background.execute(new InitializationTask(manager, (byte) 1));
                    }
                    AdKind interstitial = AdKind.INTERSTITIAL;
                    // The three preloaders are created once initialization has been started or
                    // dispatched, which on an executor means before it finishes.
                    manager.interstitialPreloader = new AdPreloader(applicationContext, interstitial);
                    AdKind rewarded = AdKind.REWARDED;
                    manager.rewardedPreloader = new AdPreloader(applicationContext, rewarded);
                    AdKind appOpen = AdKind.APP_OPEN_AD;
                    manager.appOpenPreloader = new AdPreloader(applicationContext, appOpen);
                }
                return UnitValue.INSTANCE;
            case 3:
                ResultChecks.throwOnFailure(result);
                Bitmap original = ((BitmapSource) this.target).bitmap;
                ArrayList filterList = new ArrayList();
                ArrayList<PaletteTarget> targets = new ArrayList<>();
                ColorPalette palette = null;
                // A null or recycled bitmap is reported as invalid and yields null instead of a
                // palette.
                if (original == null || original.isRecycled()) {
                    Diagnostics.reportInvalid("Bitmap is not valid");
                    return null;
                }
                // Target order matters: a swatch chosen for an earlier target is marked used and
                // can't be chosen for a later one.
                filterList.add(ColorPalette.DEFAULT_FILTER);
                targets.add(PaletteTarget.LIGHT_VIBRANT);
                targets.add(PaletteTarget.VIBRANT);
                targets.add(PaletteTarget.DARK_VIBRANT);
                targets.add(PaletteTarget.LIGHT_MUTED);
                targets.add(PaletteTarget.MUTED);
                targets.add(PaletteTarget.DARK_MUTED);
                int width = original.getWidth();
                int height = original.getHeight();
                int pixelCount = width * height;
                // Scale down so that the pixel count stays near 12544 (112 x 112)
                double sqrt = pixelCount > 12544 ? Math.sqrt(12544.0d / ((double) pixelCount)) : -1.0d;
                if (sqrt <= 0.0d) {
                    bitmap = original;
                } else {
                    // Both sizes are rounded up, so the result can go slightly over the limit. For
                    // example, 1000 by 800 (800000 pixels) gives a factor of about 0.1252 and a
                    // 126 by 101 bitmap of 12726 pixels. An image of 12544 pixels or fewer gets -1
                    // and is used as it is.
                    bitmap = Bitmap.createScaledBitmap(original, (int) Math.ceil(original.getWidth() * sqrt), (int) Math.ceil(original.getHeight() * sqrt), false);
                }
                int width2 = bitmap.getWidth();
                int height2 = bitmap.getHeight();
                int[] pixels = new int[(width2 * height2)];
                bitmap.getPixels(pixels, 0, width2, 0, 0, width2, height2);
                PaletteFilter[] filters = null;
                if (!filterList.isEmpty()) {
                    filters = (PaletteFilter[]) filterList.toArray(new PaletteFilter[filterList.size()]);
                }
                DataHolder holder = new DataHolder(pixels, filters);
                // Only the scaled copy is recycled, after its pixels have been read; the caller's
                // bitmap stays usable.
                if (bitmap != original) {
                    bitmap.recycle();
                }
                ArrayList list = (ArrayList) holder.result;
                ColorPalette created = new ColorPalette(list, targets);
                palette = created;
                SparseBooleanArray usedColors = created.usedColors;
                int size = targets.size();
                for (int i4 = 0; i4 < size; i4++) {
                    PaletteTarget target = (PaletteTarget) targets.get(i4);
                    float[] weights = target.weights;
                    float[] saturation = target.saturationTargets;
                    float[] lightness = target.lightnessTargets;
                    float weightSum = 0.0f;
                    for (float weight : weights) {
                        if (weight > 0.0f) {
                            weightSum += weight;
                        }
                    }
                    // Positive weights are scaled to sum to 1 and written back into the target's
                    // own array, so 1, 1 and 2 become 0.25, 0.25 and 0.5; an array with no
                    // positive weight is left as it is.
                    if (weightSum != 0.0f) {
                        int length = weights.length;
                        for (int i5 = 0; i5 < length; i5++) {
                            float weight = weights[i5];
                            if (weight > 0.0f) {
                                weights[i5] = weight / weightSum;
                            }
                        }
                    }
                    TargetSwatchMap selections = created.selections;
                    ArrayList swatches = created.swatches;
                    int size2 = swatches.size();
                    ColorSwatch best = null;
                    float bestScore = 0.0f;
                    for (int i6 = 0; i6 < size2; i6++) {
                        ColorSwatch swatch = (ColorSwatch) swatches.get(i6);
                        float[] hsl = swatch.getHsl();
                        // In the saturation and lightness arrays, indexes 0 and 2 are the allowed
                        // minimum and maximum and index 1 the ideal value; a swatch outside either
                        // range, or already used, is never scored.
                        if (hsl[1] >= saturation[0] && hsl[1] <= saturation[2] && hsl[2] >= lightness[0] && hsl[2] <= lightness[2]) {
                            if (!usedColors.get(swatch.rgb)) {
                                float[] hsl2 = swatch.getHsl();
                                ColorSwatch dominant = created.dominantSwatch;
                                // Population is scored relative to the dominant swatch, with 1 as
                                // the divisor when there is none.
                                int maxPopulation = dominant != null ? dominant.population : 1;
                                float saturationWeight = weights[0];
                                float saturationScore = saturationWeight > 0.0f ? saturationWeight * (1.0f - Math.abs(hsl2[1] - saturation[1])) : 0.0f;
                                float lightnessWeight = weights[1];
                                float lightnessScore = lightnessWeight > 0.0f ? lightnessWeight * (1.0f - Math.abs(hsl2[2] - lightness[1])) : 0.0f;
                                float populationWeight = weights[2];
                                // Example with weights 0.24, 0.52 and 0.24: saturation 0.8 against
                                // an ideal of 1.0 scores 0.192, lightness 0.5 against an ideal of
                                // 0.5 scores 0.52, and a population of 50 against a dominant 100
                                // scores 0.12, for 0.832 in all.
                                float score = saturationScore + lightnessScore + (populationWeight > 0.0f ? (((float) swatch.population) / ((float) maxPopulation)) * populationWeight : 0.0f);
                                // Because the test is strictly greater than, the earlier swatch
                                // wins a tie.
                                if (best == null || score > bestScore) {
                                    bestScore = score;
                                    best = swatch;
                                }
                            }
                        }
                    }
                    if (best != null) {
                        usedColors.append(best.rgb, true);
                    }
                    // A target with no eligible swatch is still stored, mapped to null.
                    selections.put(target, best);
                }
                // The used set serves only the selection above and is emptied once every target
                // has been handled.
                usedColors.clear();
                return palette;
            case 4:
                ResultChecks.throwOnFailure(result);
                return (StateHolder) this.target;
            default:
                ResultChecks.throwOnFailure(result);
                // apply saves setupDone asynchronously, and the body returns without waiting for
                // the write.
                AppPreferences.get((Activity) this.target).edit().putBoolean("setupDone", true).apply();
                return UnitValue.INSTANCE;
        }
    }
}
