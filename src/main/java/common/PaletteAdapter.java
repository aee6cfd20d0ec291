/*
 * Adapts a ColorPalette to a list view: each row shows one swatch's hex text, its pixel count
 * through the palette_population string, and a preview filled with its colour, in the palette's
 * swatch order.
 */
package common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannora.pixolor.app.R;

import palette.ColorPalette;

/**
 * The colours of a palette, one row each: a swatch and its hex text.
 */
public final class PaletteAdapter extends BaseAdapter {
    public final Activity activity;
    public final ColorPalette palette;

    public PaletteAdapter(Activity activity, ColorPalette palette) {
        this.activity = activity;
        this.palette = palette;
    }

    @Override
    public int getCount() {
        // Count, items and ids all index the same swatches list, so position p is swatch p.
        return palette.swatches.size();
    }

    @Override
    public ColorPalette.Swatch getItem(int position) {
        return palette.swatches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the swatches change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; all three fields are rewritten below, so nothing
        // stale remains.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.list_item_and_desc, parent, false);
        ColorPalette.Swatch swatch = getItem(position);
        ((TextView) view.findViewById(android.R.id.title)).setText(swatch.hex());
        ((TextView) view.findViewById(android.R.id.summary)).setText(activity.getString(R.string.palette_population, swatch.population));
        // Fills the preview with the swatch colour, alpha included.
        view.findViewById(R.id.color_preview).setBackgroundColor(swatch.getColor());
        return view;
    }
}
