/*
 * Array-backed object list with a shared empty instance. When the array is full it grows to half
 * again plus one. Each mutating method calls c() first and bumps modCount afterwards. d(int)
 * returns a copy with a different capacity and the same size.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

final class MutableObjectArrayList extends t implements RandomAccess {
    /**
     * a() is called on this shared instance once in the static block, before emptyList() can hand
     * it out.
     */
    private static final MutableObjectArrayList EMPTY;
    private Object[] array;
    private int size;

    static {
        MutableObjectArrayList mutableObjectArrayList = new MutableObjectArrayList(new Object[0], 0);
        EMPTY = mutableObjectArrayList;
        mutableObjectArrayList.a();
    }

    @Override
    public boolean add(Object obj) {
        c();
        int currentSize = this.size;
        Object[] currentArray = this.array;
        // Grows only when full; e.g. capacity 10 becomes 16, and capacity 0 becomes 1.
        if (currentSize == currentArray.length) {
            this.array = Arrays.copyOf(currentArray, ((currentSize * 3) / 2) + 1);
        }
        Object[] elements = this.array;
        int index = this.size;
        this.size = index + 1;
        elements[index] = obj;
        this.modCount++;
        return true;
    }

    @Override
    public void add(int i, Object obj) {
        c();
        // i may equal size, which appends. Any index outside 0..size throws.
        if (i >= 0) {
            int currentSize = this.size;
            if (i <= currentSize) {
                Object[] currentArray = this.array;
                // With spare room, the elements from i onward shift right by one in place.
                if (currentSize < currentArray.length) {
                    System.arraycopy(currentArray, i, currentArray, i + 1, currentSize - i);
                } else {
                    // When full, the copy into the grown array leaves slot i open in one pass;
                    // e.g. inserting at 1 with size 2 copies a to slot 0 and b to slot 2 of a
                    // length-4 array.
                    Object[] grown = newArray(((currentSize * 3) / 2) + 1);
                    System.arraycopy(this.array, 0, grown, 0, i);
                    System.arraycopy(this.array, i, grown, i + 1, this.size - i);
                    this.array = grown;
                }
                this.array[i] = obj;
                this.size++;
                this.modCount++;
                return;
            }
        }
        throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
    }

    private MutableObjectArrayList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    private static Object[] newArray(int size) {
        return new Object[size];
    }

    public static MutableObjectArrayList emptyList() {
        return EMPTY;
    }

    private void checkIndex(int index) {
        if (index >= 0 && index < this.size) {
            return;
        }
        throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    /**
     * e.g. "Index:5, Size:3".
     */
    private String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + this.size;
    }

    @Override
    public Object get(int index) {
        checkIndex(index);
        return this.array[index];
    }

    @Override
    public MutableObjectArrayList d(int i) {
        // The new capacity must be at least size, or IllegalArgumentException is thrown. Only the
        // first size slots of the copy count as elements.
        if (i >= this.size) {
            return new MutableObjectArrayList(Arrays.copyOf(this.array, i), this.size);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public Object remove(int i) {
        c();
        checkIndex(i);
        Object[] objArr = this.array;
        Object obj = objArr[i];
        int currentSize = this.size;
        // Removing the last element needs no shift, only the size decrement.
        if (i < currentSize - 1) {
            System.arraycopy(objArr, i + 1, objArr, i, (currentSize - i) - 1);
        }
        this.size--;
        this.modCount++;
        return obj;
    }

    @Override
    public Object set(int i, Object obj) {
        c();
        checkIndex(i);
        Object[] objArr = this.array;
        // The element is replaced in place: size is unchanged, but modCount still rises.
        Object previous = objArr[i];
        objArr[i] = obj;
        this.modCount++;
        return previous;
    }

    @Override
    public int size() {
        return this.size;
    }
}
