/*
 * Callbacks for items being added, changed or removed, for looping and mute settings, and for
 * closing.
 */
package unnamed;

public interface PlaybackListener {
    void addItem(MediaItem item);

    void onClose();

    void onItemChanged(MediaItem item);

    void removeItem(MediaItem item);

    void setLooping(boolean looping);

    void setMuted(boolean muted);
}
