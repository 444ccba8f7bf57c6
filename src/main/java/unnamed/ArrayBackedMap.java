/*
 * Maps keys to values using two parallel arrays. hashes holds the key hash codes in ascending
 * order, and array holds each entry's key at slot 2i and its value at slot 2i+1. Lookups
 * binary-search the hashes and then scan the neighbouring slots that share the same hash; inserts
 * and removals shift the tail of both arrays to keep that order. Arrays of capacity 4 and 8 are
 * recycled through two static, class-locked caches of at most 10 arrays each, filled by freeArrays
 * and drained by allocArrays. Mutators compare size before and after their work and throw
 * ConcurrentModificationException when it changed underneath them.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public class ArrayBackedMap {
    // Recycled arrays for capacity 4 (small) and 8 (big); slot 0 links to the next cached array, slot 1 holds its hashes.
    static Object[] smallArrayCache;
    /**
     * Number of arrays held in each cache; freeArrays stops adding once a cache holds 10.
     */
    static int smallArrayCacheSize;
    static Object[] bigArrayCache;
    static int bigArrayCacheSize;
    /**
     * Key hash codes in ascending order, with a null key stored as 0; the length is the capacity,
     * and only the first size entries are live.
     */
    int[] hashes;
    /**
     * Entry i occupies slot 2i for its key and slot 2i+1 for its value, so this array is twice as
     * long as hashes.
     */
    Object[] array;
    int size;

    public ArrayBackedMap() {
        hashes = new int[0];
        array = new Object[0];
        size = 0;
    }

    /**
     * Returns the removed value, or null when the key is absent; a key mapped to null also returns
     * null.
     */
    public Object remove(Object k) {
        int index = indexOfKey(k);
        if (index >= 0) {
            return removeAt(index);
        }
        return null;
    }

    /**
     * Only changes a key that is already present; an absent key leaves the map unchanged and
     * returns null.
     */
    public Object replace(Object k, Object v) {
        int index = indexOfKey(k);
        if (index >= 0) {
            return setValueAt(index, v);
        }
        return null;
    }

    /**
     * Removes the entry only when the stored value matches v; a null v matches by identity, any
     * other v through v.equals.
     */
    public boolean remove(Object k, Object v) {
        int index = indexOfKey(k);
        if (index >= 0) {
            Object mapV = valueAt(index);
            if (v == mapV || (v != null && v.equals(mapV))) {
                removeAt(index);
                return true;
            }
        }
        return false;
    }

    public boolean replace(Object k, Object oldValue, Object newValue) {
        int index = indexOfKey(k);
        if (index >= 0) {
            Object mapV = valueAt(index);
            if (mapV == oldValue || (oldValue != null && oldValue.equals(mapV))) {
                setValueAt(index, newValue);
                return true;
            }
        }
        return false;
    }
    /**
     * Capacity 0 starts with empty arrays, so the first put allocates; any other capacity goes
     * through allocArrays, which can reuse a cached array for 4 or 8.
     */
    public ArrayBackedMap(int capacity) {
        if (capacity == 0) {
            hashes = new int[0];
            array = new Object[0];
        } else {
            allocArrays(capacity);
        }
        size = 0;
    }

    /**
     * A null argument leaves the map empty; otherwise the entries are copied through putAll.
     */
    public ArrayBackedMap(ArrayBackedMap arrayBackedMap) {
        this();
        if (arrayBackedMap != null) {
            putAll(arrayBackedMap);
        }
    }

    /**
     * For capacity 8 or 4 this pops the head of the matching cache. That cached Object[] carries
     * the link to the next cached array in slot 0 and its own hashes in slot 1, and both slots are
     * cleared before use. For any other capacity, or when the cache is empty, fresh arrays are
     * allocated with two object slots per hash.
     */
    private void allocArrays(int capacity) {
        if (capacity == 8) {
            // The caches are static and shared by every instance, so popping from them must hold
            // the class lock.
            synchronized (ArrayBackedMap.class) {
                if (bigArrayCache != null) {
                    Object[] array = bigArrayCache;
                    this.array = array;
                    bigArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    bigArrayCacheSize--;
                    return;
                }
            }
        } else if (capacity == 4) {
            synchronized (ArrayBackedMap.class) {
                if (smallArrayCache != null) {
                    Object[] array = smallArrayCache;
                    this.array = array;
                    smallArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    smallArrayCacheSize--;
                    return;
                }
            }
        }
        hashes = new int[capacity];
        array = new Object[(capacity << 1)];
    }

    /**
     * A size larger than the array, left behind by a concurrent change, makes Arrays.binarySearch
     * throw; that failure is reported as ConcurrentModificationException instead.
     */
    private static int binarySearch(int[] array, int size, int value) {
        try {
            return java.util.Arrays.binarySearch(array, 0, size, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Pushes arrays of capacity 8 or 4 onto the matching cache while it holds fewer than 10; other
     * capacities, and arrays offered to a full cache, are left to garbage collection. Callers must
     * stop using the arrays afterwards, because a later allocArrays hands them to another map.
     */
    private static void freeArrays(int[] hashes, Object[] array, int size) {
        if (hashes.length == 8) {
            synchronized (ArrayBackedMap.class) {
                if (bigArrayCacheSize < 10) {
                    array[0] = bigArrayCache;
                    array[1] = hashes;
                    // Clears the key and value slots of the live entries, from 2*size-1 down to 2,
                    // so the cache keeps no references to them; slots 0 and 1 were just
                    // overwritten. For example, size 3 clears slots 5 down to 2.
                    int index = (size << 1) - 1;
                    while (index >= 2) {
                        array[index] = null;
                        index--;
                    }
                    bigArrayCache = array;
                    bigArrayCacheSize++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (ArrayBackedMap.class) {
                if (smallArrayCacheSize < 10) {
                    array[0] = smallArrayCache;
                    array[1] = hashes;
                    int index = (size << 1) - 1;
                    while (index >= 2) {
                        array[index] = null;
                        index--;
                    }
                    smallArrayCache = array;
                    smallArrayCacheSize++;
                }
            }
        }
    }

    /**
     * Grows the map to hold at least n entries, copying the live entries into the new arrays and
     * recycling the old ones; when the capacity already suffices, nothing changes.
     */
    public void ensureCapacity(int n) {
        int osize = size;
        int[] ohashes = hashes;
        Object[] oarray = array;
        if (ohashes.length < n) {
            allocArrays(n);
            if (size > 0) {
                System.arraycopy(ohashes, 0, hashes, 0, osize);
                System.arraycopy(oarray, 0, array, 0, osize << 1);
            }
            freeArrays(ohashes, oarray, osize);
        }
        // A size changed by another thread during the copy means entries may have been lost.
        if (size != osize) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Empty arrays are installed before the old ones are recycled, so this map never refers to
     * arrays that have entered a cache.
     */
    public void clear() {
        int n = size;
        if (n > 0) {
            int[] ohashes = hashes;
            Object[] oarray = array;
            hashes = new int[0];
            array = new Object[0];
            size = 0;
            freeArrays(ohashes, oarray, n);
        }
        if (size > 0) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean containsKey(Object k) {
        return indexOfKey(k) >= 0;
    }

    public boolean containsValue(Object v) {
        return indexOfValue(v) >= 0;
    }

    /**
     * Returns the index of a non-null key, or the bitwise complement of its insertion point. When
     * the binary search hits a different key, the method scans forward, then backward, through the
     * run of equal hashes. On a miss it returns ~after, the slot just past the run, so a new key
     * joins the end of its run. Example: with hashes [3,5,5,9] and an absent key of hash 5, the
     * forward scan stops at 3, the method returns -4, and put inserts at 3.
     */
    int indexOf(Object key, int hash) {
        int n = size;
        if (n == 0) {
            return -1;
        }
        int index = binarySearch(hashes, n, hash);
        // A negative search result already encodes the insertion point, so it is returned
        // unchanged.
        if (index < 0 || key.equals(array[index << 1])) {
            return index;
        }
        int after = index + 1;
        while (after < n && hashes[after] == hash) {
            if (key.equals(array[after << 1])) {
                return after;
            }
            after++;
        }
        int before = index - 1;
        while (before >= 0 && hashes[before] == hash) {
            if (key.equals(array[before << 1])) {
                return before;
            }
            before--;
        }
        return after ^ -1;
    }

    /**
     * Two maps are equal when they have the same size and every own key maps to an equal value in
     * the other map; a null value also requires the key to be present there. Any java.util.Map is
     * accepted as the other side, and a NullPointerException or ClassCastException from its
     * lookups counts as not equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        int i = 0;
        if (obj instanceof ArrayBackedMap) {
            ArrayBackedMap arrayBackedMap = (ArrayBackedMap) obj;
            if (size() != arrayBackedMap.size()) {
                return false;
            }
            try {
                while (i < size) {
                    Object key = keyAt(i);
                    Object value = valueAt(i);
                    Object otherValue = arrayBackedMap.get(key);
                    if (value == null) {
                        if (otherValue != null || !arrayBackedMap.containsKey(key)) {
                            return false;
                        }
                    } else if (!value.equals(otherValue)) {
                        return false;
                    }
                    i++;
                }
                return true;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        } else if (!(obj instanceof Map)) {
            return false;
        } else {
            Map map = (Map) obj;
            if (size() != map.size()) {
                return false;
            }
            try {
                while (i < size) {
                    Object key = keyAt(i);
                    Object value = valueAt(i);
                    Object otherValue = map.get(key);
                    if (value == null) {
                        if (otherValue != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!value.equals(otherValue)) {
                        return false;
                    }
                    i++;
                }
                return true;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
    }

    /**
     * Null keys take a separate path because they are stored with hash 0 and cannot be compared
     * with equals.
     */
    public int indexOfKey(Object key) {
        if (key == null) {
            return indexOfNull();
        }
        return indexOf(key, key.hashCode());
    }

    /**
     * Runs the same search as indexOf for hash 0 but matches only null keys, since non-null keys
     * whose hashCode is 0 share that run.
     */
    int indexOfNull() {
        int n = size;
        if (n == 0) {
            return -1;
        }
        int index = binarySearch(hashes, n, 0);
        if (index < 0 || array[index << 1] == null) {
            return index;
        }
        int after = index + 1;
        while (after < n && hashes[after] == 0) {
            if (array[after << 1] == null) {
                return after;
            }
            after++;
        }
        int before = index - 1;
        while (before >= 0 && hashes[before] == 0) {
            if (array[before << 1] == null) {
                return before;
            }
            before--;
        }
        return after ^ -1;
    }

    public Object get(Object key) {
        return getOrDefault(key, null);
    }

    /**
     * defaultValue is returned only when the key is absent; a key mapped to null yields null.
     */
    public Object getOrDefault(Object key, Object defaultValue) {
        int index = indexOfKey(key);
        return index >= 0 ? array[(index << 1) + 1] : defaultValue;
    }

    /**
     * Values are unordered, so this scans the value slots linearly, stepping by 2 from slot 1, and
     * returns the first matching entry index or -1.
     */
    int indexOfValue(Object value) {
        int valuePos = 1;
        int end = size << 1;
        Object[] entries = array;
        if (value == null) {
            while (valuePos < end) {
                if (entries[valuePos] == null) {
                    return valuePos >> 1;
                }
                valuePos += 2;
            }
        } else {
            while (valuePos < end) {
                if (value.equals(entries[valuePos])) {
                    return valuePos >> 1;
                }
                valuePos += 2;
            }
        }
        return -1;
    }

    /**
     * Sums value hash XOR key hash over all entries, the rule java.util.Map sets for hashCode; it
     * uses the stored key hashes, where a null key counts as 0.
     */
    public int hashCode() {
        int[] hashArray = hashes;
        Object[] entries = array;
        int n = size;
        int index = 0;
        int result = 0;
        for (int valuePos = 1; index < n; valuePos += 2) {
            Object value = entries[valuePos];
            int hash = hashArray[index];
            result += (value == null ? 0 : value.hashCode()) ^ hash;
            index++;
        }
        return result;
    }

    public Object keyAt(int index) {
        return array[index << 1];
    }

    public boolean isEmpty() {
        return size <= 0;
    }

    /**
     * Reserves room for size + n entries first, which overestimates when the keys overlap. When
     * this map is empty, the source's already-sorted arrays are copied whole, skipping the
     * per-entry search; otherwise each entry goes through put, so keys already present take the
     * source's values.
     */
    public void putAll(ArrayBackedMap arrayBackedMap) {
        int n = arrayBackedMap.size;
        ensureCapacity(size + n);
        if (size == 0) {
            if (n > 0) {
                System.arraycopy(arrayBackedMap.hashes, 0, hashes, 0, n);
                System.arraycopy(arrayBackedMap.array, 0, array, 0, n << 1);
                size = n;
                return;
            }
            return;
        }
        for (int i = 0; i < n; i++) {
            put(arrayBackedMap.keyAt(i), arrayBackedMap.valueAt(i));
        }
    }

    /**
     * Removes entry index and returns its value. When it is the last entry, the arrays are
     * recycled and replaced by empty ones. Otherwise the entries after index move down by one,
     * either in place or into smaller arrays when the storage shrinks.
     */
    public Object removeAt(int index) {
        Object[] oldArray = array;
        int keyPos = index << 1;
        Object oldValue = oldArray[keyPos + 1];
        int n = size;
        int newSize = 0;
        if (n <= 1) {
            freeArrays(hashes, oldArray, n);
            hashes = new int[0];
            array = new Object[0];
        } else {
            newSize = n - 1;
            int[] oldHashes = hashes;
            // Shrink the storage when it is mostly empty.
            if (oldHashes.length > 8 && n < oldHashes.length / 3) {
                // The new capacity is 1.5 times the entry count when there are more than 8
                // entries, else 8; for example, capacity 30 holding 9 entries shrinks to 13.
                allocArrays(n > 8 ? n + (n >> 1) : 8);
                // The two copies skip the removed entry: entries before index keep their places,
                // and those after it move down by one.
                if (n == size) {
                    if (index > 0) {
                        System.arraycopy(oldHashes, 0, hashes, 0, index);
                        System.arraycopy(oldArray, 0, array, 0, keyPos);
                    }
                    if (index < newSize) {
                        int next = index + 1;
                        System.arraycopy(oldHashes, next, hashes, index, newSize - index);
                        System.arraycopy(oldArray, next << 1, array, keyPos, (newSize - index) << 1);
                    }
                } else {
                    throw new ConcurrentModificationException();
                }
            } else {
                if (index < newSize) {
                    int next = index + 1;
                    System.arraycopy(oldHashes, next, oldHashes, index, newSize - index);
                    Object[] currentArray = array;
                    System.arraycopy(currentArray, next << 1, currentArray, keyPos, (newSize - index) << 1);
                }
                Object[] currentArray = array;
                int lastPos = newSize << 1;
                // Nulling the vacated last pair drops the references to the key and value that
                // moved down.
                currentArray[lastPos] = null;
                currentArray[lastPos + 1] = null;
            }
        }
        // size is written only after the arrays are consistent, and only when no other thread
        // changed it in the meantime.
        if (n == size) {
            size = newSize;
            return oldValue;
        }
        throw new ConcurrentModificationException();
    }

    public Object setValueAt(int index, Object value) {
        int valuePos = (index << 1) + 1;
        Object[] entries = array;
        Object oldValue = entries[valuePos];
        entries[valuePos] = value;
        return oldValue;
    }

    public Object valueAt(int index) {
        return array[(index << 1) + 1];
    }

    /**
     * Replaces the value of an existing key and returns the old value; otherwise inserts at the
     * insertion point from the lookup and returns null.
     */
    public Object put(Object key, Object value) {
        int index;
        int n = size;
        int hash = 0;
        if (key == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = key.hashCode();
            index = indexOf(key, hash);
        }
        if (index >= 0) {
            int valuePos = (index << 1) + 1;
            Object[] entries = array;
            Object oldValue = entries[valuePos];
            entries[valuePos] = value;
            return oldValue;
        }
        int insertAt = index ^ -1;
        int[] oldHashes = hashes;
        if (n >= oldHashes.length) {
            // Growth rule: fewer than 4 entries gives capacity 4, 4 to 7 entries gives 8, and from
            // 8 entries on the capacity is 1.5 times the count, so a full map of 8 grows to 12.
            int newCapacity = 8;
            if (n >= 8) {
                newCapacity = n + (n >> 1);
            } else if (n < 4) {
                newCapacity = 4;
            }
            Object[] oldArray = array;
            allocArrays(newCapacity);
            if (n != size) {
                throw new ConcurrentModificationException();
            }
            int[] newHashes = hashes;
            if (newHashes.length > 0) {
                // The old contents are copied over, then the old arrays are offered back to the
                // caches.
                System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
                System.arraycopy(oldArray, 0, array, 0, oldArray.length);
            }
            freeArrays(oldHashes, oldArray, n);
        }
        // Entries from insertAt onward shift right by one to open the slot; appending at the end
        // needs no shift.
        if (insertAt < n) {
            int[] currentHashes = hashes;
            int next = insertAt + 1;
            System.arraycopy(currentHashes, insertAt, currentHashes, next, n - insertAt);
            Object[] currentArray = array;
            System.arraycopy(currentArray, insertAt << 1, currentArray, next << 1, (size - insertAt) << 1);
        }
        int currentSize = size;
        // A changed size, or an insertion point beyond the capacity, means another thread modified
        // the map.
        if (n == currentSize) {
            int[] currentHashes = hashes;
            if (insertAt < currentHashes.length) {
                currentHashes[insertAt] = hash;
                Object[] currentArray = array;
                int keyPos = insertAt << 1;
                currentArray[keyPos] = key;
                currentArray[keyPos + 1] = value;
                size = currentSize + 1;
                return null;
            }
        }
        throw new ConcurrentModificationException();
    }

    /**
     * Checks with get, so a key mapped to null counts as absent and is overwritten; an existing
     * non-null value is returned without any change.
     */
    public Object putIfAbsent(Object key, Object value) {
        Object existing = get(key);
        if (existing != null) {
            return existing;
        }
        return put(key, value);
    }

    public int size() {
        return size;
    }

    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // The builder is presized for about 28 characters per entry.
        StringBuilder sb = new StringBuilder(size * 28);
        sb.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object key = keyAt(i);
            // A key or value that is this map itself prints as (this Map) rather than recursing
            // into its own toString.
            if (key != this) {
                sb.append(key);
            } else {
                sb.append("(this Map)");
            }
            sb.append('=');
            Object value = valueAt(i);
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
