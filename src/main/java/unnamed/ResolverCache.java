/*
 * Caches integer results from a Resolver, keyed by resource id, in a SparseIntArray that uses -1
 * to mean no entry. resolve first checks the cache, then reuses a cached zero from any higher id,
 * and only then queries the resolver; whatever it finds is stored under the requested id.
 * clearCache empties the cache so that later calls query again.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

public final class ResolverCache {
	private Resolver resolver;
	private final SparseIntArray cache = new SparseIntArray();

	public ResolverCache(Resolver resolver) {
		ArgumentChecks.checkNotNull(resolver);
		this.resolver = resolver;
	}

	public final int lookupCached(Context context, int resourceId) {
		// The context is not used; the method returns the stored value, or -1 when the id has
		// none.
		return cache.get(resourceId, -1);
	}

	public final int resolve(Context context,
			ResourceApi.ResourceDescriptor resourceDescriptor) {
		ArgumentChecks.checkNotNull(context);
		ArgumentChecks.checkNotNull(resourceDescriptor);
		if (resourceDescriptor.hasResource()) {
			int resourceId = resourceDescriptor.getResourceId();
			int cached = lookupCached(context, resourceId);
			if (cached != -1) {
				return cached;
			}
			boolean hit = false;
			// Example: with 0 cached for id 10, resolving id 7 returns 0 without a query and
			// stores 0 under 7; a nonzero value at a higher id is never reused.
			for (int i = 0; i < cache.size(); i++) {
				int key = cache.keyAt(i);
				// a zero result cached for a higher id is reused for this one
				if (key > resourceId
						&& cache.get(key) == 0) {
					hit = true;
					cached = 0;
					break;
				}
			}
			if (!hit) {
				cached = resolver.query(context, resourceId);
			}
			// Stored even when it came from the higher-id scan, so the next call for this id
			// returns it directly.
			cache.put(resourceId, cached);
			return cached;
		} else {
			// A descriptor without a resource resolves to 0 and nothing is cached.
			return 0;
		}
	}

	public final void clearCache() {
		cache.clear();
	}
}
