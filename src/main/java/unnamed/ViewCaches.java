package unnamed;

import android.util.SparseArray;

/**
 * Holds two view caches, sparse targets and a dispatch queue together.
 */
class ViewCaches  {
    final ViewCacheMap primaryCache = new ViewCacheMap();
    final SparseArray sparseTargets = new SparseArray();
    final DispatchQueue dispatchQueue = new DispatchQueue();
    final ViewCacheMap secondaryCache = new ViewCacheMap();
}
