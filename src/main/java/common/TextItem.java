/*
 * A list row with a title and an optional summary; getView refills both from the subclass's
 * getTitle and getSummary on every bind and hides the colour preview that the shared layout also
 * holds.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.pixolor.app.R;

/**
 * A row of a title and a summary (none when the summary is null).
 */
public abstract class TextItem extends ListItem {
    public final LayoutInflater inflater;
    protected TextView summaryView;

    public TextItem(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public abstract CharSequence getTitle();

    public abstract CharSequence getSummary();

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_and_desc, parent, false);
        ((TextView) view.findViewById(android.R.id.title)).setText(getTitle());
        // Kept so subclasses can update the summary later; it points at the most recently bound
        // row.
        summaryView = view.findViewById(android.R.id.summary);
        CharSequence summary = getSummary();
        summaryView.setText(summary);
        // Visibility is set both ways because a recycled row may carry the opposite state.
        summaryView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.color_preview).setVisibility(View.GONE);
        return view;
    }
}
