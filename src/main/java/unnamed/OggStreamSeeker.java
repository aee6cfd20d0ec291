/*
 * Finds byte positions in an Ogg stream for a target granule, driven as a state machine through
 * repeated read calls. Each call returns either a byte position the caller should move the input
 * to before calling again, -1 when no further move is needed, or an encoded granule below -1 once
 * seeking finishes. State 0 jumps near the end so that state 1 can scan the last pages for the
 * total granule count and then return to the start. startSeek sets the target and a search window,
 * state 2 narrows that window by interpolation, state 3 steps page by page to the target, and
 * state 4 is idle.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * A {@link StreamSeeker} for seeking in an OGG encoded byte stream.
 */
public final class OggStreamSeeker implements StreamSeeker {

    /**
     * Granule distance ahead of the target below which the window search stops and page-by-page
     * skipping takes over.
     */
    private static final long DEFAULT_OFFSET = 72000;
    public final long start;
    public final long end;
    public final OggPageHeader pageHeader;

    /**
     * 0 and 1 compute the total granules, 2 searches the window, 3 skips pages, and 4 is idle,
     * where read returns -1.
     */
    public byte state;

    public long startPosition;

    /**
     * Stays 0 until known, and while it is 0 createSeekMap returns null.
     */
    public long totalGranules;

    public long targetGranule;

    /**
     * The search window: byte bounds and the granules of the pages at those bounds, narrowed
     * during states 2 and 3.
     */
    public long lowPosition;
    public long lowGranule;
    public long highPosition;
    public long highGranule;
    public final DataSource dataSource;

    public OggStreamSeeker(DataSource dataSource,
                           long start,
                           long end,
                           long duration,
                           long totalGranules,
                           boolean dataEndKnown) {
        Assertions.checkArgument(start >= 0 && end > start);
        this.dataSource = dataSource;
        this.start = start;
        this.end = end;
        // When this holds, the total passed in is used and the state starts at 4, so the scan near
        // the end is skipped.
        if (duration == end - start || dataEndKnown) {
            this.totalGranules = totalGranules;
            this.state = 4;
        } else {
            this.state = 0;
        }
        this.pageHeader = new OggPageHeader();
    }

    @Override
    public final SeekMap createSeekMap() {
        return this.totalGranules != 0 ? new OggSeekMap(this) : null;
    }

    @Override
    public final void startSeek(long timeUs) {
        String tag = Tags.TAG;
        // The time value is used directly as a granule and clamped; with 1000 total granules, 5000
        // becomes 999, and -5 becomes 0.
        this.targetGranule = Math.max(0, Math.min(timeUs, this.totalGranules - 1));
        this.state = 2;
        this.lowPosition = this.start;
        this.highPosition = this.end;
        this.lowGranule = 0;
        this.highGranule = this.totalGranules;
    }

    @Override
    public final long read(ExtractorInput input) throws IOException {
        if (this.state == 0) {
            this.startPosition = input.position;
            this.state = 1;
            // Jump close to the end first so the last pages can be read.
            long lastPageLocation = this.end - 65307;
            // For a stream shorter than that offset, no jump is made and state 1 scans from the
            // current position within this same call.
            if (lastPageLocation > this.startPosition) {
                return lastPageLocation;
            }
        }
        if (this.state == 1) {
            // After the scan the caller is sent back to the position saved in state 0.
            this.totalGranules = this.calculateTotalGranules(input);
            this.state = 4;
            return this.startPosition;
        }
        if (this.state == 2) {
            long position = this.findSeekPosition(input);
            // -1 means the window has converged, so this same call falls through to page-by-page
            // skipping.
            if (position != -1) {
                return position;
            }
            this.state = 3;
        } else if (this.state != 3) {
            return -1;
        }
        return this.skipToTargetGranule(input);
    }

    // Reads pages up to the end of the stream and keeps the granule position of the last one.
    private long calculateTotalGranules(ExtractorInput input) throws IOException {
        // Clears header values left from earlier reads before the scan begins.
        this.pageHeader.type = 0;
        this.pageHeader.granulePosition = 0;
        this.pageHeader.segmentCount = 0;
        this.pageHeader.headerSize = 0;
        this.pageHeader.payloadSize = 0;
        if (!this.pageHeader.skipToNextPage(input, -1)) {
            throw new EOFException();
        }
        this.pageHeader.populate(input, false);
        input.skipFully(this.pageHeader.headerSize + this.pageHeader.payloadSize, false);
        long granule;
        while (true) {
            granule = this.pageHeader.granulePosition;
            // Bit 4 of the page type marks the last page of an Ogg stream; the scan also stops at
            // the data end, when no page follows, or when a header cannot be read, keeping the
            // granule of the last page fully skipped.
            if ((this.pageHeader.type & 4) == 4
                    || !this.pageHeader.skipToNextPage(input, -1)
                    || input.position >= this.end
                    || !this.pageHeader.populate(input, true)) {
                break;
            }
            try {
                input.skipFully(this.pageHeader.headerSize + this.pageHeader.payloadSize, false);
            } catch (EOFException e) {
                break;
            }
        }
        return granule;
    }

    private long findSeekPosition(ExtractorInput input) throws IOException {
        if (this.lowPosition == this.highPosition) {
            return -1;
        }
        long searchStart = input.position;
        // If no page lies before the high bound, the search returns to the low bound, unless it
        // already started there, in which case the stream has no page at all.
        if (!this.pageHeader.skipToNextPage(input, this.highPosition)) {
            if (this.lowPosition == searchStart) {
                throw new IOException("No ogg page can be found.");
            }
            return this.lowPosition;
        }
        this.pageHeader.populate(input, false);
        // Discards the peeked header bytes so that input.position still points at the start of
        // this page.
        input.peekOffset = 0;
        long granuleOffset = this.targetGranule - this.pageHeader.granulePosition;
        int granulePageSize = this.pageHeader.headerSize + this.pageHeader.payloadSize;
        // The target lies at or just ahead of this page, so the search ends here and skipping
        // continues from this page.
        if (granuleOffset >= 0 && granuleOffset < DEFAULT_OFFSET) {
            return -1;
        }
        if (granuleOffset < 0) {
            this.highPosition = searchStart;
            this.highGranule = this.pageHeader.granulePosition;
        } else {
            // The low bound moves to the start of the next page.
            this.lowPosition = input.position + granulePageSize;
            this.lowGranule = this.pageHeader.granulePosition;
        }
        // Once the window is under 100000 bytes it collapses to the low bound, and the next call
        // returns -1 because both bounds are equal.
        if (this.highPosition - this.lowPosition < 100000) {
            this.highPosition = this.lowPosition;
            return this.lowPosition;
        }
        // The estimate steps back two page lengths when the target is at or behind this page, one
        // when it is ahead. For example, position 500000, page size 4000, offset 100000, a
        // 1000000-byte window and a 2000000-granule window give 500000 - 4000 + 50000 = 546000,
        // which is then clamped into the window.
        long searchPosition = granuleOffset <= 0 ? 2 : 1;
        long estimatedPosition =
                input.position
                        - (searchPosition * granulePageSize)
                        + (granuleOffset * (this.highPosition - this.lowPosition) /
                                          (this.highGranule - this.lowGranule));
        String tag = Tags.TAG;
        return Math.max(this.lowPosition, Math.min(estimatedPosition, this.highPosition - 1));
    }

    private long skipToTargetGranule(ExtractorInput input) throws IOException {
        // Each page whose granule does not pass the target is skipped and becomes the new low
        // bound; the first page past the target stops the loop without being consumed.
        this.pageHeader.skipToNextPage(input, -1);
        while (true) {
            this.pageHeader.populate(input, false);
            if (this.pageHeader.granulePosition > this.targetGranule) {
                break;
            }
            input.skipFully(this.pageHeader.headerSize + this.pageHeader.payloadSize, false);
            this.lowPosition = input.position;
            this.lowGranule = this.pageHeader.granulePosition;
            this.pageHeader.skipToNextPage(input, -1);
        }
        input.peekOffset = 0;
        this.state = 4;
        // The granule is encoded as a value below -1 so it cannot be read as -1 or as a position;
        // lowGranule 0 gives -2, and 5000 gives -5002.
        return -this.lowGranule - 2;
    }
}
