/*
 * Holds pending sample state and reports a finished sample's metadata to the sink it was built
 * with.
 */
package unnamed;

public final class SampleMetadataWriter {
  public final SampleSink sampleSink;
  public long pendingTime;
  public int pendingSize;
  public long pendingPosition;
  public long lastPosition;
  public long startTimeUs;
  public boolean pendingFlagA;
  public boolean pendingFlagB;
  public boolean pendingFlagC;
  public boolean pendingFlagD;
  public boolean pendingFlagE;
  public boolean pendingFlag;
  public boolean isKeyframe;

  public SampleMetadataWriter(SampleSink sampleSink) {
    this.sampleSink = sampleSink;
  }

  public final void flushSample(int complete) {
    // -9223372036854775807L marks an unset start time.
    if (startTimeUs != -9223372036854775807L && pendingPosition != lastPosition) {
      // Reports only when a start time is set and bytes are pending. Size is pendingPosition minus
      // lastPosition, so 5000 and 4200 give 800, and flag 1 marks a keyframe.
      sampleSink.sampleMetadata(
          startTimeUs,
          isKeyframe ? 1 : 0,
          (int)(pendingPosition - lastPosition),
          complete,
          null);
    }
  }
}
