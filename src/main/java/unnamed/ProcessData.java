/*
 * Value type pairing a process id with a UUID string, with value-based equality, hashing and
 * toString. The three-argument constructor serves deserialization and requires both fields to have
 * been seen.
 */
package unnamed;

public final class ProcessData {
    public static final ProcessDataCompanion Companion = new ProcessDataCompanion();
    public final int pid;
    public final String uuid;

    /** Deserialization constructor; {@code seenFields} is the bit mask of fields present. */
    public ProcessData(String uuid, int seenFields, int pid) {
        // Both low bits must be set: seenFields 3 passes, while 1 or 2 means a field was absent
        // and is reported through throwMissingFields.
        if (3 != (seenFields & 3)) {
            Base64Codec.throwMissingFields(seenFields, 3, ProcessDataSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.pid = pid;
        this.uuid = uuid;
    }

    public ProcessData(int pid, String uuid) {
        this.pid = pid;
        this.uuid = uuid;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProcessData)) {
            return false;
        }
        ProcessData processData = (ProcessData) other;
        if (this.pid == processData.pid && Equality.areEqual(this.uuid, processData.uuid)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The uuid must be non-null because hashCode is called on it directly; for example, pid 2
        // gives the uuid's hash plus 62.
        return this.uuid.hashCode() + (Integer.hashCode(this.pid) * 31);
    }

    @Override
    public final String toString() {
        return "ProcessData(pid=" + this.pid + ", uuid=" + this.uuid + ")";
    }
}
