/*
 * Iterates an arithmetic progression from first toward last by step, stopping at the last value
 * the steps can actually reach.
 */
package unnamed;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int end;
    private boolean hasMore;
    private int next;
    private final int step;

    /**
     * Any step of zero or less is treated as descending. An empty range (first > last for a
     * positive step, first < last otherwise) starts with hasMore false.
     */
    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = lastElement(first, last, step);
        boolean z = true;
        if (step <= 0) {
            if (first < last) {
                z = false;
            }
        } else if (first > last) {
            z = false;
        }
        this.hasMore = z;
        this.next = !z ? last : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        // end is returned once and then hasMore is cleared, so a further call throws.
        if (i == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
            return i;
        }
        this.next = this.step + i;
        return i;
    }

    /**
     * Gives the value nearest last, not past it, that is congruent to first modulo step; e.g.
     * first 1, last 9, step 3: 9 - mod(0 - 1, 3) = 9 - 2 = 7, so the iterator yields 1, 4, 7.
     */
    private static int lastElement(int first, int last, int step) {
        if (step > 0) {
            return first >= last ? last : last - mod(mod(last, step) - mod(first, step), step);
        }
        if (step < 0) {
            return first <= last ? last : last + mod(mod(first, -step) - mod(last, -step), -step);
        }
        return last;
    }

    /**
     * Non-negative remainder for positive b; e.g. mod(-1, 3) is 2, where -1 % 3 is -1.
     */
    private static int mod(int a, int b) {
        int r = a % b;
        return r >= 0 ? r : r + b;
    }
}
