/*
 * Minimal contract for anything that can hand out a raw Iterator.
 */
package unnamed;

import java.util.Iterator;

public interface TinyIterable {
    Iterator iterator();
}
