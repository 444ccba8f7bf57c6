/*
 * c builds an instance from a new cy over the given Lx, with flag b false and Hx.b, and b copies
 * it with the flag true. h makes a Yx iterator over the input, d wraps the input lazily in fy, and
 * f drains h eagerly into an unmodifiable list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class jy {
    private final cy c;
    final boolean b;
    final Lx a;

    private jy(cy cy, boolean z, Lx lx, int i) {
        this.c = cy;
        this.b = z;
        this.a = lx;
    }

    public static jy c(Lx lx) {
        return new jy(new cy(lx), false, Hx.b, Integer.MAX_VALUE);
    }

    final Iterator h(CharSequence charSequence) {
        return new Yx(this.c, this, charSequence);
    }

    public final jy b() {
        return new jy(this.c, true, this.a, Integer.MAX_VALUE);
    }

    public final Iterable d(CharSequence charSequence) {
        return new fy(this, charSequence);
    }

    public final List f(CharSequence charSequence) {
        // getClass throws NullPointerException on null input before any iteration starts.
        charSequence.getClass();
        Iterator iterator = h(charSequence);
        ArrayList arrayList = new ArrayList();
        while (iterator.hasNext()) {
            arrayList.add((String) iterator.next());
        }
        return Collections.unmodifiableList(arrayList);
    }
}
