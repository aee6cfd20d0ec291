/*
 * Base for rows built from a single layout. getView reuses convertView when given and otherwise
 * inflates layoutRes without attaching it to parent. It then always calls bindView.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row inflated from a layout, then bound by the subclass.
 */
public abstract class LayoutItem extends ListItem {
    public final int layoutRes;
    public final LayoutInflater inflater;

    public LayoutItem(int layoutRes, LayoutInflater inflater) {
        this.layoutRes = layoutRes;
        this.inflater = inflater;
    }

    /**
     * Runs on both new and reused views, so it must set every field it shows.
     */
    protected abstract void bindView(View view);

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layoutRes, parent, false);
        bindView(view);
        return view;
    }
}
