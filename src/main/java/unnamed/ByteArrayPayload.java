/*
 * Keeps the whole byte array for toBytes while handing its first 25 bytes, zero-padded if shorter,
 * to the superclass.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayPayload extends BytesHolder
{
    public final byte[] data;
    
    public ByteArrayPayload(final byte[] data) {
        super(Arrays.copyOfRange(data, 0, 25));
        this.data = data;
    }
    
    @Override
    public final byte[] toBytes() {
        return this.data;
    }
}
