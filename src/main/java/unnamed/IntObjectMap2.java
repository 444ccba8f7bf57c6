package unnamed;

/**
 * Maps integer keys to objects, keeping the keys sorted in ascending order.
 */
public class IntObjectMap2 implements Cloneable {
    /**
     * Slots holding this sentinel count as absent: get returns the fallback for them, put reuses
     * them, and gc drops them.
     */
    private static final Object DELETED = new Object();
    private boolean garbage = false;

    /**
     * Creates a new IntObjectMap2 containing no mappings.
     */
    public IntObjectMap2() {
        this(10);
    }

    /**
     * Creates a new IntObjectMap2 containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public IntObjectMap2(int initialCapacity) {
        // A capacity of 0 shares the empty arrays; the first put or append grows them like any
        // full array.
        if (initialCapacity == 0) {
            keys = new int[0];
            values = new Object[0];
        } else {
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    /**
     * Compacts live entries to the front, keeping their order, and nulls the vacated value slots.
     * Example: values [A, DELETED, B], size 3 becomes [A, B, null], size 2.
     */
    private void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void append(int key, Object value) {
        // A key not strictly above the last one goes through put, so keys stay sorted and unique.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        // Compacting first, only when full, may free room and avoid growing the arrays.
        if (garbage && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = pos + 1;

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Removes all key-value mappings from this IntObjectMap2.
     */
    public void clear() {
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        // Values are nulled to release references. Keys are left in place, because size 0 hides
        // them.
        garbage = false;
    }

    @Override
    public IntObjectMap2 clone() {
        IntObjectMap2 clone = null;
        try {
            clone = (IntObjectMap2) super.clone();
            // The arrays are copied so the clone and this map never share storage; the value
            // objects themselves are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public Object get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public Object get(int key, Object valueIfKeyNotFound) {
        // Only the first size entries are searched; a negative result means the key is absent.
        int i = java.util.Arrays.binarySearch(keys, 0, size, key);

        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return values[i];
        }
    }

    /**
     * Returns an index for which {@link #valueAt} would return the
     * specified value, or a negative number if no keys map to the
     * specified value.
     * Beware that this is a linear search, unlike lookups by key,
     * and that multiple keys can map to the same value and this will
     * find only one of them.
     */
    public int indexOfValue(Object value) {
        if (garbage) {
            gc();
        }

        for (int i = 0; i < size; i++) {
            // Compares by identity, not equals.
            if (values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * IntObjectMap2 stores.
     * The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public int keyAt(int index) {
        // Runs gc first so the index counts only live entries.
        if (garbage) {
            gc();
        }

        return keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, Object value) {
        int i = java.util.Arrays.binarySearch(keys, 0, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // Turns the negative search result into the insertion point. Example: keys [2, 5, 9]
            // searched for 7 give ~2, so i is 2.
            i = ~i;

            // The key falls between its neighbours, so a deleted slot at the insertion point is
            // reused without shifting anything.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~java.util.Arrays.binarySearch(keys, 0, size, key);
            }

            if (size >= keys.length) {
                int n = size + 1;

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this IntObjectMap2
     * currently stores.
     */
    public int size() {
        if (garbage) {
            gc();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * IntObjectMap2 stores.
     * The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    public Object valueAt(int index) {
        if (garbage) {
            gc();
        }

        return values[index];
    }

    /**
     * Returns a readable representation of the contents of the mapping.
     */
    @Override
    public String toString() {
        // size() runs gc here, so the loop below sees compacted arrays. The buffer assumes about
        // 28 characters per entry.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Guards against endless recursion when the map contains itself.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    // ------------------------------------------------------------------------

    /**
     * The set of keys, in ascending order.
     */
    private int[] keys;

    /**
     * The set of values that correspond to the keys at the same offset in the array.
     */
    private Object[] values;

    /**
     * The number of valid mappings
     */
    private int size;
}
