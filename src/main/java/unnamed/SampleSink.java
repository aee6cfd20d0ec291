package unnamed;

/**
 * A type that the library piece beside it names; it has only what that piece uses.
 */
public interface SampleSink {
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
