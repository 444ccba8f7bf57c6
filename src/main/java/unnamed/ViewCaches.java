/*
 * Groups four raw-typed collections: two ArrayMaps, an int-keyed SparseArray and a long-keyed
 * LongSparseArray; the references are final, but their contents can change.
 */
package unnamed;

import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

class ViewCaches  {
    final ArrayMap primaryCache = new ArrayMap();
    final SparseArray sparseTargets = new SparseArray();
    final LongSparseArray dispatchQueue = new LongSparseArray();
    final ArrayMap secondaryCache = new ArrayMap();
}
