/*
 * Immutable dash pattern that holds its dash lengths as floats plus an integer phase, and is
 * written out as a two-element list.
 */
package unnamed;

import java.util.Arrays;

/**
 * A line dash pattern: an array of dash and gap lengths and a phase.
 */
public final class LineDashPattern implements ConfigProvider {

    private final float[] dashArray;

    private final int phase;

    public LineDashPattern(BundleList dashArray, int phase) {
        this.dashArray = dashArray.toFloatArray();
        this.phase = phase;
    }

    @Override
    public BundleValue toPdfObject() {
        // Builds a list of the dash list and then the phase; for example, lengths 3 and 2 with
        // phase 1 give [[3, 2], 1].
        BundleList array = new BundleList();

        BundleList dash = new BundleList();
        dash.addFloats(this.dashArray);
        array.add(dash);

        array.add(CachedLong.valueOf(this.phase));
        return array;
    }

    @Override
    public String toString() {
        return "PDLineDashPattern{"
                + "array="
                + Arrays.toString(this.dashArray)
                + ", phase="
                + this.phase
                + '}';
    }
}
