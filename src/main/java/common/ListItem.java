package common;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a list screen: its view, and what a tap or long press on it does.
 */
public abstract class ListItem {

    public abstract View getView(View convertView, ViewGroup parent);

    public boolean isEnabled() {
        return false;
    }

    public void onClick(View view) {
    }

    public void onLongClick() {
    }
}
