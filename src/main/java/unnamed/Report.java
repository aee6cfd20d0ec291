package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One analytics report, filled by its caller and sent once. A null receiver means the reporting
 * level does not allow this kind of report: it is then only logged.
 */
public abstract class Report {
    public final com.lannora.pixolor.app.AnalyticsReporter receiver;
    public String name;
    public String category;
    public String value;
    public final ArrayList extras = new ArrayList<>();

    public Report(com.lannora.pixolor.app.AnalyticsReporter receiver) {
        this.receiver = receiver;
    }

    public final void addValue(int value) {
        extras.add(String.valueOf(value));
    }

    /**
     * The extras become the event parameters "extra_1", "extra_2", ...; null entries are skipped.
     */
    public final Bundle params() {
        Bundle params = new Bundle();
        if (value != null) {
            params.putString("value", com.lannora.pixolor.app.AnalyticsReporter.truncateValue(value));
        }
        for (int i = 0; i < extras.size(); i++) {
            Object extra = extras.get(i);
            if (extra != null) {
                params.putString("extra_" + (i + 1), com.lannora.pixolor.app.AnalyticsReporter.truncateValue(String.valueOf(extra)));
            }
        }
        return params;
    }

    public abstract void send();
}
