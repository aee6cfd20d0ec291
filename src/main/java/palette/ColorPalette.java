package palette;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dominant colours of a picture (androidx Palette), most frequent first.
 */
public final class ColorPalette {
    public final List<Swatch> swatches = new ArrayList<>();

    public ColorPalette(Palette palette) {
        for (Palette.Swatch swatch : palette.getSwatches()) {
            swatches.add(new Swatch(swatch.getRgb(), swatch.getPopulation()));
        }
        swatches.sort((a, b) -> Integer.compare(b.population, a.population));
    }

    public interface Listener {
        void onGenerated(ColorPalette palette);
    }

    public static final class Builder {
        public final Palette.Builder builder;

        public Builder(Bitmap bitmap) {
            builder = Palette.from(bitmap);
        }

        public Builder setMaxColors(int count) {
            builder.maximumColorCount(count);
            return this;
        }

        /**
         * Works off the main thread, then gives the palette (null when it failed) on it.
         */
        public void generate(Listener listener) {
            builder.generate(palette -> listener.onGenerated(palette == null ? null : new ColorPalette(palette)));
        }
    }

    /**
     * One colour and how many pixels have it.
     */
    public static final class Swatch {
        public final int color;
        public final int population;

        public Swatch(int color, int population) {
            this.color = color;
            this.population = population;
        }

        public int getColor() {
            return color;
        }

        public String hex() {
            return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
        }

        /**
         * As JSON, e.g. {"color":"#3366CC","population":120}.
         */
        @Override
        public String toString() {
            return "{\"color\":\"" + hex() + "\",\"population\":" + population + "}";
        }
    }
}
