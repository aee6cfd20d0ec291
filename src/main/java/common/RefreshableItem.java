package common;

/**
 * A row that can show new data without the list being rebuilt.
 */
public interface RefreshableItem {
    void refresh();
}
