/*
 * A list row with a switch: getView inflates or reuses the row, clears the old listener and lets
 * the subclass bind the switch, and a tap toggles it. onClick relies on getView having run first,
 * since switchView is set there.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lannora.pixolor.app.R;

/**
 * A row with a switch; a tap on the row flips it. The subclass binds the switch.
 */
public abstract class SwitchItem extends ListItem {
    public final LayoutInflater inflater;
    public CompoundButton switchView;

    public SwitchItem(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    protected abstract void bindSwitch(View row, CompoundButton switchView);

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_switch, parent, false);
        switchView = view.findViewById(android.R.id.toggle);
        // Clears a listener left from a recycled row so bindSwitch can set the checked state
        // without firing it.
        switchView.setOnCheckedChangeListener(null);
        bindSwitch(view, switchView);
        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Toggling goes through the switch, so any listener bindSwitch set receives the change.
        switchView.toggle();
    }
}
