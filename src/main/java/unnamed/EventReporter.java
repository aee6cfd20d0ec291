/*
 * Collects events, batches them and uploads them as protobuf. Whether an instance reports at all
 * is fixed once, by sampling in the constructor. recordEvent queues events with a running count
 * per code and schedules one delayed flush task on the Scheduler. start runs another task on the
 * executor and returns its future. upload wraps a finished batch in a request with the default
 * config and sends it to the endpoint. eventLock guards the queue and the flush flag, countLock
 * the counts.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventReporter implements Reporter
{
    public static final ClientConfig DEFAULT_CONFIG;
    public final Context context;
    public final Scheduler config;
    public final ExecutorService executor;
    public final Uploader uploader;
    public final String endpoint;
    public final long minIntervalMillis;
    public final long flushDelayMillis;
    public final double sampleRatio;
    public final String sessionId;
    public final int maxEvents;
    public final long timeoutMillis;
    public final AtomicBoolean scheduled;
    public final boolean sampled;
    public final EventBatchBuilder snapshot;
    public final Object stateLock;
    public final ArrayList<ReportedEvent> pendingEvents;
    public final Object eventLock;
    public boolean flushScheduled;
    public final HashMap<Integer, Long> counts;
    public final Object countLock;
    
    static {
        // The default client config is built once with its type set to 17; each builder mutation
        // is preceded by copyOnWrite.
        final MessageBuilder2 builder = ClientConfig.newBuilder();
        builder.copyOnWrite();
        ((ClientConfig) builder.instance).setType(17);
        DEFAULT_CONFIG = (ClientConfig) builder.build();
    }
    
    public EventReporter(final Context context, final Scheduler config, final ExecutorService executor, final Uploader uploader, final Random random, final String endpoint, final long minIntervalMillis, final long flushDelayMillis, final double sampleRatio, final String sessionId, final int maxEvents, final long timeoutMillis) {
        this.scheduled = new AtomicBoolean(false);
        this.stateLock = new Object();
        this.eventLock = new Object();
        this.countLock = new Object();
        this.snapshot = EventBatch.newBuilder();
        this.pendingEvents = new ArrayList<ReportedEvent>();
        this.flushScheduled = false;
        this.counts = new HashMap<Integer, Long>();
        this.context = context;
        this.config = config;
        this.executor = executor;
        this.uploader = uploader;
        this.endpoint = endpoint;
        this.minIntervalMillis = minIntervalMillis;
        this.flushDelayMillis = flushDelayMillis;
        this.sampleRatio = sampleRatio;
        this.sessionId = sessionId;
        this.maxEvents = maxEvents;
        this.timeoutMillis = timeoutMillis;
        // nextDouble lies in [0, 1), so a sampleRatio of 1 always samples, 0 never does, and 0.25
        // samples about a quarter of instances. An unsampled instance drops every recordEvent
        // call.
        this.sampled = (random.nextDouble() < sampleRatio);
    }
    
    @Override
    public final PendingResult start() {
        final TrackedFuture future = new TrackedFuture(Executors.callable(new ReporterTask(this, (byte)0), null));
        this.executor.execute(future);
        return future;
    }
    
    /**
     * Appends an event with its occurrence number for that code: the first event with code 7 gets
     * 1, the next gets 2. The lock order is eventLock, then countLock. The flush task is scheduled
     * only while flushScheduled is false, so events that arrive before it runs share one flush.
     */
    public final void recordEvent(final int code, final long time, final Throwable error, final String message) {
        if (!this.sampled) {
            return;
        }
        synchronized (this.eventLock) {
            final ArrayList<ReportedEvent> pendingEvents = this.pendingEvents;
            long count;
            synchronized (this.countLock) {
                final HashMap<Integer, Long> counts = this.counts;
                final Integer key = code;
                final Long previous = counts.get(key);
                count = ((previous == null) ? 0L : previous) + 1L;
                counts.put(key, count);
            }
            pendingEvents.add(new ReportedEvent(code, time, error, message, count));
            if (!this.flushScheduled) {
                this.flushScheduled = true;
                this.config.schedule(new ReporterTask(this, (byte)1), this.flushDelayMillis);
            }
        }
    }
    
    /**
     * Builds an UploadRequest holding DEFAULT_CONFIG and a RequestBody wrapping the batch, then
     * posts its bytes with the protobuf content type. A RuntimeException anywhere in here is
     * caught and nothing further happens.
     */
    public final void upload(final EventBatch batch) {
        try {
            final MessageBuilder2 requestBuilder = UploadRequest.newBuilder();
            requestBuilder.copyOnWrite();
            ((UploadRequest) requestBuilder.instance).setConfig(EventReporter.DEFAULT_CONFIG);
            final MessageBuilder2 bodyBuilder = RequestBody.newBuilder();
            bodyBuilder.copyOnWrite();
            ((RequestBody) bodyBuilder.instance).setBatch(batch);
            final RequestBody body = (RequestBody) bodyBuilder.build();
            requestBuilder.copyOnWrite();
            ((UploadRequest) requestBuilder.instance).setBody(body);
            final ProtoMessage request = (UploadRequest) requestBuilder.build();
            this.uploader.upload(this.endpoint, true, request.toByteArray(), "application/x-protobuf");
        }
        catch (RuntimeException ex) {}
    }
}
