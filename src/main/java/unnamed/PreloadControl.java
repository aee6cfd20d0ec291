/*
 * Contract for deciding when to load and when to start playback, with hooks called on prepare,
 * track selection, stop and release of a PlaybackHandle.
 */
package unnamed;

public interface PreloadControl {
  void onPrepare(PlaybackHandle playback);

  boolean canLoad(LoadParameters state);

  long getTargetBufferBytes();

  BufferAllocator getAllocator(PlaybackHandle playback);

  boolean shouldStartPlayback(LoadParameters state);

  void onStopped(PlaybackHandle playback);

  void onTracksSelected(LoadParameters state, SelectedTrack[] trackSelections);

  /**
   * The default logs a warning and returns false, so implementations must override it when
   * playlist preloading is enabled.
   */
  default boolean shouldContinuePreloading() {
    PlayerLog.warn(
        "LoadControl",
        "shouldContinuePreloading needs to be implemented when playlist preloading is enabled");
    return false;
  }

  void onReleased(PlaybackHandle playback);

}
