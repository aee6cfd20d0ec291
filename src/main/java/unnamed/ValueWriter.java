/*
 * Writes a value into a ValueSink: kind 0 writes p0 as a String, and every other kind writes it as
 * a Boolean.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriter implements ObjectValueWriter {
    public final byte kind;

    public ValueWriter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void write(Object p0, Object p1) throws IOException {
        switch (this.kind) {
            case 0:
                ((ValueSink) p1).addString((String) p0);
                return;
            default:
                ((ValueSink) p1).addBoolean((Boolean) p0);
                break;
        }
    }
}
