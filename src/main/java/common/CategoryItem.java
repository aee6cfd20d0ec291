/*
 * A group header row. getView reuses convertView or inflates list_item_category without attaching
 * it, then sets the title from titleRes. It inherits isEnabled, which returns false.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.pixolor.app.R;

/**
 * The header of a group of rows.
 */
public final class CategoryItem extends ListItem {
    public final int titleRes;
    public final LayoutInflater inflater;

    public CategoryItem(int titleRes, LayoutInflater inflater) {
        this.titleRes = titleRes;
        this.inflater = inflater;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The title is set on every call, so a reused view gets this header's text.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_category, parent, false);
        ((TextView) view.findViewById(android.R.id.title)).setText(titleRes);
        return view;
    }
}
