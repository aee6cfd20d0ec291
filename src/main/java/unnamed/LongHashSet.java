/*
 * Stores long values in a slots array and keeps a control array of one byte per slot, packed eight
 * to a long, so one word operation tests eight slots. contains spreads a value's hash: the low 7
 * bits are the tag matched against control bytes, and the bits above pick the first slot to probe.
 * allocate sizes both arrays and writes a terminating byte. equals, hashCode and toString walk the
 * control words and visit only slots whose control byte has its high bit clear.
 */
package unnamed;

import java.util.Arrays;

// Open-addressing set of longs; control words hold one metadata byte per slot
public final class LongHashSet {
    /**
     * Used as a bit mask to wrap slot positions (probe & capacity); allocate also makes it the
     * length of slots.
     */
    public int capacity;
    public int size;
    /**
     * Set by allocate to growthLimit(capacity) minus the current size.
     */
    public int growthLeft;
    public long[] control = HashUtils.EMPTY_CONTROL;
    public long[] slots = LongArrays.EMPTY;

    public LongHashSet(int size) {
        // Zero is accepted; only a negative size logs and throws.
        if (size < 0) {
            Log2.error("Capacity must be a positive value.");
            throw null;
        }
        allocate(HashUtils.tableCapacity(size));
    }

    public final boolean contains(long element) {
        // The product's low half is xored into its high half. The low 7 bits then give the tag,
        // and the bits above them give the start slot.
        int hash = Long.hashCode(element) * -862048943;
        int spread = hash ^ hash << 16;
        int lowBits = spread & 0x7f;
        int capacity = this.capacity;
        int probe = spread >>> 7 & capacity;
        int step = 0;
        while (true) {
            long[] control = this.control;
            int wordIndex = probe >> 3;
            int shift = (probe & 7) << 3;
            // Reads the eight control bytes that start at probe, which may span two words: the
            // first word is shifted down and the next word's bytes shifted in. When shift is 0 the
            // mask term is zero, because Java treats a shift by 64 as no shift and would merge in
            // the whole next word. Example: probe 10 gives word 1 and shift 16.
            long group = control[wordIndex] >>> shift | control[wordIndex + 1] << 64 - shift & -(long) shift >> 63;
            long diff = lowBits * 72340172838076673L ^ group;
            // Flags the bytes where diff is zero, i.e. where the control byte equals the tag. The
            // trick can flag extra bytes, so each candidate is checked against slots.
            long matches = diff - 72340172838076673L & ~diff & 0x8080808080808080L;
            while (true) {
                int slotIndex;
                if (matches != 0L) {
                    // The trailing-zero count of the lowest flag, divided by 8, is the byte offset
                    // in the group. Example: a flag at bit 23 gives offset 2, so the slot is probe
                    // + 2 wrapped by capacity.
                    slotIndex = (Long.numberOfTrailingZeros(matches) >> 3) + probe & capacity;
                    if (slots[slotIndex] != element) {
                        // Clears the lowest flag so the next candidate in this group is tried.
                        matches &= matches - 1L;
                        continue;
                    }
                } else {
                    // No empty slot in this group: keep probing
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        // The probe jumps by a growing step (8, then 16, then 24, and so on),
                        // wrapped by the mask.
                        step += 8;
                        probe = probe + step & capacity;
                        break;
                    }
                    // A free byte in this group ends the probe chain, so the element is absent.
                    slotIndex = -1;
                }
                return slotIndex >= 0;
            }
        }
    }

    /**
     * Follows the same probe sequence as contains. It returns the first slot whose control byte
     * has the high bit set and bit 0 clear: freshly filled bytes pass and the terminating byte
     * does not. The hash is masked directly, with none of the spreading done in contains.
     */
    public final int findEmptySlot(int hash) {
        int capacity = this.capacity;
        int probe = hash & capacity;
        int step = 0;
        while (true) {
            long[] control = this.control;
            int wordIndex = probe >> 3;
            int shift = (probe & 7) << 3;
            long group = control[wordIndex] >>> shift | control[wordIndex + 1] << 64 - shift & -(long) shift >> 63;
            long emptyMask = group & ~group << 7 & 0x8080808080808080L;
            if (emptyMask != 0L) {
                return probe + (Long.numberOfTrailingZeros(emptyMask) >> 3) & capacity;
            }
            step += 8;
            probe = probe + step & capacity;
        }
    }

    /**
     * Sets capacity to max(7, log2Ceil(size)) for a positive size and to 0 otherwise, then
     * replaces both arrays. Old slot contents are dropped, while size is kept and reduces
     * growthLeft.
     */
    public final void allocate(int size) {
        int max;
        if (size > 0) {
            max = Math.max(7, HashUtils.log2Ceil(size));
        } else {
            max = 0;
        }
        capacity = max;
        long[] control;
        if (max == 0) {
            control = HashUtils.EMPTY_CONTROL;
        } else {
            // One byte per slot, plus room for the terminating byte and for an eight-byte group
            // read that starts at the last slot, rounded to whole words. Example: capacity 7 gives
            // (22 & ~7) >> 3 = 2 words; capacity 15 gives 3.
            int wordCount = (max + 15 & ~7) >> 3;
            control = new long[wordCount];
            // Every byte starts as 0x80 (this value equals 0x8080808080808080L), which
            // findEmptySlot accepts as free.
            Arrays.fill(control, 0, wordCount, -9187201950435737472L);
        }
        this.control = control;
        // Write the sentinel byte after the last slot
        int index = max >> 3;
        long word = control[index];
        // Byte number capacity becomes 0xFF; for example, capacity 7 sets the top byte of word 0.
        // That byte fails both free-byte tests and can never equal a 7-bit tag.
        long sentinelMask = 255L << ((max & 7) << 3);
        control[index] = word & ~sentinelMask | sentinelMask;
        growthLeft = HashUtils.growthLimit(capacity) - this.size;
        slots = new long[max];
    }

    /**
     * Two sets are equal when their sizes match and other.contains finds every live element of
     * this one; order and capacity do not matter.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LongHashSet)) {
            return false;
        }
        LongHashSet otherSet = (LongHashSet) other;
        if (otherSet.size != size) {
            return false;
        }
        long[] slots = this.slots;
        long[] control = this.control;
        // The final control word is never walked as a group. With capacity 7 there are 2 words, so
        // only group 0 is scanned.
        int lastGroup = control.length - 2;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            while (true) {
                long group = control[groupIndex];
                // Skips the whole word when every byte has the high bit set and bit 0 clear, i.e.
                // none of its slots is live.
                if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                    // Each group has eight slots, except the last, which has seven: ~(groupIndex -
                    // lastGroup) >>> 31 is 1 only when the two are equal. With capacity 7 this
                    // covers slots 0 to 6.
                    int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                    for (int j = 0; j < slotsInGroup; j++) {
                        // A control byte below 128 marks a live slot; group is shifted right one
                        // byte per slot to bring the next byte down.
                        if ((0xffL & group) < 128L && !otherSet.contains(slots[(groupIndex << 3) + j])) {
                            return false;
                        }
                        group >>= 8;
                    }
                    // Only the last group is shorter, so the walk ends here.
                    if (slotsInGroup != 8) {
                        return true;
                    }
                }
                if (groupIndex == lastGroup) {
                    return true;
                }
                groupIndex++;
            }
        }
        return true;
    }

    /**
     * The sum of Long.hashCode over live elements, so it ignores slot order and agrees with
     * equals; an empty control array gives 0.
     */
    @Override
    public final int hashCode() {
        long[] slots = this.slots;
        long[] control = this.control;
        int lastGroup = control.length - 2;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            int hash = 0;
            while (true) {
                long group = control[groupIndex];
                if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                    int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                    for (int j = 0; j < slotsInGroup; j++) {
                        if ((0xffL & group) < 128L) {
                            hash = Long.hashCode(slots[(groupIndex << 3) + j]) + hash;
                        }
                        group >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        return hash;
                    }
                }
                if (groupIndex == lastGroup) {
                    return hash;
                }
                groupIndex++;
            }
        }
        return 0;
    }

    @Override
    public final String toString() {
        // Lists live elements in slot order, as "[a, b, c]"; an empty set gives "[]".
        StringBuilder builder = new StringBuilder("[");
        long[] slots = this.slots;
        long[] control = this.control;
        int lastGroup = control.length - 2;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            int count = 0;
            outer: while (true) {
                long group = control[groupIndex];
                if ((~group << 7 & group & 0x8080808080808080L) != -9187201950435737472L) {
                    int slotsInGroup = 8 - (~(groupIndex - lastGroup) >>> 31);
                    for (int j = 0; j < slotsInGroup; j++) {
                        if ((0xffL & group) < 128L) {
                            long element = slots[(groupIndex << 3) + j];
                            if (count != 0) {
                                builder.append((CharSequence) ", ");
                            }
                            if (count == -1) {
                                builder.append((CharSequence) "...");
                                break outer;
                            }
                            builder.append(element);
                            count++;
                        }
                        group >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        break;
                    }
                }
                if (groupIndex == lastGroup) {
                    break;
                }
                groupIndex++;
            }
        }
        return builder.append((CharSequence) "]").toString();
    }
}
