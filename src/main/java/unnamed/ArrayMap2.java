/*
 * Implements Map over one flat array in which even slots hold keys and the following odd slots
 * hold their values, kept in insertion order, with null standing for an empty map. Lookups scan
 * the array linearly with equals, so their cost grows with size. put, putAll and entry setValue
 * reject null keys and values. Adding or removing a pair allocates a new array, while replacing a
 * value writes into the existing one. Entry views read through index positions into whatever array
 * the map holds at the time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrayMap2 implements Map {
    /**
     * The length is even (twice the size) or the field is null. Null is the empty state set by
     * clear and by removing the last pair.
     */
    private Object[] keyValues;

    /**
     * An entry is only a position in the outer map's array, so getKey and getValue read the
     * current array and setValue writes through to the map.
     */
    private class IndexEntry implements Map.Entry {
        private final int index;

        IndexEntry(int i) {
            this.index = i;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof IndexEntry)) {
                return false;
            }
            IndexEntry indexEntry = (IndexEntry) obj;
            if (!getKey().equals(indexEntry.getKey()) || !getValue().equals(indexEntry.getValue())) {
                return false;
            }
            return true;
        }

        @Override
        public Object getKey() {
            return ArrayMap2.this.keyValues[this.index];
        }

        @Override
        public Object getValue() {
            return ArrayMap2.this.keyValues[this.index + 1];
        }

        @Override
        public int hashCode() {
            // Hashes by key only while equals also compares values, so entries that are equal
            // still get equal hashes.
            return getKey().hashCode();
        }

        @Override
        public Object setValue(Object obj) {
            if (obj != null) {
                Object value = getValue();
                ArrayMap2.this.keyValues[this.index + 1] = obj;
                return value;
            }
            throw new NullPointerException("Key or value must not be null.");
        }
    }

    /**
     * Returns the even index of the key, or -1 for an empty map or a null key. For example, with
     * keys at 0 and 2 and the key stored second, it returns 2, and get then reads slot 3.
     */
    private int indexOfKey(Object obj) {
        if (isEmpty() || obj == null) {
            return -1;
        }
        int i = 0;
        while (true) {
            Object[] objArr = this.keyValues;
            if (i >= objArr.length) {
                return -1;
            }
            if (obj.equals(objArr[i])) {
                return i;
            }
            i += 2;
        }
    }

    /**
     * Uses the same scan as indexOfKey but starts at 1, so it returns an odd value index or -1.
     */
    private int indexOfValue(Object obj) {
        if (isEmpty() || obj == null) {
            return -1;
        }
        int i = 1;
        while (true) {
            Object[] objArr = this.keyValues;
            if (i >= objArr.length) {
                return -1;
            }
            if (obj.equals(objArr[i])) {
                return i;
            }
            i += 2;
        }
    }

    @Override
    public void clear() {
        this.keyValues = null;
    }

    @Override
    public boolean containsKey(Object obj) {
        return indexOfKey(obj) >= 0;
    }

    @Override
    public boolean containsValue(Object obj) {
        return indexOfValue(obj) >= 0;
    }

    @Override
    public Set entrySet() {
        if (isEmpty()) {
            return Collections.EMPTY_SET;
        }
        // LinkedHashSet keeps the array's insertion order in the returned read-only set.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        for (int i = 0; i < this.keyValues.length; i += 2) {
            linkedHashSet.add(new IndexEntry(i));
        }
        return Collections.unmodifiableSet(linkedHashSet);
    }

    @Override
    public Object get(Object obj) {
        int indexOfKey = indexOfKey(obj);
        if (indexOfKey < 0) {
            return null;
        }
        return this.keyValues[indexOfKey + 1];
    }

    @Override
    public boolean isEmpty() {
        Object[] objArr = this.keyValues;
        return objArr == null || objArr.length == 0;
    }

    @Override
    public Set keySet() {
        if (isEmpty()) {
            return Collections.EMPTY_SET;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        int i = 0;
        while (true) {
            Object[] objArr = this.keyValues;
            if (i >= objArr.length) {
                return Collections.unmodifiableSet(linkedHashSet);
            }
            linkedHashSet.add(objArr[i]);
            i += 2;
        }
    }

    @Override
    public Object put(Object obj, Object obj2) {
        if (obj == null || obj2 == null) {
            throw new NullPointerException("Key or value must not be null.");
        } else if (this.keyValues == null) {
            // The first pair creates an exact two-slot array.
            this.keyValues = new Object[]{obj, obj2};
            return null;
        } else {
            int indexOfKey = indexOfKey(obj);
            if (indexOfKey < 0) {
                Object[] objArr = this.keyValues;
                int length = objArr.length;
                // Grows by exactly one pair: a 4-slot array becomes 6 slots, with the new key at 4
                // and its value at 5.
                Object[] objArr2 = new Object[(length + 2)];
                System.arraycopy(objArr, 0, objArr2, 0, length);
                objArr2[length] = obj;
                objArr2[length + 1] = obj2;
                this.keyValues = objArr2;
                return null;
            }
            Object[] objArr3 = this.keyValues;
            int i = indexOfKey + 1;
            Object obj3 = objArr3[i];
            objArr3[i] = obj2;
            return obj3;
        }
    }

    @Override
    public final void putAll(Map map) {
        Object[] objArr = this.keyValues;
        if (objArr == null || objArr.length == 0) {
            // Sized exactly to the incoming map. An empty source leaves a zero-length array, which
            // isEmpty and size still treat as empty.
            Object[] filled = new Object[(map.size() << 1)];
            int i = 0;
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new NullPointerException("Key or value must not be null.");
                }
                int i2 = i + 1;
                filled[i] = entry.getKey();
                i += 2;
                filled[i2] = entry.getValue();
            }
            this.keyValues = filled;
            return;
        }
        int length = objArr.length;
        // Sized for the worst case, where every incoming key is new. Existing keys are found with
        // indexOfKey against the current array and overwritten in the copy.
        int capacity = (map.size() << 1) + length;
        Object[] objArr4 = new Object[capacity];
        System.arraycopy(this.keyValues, 0, objArr4, 0, length);
        for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
            if (entry2.getKey() == null || entry2.getValue() == null) {
                throw new NullPointerException("Key or value must not be null.");
            }
            int indexOfKey = indexOfKey(entry2.getKey());
            if (indexOfKey >= 0) {
                objArr4[indexOfKey + 1] = entry2.getValue();
            } else {
                int i3 = length + 1;
                objArr4[length] = entry2.getKey();
                length += 2;
                objArr4[i3] = entry2.getValue();
            }
        }
        // Existing keys were overwritten in place, so shrink the unused tail
        if (length < capacity) {
            Object[] objArr5 = new Object[length];
            System.arraycopy(objArr4, 0, objArr5, 0, length);
            objArr4 = objArr5;
        }
        this.keyValues = objArr4;
    }

    @Override
    public Object remove(Object obj) {
        int indexOfKey = indexOfKey(obj);
        if (indexOfKey < 0) {
            return null;
        }
        Object[] objArr = this.keyValues;
        Object obj2 = objArr[indexOfKey + 1];
        int length = objArr.length;
        // Removing the only pair returns the map to the null empty state instead of leaving a
        // zero-length array.
        if (length == 2) {
            this.keyValues = null;
            return obj2;
        }
        Object[] objArr2 = new Object[(length - 2)];
        // Copies the pairs before the key, then copies the pairs after it shifted down by two. For
        // example, with length 6 and the key at 2, it copies slots 0 to 1, then copies 2 slots
        // starting at 4 into index 2.
        System.arraycopy(objArr, 0, objArr2, 0, indexOfKey);
        Object[] objArr3 = this.keyValues;
        System.arraycopy(objArr3, indexOfKey + 2, objArr2, indexOfKey, (objArr3.length - indexOfKey) - 2);
        this.keyValues = objArr2;
        return obj2;
    }

    @Override
    public int size() {
        Object[] objArr = this.keyValues;
        if (objArr == null) {
            return 0;
        }
        // Each pair uses two slots, so a 6-slot array gives size 3.
        return objArr.length >> 1;
    }

    @Override
    public Collection values() {
        if (isEmpty()) {
            // An empty map returns the empty set rather than an empty list; otherwise the result
            // is a read-only list of values in key order.
            return Collections.EMPTY_SET;
        }
        ArrayList arrayList = new ArrayList(this.keyValues.length >> 1);
        int i = 1;
        while (true) {
            Object[] objArr = this.keyValues;
            if (i >= objArr.length) {
                return Collections.unmodifiableList(arrayList);
            }
            arrayList.add(objArr[i]);
            i += 2;
        }
    }
}
