/*
 * Holds a count and two untyped objects whose meaning depends on which interface is invoked. As a
 * database function, it adds the count to the log_event_dropped row for a log source and drop
 * reason, inserting the row the first time. As a scheduler task, it posts a TimedEvent at the
 * clock's current reading plus the count. As a store callback, it forwards all three values to the
 * event store's recordDropped.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class LogEventDropCounter implements DatabaseFunction, StoreCallback, SchedulerTask {
    public final Object subject;
    public final long eventCount;
    public final Object source;

    public LogEventDropCounter(long count, Object subject, Object source) {
        this.subject = subject;
        this.source = source;
        this.eventCount = count;
    }

    public LogEventDropCounter(String logSource, long count, DropEntry entry) {
        this.subject = logSource;
        this.eventCount = count;
        this.source = entry;
    }

    // As a database function: subject is the log source, source the drop reason.
    @Override // unnamed.DatabaseFunction
    public final Object apply(Object db) {
        String logSource = (String) this.subject;
        byte reasonCode = ((DropReason) this.source).code;
        SQLiteDatabase database = (SQLiteDatabase) db;
        String[] strArr = {logSource, Integer.toString(reasonCode)};
        // The existence check comes first because the UPDATE below would silently change nothing
        // when no row matches; the cursor is closed in finally even if getCount throws.
        Cursor rawQuery = database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", strArr);
        boolean exists;
        try {
            exists = rawQuery.getCount() > 0;
        } finally {
            rawQuery.close();
        }
        long count = this.eventCount;
        if (!exists) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("log_source", logSource);
            contentValues.put("reason", Integer.valueOf(reasonCode));
            contentValues.put("events_dropped_count", Long.valueOf(count));
            database.insert("log_event_dropped", null, contentValues);
            return null;
        }
        // The count goes into the SQL text as a long literal while source and reason stay bound
        // parameters; for example, a count of 5 on a row holding 3 leaves 8.
        database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + count + " WHERE log_source = ? AND reason = ?", new String[]{logSource, Integer.toString(reasonCode)});
        return null;
    }

    @Override // unnamed.SchedulerTask
    public final Object execute() {
        SchedulerState state = (SchedulerState) this.subject;
        EventPayload payload = (EventPayload) this.source;
        EventQueue queue = (EventQueue) state.queue;
        // Here eventCount acts as a delay: a clock reading of 1000 and a count of 250 schedule the
        // event at 1250.
        long time = ((Clock) state.clock).now() + this.eventCount;
        queue.post(new TimedEvent(time, payload));
        return null;
    }

    @Override // unnamed.StoreCallback
    public final void accept(LazyValue value) {
        ((EventStore) value.get()).recordDropped((String) this.subject, this.eventCount, (DropEntry) this.source);
    }
}
