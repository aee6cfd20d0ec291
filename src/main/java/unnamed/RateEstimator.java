package unnamed;

import android.util.Range;

/** Estimates a rate from timestamped position samples. */
public final class RateEstimator {

    /** The min/max rate pair used to bound the calculated value; initially [0, 1]. */
    public Range<Double> rateRange = new Range<>(0.0d, 1.0d);

    /** The last calculated rate. */
    public double rate = rateRange.getUpper();

    /** Timestamp of the last sample. */
    public long lastSampleTimeMillis = -Long.MAX_VALUE;

    /** Position of the last sample. */
    public long lastSamplePosition = -Long.MAX_VALUE;

    /** Adds a sample of a given timestamp and position to the estimator. */
    public final void update(long sampleTimeMillis, long samplePosition) {
        Checks.checkArgument(sampleTimeMillis != -Long.MAX_VALUE);
        Checks.checkArgument(samplePosition != -Long.MAX_VALUE);
        double instantRate;
        if (lastSampleTimeMillis == -Long.MAX_VALUE
                || lastSamplePosition == -Long.MAX_VALUE
                // Avoid a division by zero.
                || sampleTimeMillis == lastSampleTimeMillis) {
            // Use the upper bound until two distinct samples are available.
            instantRate = rateRange.getUpper();
        } else {
            instantRate = (samplePosition - lastSamplePosition)
                / (double) (sampleTimeMillis - lastSampleTimeMillis);
        }

        rate = .2f * rateRange.clamp(instantRate) + .8f * rate;
        lastSampleTimeMillis = sampleTimeMillis;
        lastSamplePosition = samplePosition;
    }

    /**
     * Sets the upper bound of the rate to {@code 1 / rateLimitFps} and resets the estimator.
     */
    public final void setRateLimit(float rateLimitFps) {
        Checks.checkArgument(rateLimitFps > 0f);
        this.rateRange = new Range<Double>(0d, 1d / rateLimitFps);
        reset();
    }

    /**
     * Resets the rate to the upper bound and forgets the last sample.
     */
    public final void reset() {
        rate = rateRange.getUpper();
        lastSampleTimeMillis = -Long.MAX_VALUE;
        lastSamplePosition = -Long.MAX_VALUE;
    }
}
