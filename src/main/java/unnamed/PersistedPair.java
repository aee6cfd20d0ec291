/*
 * Three-value record saved through PersistableValue as a map keyed 0, 1 and 2; the constructor
 * fixes the kind, which decides whether the second and third values are Longs or Booleans.
 */
package unnamed;

import java.util.HashMap;

public final class PersistedPair extends PersistableValue {
    // 0: values are Longs, 1: values are Booleans parsed from a string
    public final byte kind;
    public Long first;
    public Object second;
    public Object third;

    public PersistedPair(){
        kind = 0;
    }

    public PersistedPair(String str) {
        kind = 1;
        HashMap hashMap = PersistableValue.parse(str);
        // When parsing yields null, all three fields stay null.
        if (hashMap == null) {
            return;
        }
        this.first = (Long) hashMap.get(0);
        this.second = (Boolean) hashMap.get(1);
        this.third = (Boolean) hashMap.get(2);
    }

    @Override
    public final HashMap toMap() {
        // The casts follow the kind, so a second or third value of the other type throws
        // ClassCastException.
        if(kind == 0){
        HashMap hashMap = new HashMap();
        hashMap.put(0, this.first);
        hashMap.put(1, (Long) this.second);
        hashMap.put(2, (Long) this.third);
        return hashMap;}
        HashMap hashMap = new HashMap();
        hashMap.put(0, this.first);
        hashMap.put(1, (Boolean) this.second);
        hashMap.put(2, (Boolean) this.third);
        return hashMap;
    }
}
