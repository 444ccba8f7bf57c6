/*
 * Stores ValueBinder and value pairs in two parallel arrays, both sized by the constructor
 * argument, and replays them later. applyAll passes each stored value, with the given context, to
 * the binder recorded in the same slot.
 */
package unnamed;

final class ArgBinder {
    private final ValueBinder[] binders;
    public final V6 owner;
    private int count;
    private final Object[] values;

    public ArgBinder(V6 context, int i) {
        this.owner = context;
        this.values = new Object[i];
        this.binders = new ValueBinder[i];
    }

    /**
     * Fills the next free slot. Calling this more times than the constructor size allows throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void bind(ValueBinder valueBinder, Object obj) {
        int i = this.count;
        this.values[i] = obj;
        ValueBinder[] binderArray = this.binders;
        this.count = i + 1;
        binderArray[i] = valueBinder;
    }

    // Applies the stored values in reverse order of binding
    public final void applyAll(V6 context) {
        int length = this.binders.length - 1;
        if (length >= 0) {
            while (true) {
                int n = length - 1;
                ValueBinder binder = this.binders[length];
                Ed.b(binder);
                binder.apply(context, this.values[length]);
                if (n < 0) {
                    break;
                }
                length = n;
            }
        }
    }
}
